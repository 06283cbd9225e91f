/*
 * Sends a new comment for a post with POST. The post id fills the comment path template, and the
 * user id, token and comment text are passed to postDataForUrl.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class CommentPublishHandler extends BaseNetworkHandler {

    /**
     * POST 方式，发表评论给文章
     *
     * @param postId   文章的唯一ID
     * @param data     评论的内容
     * @param userId   用户在我们后台系统的唯一ID
     * @param token    用户在我们后台系统的安全令牌
     * @param listener 响应监听器
     */
    public void publish(long postId, String data, long userId, String token, final NetResponseListener listener) {
        doCommentPublishRequest(AppConstants.SEVER_API_COMMENT, postId, data, userId, token, listener);
    }

    /**
     * 发表
     */
    private void doCommentPublishRequest(String api, long postId, String data, long userId, String token, final NetResponseListener listener) {
        // The post id is converted to a string before it fills the template.
        String url = "https://api.service.example" + String.format(api, String.valueOf(postId));
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put(AppConstants.PROPERTY_USER_ID, userId);
        requestParams.put(AppConstants.PROPERTY_TOKEN, token);
        // Through accessDataForUrl only the user id reaches the query string. The text and token
        // go into the request's string parameters, and the token also goes into the Authorization
        // header.
        requestParams.put(AppConstants.PROPERTY_COMMENT_DATA, data);
        postDataForUrl(url, requestParams, listener);
    }
}
