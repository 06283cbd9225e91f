package com.zalnolia.joy.data.network;

import java.util.HashMap;
import java.util.Map;

public class SectionActionHandler extends BaseNetworkHandler {


    /**
     * delete picks the HTTP method: DELETE removes the subscription, POST adds it.
     */
    public void subscribe(long sectionId, long userId, String token, NetResponseListener listener, boolean delete) {
        doSectionActionRequest("/api/v1/users/%s/sections/%s", sectionId, userId, token, listener, delete);
    }

    private void doSectionActionRequest(String serverApi, long sectionId, long userId, String token, NetResponseListener listener, boolean delete) {

        // Both ids are formatted into the path in the order user, then section, matching the
        // template.
        String url = "https://api.example" + String.format(serverApi, String.valueOf(userId), String.valueOf(sectionId));
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", userId);
        data.put("token", token);
        if (delete) {
            deleteDataForUrl(url, data, listener);
        } else {
            postDataForUrl(url, data, listener);
        }
    }
}
