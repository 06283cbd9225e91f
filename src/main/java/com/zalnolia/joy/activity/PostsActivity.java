package com.zalnolia.joy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.adapter.PostAdapter;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.listener.PostModelListener;
import com.zalnolia.joy.data.network.BaseDataModel;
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

/**
 * Base of the post list screens (section, category, user): a title row and a refreshable post
 * list. Subclasses give the title, the adapter and the loads.
 */
public abstract class PostsActivity extends BaseActivity implements PostModelListener {

    private TextView titleView;
    private MyRecyclerView postView;
    private PostAdapter postAdapter;
    private RecyclerAdapterWithHF postAdapterWithHF;

    /**
     * The adapter holds this same list object; loads fill it in place.
     */
    private List<Post> posts = new ArrayList<Post>();

    /**
     * Stops onAutoRefresh from starting a second delayed refresh before a load answers; both load
     * callbacks clear it.
     */
    private boolean isAutoRefreshing = false;

    /**
     * Read again after every successful load, so the title may change once data arrives.
     */
    protected abstract String getTitleText();

    /**
     * Called after every successful load too, so subclasses can rebind their header data.
     */
    protected abstract PostAdapter getAdapter(List<Post> posts);

    /**
     * Runs in onCreate before the title, the list and the adapter are set up; the extras are read
     * here.
     */
    protected abstract void handleIntent();

    protected abstract void onRefresh();

    protected abstract void onLoadMore();

    /**
     * Runs after the list is set up and before the first refresh.
     */
    protected void initSpecialViews() {
    }

    /**
     * A subclass layout must still hold iv_back, tv_title and rv_post.
     */
    protected int getLayoutId() {
        return R.layout.activity_posts;
    }

    /**
     * Rows before the posts (the section or user header); used as the margin of the list's
     * loading, failed and no-data views.
     */
    protected int getExtraItemCount() {
        // 1 matches the single header row of the section and user adapters; a subclass with no
        // header returns 0.
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        L.d("PostsActivity.onCreate");

        // Before the title is set, so getTitleText can use what handleIntent read.
        handleIntent();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getTitleText());

        postView = (MyRecyclerView) findViewById(R.id.rv_post);
        postView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed the same list the loads fill in place.
        postAdapter = getAdapter(posts);
        postAdapterWithHF = new RecyclerAdapterWithHF(postAdapter);
        postView.setAdapter(postAdapterWithHF);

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

        initSpecialViews();
        onAutoRefresh();
    }

    protected void onAutoRefresh() {
        if (!isAutoRefreshing) {
            postView.showLoadingView(getExtraItemCount());
            // As in HomePageFragment the refresh starts 200 ms after the loading view is shown.
            postView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postView.autoRefresh(true);
                }
            }, 200);
            isAutoRefreshing = true;
        }
    }

    @Override
    public void didLoadPostsStart(BaseDataModel handler) {
    }

    @Override
    public void didLoadPostsSuccess(BaseDataModel handler, List<Post> posts, boolean loadMore) {
        L.d("PostsActivity.didLoadPostsSuccess (%s)", loadMore);
        try {
            isAutoRefreshing = false;
            // An empty page ends load-more until the next refresh.
            boolean hasMore = posts != null && posts.size() > 0;
            if (loadMore) {
                postView.loadMoreComplete(hasMore);
            } else {
                postView.refreshComplete();
                // A refresh replaces the list; load-more only appends.
                this.posts.clear();
            }

            postView.hideLoadingView();
            postView.setLoadMoreEnable(hasMore);
            if (hasMore) {
                this.posts.addAll(posts);
            }

            // The model now knows the section or user: rebind the header data and the title.
            postAdapter = getAdapter(this.posts);
            titleView.setText(getTitleText());
            postAdapterWithHF.notifyDataSetChanged();
        } catch (Exception ex) {
            // Any exception is printed and swallowed, leaving the list as far as it got.
            ex.printStackTrace();
        }
    }

    @Override
    public void didLoadPostsFail(BaseDataModel handler, int errorCode, String errorMsg) {
        isAutoRefreshing = false;
        // Same header margin as the loading view.
        postView.showLoadFailedView(getExtraItemCount());
        // no more posts to load
        if (errorCode == AppConstants.ERROR_CODE_PAGE_INVALID) {
            // Page-invalid ends load-more without a toast; any other code shows the server
            // message.
            postView.loadMoreComplete(false);
        } else {
            UIUtil.showToast(this, errorMsg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        postAdapter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        postAdapter.onPause();
    }
}
