/*
 * Performs delete, like and unlike on one comment using the current user's id and token from
 * UserModel, and reports each result through CommentActionModelListener. Each call builds its own
 * CommentActionResponseListener that holds the action and ids, so callbacks say which action they
 * belong to even when several run at once. Only the response code and message are read; no body
 * data is parsed.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;
import com.android.volley.VolleyError;
import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.listener.CommentActionModelListener;

import org.json.JSONObject;

public class CommentActionModel extends BaseDataModel {

    private CommentActionModelListener listener;

    public CommentActionModel(CommentActionModelListener listener) {
        this.listener = listener;
        networkHandler = new CommentActionHandler();
    }

    /**
     * 评论处理
     *
     * @param action    行为类型，删除、点赞、取消赞
     * @param postId    文章的唯一ID
     * @param commentId 评论的唯一ID
     */
    public void doCommentAction(UserAction action, long postId, long commentId) {
        // There is no cancel here, so earlier actions keep running. The handler remembers only the
        // newest request, so cancel() reaches just that one.
        CommentActionHandler commentActionHandler = (CommentActionHandler) networkHandler;
        CommentActionResponseListener responseListener = new CommentActionResponseListener(action, postId, commentId);
        // Delete goes out as an HTTP DELETE, like as a POST and unlike as a DELETE on the like
        // endpoint. Any other UserAction value sends nothing and fires no callback.
        switch (action) {
            case COMMENT_DELETE:
                commentActionHandler.delete(postId, commentId, getUserId(), getToken(), responseListener);
                break;
            case COMMENT_LIKE:
                commentActionHandler.like(postId, commentId, getUserId(), getToken(), responseListener, false);
                break;
            case COMMENT_LIKE_DELETE:
                commentActionHandler.like(postId, commentId, getUserId(), getToken(), responseListener, true);
                break;
        }
    }

    /**
     * 获取用户在我们后台系统的唯一ID
     */
    private long getUserId() {
        // Read on every call, so a change of signed-in user applies to the next action.
        return UserModel.getInstance().getUserId();
    }

    /**
     * 获取用户在我们后台系统的安全令牌
     */
    private String getToken() {
        return UserModel.getInstance().getToken();
    }

    /**
     * 评论活动的响应监听器
     */
    public class CommentActionResponseListener implements NetResponseListener {

        /**
         * The class is an inner, non-static class, so it reports through the outer model's
         * listener and uses its parsers.
         */
        private UserAction action;
        private long postId;
        private long commentId;

        public CommentActionResponseListener(UserAction action, long postId, long commentId) {
            this.action = action;
            this.postId = postId;
            this.commentId = commentId;
        }

        @Override
        public void didLoadStart(BaseNetworkHandler networkHandler) {
            if (listener != null) {
                listener.didActionStart(CommentActionModel.this, action);
            }
        }

        @Override
        public void didLoadSuccess(BaseNetworkHandler networkHandler, JSONObject response) {
            handleCommentActionsResponse(response);
        }

        @Override
        public void didLoadFail(BaseNetworkHandler networkHandler, VolleyError error) {
            if (listener != null) {
                // The message is always ERROR_MESSAGE_NET_FAILED, whatever caused the failure.
                listener.didActionFail(CommentActionModel.this, action, AppConstants.ERROR_CODE_FAILED, error.getMessage());
            }
        }

        /**
         * 处理评论活动的响应结果
         */
        private void handleCommentActionsResponse(JSONObject response) {
            int errorCode = parseResponseCode(response);
            String errorMessage = parseResponseMessage(response);
            // Only the success callback carries postId and commentId back, letting the UI find the
            // affected comment.
            if (errorCode == AppConstants.ERROR_CODE_SUCESS) {
                if (listener != null) {
                    listener.didActionSuccess(CommentActionModel.this, action, postId, commentId);
                }

            } else {
                if (listener != null) {
                    listener.didActionFail(CommentActionModel.this, action, errorCode, errorMessage);
                }
            }
        }
    }
}
