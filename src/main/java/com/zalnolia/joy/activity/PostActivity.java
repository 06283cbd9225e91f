/*
 * Shows one post with its comments and lets the viewer add a comment. onCreate wires the list,
 * whose adapter shares postHolder and latestComments with this activity, and then starts an
 * automatic refresh. Pull-to-refresh and load-more both ask CommentModel for comments, and its
 * answers come back through the didLoadComments callbacks, which refill latestComments and put the
 * post into the holder. When logged in, sending goes through CommentPublishModel, and a success
 * inserts the new comment locally without a reload. isAutoRefreshing stops a second automatic
 * refresh from starting until a load answer arrives.
 */
package com.zalnolia.joy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.adapter.PostCommentAdapter;
import com.zalnolia.joy.data.entity.Comment;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.listener.CommentModelListener;
import com.zalnolia.joy.data.listener.CommentPublishModelListener;
import com.zalnolia.joy.data.network.CommentModel;
import com.zalnolia.joy.data.network.CommentPublishModel;
import com.zalnolia.joy.sdk.JoySocialSDK;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.UIUtil;
import com.zalnolia.joy.view.MyRecyclerView;
import com.zalnolia.joy.view.RecycleViewDivider;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.tiantian.joy.android.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Post detail: the post, its hot comments and the latest comments under sticky headers, with a
 * comment box to publish a new comment.
 */
public class PostActivity extends BaseActivity implements View.OnClickListener, CommentModelListener, CommentPublishModelListener {

    /**
     * Intent extra keys read in onCreate. Both static starters put POST_ID, and only
     * startActivityForComment puts FOCUS_COMMENT.
     */
    public static final String POST_ID = "post_id";
    public static final String FOCUS_COMMENT = "focus_comment";

    private MyRecyclerView commentView;
    private EditText commentEdit;
    private PostCommentAdapter commentAdapter;
    private RecyclerAdapterWithHF commentAdapterWithHF;
    private StickyRecyclerHeadersDecoration headersDecoration;

    /**
     * Passed to the adapter in onCreate and filled by didLoadCommentsSuccess. The same object
     * stays in place, so the post can be set after the adapter already exists.
     */
    private PostCommentAdapter.PostHolder postHolder = new PostCommentAdapter.PostHolder();
    /**
     * This is the same list object the adapter was given, and loads and publishes change it in
     * place before notifying. Assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<Comment> latestComments = new ArrayList<Comment>();

    /**
     * Both models take this activity as their listener, so their answers arrive in the did...
     * callbacks below.
     */
    private CommentModel dataService = new CommentModel(this);
    private CommentPublishModel publishService = new CommentPublishModel(this);

    private long postId;
    /**
     * Set when an automatic refresh is scheduled and cleared by either load callback. While it is
     * true, onAutoRefresh does nothing.
     */
    private boolean isAutoRefreshing = false;

    /**
     * Opens the detail without focusing the comment box, because FOCUS_COMMENT is absent and
     * onCreate reads it as false.
     */
    public static void startActivityForId(Context context, long postId) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra(POST_ID, postId);
        context.startActivity(intent);
    }

    /**
     * Opens the detail with the focus in the comment box.
     */
    public static void startActivityForComment(Context context, long postId) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra(POST_ID, postId);
        intent.putExtra(FOCUS_COMMENT, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        L.d("PostActivity.onCreate");

        // A missing extra gives post id 0, and that value is still used for every load and
        // publish.
        postId = getIntent().getLongExtra(POST_ID, 0);

        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.post_title));
        findViewById(R.id.tv_send).setOnClickListener(this);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        // Only a start through startActivityForComment gives the box focus and forces the soft
        // keyboard to show.
        if (getIntent().getBooleanExtra(FOCUS_COMMENT, false)) {
            commentEdit.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        commentView = (MyRecyclerView) findViewById(R.id.rv_comment);
        commentView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the shared holder and list. The header/footer wrapper is what the
        // RecyclerView holds, so change notifications go to the wrapper.
        commentAdapter = new PostCommentAdapter(this, postHolder, latestComments);
        commentAdapterWithHF = new RecyclerAdapterWithHF(commentAdapter);
        commentView.setAdapter(commentAdapterWithHF);
        // The sticky headers are built from the inner adapter, not from the wrapper.
        headersDecoration = new StickyRecyclerHeadersDecoration(commentAdapter);
        commentView.addItemDecoration(headersDecoration);
        commentView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.comment_item_divider));

        // A pull reloads the first page. The list view itself decides whether a pull may start.
        commentView.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return commentView.checkCanDoRefresh(frame, content, header);
            }
        });
        // Load-more asks for the next page. It fires only while setLoadMoreEnable, which is set
        // after each load, allows it.
        commentView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });

        // The first load starts as if the user had pulled, with no wait for input.
        onAutoRefresh();
    }

    /**
     * The post row is always in the list, so the load state views take a margin of 1.
     */
    protected void onAutoRefresh() {
        if (!isAutoRefreshing) {
            commentView.showLoadingView(1);
            // The refresh starts 200 ms after the loading view is shown, and autoRefresh(true)
            // then takes the pull-to-refresh path into onRefresh.
            commentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentView.autoRefresh(true);
                }
            }, 200);
            isAutoRefreshing = true;
        }
    }

    protected void onRefresh() {
        // The last argument false marks a fresh load, as opposed to onLoadMore's true.
        dataService.loadCommentsByPostId(postId, getMeUserId(), false);
    }

    protected void onLoadMore() {
        dataService.loadCommentsByPostId(postId, getMeUserId(), true);
    }

    private void publishComment() {
        // When not logged in, nothing is sent and the login center opens; the typed text stays in
        // the box.
        if (isLogined()) {
            // The box text is sent exactly as typed. It is cleared only when
            // didCommentPublishSuccess runs, so after a failed send the text remains for another
            // try.
            publishService.publish(postId, commentEdit.getText().toString());
        } else {
            JoySocialSDK.enterLoginCenter(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                publishComment();
                break;
            default:
                break;
        }
    }

    /*
     * comment list delegate
     */
    @Override
    public void didLoadCommentsStart(CommentModel model) {
    }

    /**
     * Handles the answers to both refresh and load-more requests.
     */
    @Override
    public void didLoadCommentsSuccess(CommentModel model, Post post, List<Comment> comments, boolean loadMore) {
        try {
            // Cleared first, inside the try, so a later onAutoRefresh can run even if a following
            // step throws.
            isAutoRefreshing = false;
            // An empty page ends load-more until the next refresh.
            boolean hasMore = comments != null && comments.size() > 0;
            // Load-more appends to the current list, and a refresh clears it first. For example, a
            // first page of 10 followed by a load-more of 10 shows 20 comments, and a refresh
            // after that shows only its own page.
            if (loadMore) {
                commentView.loadMoreComplete(hasMore);
            } else {
                commentView.refreshComplete();
                latestComments.clear();
            }
            // The post from every answer, load-more answers included, replaces the one in the
            // holder.
            postHolder.setPost(post);
            commentView.hideLoadingView();
            commentView.setLoadMoreEnable(hasMore);
            if (hasMore) {
                latestComments.addAll(comments);
            }
            // Header views are cached by the decoration; drop them so the counts are drawn again.
            headersDecoration.invalidateHeaders();
            commentAdapterWithHF.notifyDataSetChanged();
        } catch (Exception ex) {
            // An exception while updating is printed and swallowed, and the list keeps whatever
            // changes were made before it.
            ex.printStackTrace();
        }
    }

    @Override
    public void didLoadCommentsFail(CommentModel model, int errorCode, String errorMsg) {
        // Cleared so that an automatic refresh can start again after a failure.
        isAutoRefreshing = false;
        // Uses the same margin of 1 as the loading view, so the post row stays above the failed
        // view.
        commentView.showLoadFailedView(1);
        // no more comments to load
        if (errorCode == AppConstants.ERROR_CODE_PAGE_INVALID) {
            commentView.loadMoreComplete(false);
        } else {
            // Any other error shows the model's message as a toast.
            UIUtil.showToast(this, errorMsg);
        }
    }

    /*
     * comment publish delegate
     */
    @Override
    public void didCommentPublishStart(CommentPublishModel model) {
    }

    @Override
    public void didCommentPublishSuccess(CommentPublishModel model, long postId, Comment comment) {
        // The new comment goes to the top of the latest list and the post counts it at once.
        latestComments.add(0, comment);
        // The count goes up by one locally, so 12 becomes 13, with no reload. If no post has
        // loaded yet, only the list changes.
        Post post = postHolder.getPost();
        if (post != null) {
            post.setCommentCount(post.getCommentCount() + 1);
        }
        commentEdit.setText("");
        headersDecoration.invalidateHeaders();
        commentAdapterWithHF.notifyDataSetChanged();
    }

    @Override
    public void didCommentPublishFail(CommentPublishModel model, int errorCode, String errorMsg) {
        UIUtil.showToast(this, errorMsg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter receives resume and pause after the activity has run its own handling.
        commentAdapter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        commentAdapter.onPause();
    }
}
