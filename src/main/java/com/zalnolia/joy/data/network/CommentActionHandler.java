package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the URLs for comment delete and like/unlike; the token goes in the Authorization header.
 */
public class CommentActionHandler extends BaseNetworkHandler {

    /**
     * DELETE 方式，删除自己发表的评论
     *
     * @param postId    文章的唯一ID
     * @param commentId 评论的唯一ID
     * @param userId    用户在我们后台系统的唯一ID
     * @param token     用户在我们后台系统的安全令牌
     * @param listener  响应监听器
     */
    public void delete(long postId, long commentId, long userId, String token, final NetResponseListener listener) {
        doCommentActionRequest(AppConstants.SEVER_API_DELETE_COMMENT, postId, commentId, userId, token, listener, true);
    }

    /**
     * 点赞或取消赞
     *
     * @param postId    文章的唯一ID
     * @param commentId 评论的唯一ID
     * @param userId    用户在我们后台系统的唯一ID
     * @param token     用户在我们后台系统的安全令牌
     * @param listener  响应监听器
     * @param delete    为true表示取消赞，否则表示点赞
     */
    public void like(long postId, long commentId, long userId, String token, final NetResponseListener listener, boolean delete) {
        // delete=true sends DELETE to the like URL to unlike; false sends POST to like.
        doCommentActionRequest(AppConstants.SEVER_API_COMMENT_LIKE, postId, commentId, userId, token, listener, delete);
    }


    /**
     * 评论的操作
     */
    private void doCommentActionRequest(String api, long postId, long commentId, long userId, String token, final NetResponseListener listener, boolean delete) {
        // Both ids fill the format in order; the delete and like templates both take postId then
        // commentId.
        String url = "https://api.service.example" + String.format(api, String.valueOf(postId), String.valueOf(commentId));
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put(AppConstants.PROPERTY_USER_ID, userId);
        requestParams.put(AppConstants.PROPERTY_TOKEN, token);
        if (delete) {
            deleteDataForUrl(url, requestParams, listener);
        } else {
            postDataForUrl(url, requestParams, listener);
        }
    }
}
