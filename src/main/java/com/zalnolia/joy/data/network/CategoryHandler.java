/*
 * Requests the category list of one collection with GET. The collection id fills the category path
 * template and the user id goes in the query string.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class CategoryHandler extends BaseNetworkHandler {

    /**
     * GET 方式，获取集合Collection下的文章分类列表
     *
     * @param collectionId 集合Collection的唯一ID
     * @param userId       用户在我们后台系统的唯一ID
     * @param listener     响应监听器
     */
    public void loadCategories(long collectionId, long userId, final NetResponseListener listener) {
        String url = "http://api.service.example" + String.format(AppConstants.SEVER_API_CATEGORIES, collectionId);
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // Boxed as Long, so buildUrl omits it when userId is zero or negative.
        requestParams.put(AppConstants.PROPERTY_USER_ID, userId);
        loadDataForUrl(url, requestParams, listener);
    }
}
