/*
 * Shows a pull-to-refresh, load-more list of posts for one category, whose id, title and name come
 * from the arguments bundle built by newInstance. onCreateView builds the view and wires pull and
 * load-more gestures to PostModel.loadPostsByCategory; on the first view it starts an automatic
 * refresh, and on later views it redraws the posts already held. PostModel answers through the
 * PostModelListener callbacks, which replace the list on refresh or append to it on load-more,
 * then notify the wrapped adapter. The isAutoRefreshing flag is cleared by either result callback
 * and stops onAutoRefresh from queuing a second automatic refresh. Hide, show, resume and pause
 * are passed on to PostAdapter.
 */
package com.zalnolia.joy.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.adapter.PostAdapter;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.listener.PostModelListener;
import com.zalnolia.joy.data.network.BaseDataModel;
import com.zalnolia.joy.data.network.PostModel;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.UIUtil;
import com.zalnolia.joy.view.MyRecyclerView;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.tiantian.joy.android.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment implements PostModelListener {

    /**
     * Argument keys written by newInstance and read back in onInitView.
     */
    public static final String CATEGORY_KEY = "category_key";
    public static final String CATEGORY_TITLE = "category_title";

    public static final String CATEGORY_NAME = "category_name";

    private MyRecyclerView postView;
    private PostAdapter postAdapter;
    private RecyclerAdapterWithHF postAdapterWithHF;
    private View rootView;

    /**
     * Created with this fragment as its listener, so every load reports back to the didLoadPosts
     * callbacks below.
     */
    private PostModel dataService = new PostModel(this);

    private long categoryId;
    private String categoryTitle;

    private boolean isAutoRefreshing = false;
    /**
     * Holds the last hasMore result, so a re-created view (the else branch in onCreateView) can
     * restore load-more without reloading.
     */
    private boolean loadMoreEnabled;

    /**
     * The same list instance is handed to PostAdapter and changed in place (clear and addAll), so
     * the adapter sees each update once notified.
     */
    private List<Post> posts;

    private JoyTrackEventSDK.ListEventInfo listEventInfo;
    private String categoryName;
    /**
     * True until the first onCreateView, so only the first view triggers an automatic load.
     */
    private boolean isFirstEnter = true;

    public HomePageFragment() {
    }

    /**
     * Packs the category into the arguments bundle, so the values are read back in onInitView
     * whenever the view is built.
     */
    public static HomePageFragment newInstance(long categoryId, String categoryTitle, String categoryName) {
        L.d("HomePageFragment.newInstance(%s)", categoryId);
        HomePageFragment f = new HomePageFragment();
        Bundle b = new Bundle();
        b.putLong(CATEGORY_KEY, categoryId);
        b.putString(CATEGORY_TITLE, categoryTitle);
        b.putString(CATEGORY_NAME, categoryName);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onInitView(inflater);
        // Built after onInitView because categoryId and categoryTitle are only read from the
        // arguments there; the tracking calls in onRefresh and onLoadMore send this object.
        listEventInfo = new JoyTrackEventSDK.ListEventInfo(JoyTrackEventSDK.ListType.Category, String.valueOf(categoryId), categoryTitle);
        if (isFirstEnter) {
            onAutoRefresh();
            isFirstEnter = false;
        } else {
            postAdapter.notifyDataSetChanged();
            postView.setLoadMoreEnable(loadMoreEnabled);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            postAdapter.onResume();
        } else {
            postAdapter.onPause();
        }
    }

    protected void onInitView(LayoutInflater inflater) {
        categoryId = getArguments().getLong(CATEGORY_KEY);
        categoryTitle = getArguments().getString(CATEGORY_TITLE);
        categoryName = getArguments().getString(CATEGORY_NAME);

        rootView = inflater.inflate(R.layout.fragment_home_page, null);
        postView = (MyRecyclerView) rootView.findViewById(R.id.rv_post);
        postView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A freshly inflated view has no adapter yet, so a new PostAdapter is built over the
        // existing posts list; a list kept from an earlier view is reused, not emptied.
        if (postView.getAdapter() == null) {
            if (posts == null) {
                posts = new ArrayList<Post>();
            }
            postAdapter = new PostAdapter(getActivity(), posts);
            postAdapterWithHF = new RecyclerAdapterWithHF(postAdapter);
            postView.setAdapter(postAdapterWithHF);
        }

        // A pull gesture ends in onRefresh, which reloads page one; whether a pull may start is
        // left to the view's own check.
        postView.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return postView.checkCanDoRefresh(frame, content, header);
            }
        });

        postView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
    }

    protected void onAutoRefresh() {
        if (!isAutoRefreshing) {
            postView.showLoadingView();
            // After a 200 ms delay, autoRefresh(true) opens the refresh header, and its
            // onRefreshBegin then runs onRefresh.
            postView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postView.autoRefresh(true);
                }
            }, 200);
            // Set at once, not inside the Runnable, so calls made during the 200 ms delay are
            // ignored; it is cleared only by didLoadPostsSuccess or didLoadPostsFail.
            isAutoRefreshing = true;
        }
    }

    protected void onRefresh() {
        // false asks for the first page, replacing the list; onLoadMore passes true to ask for the
        // next page.
        dataService.loadPostsByCategory(categoryId, getUserId(), false);
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.List, "Refresh", listEventInfo);
    }

    protected void onLoadMore() {
        dataService.loadPostsByCategory(categoryId, getUserId(), true);
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.List, "LoadMore", listEventInfo);
    }

    @Override
    public void didLoadPostsStart(BaseDataModel handler) {
    }

    @Override
    public void didLoadPostsSuccess(BaseDataModel handler, final List<Post> posts, boolean loadMore) {
        L.d("HomePageFragment.didLoadPostsSuccess (%s)", loadMore);
        try {
            isAutoRefreshing = false;
            // A null or empty page is taken as the end of the list. Ten posts give hasMore true
            // and are appended; zero posts turn load-more off and add nothing.
            boolean hasMore = posts != null && posts.size() > 0;
            loadMoreEnabled = hasMore;
            if (loadMore) {
                //加载更多时调用
                postView.loadMoreComplete(hasMore);
            } else {
                //下拉刷新时调用
                postView.refreshComplete();
                // Cleared before the addAll below so a refresh replaces the list. A refresh that
                // returns no posts leaves it empty.
                this.posts.clear();
            }

            postView.hideLoadingView();
            postView.setLoadMoreEnable(hasMore);
            if (hasMore) {
                this.posts.addAll(posts);
            }

            // Rebuilds the adapter chain if the view has lost it, still over this.posts.
            if (postView.getAdapter() == null) {
                postAdapter = new PostAdapter(getActivity(), this.posts);
                postAdapterWithHF = new RecyclerAdapterWithHF(postAdapter);
                postView.setAdapter(postAdapterWithHF);
            }
            // Notifies the header/footer wrapper, which forwards the change to postAdapter.
            postAdapterWithHF.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void didLoadPostsFail(BaseDataModel handler, final int errorCode, final String errorMsg) {
        isAutoRefreshing = false;
        // The failure view is shown for every error code, including the end-of-pages code handled
        // next.
        postView.showLoadFailedView();
        // no more posts to load
        if (errorCode == AppConstants.ERROR_CODE_PAGE_INVALID) {
            postView.loadMoreComplete(false);
        } else {
            // Any other error shows the server message to the user, and load-more state is left
            // unchanged.
            UIUtil.showToast(getActivity(), errorMsg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // postAdapter is created in onInitView, so this and onPause expect onCreateView to have
        // run first.
        postAdapter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        postAdapter.onPause();
    }
}
