package com.zalnolia.joy.data.network;

import android.net.Uri;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds message-center requests; the parameters go to loadDataForUrl as a map.
 */
public class MessageHandler extends BaseNetworkHandler {

    /**
     * GET 方式，获取某状态的消息列表
     *
     * @param type     类型
     * @param userId   用户在我们后台系统的唯一ID
     * @param key      设备的消息key
     * @param state    消息状态，1未读、2已读、3全部
     * @param count    每页展示的消息个数
     * @param cursor   游标，即上一页的after
     * @param listener 响应监听器
     */
    public void loadMessagesByState(int type, long userId, String key, int state, int count, String cursor, final NetResponseListener listener) {
        // The host is fixed here; only the API path comes from AppConstants.
        String url = "http://messages.service.example" + AppConstants.SEVER_API_MESSAGES;
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put(AppConstants.PROPERTY_MESSAGE_TYPE, type);
        // buildUrl filters only "user_id", so "userid" is left out here when there is no user.
        if (userId > 0) {
            requestParams.put(AppConstants.PROPERTY_MESSAGE_USER_ID, userId);
        }
        // The Base64 key holds "+", "/", "=" and a trailing newline; buildUrl does not encode.
        requestParams.put(AppConstants.PROPERTY_MESSAGE_KEY, Uri.encode(key));
        requestParams.put(AppConstants.PROPERTY_MESSAGE_STATE, state);
        requestParams.put(AppConstants.PROPERTY_COUNT, count);
        // cursor is put as given, null included, since HashMap accepts null values.
        requestParams.put(AppConstants.PROPERTY_CURSOR, cursor);
        loadDataForUrl(url, requestParams, listener);
    }
}
