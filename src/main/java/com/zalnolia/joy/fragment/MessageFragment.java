/*
 * Message tab with two pages, unread and read, each a MessagePageFragment, held in a ViewPager
 * with a CategoryTabStrip on top. Each onCreateView inflates a new view, and onRefresh builds the
 * state list once, then puts a new MessagePageAdapter on the new pager and binds the tab strip to
 * it. The adapter takes page titles from MessageState names, item ids from the state codes, and
 * builds pages by passing the state code to MessagePageFragment.newInstance.
 */
package com.zalnolia.joy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.view.CategoryTabStrip;
import com.tiantian.joy.android.R;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseMainFragment {

    private View rootView;

    private CategoryTabStrip categoryTabStrip;
    private ViewPager messageViewPager;

    private MessagePageAdapter messagePageAdapter;

    private List<MessageState> states;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onInitView(inflater);
        // The states list survives view re-creation and is built only on the first call; every
        // new view's pager gets it.
        onRefresh();
        return rootView;
    }

    protected void onInitView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_message, null);
        categoryTabStrip = (CategoryTabStrip) rootView.findViewById(R.id.category_strip);
        messageViewPager = (ViewPager) rootView.findViewById((R.id.vp_message_page));
    }

    protected void onRefresh() {
        if (states == null) {
            states = new ArrayList<MessageState>();
            states.add(new MessageState(AppConstants.MESSAGE_STATE_UNREAD, getString(R.string.message_unread)));
            states.add(new MessageState(AppConstants.MESSAGE_STATE_READ, getString(R.string.message_read)));
        }
        updateStates(states);
    }

    public void updateStates(List<MessageState> states) {
        try{
            // The child fragment manager nests the pages inside this fragment, so they belong to
            // it instead of the activity.
            messagePageAdapter = new MessagePageAdapter(getChildFragmentManager(), states);
            messageViewPager.setAdapter(messagePageAdapter);
            // Bound after setAdapter, so the strip is attached to a pager that already has its
            // pages and titles.
            categoryTabStrip.setViewPager(messageViewPager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pairs a message state code, used for the page and its item id, with the tab title.
     */
    public static final class MessageState {
        private int state;
        private String name;

        public MessageState(int state, String name) {
            this.state = state;
            this.name = name;
        }

        public int getState() {
            return state;
        }

        public String getName() {
            return name;
        }
    }

    public static class MessagePageAdapter extends FragmentPagerAdapter {

        /**
         * Held by reference, so changes to the fragment's list are seen here too.
         */
        private List<MessageState> states;

        public MessagePageAdapter(FragmentManager fm, List<MessageState> states) {
            super(fm);
            this.states = states;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An out-of-range position is caught and logged, and the title is null.
            String name = null;
            try {
                name = states.get(position).getName();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return name;
        }

        @Override
        public int getCount() {
            // A null list is caught and logged, and the count is 0.
            int size = 0;
            try {
                size = states.size();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return size;
        }

        @Override
        public long getItemId(int position) {
            // Returns the state code instead of the position. FragmentPagerAdapter builds its
            // fragment tags from this id, so a page already held for that state is reused and
            // getItem is not called. No exception is caught here.
            return states.get(position).getState();
        }

        @Override
        public Fragment getItem(int position) {
            // If the state lookup throws, the error is logged and null is returned.
            MessagePageFragment fragment = null;
            try {
                fragment = MessagePageFragment.newInstance(states.get(position).getState());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return fragment;
        }
    }

}
