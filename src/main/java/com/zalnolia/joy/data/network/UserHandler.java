package com.zalnolia.joy.data.network;

import java.util.HashMap;
import java.util.Map;

public class UserHandler extends BaseNetworkHandler {

    /**
     * Request field names differ from the parameters: the nickname goes as "name", openid as
     * "sns_id", token as "code" and sessionKey as "access_token".
     */
    public void snsLogin(String nickname, String snsType, String openid, String token, String sessionKey, String refreshToken, long expires_in, NetResponseListener listener) {
        String url = "https://api.example/api/v1/sns_login";
        Map<String, Object> data = new HashMap<>();
        data.put("name", nickname);
        data.put("sns_type", snsType);
        data.put("sns_id", openid);
        data.put("code", token);
        data.put("access_token", sessionKey);
        data.put("refresh_token", refreshToken);
        data.put("expires_in", expires_in);
        postDataForUrl(url, data, listener);
    }

    public void logout(long userId, String token, NetResponseListener listener) {
        String url = "https://api.example/api/v1/logout";
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", userId);
        data.put("token", token);
        postDataForUrl(url, data, listener);
    }

    public void loadUserInfo(long userId, NetResponseListener listener) {
        // Unlike the other requests, this one formats the long id straight into the path and sends
        // it again as a parameter.
        String url = "https://api.example" + String.format("/api/v1/users/%s", userId);
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", userId);
        loadDataForUrl(url, data, listener);
    }

}
