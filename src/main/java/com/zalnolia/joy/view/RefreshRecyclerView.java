package com.zalnolia.joy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tiantian.joy.android.R;

/**
 * The list used by every screen: pull to refresh, load more and the load state image.
 */
public class RefreshRecyclerView extends MyRecyclerView {

    public RefreshRecyclerView(Context context) {
        super(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // This layout is the only thing the subclass changes. It supplies the refresh, load-more
        // and load-state views.
        return R.layout.view_refresh_recycler;
    }
}
