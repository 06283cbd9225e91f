/*
 * Requests one page of comments for a post with GET. The post id fills the comments path template,
 * and page, count, cursor and user id go in the query string.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class CommentHandler extends BaseNetworkHandler {

    /**
     * GET 方式，获取某文章下的评论列表
     *
     * @param postId   文章的唯一ID
     * @param page     第几页
     * @param count    每页展示的评论个数
     * @param cursor   游标
     * @param userId   用户在我们后台系统的唯一ID
     * @param listener 响应监听器
     */
    public void loadCommentsByPostId(
            long postId,
            long page,
            long count,
            String cursor,
            long userId,
            final NetResponseListener listener) {
        String url = "http://api.service.example" + String.format(AppConstants.SEVER_API_COMMENTS, String.valueOf(postId));
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put(AppConstants.PROPERTY_PAGE, page);
        requestParams.put(AppConstants.PROPERTY_COUNT, count);
        // A null cursor is dropped by buildUrl, so a first-page request carries no cursor
        // parameter.
        requestParams.put(AppConstants.PROPERTY_CURSOR, cursor);
        // Boxed as Long, so buildUrl leaves it out when it is zero or negative.
        requestParams.put(AppConstants.PROPERTY_USER_ID, userId);
        loadDataForUrl(url, requestParams, listener);
    }
}
