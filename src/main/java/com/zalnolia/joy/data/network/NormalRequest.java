package com.zalnolia.joy.data.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends params as a form body and parses the answer as a JSONObject.
 */
public class NormalRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    /**
     * Values are already strings; there is no conversion here.
     */
    private Map<String, String> params;

    public NormalRequest(
            int method,
            String url,
            Map<String, String> params,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    /**
     * May be null, then no body is sent.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from Content-Type, UTF-8 when the answer names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // A body that is not a JSON object, such as an array or HTML, throws here. It then
            // ends as a ParseError in the error listener.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this on the main thread by default. listener must not be null.
        listener.onResponse(response);
    }
}
