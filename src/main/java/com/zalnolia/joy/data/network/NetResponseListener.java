package com.zalnolia.joy.data.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Callbacks of one handler request: start, then success with the parsed answer or failure.
 */
public interface NetResponseListener {

    /**
     * Comes before either of the other two callbacks.
     */
    void didLoadStart(BaseNetworkHandler networkHandler);

    /**
     * An error reported inside the JSON body still arrives here, not in didLoadFail.
     */
    void didLoadSuccess(BaseNetworkHandler networkHandler, JSONObject response);

    void didLoadFail(BaseNetworkHandler networkHandler, VolleyError error);
}
