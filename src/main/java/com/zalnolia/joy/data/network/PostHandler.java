package com.zalnolia.joy.data.network;

import android.net.Uri;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class PostHandler extends BaseNetworkHandler {

    /**
     * GET 方式，获取某分类下的文章列表
     *
     * @param categoryId 分类的唯一ID
     * @param page       第几页
     * @param count      每页展示的文章个数
     * @param cursor     游标
     * @param userId     用户在我们后台系统的唯一ID
     * @param listener   响应监听器
     */
    public void loadPostsByCategory(long categoryId, long page, long count, String cursor, long userId, final NetResponseListener listener) {
        // The category id goes in the path as a string, so the format needs %s.
        String url = "http://api.service.example" + String.format(AppConstants.SEVER_API_CATEGORY_POSTS, String.valueOf(categoryId));
        loadPosts(url, null, page, count, cursor, userId, listener);
    }

    /**
     * GET 方式，获取某版块下的文章列表
     */
    public void loadPostsBySection(long sectionId, long page, long count, String cursor, long userId, final NetResponseListener listener) {
        // Same as by category, but with the section path.
        String url = "http://api.service.example" + String.format(AppConstants.SEVER_API_SECTION_POSTS, String.valueOf(sectionId));
        loadPosts(url, null, page, count, cursor, userId, listener);
    }

    /**
     * GET 方式，按关键字搜索文章
     */
    public void loadPostsByKey(String key, long page, long count, String cursor, long userId, final NetResponseListener listener) {
        // Search has no id in the path. The key travels only in the query, and the request carries
        // no cursor format.
        loadPosts("http://api.service.example" + AppConstants.SEVER_API_SEARCH, key, page, count, cursor, userId, listener);
    }

    /**
     * A null key or cursor is left out of the query, and so is a user id of 0 or less.
     */
    private void loadPosts(String url, String key, long page, long count, String cursor, long userId, final NetResponseListener listener) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // buildUrl does not encode, so the search key is URL-encoded here (spaces, "&", Chinese).
        requestParams.put(AppConstants.PROPERTY_SEARCH_KEY, Uri.encode(key));
        // Page and count are sent exactly as given; no range is checked here.
        requestParams.put(AppConstants.PROPERTY_PAGE, page);
        requestParams.put(AppConstants.PROPERTY_COUNT, count);
        requestParams.put(AppConstants.PROPERTY_CURSOR, cursor);
        // Always put into the map, even when it is 0 or less.
        requestParams.put(AppConstants.PROPERTY_USER_ID, userId);
        loadDataForUrl(url, requestParams, listener);
    }
}
