package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the URLs for post view, like and share; the token goes in the Authorization header.
 */
public class PostActionHandler extends BaseNetworkHandler {

    /**
     * POST 方式，记录文章被浏览
     *
     * @param postId   文章的唯一ID
     * @param userId   用户在我们后台系统的唯一ID
     * @param token    用户在我们后台系统的安全令牌
     * @param listener 响应监听器
     */
    public void view(long postId, long userId, String token, final NetResponseListener listener) {
        // view, like and share differ only in the API path formatted with the post id.
        doPostActionRequest(AppConstants.SEVER_API_VIEW, postId, userId, token, listener);
    }

    /**
     * POST 方式，点赞文章
     */
    public void like(long postId, long userId, String token, final NetResponseListener listener) {
        doPostActionRequest(AppConstants.SEVER_API_LIKE, postId, userId, token, listener);
    }

    /**
     * POST 方式，记录文章被分享
     */
    public void share(long postId, long userId, String token, final NetResponseListener listener) {
        doPostActionRequest(AppConstants.SEVER_API_SHARE, postId, userId, token, listener);
    }

    /**
     * 文章的操作
     */
    private void doPostActionRequest(String api, long postId, long userId, String token, final NetResponseListener listener) {
        // The id is passed as a String, so the API format must use %s. For post 42, "%s" becomes
        // "42".
        String url = "https://api.service.example" + String.format(api, String.valueOf(postId));
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The user id is sent even when it is 0.
        requestParams.put(AppConstants.PROPERTY_USER_ID, userId);
        requestParams.put(AppConstants.PROPERTY_TOKEN, token);
        // One POST per call. Nothing here deduplicates repeated likes or views.
        postDataForUrl(url, requestParams, listener);
    }
}
