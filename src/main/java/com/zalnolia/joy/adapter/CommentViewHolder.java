/*
 * Row for one comment, showing avatar, name, time, text, a like button and a like count. fillData
 * stores the comment and update binds it to the views. A tap on like opens the login center when
 * logged out; otherwise it asks CommentActionModel to add or remove the like based on the stored
 * liked flag, and tracks the tap. When the model reports success for the comment currently shown,
 * the holder writes the new liked flag and count into the same Comment object and rebinds. Because
 * that object is changed in place, any other code holding it sees the new values.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolia.joy.data.entity.Comment;
import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.listener.CommentActionModelListener;
import com.zalnolia.joy.data.network.CommentActionModel;
import com.zalnolia.joy.data.network.UserModel;
import com.zalnolia.joy.sdk.JoySocialSDK;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;
import com.zalnolia.joy.utils.NumUtil;
import com.zalnolia.joy.utils.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tiantian.joy.android.R;

import java.lang.ref.WeakReference;

public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CommentActionModelListener {

    /**
     * Weak so the holder does not keep the Context alive; enterLoginCenter receives null once it
     * is collected.
     */
    WeakReference<Context> context;

    View rootView;
    SimpleDraweeView ivUserIcon;
    TextView tvUserName, tvCommentTime;
    ImageView ivCommentLike;
    TextView tvLikeCount;
    TextView tvCommentContent;
    protected Comment comment;
    protected CommentActionModel dataService;

    public CommentViewHolder(View view, Context context) {
        super(view);
        this.context = new WeakReference<Context>(context);
        this.rootView = view;
        // Each holder has its own model with itself as the listener, so like results come back to
        // this row.
        this.dataService = new CommentActionModel(this);

        ivUserIcon = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        tvCommentTime = (TextView) view.findViewById(R.id.tv_comment_time);
        ivCommentLike = (ImageView) view.findViewById(R.id.iv_comment_like);
        tvLikeCount = (TextView) view.findViewById(R.id.tv_like_count);
        tvCommentContent = (TextView) view.findViewById(R.id.tv_comment_content);
    }

    public void fillData(Comment comment) {
        this.comment = comment;
        update();
    }


    private void update() {
        // If a step throws, for example on a missing user, binding stops there: views set earlier
        // show the new comment, and later ones keep their old values.
        try {
            Uri uri = Uri.parse(comment.getUser().getIcon());
            ivUserIcon.setImageURI(uri);
            tvUserName.setText(comment.getUser().getName());
            tvCommentTime.setText(TimeUtil.getTime(comment.getCreatedUtc()));
            tvCommentContent.setText(comment.getData());

            // Any liked value above 0 counts as liked.
            boolean isLiked = comment.getLiked() > 0;
            ivCommentLike.setSelected(isLiked);
            // The listener is set again on every bind; onClick reads whichever comment is stored
            // at the time of the tap.
            ivCommentLike.setOnClickListener(this);

            tvLikeCount.setSelected(isLiked);
            // The count is hidden when it is 0 or less and shown formatted otherwise.
            if (comment.getLikeCount() > 0) {
                tvLikeCount.setVisibility(View.VISIBLE);
                tvLikeCount.setText(NumUtil.getFormatNum(comment.getLikeCount()));
            } else {
                tvLikeCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLogined() {
        return UserModel.getInstance().isLogined();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comment_like:
                if (!isLogined()) {
                    // A logged-out user is sent to the login center, and no like request is made.
                    JoySocialSDK.enterLoginCenter(context.get());
                    break;
                }

                // The comment's target is used as the post id for the like request.
                long postId = comment.getTarget();
                long commentId = comment.getId();
                boolean isLiked = (comment.getLiked() > 0);
                // The choice depends on the stored liked flag, not on the button's selected state.
                // Nothing changes on screen until didActionSuccess runs.
                if (isLiked) {
                    dataService.doCommentAction(UserAction.COMMENT_LIKE_DELETE, postId, commentId);
                    // The tracking event is sent when the request is made, before any result
                    // arrives.
                    JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.Comment, "CancelLike", this.comment);
                } else {
                    dataService.doCommentAction(UserAction.COMMENT_LIKE, postId, commentId);
                    JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.Comment, "Like", this.comment);
                }
                break;
            default:
                break;
        }
    }


    public void onResume() {
    }

    public void onPause() {

    }

    @Override
    public void didActionStart(CommentActionModel handler, UserAction action) {
    }

    @Override
    public void didActionSuccess(CommentActionModel handler, UserAction action, long targetId, long commentId) {
        // A row rebound to another comment since the tap is left as it is.
        if (comment.getId() != commentId) {
            return;
        }
        // For any action other than the two like actions, liked is written as 0 and the count is
        // kept.
        long isLiked = 0;
        long likeCount = comment.getLikeCount();
        if (action == UserAction.COMMENT_LIKE) {
            isLiked = 1;
            likeCount++;
        } else if (action == UserAction.COMMENT_LIKE_DELETE) {
            isLiked = 0;
            likeCount--;
        }
        // Clamped so the count never goes negative: removing a like when the count is 0 gives -1,
        // which becomes 0.
        if (likeCount < 0) {
            likeCount = 0;
        }
        this.comment.setLiked(isLiked);
        this.comment.setLikeCount(likeCount);
        update();
        // The row view is redrawn after the rebind.
        rootView.invalidate();
    }

    @Override
    public void didActionFail(CommentActionModel handler, UserAction action, int errorCode, String errorMsg) {
    }

}
