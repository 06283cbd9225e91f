package com.zalnolia.joy.data.network;

import java.util.HashMap;
import java.util.Map;

public class UserPostHandler extends BaseNetworkHandler {

    public void loadUserPosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser("/api/v1/users/%s/posts", userId, page, count, cursor, myUserId, listener);
    }

    public void loadViewedPosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser("/api/v1/users/%s/posts/view", userId, page, count, cursor, myUserId, listener);
    }

    public void loadLikedPosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser("/api/v1/users/%s/posts/like", userId, page, count, cursor, myUserId, listener);
    }

    public void loadFavoritePosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser("/api/v1/users/%s/posts/favourite", userId, page, count, cursor, myUserId, listener);
    }

    public void loadSharedPosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser("/api/v1/users/%s/posts/share", userId, page, count, cursor, myUserId, listener);
    }

    public void loadCommentedPosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser("/api/v1/users/%s/posts/comment", userId, page, count, cursor, myUserId, listener);
    }

    private void loadPostsByUser(String severApi, long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        // Over https, as the other api.example handlers. The path holds the profile owner's id,
        // while "user_id" carries the viewer's id.
        String url = "https://api.example" + String.format(severApi, String.valueOf(userId));
        Map<String, Object> data = new HashMap<>();

        // myUserId is the viewer. userId, the owner, only goes into the URL.
        data.put("user_id", myUserId);
        data.put("page", page);
        data.put("count", count);
        data.put("cursor", cursor);
        loadDataForUrl(url, data, listener);
    }

}
