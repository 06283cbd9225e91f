/*
 * Publishes one comment at a time and reports the created Comment, parsed from the response's data
 * object, through CommentPublishModelListener. isPublishing blocks new calls from the moment a
 * request is sent until its success or failure callback clears it. The user id and token come from
 * UserModel at call time.
 */
package com.zalnolia.joy.data.network;

import android.text.TextUtils;

import com.zalnolia.joy.AppConstants;
import com.android.volley.VolleyError;
import com.zalnolia.joy.data.entity.Comment;
import com.zalnolia.joy.data.listener.CommentPublishModelListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPublishModel extends BaseDataModel implements NetResponseListener {

    private CommentPublishModelListener listener;
    private boolean isPublishing;
    private Comment comment;
    private long postId;

    public CommentPublishModel(CommentPublishModelListener listener) {
        this.listener = listener;
        networkHandler = new CommentPublishHandler();
    }

    /**
     * 发表评论
     *
     * @param postId 文章的唯一ID
     * @param data   评论内容
     */
    public void publish(final long postId, final String data) {
        // Ignored calls fire no callback at all, neither start nor fail.
        if (isPublishing || TextUtils.isEmpty(data)) {
            return;
        }
        // Kept so the success callback can name the post, since the response handler receives only
        // the JSON.
        this.postId = postId;
        isPublishing = true;
        ((CommentPublishHandler) networkHandler).publish(postId, data, getUserId(), getToken(), this);
    }

    /**
     * 获取用户在我们后台系统的唯一ID
     */
    private long getUserId() {
        return UserModel.getInstance().getUserId();
    }

    /**
     * 获取用户在我们后台系统的安全令牌
     */
    private String getToken() {
        return UserModel.getInstance().getToken();
    }

    /**
     * 处理发表评论成功或失败的响应结果
     */
    private void handleCommentResponse(JSONObject response) {
        int errorCode = parseResponseCode(response);
        String errorMessage = parseResponseMessage(response);
        if (errorCode == AppConstants.ERROR_CODE_SUCESS) {
            // Deserialize JSON
            parseComment(response);
            // Tell data to the UI
            if (listener != null) {
                listener.didCommentPublishSuccess(CommentPublishModel.this, postId, comment);
            }

        } else {
            if (listener != null) {
                listener.didCommentPublishFail(CommentPublishModel.this, errorCode, errorMessage);
            }
        }
    }

    /**
     * 解析发表评论成功的对象
     */
    private void parseComment(JSONObject response) {
        if (response != null) {
            try {
                // The data value must be an object. A missing or non-object value throws
                // JSONException, and comment keeps its previous value.
                JSONObject dataJson = response.getJSONObject(AppConstants.PROPERTY_SERVER_DATA);
                if (dataJson != null) {
                    String dataJsonString = dataJson.toString();
                    if (!TextUtils.isEmpty(dataJsonString)) {
                        Type dataType = new TypeToken<Comment>() {
                        }.getType();
                        comment = buildGson().fromJson(dataJsonString, dataType);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void didLoadStart(BaseNetworkHandler networkHandler) {
        if (listener != null) {
            listener.didCommentPublishStart(CommentPublishModel.this);
        }
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler networkHandler, JSONObject response) {
        // Cleared before handling, so a listener can publish again from inside its callback.
        isPublishing = false;
        handleCommentResponse(response);
    }

    @Override
    public void didLoadFail(BaseNetworkHandler networkHandler, VolleyError error) {
        // Cleared here too, so a failed send does not block later attempts.
        isPublishing = false;
        if (listener != null) {
            listener.didCommentPublishFail(CommentPublishModel.this, AppConstants.ERROR_CODE_FAILED, error.getMessage());
        }
    }
}
