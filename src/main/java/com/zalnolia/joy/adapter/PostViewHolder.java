/*
 * Base for every post row. It binds the author, the section and the share, comment and like counts
 * common to all post styles, and turns taps on them into navigation, share, like and tracking
 * calls. Subclasses add their own content in fillData after calling this one. Share and like go
 * through a PostActionModel that reports back to this holder, and a successful like raises the
 * shown count in place. fillData stores the bound post and its ids, which the click handlers and
 * the like callback later read.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnolia.joy.activity.PostActivity;
import com.zalnolia.joy.activity.SectionPostsActivity;
import com.zalnolia.joy.activity.UserPostsActivity;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.listener.PostActionModelListener;
import com.zalnolia.joy.data.network.PostActionModel;
import com.zalnolia.joy.sdk.JoySocialSDK;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;
import com.zalnolia.joy.utils.NumUtil;
import com.zalnolia.joy.utils.UIUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tiantian.joy.android.R;

import java.lang.ref.WeakReference;

public abstract class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PostActionModelListener {
    /**
     * Held weakly so that a row does not keep its screen alive; each navigation checks that the
     * screen is still present.
     */
    WeakReference<Context> context;
    protected PostActionModel actionService;

    View rootView;

    SimpleDraweeView ivUserIcon;
    TextView tvUserName;
    TextView tvTagName;
    TextView tvShareCount;
    TextView tvCommentCount;
    TextView tvLikeCount;
    View shareLayout;
    View commentLayout;
    View likeLayout;
    ViewGroup likeContainer;

    protected long postId;
    protected long userId;
    protected long sectionId;
    protected Post post;

    public PostViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = new WeakReference<Context>(context);
        // This holder is the action model's listener, so results arrive in didActionStart,
        // didActionSuccess and didActionFail.
        this.actionService = new PostActionModel(this);

        rootView = itemView;
        ivUserIcon = (SimpleDraweeView)itemView.findViewById(R.id.iv_user_icon);
        tvUserName = (TextView)itemView.findViewById(R.id.tv_user_name);
        tvTagName = (TextView)itemView.findViewById(R.id.tv_tag_name);
        tvShareCount = (TextView)itemView.findViewById(R.id.tv_share_count);
        tvCommentCount = (TextView)itemView.findViewById(R.id.tv_comment_count);
        tvLikeCount = (TextView)itemView.findViewById(R.id.tv_like_count);
        shareLayout = itemView.findViewById(R.id.ll_share_area);
        commentLayout = itemView.findViewById(R.id.ll_comment_area);
        likeLayout = itemView.findViewById(R.id.ll_like_area);
        likeContainer = (ViewGroup) itemView.findViewById(R.id.like_container);
    }

    public abstract int getLayoutId();

    /**
     * Listeners are attached here rather than in the constructor, so a holder reacts to taps only
     * after its first bind. A post without a user or section makes a call throw partway through;
     * the exception is printed and the fields after that point keep their previous values.
     */
    public void fillData(Post item) {
        try {
            post = item;
            postId = item.getId();

            Uri iconUri = Uri.parse(item.getUser().getIcon());
            userId = item.getUser().getId();
            sectionId = item.getSection().getId();

            rootView.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            likeLayout.setOnClickListener(this);

            ivUserIcon.setImageURI(iconUri);
            ivUserIcon.setOnClickListener(this);
            tvUserName.setText(item.getUser().getName());

            tvTagName.setText(item.getSection().getTitle());
            tvTagName.setOnClickListener(this);

            tvShareCount.setText(NumUtil.getFormatNum(item.getShareCount()));
            tvCommentCount.setText(NumUtil.getFormatNum(item.getCommentCount()));
            tvLikeCount.setText(NumUtil.getFormatNum(item.getLikeCount()));

            // remove any effect remain from previous like animation
            likeContainer.removeAllViews();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onClick(View view) {
        // Each navigation is skipped when the screen is already the target activity type, so
        // tapping inside a post's own page does not open it again. In that case clicks on the
        // icon, tag and comment area still record their events, while the row body records one
        // only when it navigates.
        if (view == rootView) {
            if (context != null &&  context.get() != null && !(context.get() instanceof PostActivity)) {
                PostActivity.startActivityForId(context.get(), postId);
                trackEvent("ViewDetail");
            }
        } else {

            switch (view.getId()) {

                case R.id.iv_user_icon:
                    if (context != null &&  context.get() != null && !(context.get() instanceof UserPostsActivity)) {
                        UserPostsActivity.startActivityForUser(context.get(), userId, 0);
                    }
                    trackEvent("ClickIcon");
                    break;

                case R.id.tv_tag_name:
                    if (context != null &&  context.get() != null && !(context.get() instanceof SectionPostsActivity)) {
                        SectionPostsActivity.startActivityForSection(context.get(), sectionId);
                    }
                    trackEvent("ClickSection");
                    break;

                case R.id.ll_share_area:
                    // The share is recorded through the action model first, then the share UI
                    // opens for the bound post.
                    actionService.doPostAction(UserAction.POST_SHARE, postId);
                    JoySocialSDK.share(context.get(), post);
                    trackEvent("ClickShare");
                    break;

                case R.id.ll_comment_area:
                    if (context != null &&  context.get() != null && !(context.get() instanceof PostActivity)) {
                        PostActivity.startActivityForComment(context.get(), postId);
                    }
                    trackEvent("ClickComment");
                    break;

                case R.id.ll_like_area:
                    // The like count is not changed here; it rises only when didActionSuccess
                    // reports the like.
                    actionService.doPostAction(UserAction.POST_LIKE, postId);
                    UIUtil.showLikeEffect(context.get(), likeContainer);
                    trackEvent("ClickLike");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Every event has type Story and carries the bound post, which is null before the first bind.
     */
    protected void trackEvent(String label) {
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.Story, label, post);
    }

    @Override
    public void didActionStart(PostActionModel handler, UserAction action) {

    }

    @Override
    public void didActionSuccess(PostActionModel handler, UserAction action, long postId) {
        try {
            // Only while the row still shows the liked post (it may be rebound since the tap).
            if (action == UserAction.POST_LIKE && post.getId() == postId) {
                // Updates the cached Post object as well, so the raised count survives a rebind of
                // the same instance.
                post.setLikeCount(post.getLikeCount() + 1);
                tvLikeCount.setText(NumUtil.getFormatNum(post.getLikeCount()));
                tvLikeCount.invalidate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void didActionFail(PostActionModel handler, UserAction action, int errorCode, String errorMsg) {

    }

    /**
     * Empty by default. PicturePostViewHolder overrides these to start and stop animated images,
     * and the adapters call them from the screen's lifecycle.
     */
    public void onResume() {

    }

    public void onPause() {

    }

}
