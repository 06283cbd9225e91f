/*
 * Builds the GET request for all sections and the user's subscribed sections on the fixed API
 * host, and hands the paging parameters to the inherited loadDataForUrl, which reports back to the
 * listener.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class SectionHandler extends BaseNetworkHandler {

    /**
     * GET 方式，获取所有版块及用户已订阅的版块
     *
     * @param userId   用户在我们后台系统的唯一ID
     * @param page     第几页
     * @param count    每页展示的版块个数
     * @param cursor   游标
     * @param listener 响应监听器
     */
    public void loadSections(long userId, long page, long count, String cursor, final NetResponseListener listener) {
        // No id is formatted into this path, unlike the post handlers.
        String url = "http://api.service.example" + AppConstants.SEVER_API_SECTIONS;
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put(AppConstants.PROPERTY_USER_ID, userId);
        requestParams.put(AppConstants.PROPERTY_PAGE, page);
        requestParams.put(AppConstants.PROPERTY_COUNT, count);
        // Every value goes into the map unchanged. Nothing here is URL-encoded.
        requestParams.put(AppConstants.PROPERTY_CURSOR, cursor);
        loadDataForUrl(url, requestParams, listener);
    }
}
