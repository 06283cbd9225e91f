/*
 * Requests message forwarding data with GET from a separate messages host. The message id, the
 * type and, when positive, the user id are sent as query parameters.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class MessageForwardHandler extends BaseNetworkHandler {

    /**
     * GET 方式，获取消息转发
     *
     * @param messageId 消息的唯一ID
     * @param type      类型
     * @param userId    用户在我们后台系统的唯一ID
     * @param listener  响应监听器
     */
    public void loadMessageForward(String messageId, int type, long userId, final NetResponseListener listener) {
        String url = "https://messages.service.example" + AppConstants.SEVER_API_MESSAGE_FORWARD;
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put(AppConstants.PROPERTY_MESSAGE_ID, messageId);
        requestParams.put(AppConstants.PROPERTY_MESSAGE_TYPE, type);
        // Uses the message user-id key, which buildUrl does not filter, so the positive check is
        // done here instead.
        if (userId > 0) {
            requestParams.put(AppConstants.PROPERTY_MESSAGE_USER_ID, userId);
        }
        loadDataForUrl(url, requestParams, listener);
    }

}
