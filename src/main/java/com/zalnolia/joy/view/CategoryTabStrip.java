package com.zalnolia.joy.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tiantian.joy.android.R;

/**
 * Scrollable row of tabs, one per page title of a ViewPager; tapping a tab selects its page and
 * the current page's tab is shown selected.
 */
public class CategoryTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;

    /**
     * One instance for the view's life, so the remove/add pair in setViewPager can find and
     * replace it.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabs(position);
        }
    };

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the tabs grow wider than the strip, which then scrolls.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * May be called again with the same pager after its adapter changed; the tabs are rebuilt and
     * the page listener is not added twice.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing first keeps repeated calls from registering the listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);

        tabsContainer.removeAllViews();
        // The pager must already have an adapter, or getCount throws NullPointerException.
        PagerAdapter adapter = pager.getAdapter();
        // 12dp of side padding; at density 3.0 this is 36 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the pager field, the one set last.
                    CategoryTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Marks the tab of the page already shown when the strip is built.
        updateTabs(pager.getCurrentItem());
    }

    /**
     * A position with no tab selects nothing and does not scroll.
     */
    private void updateTabs(int current) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == current);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == current ? R.color.colorMain : R.color.colorSub));
        }
        // Keeps the selected tab in sight when the pages are swiped.
        View tab = tabsContainer.getChildAt(current);
        if (tab != null) {
            // Centers the tab. With width 1080, a tab 200 wide at left 1500 gives 1500 - 440 =
            // 1060. The scroll view clamps targets before the start or past the end.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
