/*
 * Records post views, likes and shares through PostActionHandler. Each request sends the current
 * user's id and token, which are read from the UserModel singleton at the moment of the call.
 * Every call creates its own PostActionResponseListener that keeps the action and post id. Because
 * of this, several requests in flight each report their own context to the shared
 * PostActionModelListener. Success is decided by the base class's parseResponseCode, not by the
 * status and reason fields that the message models read.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;
import com.android.volley.VolleyError;
import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.listener.PostActionModelListener;

import org.json.JSONObject;

/**
 * Each call gets its own response listener, so the callbacks can report which action and post
 * they belong to.
 */
public class PostActionModel extends BaseDataModel {

    private PostActionModelListener listener;

    public PostActionModel(PostActionModelListener listener) {
        this.listener = listener;
        networkHandler = new PostActionHandler();
    }

    /**
     * 文章处理
     *
     * @param action 行为类型，浏览、点赞、分享
     * @param postId 文章的唯一ID
     */
    public void doPostAction(UserAction action, long postId) {
        // The constructor sets networkHandler to a PostActionHandler, which is what makes this
        // cast hold.
        PostActionHandler postActionHandler = (PostActionHandler) networkHandler;
        PostActionResponseListener responseListener = new PostActionResponseListener(action, postId);
        // Only the three listed actions send a request. Any other value sends nothing, and no
        // callback fires for it.
        switch (action) {
            case POST_VIEW:
                postActionHandler.view(postId, getUserId(), getToken(), responseListener);
                break;
            case POST_LIKE:
                postActionHandler.like(postId, getUserId(), getToken(), responseListener);
                break;
            case POST_SHARE:
                postActionHandler.share(postId, getUserId(), getToken(), responseListener);
                break;
        }
    }

    /**
     * 获取用户在我们后台系统的唯一ID
     */
    private long getUserId() {
        // The id is read again on every action, so a login or logout between actions changes what
        // is sent.
        return UserModel.getInstance().getUserId();
    }

    /**
     * 获取用户在我们后台系统的安全令牌
     */
    private String getToken() {
        return UserModel.getInstance().getToken();
    }

    /**
     * 文章活动的响应监听器
     */
    public class PostActionResponseListener implements NetResponseListener {

        /**
         * The inner class is not static, so it reaches the outer listener field and reports
         * PostActionModel.this as the source.
         */
        private UserAction action;
        private long postId;

        public PostActionResponseListener(UserAction action, long postId) {
            this.action = action;
            this.postId = postId;
        }

        @Override
        public void didLoadStart(BaseNetworkHandler networkHandler) {
            if (listener != null) {
                listener.didActionStart(PostActionModel.this, action);
            }
        }

        @Override
        public void didLoadSuccess(BaseNetworkHandler networkHandler, JSONObject response) {
            // The code and message are both parsed before the listener check. The message is used
            // only on failure.
            int errorCode = parseResponseCode(response);
            String errorMessage = parseResponseMessage(response);
            if (listener != null) {
                if (errorCode == AppConstants.ERROR_CODE_SUCESS) {
                    // Only the success callback receives the post id. Failure callbacks carry the
                    // action, a code and a message.
                    listener.didActionSuccess(PostActionModel.this, action, postId);
                } else {
                    listener.didActionFail(PostActionModel.this, action, errorCode, errorMessage);
                }
            }
        }

        @Override
        public void didLoadFail(BaseNetworkHandler networkHandler, VolleyError error) {
            if (listener != null) {
                // A transport error has no server code, so ERROR_CODE_FAILED stands in for it,
                // with Volley's message as the text.
                listener.didActionFail(PostActionModel.this, action, AppConstants.ERROR_CODE_FAILED, error.getMessage());
            }
        }
    }
}
