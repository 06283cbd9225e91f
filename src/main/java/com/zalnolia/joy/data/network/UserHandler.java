/*
 * Builds the user account requests for social login, logout and profile fetch. Each puts its
 * parameters in a map and sends it through the inherited post or load helper with the caller's
 * listener.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class UserHandler extends BaseNetworkHandler {

    /**
     * Sends all seven login values, including both tokens and the expiry, as one POST body; none
     * is checked here, so null strings go into the HashMap as they are.
     */
    public void snsLogin(String name, String snsType, String snsId, String code, String accessToken, String refreshToken, long expiresIn, NetResponseListener listener) {
        String url = "https://api.example" + AppConstants.SEVER_API_USER_SNS_LOGIN;
        Map<String, Object> data = new HashMap<>();
        data.put(AppConstants.PROPERTY_LOGIN_NAME, name);
        data.put(AppConstants.PROPERTY_LOGIN_SNS_TYPE, snsType);
        data.put(AppConstants.PROPERTY_LOGIN_SNS_ID, snsId);
        data.put(AppConstants.PROPERTY_LOGIN_CODE, code);
        data.put(AppConstants.PROPERTY_LOGIN_ACCESS_TOKEN, accessToken);
        data.put(AppConstants.PROPERTY_LOGIN_REFRESH_TOKEN, refreshToken);
        data.put(AppConstants.PROPERTY_LOGIN_EXPIRES_IN, expiresIn);
        postDataForUrl(url, data, listener);
    }

    /**
     * The caller supplies the id and token; UserModel.logout passes its raw fields.
     */
    public void logout(long userId, String token, NetResponseListener listener) {
        String url = "https://api.example" + AppConstants.SEVER_API_USER_LOGOUT;
        Map<String, Object> data = new HashMap<>();
        data.put(AppConstants.PROPERTY_USER_ID, userId);
        data.put(AppConstants.PROPERTY_TOKEN, token);
        postDataForUrl(url, data, listener);
    }

    public void loadUserInfo(long userId, NetResponseListener listener) {
        // The id is formatted into the path and sent again as a parameter.
        String url = "https://api.example" + String.format(AppConstants.SEVER_API_USER_INFO, userId);
        Map<String, Object> data = new HashMap<>();
        data.put(AppConstants.PROPERTY_USER_ID, userId);
        loadDataForUrl(url, data, listener);
    }

}
