package com.zalnolia.joy.manager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.zalnolia.joy.utils.AWUtils;

/**
 * Tells the config service that the app was opened.
 */
public class OpenLog {

    /**
     * volatile, so double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile OpenLog instance;

    private OpenLog() {
    }

    public static OpenLog getInstance() {
        if (instance == null) {
            synchronized (OpenLog.class) {
                if (instance == null) {
                    instance = new OpenLog();
                }
            }
        }
        return instance;
    }

    /**
     * One GET on the config queue; neither the answer nor an error is looked at.
     */
    public void sendOpenLog() {
        // getAppParams must return a query string without a leading "?".
        String url = "https://conf.confhost.example/open?" + AWUtils.getAppParams();
        // Goes on the config queue, separate from the queue shared by the network handlers.
        VolleyManager.getInstance().getConfigRequestQueue().add(new StringRequest(Request.Method.GET, url, null, null));
    }
}
