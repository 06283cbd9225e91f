/*
 * Requests where a message forwards to and hands the parsed list to its listener.
 * loadMessageForward cancels any running request, then calls MessageForwardHandler with this model
 * as the response listener. The three didLoad callbacks turn the network answer into the
 * listener's start, success or fail call, and each call is skipped when no listener was given.
 */
package com.zalnolia.joy.data.network;

import com.android.volley.VolleyError;
import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.data.entity.MessageForward;
import com.zalnolia.joy.data.listener.MessageForwardListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up where a message with forward type 100 or more leads. Answers use "status"/"reason".
 */
public class MessageForwardModel extends BaseDataModel implements NetResponseListener {

    private MessageForwardListener listener;

    public MessageForwardModel(MessageForwardListener listener) {
        this.listener = listener;
        // networkHandler is inherited. It is set to a MessageForwardHandler here, and
        // loadMessageForward casts it back to that type.
        networkHandler = new MessageForwardHandler();
    }

    /**
     * 获取消息转发
     *
     * @param key 消息的forward_data
     */
    public void loadMessageForward(String key) {
        // Cancelling first stops an earlier request before the new one starts.
        cancel();
        ((MessageForwardHandler) networkHandler).loadMessageForward(key, 1, UserModel.getInstance().getUserId(), this);
    }

    @Override
    public void didLoadStart(BaseNetworkHandler networkHandler) {
        if (listener != null) {
            listener.didLoadMessageForwardStart(MessageForwardModel.this);
        }
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler networkHandler, JSONObject response) {
        // A missing status counts as a failure, and a missing reason gives null.
        int status = response.optInt(AppConstants.PROPERTY_ERROR_STATUS, AppConstants.ERROR_CODE_FAILED);
        String reason = response.optString(AppConstants.PROPERTY_ERROR_REASON, null);
        if (status == AppConstants.ERROR_CODE_SUCESS) {
            JSONArray jsonArray = response.optJSONArray(AppConstants.PROPERTY_SERVER_DATA);
            Type type = new TypeToken<List<MessageForward>>() {
            }.getType();
            // A missing or non-array data field gives a null list, and that null is still passed
            // on as a success.
            List<MessageForward> forwards = jsonArray != null ? buildGson().<List<MessageForward>>fromJson(jsonArray.toString(), type) : null;
            if (listener != null) {
                listener.didLoadMessageForwardSuccess(MessageForwardModel.this, forwards);
            }
        } else {
            if (listener != null) {
                listener.didLoadMessageForwardFail(MessageForwardModel.this, status, reason);
            }
        }
    }

    @Override
    public void didLoadFail(BaseNetworkHandler networkHandler, VolleyError error) {
        if (listener != null) {
            // Network errors are reported with ERROR_CODE_FAILED and Volley's message, which can
            // be null.
            listener.didLoadMessageForwardFail(MessageForwardModel.this, AppConstants.ERROR_CODE_FAILED, error.getMessage());
        }
    }
}
