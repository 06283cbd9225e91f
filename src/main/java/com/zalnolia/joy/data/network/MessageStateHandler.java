package com.zalnolia.joy.data.network;

import android.net.Uri;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class MessageStateHandler extends BaseNetworkHandler {

    /**
     * PUT 方式，修改消息的状态
     *
     * @param messageId 消息的唯一ID
     * @param state     新的消息状态
     * @param userId    用户在我们后台系统的唯一ID
     * @param key       设备的消息key
     * @param listener  响应监听器
     */
    public void setMessageState(String messageId, int state, long userId, String key, final NetResponseListener listener) {
        // messageId goes into the path unchanged through String.format.
        String url = "http://messages.service.example" + String.format(AppConstants.SEVER_API_MESSAGE_PUT, messageId);
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put(AppConstants.PROPERTY_MESSAGE_STATE, state);
        // A user id of 0 or less is not sent, so only the key identifies the device.
        if (userId > 0) {
            requestParams.put(AppConstants.PROPERTY_MESSAGE_USER_ID, userId);
        }
        // Encoded as in MessageHandler; the same map also becomes the JSON body.
        requestParams.put(AppConstants.PROPERTY_MESSAGE_KEY, Uri.encode(key));
        // Sent as a PUT to the message center, which answers with "status"/"reason".
        specialPutDataForUrl(url, requestParams, listener);
    }
}
