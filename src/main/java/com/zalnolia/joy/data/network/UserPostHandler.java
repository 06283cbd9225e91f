/*
 * Requests one page of a user's post lists: own, viewed, liked, favourite, shared or commented.
 * Each public method only chooses the API template and passes everything to loadPostsByUser, which
 * fills the profile owner's id into the path and sends viewer id, page, count and cursor as
 * parameters.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class UserPostHandler extends BaseNetworkHandler {

    public void loadUserPosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser(AppConstants.SEVER_API_USER_POST, userId, page, count, cursor, myUserId, listener);
    }

    public void loadViewedPosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser(AppConstants.SEVER_API_USER_VIEW, userId, page, count, cursor, myUserId, listener);
    }

    public void loadLikedPosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser(AppConstants.SEVER_API_USER_LIKE, userId, page, count, cursor, myUserId, listener);
    }

    public void loadFavoritePosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser(AppConstants.SEVER_API_USER_FAVORITE, userId, page, count, cursor, myUserId, listener);
    }

    public void loadSharedPosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser(AppConstants.SEVER_API_USER_SHARE, userId, page, count, cursor, myUserId, listener);
    }

    public void loadCommentedPosts(long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        loadPostsByUser(AppConstants.SEVER_API_USER_COMMENT, userId, page, count, cursor, myUserId, listener);
    }

    /**
     * The template takes a single argument, the owner id as a string. A null cursor is still put
     * into the map, so the request helper receives the cursor key with a null value.
     */
    private void loadPostsByUser(String severApi, long userId, long page, long count, String cursor, long myUserId, NetResponseListener listener) {
        // Over https, as the other api.example handlers. The path holds the profile owner's id,
        // while "user_id" carries the viewer's id.
        String url = "https://api.example" + String.format(severApi, String.valueOf(userId));
        Map<String, Object> data = new HashMap<>();

        data.put(AppConstants.PROPERTY_USER_ID, myUserId);
        // Page and count are sent as given; unlike the models, nothing here supplies defaults.
        data.put(AppConstants.PROPERTY_PAGE, page);
        data.put(AppConstants.PROPERTY_COUNT, count);
        data.put(AppConstants.PROPERTY_CURSOR, cursor);
        loadDataForUrl(url, data, listener);
    }

}
