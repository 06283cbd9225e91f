/*
 * Builds Volley requests for the app's server API, queues them and relays their outcome to a
 * NetResponseListener. Each public entry calls didLoadStart synchronously, turns the parameter map
 * into a query string through buildUrl, then queues a request on one RequestQueue shared by every
 * handler. Success passes the JSONObject through as received, and every failure is replaced by a
 * VolleyError carrying ERROR_MESSAGE_NET_FAILED. GET and the JSON-body PUT put parameters in the
 * URL. POST, DELETE and the plain PUT put only user ids there and send the rest as string
 * parameters of a NormalRequest, with the token in an Authorization header.
 */
package com.zalnolia.joy.data.network;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.manager.VolleyManager;
import com.zalnolia.joy.utils.AWUtils;
import com.zalnolia.joy.utils.L;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BaseNetworkHandler {

    /**
     * Holds only the most recently queued request. Starting another on the same handler replaces
     * it, so cancel reaches just the latest.
     */
    private Request<JSONObject> request;
    /**
     * Static, so all handlers share one queue, fetched lazily from VolleyManager on first use.
     */
    private static RequestQueue requestQueue;

    protected static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = VolleyManager.getInstance().getRequestQueue();
        }
        return requestQueue;
    }

    /**
     * GET 方式，获取网络数据
     */
    public void loadDataForUrl(String url, Map<String, Object> requestParams, final NetResponseListener listener) {
        L.d("loadDataForUrl(%s)", url);
        // The listener hears the start before the URL is built or the request queued, so the
        // callback runs inside this call on the caller's thread.
        listener.didLoadStart(this);
        url = buildUrl(url, requestParams);
        L.d("loadDataForUrl WithParams (%s)", url);
        // Null body, so every parameter travels in the query string.
        request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.d("onResponse (%s)", response);
                        listener.didLoadSuccess(BaseNetworkHandler.this, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.d("onErrorResponse (%s)", (error == null ? "null" : error.getMessage()));
                        // The original error is only logged. Listeners always get the same fixed
                        // message, whatever the cause.
                        error = new VolleyError(AppConstants.ERROR_MESSAGE_NET_FAILED);
                        listener.didLoadFail(BaseNetworkHandler.this, error);

                    }
                }
        );
        getRequestQueue().add(request);
    }

    /**
     * POST 方式，获取网络数据
     */
    public void postDataForUrl(String url, Map<String, Object> requestParams, final NetResponseListener listener) {
        accessDataForUrl(Request.Method.POST, url, requestParams, listener);
    }

    /**
     * DELETE 方式，获取网络数据
     */
    public void deleteDataForUrl(String url, Map<String, Object> requestParams, final NetResponseListener listener) {
        accessDataForUrl(Request.Method.DELETE, url, requestParams, listener);
    }

    /**
     * PUT 方式，获取网络数据
     */
    public void putDataForUrl(String url, Map<String, Object> requestParams, final NetResponseListener listener) {
        accessDataForUrl(Request.Method.PUT, url, requestParams, listener);
    }

    /**
     * 请求网络数据
     */
    private void accessDataForUrl(
            int httpMethod,
            String url,
            final Map<String, Object> requestParams,
            final NetResponseListener listener) {
        L.d("accessDataForUrl(%s)", url);
        listener.didLoadStart(this);
        // Only the two user-id keys are copied into the query, and everything else in
        // requestParams goes into the request's parameter map. Example: {user_id=7, token="t",
        // content="hi"} yields a query of user_id=7 plus the app parameters.
        Map<String, Object> params = new HashMap<String, Object>();
        if (requestParams != null) {
            Object userId = requestParams.get(AppConstants.PROPERTY_USER_ID);
            if (userId != null) {
                params.put(AppConstants.PROPERTY_USER_ID, userId);
            }
            userId = requestParams.get(AppConstants.PROPERTY_MESSAGE_USER_ID);
            if (userId != null) {
                params.put(AppConstants.PROPERTY_MESSAGE_USER_ID, userId);
            }
        }
        url = buildUrl(url, params);
        L.d("accessDataForUrl WithParams (%s)", url);
        if (requestParams != null && !requestParams.isEmpty()) {
            Set<String> keys = requestParams.keySet();
            for (String key: keys) {
                // The token value is masked so it never reaches the log
                L.d("(%s,%s)", key, AppConstants.PROPERTY_TOKEN.equals(key) ? "***" : requestParams.get(key));
            }
        }
        // convertMap skips null values and returns null for an empty or null map.
        request = new NormalRequest(
                httpMethod,
                url,
                convertMap(requestParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.d("onResponse (%s)", response);
                        listener.didLoadSuccess(BaseNetworkHandler.this, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.d("onErrorResponse (%s)", (error == null ? "null" : error.getMessage()));
                        error = new VolleyError(AppConstants.ERROR_MESSAGE_NET_FAILED);
                        listener.didLoadFail(BaseNetworkHandler.this, error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // A null requestParams sends no token.
                String token = requestParams != null ? (String) requestParams.get(AppConstants.PROPERTY_TOKEN) : null;
                // Reached only when a String token is present. A non-String value under the token
                // key fails the cast above with a ClassCastException.
                if (token != null) {
                    headers.put("Authorization", token);
                }
                return headers;
            }
        };
        getRequestQueue().add(request);
    }

    /**
     * PUT 方式，获取网络数据
     */
    public void specialPutDataForUrl(String url, final Map<String, Object> requestParams, final NetResponseListener listener) {
        L.d("specialPutDataForUrl(%s)", url);
        listener.didLoadStart(this);
        // The token travels in the Authorization header and the body, never in the (logged) URL.
        Map<String, Object> urlParams = new HashMap<String, Object>();
        if (requestParams != null) {
            // The copy lets the token be removed from the URL parameters without changing the
            // caller's map, which still feeds the body and the header.
            urlParams.putAll(requestParams);
        }
        urlParams.remove(AppConstants.PROPERTY_TOKEN);
        url = buildUrl(url, urlParams);
        L.d("specialPutDataForUrl WithParams (%s)", url);
        // A null requestParams sends no body.
        JSONObject json = requestParams != null ? new JSONObject(requestParams) : null;
        // Unlike accessDataForUrl, every parameter except the token appears in the query string.
        // The full map, token included, becomes the JSON body.
        request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.d("onResponse (%s)", response);
                        listener.didLoadSuccess(BaseNetworkHandler.this, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.d("onErrorResponse (%s)", (error == null ? "null" : error.getMessage()));
                        error = new VolleyError(AppConstants.ERROR_MESSAGE_NET_FAILED);
                        listener.didLoadFail(BaseNetworkHandler.this, error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // These content headers are set only on this JSON PUT.
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");

                String token = requestParams != null ? (String) requestParams.get(AppConstants.PROPERTY_TOKEN) : null;
                if (token != null) {
                    headers.put("Authorization", token);
                }
                return headers;
            }
        };
        getRequestQueue().add(request);
    }

    /**
     * 转换键值对
     */
    public Map<String, String> convertMap(Map<String, Object> inRequestParams) {
        // Returns null, not an empty map, for null or empty input. Null values are skipped and the
        // rest become String.valueOf text; for example {user_id=5L, cursor=null} becomes
        // {user_id="5"}.
        Map<String, String> outRequestParams = null;
        if (inRequestParams != null && !inRequestParams.isEmpty()) {
            outRequestParams = new HashMap<String, String>();
            Set<String> keys = inRequestParams.keySet();
            for (String key: keys) {
                Object value = inRequestParams.get(key);
                if (value != null) {
                    outRequestParams.put(key, String.valueOf(value));
                }
            }
        }
        return outRequestParams;
    }

    /**
     * 在 Url 后面添加请求参数
     */
    public String buildUrl(String url, Map<String, Object> requestParams) {
        // A null or empty URL comes back unchanged, without app parameters.
        if (!TextUtils.isEmpty(url)) {
            try {
                StringBuffer bufferUrl = new StringBuffer(url);
                // Tracks whether '?' has been written yet, so the first kept parameter gets '?'
                // and later ones get '&'.
                boolean firstParam = true;
                if (requestParams != null && !requestParams.isEmpty()) {
                    // HashMap keys have no fixed order, so the parameter order in the URL may vary
                    // between calls.
                    Set<String> keys = requestParams.keySet();
                    Object value;
                    for (String key: keys) {
                        value = requestParams.get(key);
                        // A non-positive user id is left out of the query
                        if (AppConstants.PROPERTY_USER_ID.equalsIgnoreCase(key)
                                && (value instanceof Long)) {
                            if (((Long) value) <= 0) {
                                value = null;
                            }
                        }
                        // Null values are dropped. Example: "/c" with {page=2L, user_id=0L,
                        // cursor=null} becomes "/c?page=2" before the app parameters are added.
                        if (value != null) {
                            if (firstParam) {
                                bufferUrl.append("?");
                                firstParam = false;
                            } else {
                                bufferUrl.append("&");
                            }
                            bufferUrl.append(key).append("=").append(String.valueOf(value));
                        }
                    }
                }
                // The app parameters are always appended last. With no kept parameter they open
                // the query ("/c?" + app params); otherwise they follow an '&' ("/c?page=2&" + app
                // params).
                if (firstParam) {
                    bufferUrl.append("?").append(AWUtils.getAppParams());
                } else {
                    bufferUrl.append("&").append(AWUtils.getAppParams());
                }
                // Assigned only after the whole string is built, so any exception returns the URL
                // exactly as it was passed in.
                url = bufferUrl.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * 取消网络请求
     */
    public void cancel() {
        // Does nothing if no request has been queued yet.
        if (request != null) {
            request.cancel();
        }
    }
}
