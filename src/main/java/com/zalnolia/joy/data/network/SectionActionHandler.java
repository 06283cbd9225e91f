/*
 * Sends the follow or unfollow request for a section, choosing the HTTP method by the delete flag;
 * user id and token go into the request body, and the ids also go into the path.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class SectionActionHandler extends BaseNetworkHandler {

    public void subscribe(long sectionId, long userId, String token, NetResponseListener listener, boolean delete) {
        doSectionActionRequest(AppConstants.SEVER_API_FOLLOW_SECTION, sectionId, userId, token, listener, delete);
    }

    private void doSectionActionRequest(String serverApi, long sectionId, long userId, String token, NetResponseListener listener, boolean delete) {

        // The API template gets the user id as its first argument and the section id as its
        // second, both as strings.
        String url = "https://api.example" + String.format(serverApi, String.valueOf(userId), String.valueOf(sectionId));
        Map<String, Object> data = new HashMap<>();
        data.put(AppConstants.PROPERTY_USER_ID, userId);
        data.put(AppConstants.PROPERTY_TOKEN, token);
        if (delete) {
            deleteDataForUrl(url, data, listener);
        } else {
            postDataForUrl(url, data, listener);
        }
    }
}
