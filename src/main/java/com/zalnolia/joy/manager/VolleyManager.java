package com.zalnolia.joy.manager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.zalnolia.joy.JoyApplication;

/**
 * Owns the app's two Volley queues: one shared by every network handler, one for the remote
 * config and the open log.
 *
 * The one setting: when the Java system property "joy.server" is set (e.g. http://127.0.0.1:8765),
 * the scheme, host and port of every request URL are replaced by it, read at each request; unset,
 * URLs go out as written.
 */
public class VolleyManager {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile VolleyManager instance;

    private RequestQueue requestQueue;
    private RequestQueue configRequestQueue;

    private final HurlStack.UrlRewriter rewriter = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String originalUrl) {
            // Read on every request, so setting or clearing the property takes effect without
            // restarting.
            String server = System.getProperty("joy.server");
            int start = originalUrl.indexOf("://");
            // A URL without "://" goes out unchanged.
            if (server == null || start < 0) {
                return originalUrl;
            }
            // Keeps the path and query, e.g. "https://api.example/api/v1/logout?..." becomes
            // server + "/api/v1/logout?...".
            int end = originalUrl.indexOf('/', start + 3);
            return server + (end < 0 ? "" : originalUrl.substring(end));
        }
    };

    private VolleyManager() {
    }

    public static VolleyManager getInstance() {
        if (instance == null) {
            synchronized (VolleyManager.class) {
                if (instance == null) {
                    instance = new VolleyManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized, so two threads cannot each create a queue.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Both queues share the same rewriter, so "joy.server" redirects config calls too.
            requestQueue = Volley.newRequestQueue(JoyApplication.getInstance(), new HurlStack(rewriter));
        }
        return requestQueue;
    }

    public synchronized RequestQueue getConfigRequestQueue() {
        if (configRequestQueue == null) {
            configRequestQueue = Volley.newRequestQueue(JoyApplication.getInstance(), new HurlStack(rewriter));
        }
        return configRequestQueue;
    }
}
