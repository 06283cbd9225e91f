package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for the Zhuge analytics SDK: every call is written to the Android log under the tag
 * "ZhugeSDK": "init", "identify " + id + " " + user JSON, "track " + event + " " + properties as
 * JSON (e.g. track Story_ViewDetail {"id":12}), "flush". Nothing is sent.
 */
public class ZhugeSDK {

    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private ZhugeSDK() {
    }

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i(TAG, "init");
    }

    public void identify(Context context, String userId, JSONObject userInfo) {
        Log.i(TAG, "identify " + userId + " " + userInfo);
    }

    public void track(Context context, String eventName, HashMap<String, Object> properties) {
        Log.i(TAG, "track " + eventName + " " + new JSONObject(properties));
    }

    public void flush(Context context) {
        Log.i(TAG, "flush");
    }
}
