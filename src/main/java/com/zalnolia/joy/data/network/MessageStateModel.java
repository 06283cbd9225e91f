/*
 * Sends one request through MessageStateHandler that sets a message's state to the read constant,
 * along with the device message key from AWUtils, and passes the handler's callbacks on to a
 * MessageStateListener with this model as the source. A reply counts as a success only when its
 * "status" field equals the success code. Otherwise the listener gets that status and the "reason"
 * text. A Volley error is reported as ERROR_CODE_FAILED with the error's message.
 */
package com.zalnolia.joy.data.network;

import com.android.volley.VolleyError;
import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.data.listener.MessageStateListener;
import com.zalnolia.joy.utils.AWUtils;

import org.json.JSONObject;

/**
 * Marks messages read. No cancel here, so marking several messages in a row sends every request.
 */
public class MessageStateModel extends BaseDataModel implements NetResponseListener {

    private MessageStateListener listener;

    public MessageStateModel(MessageStateListener listener) {
        this.listener = listener;
        // setMessageRead casts the inherited networkHandler to MessageStateHandler, so this field
        // must keep that type.
        networkHandler = new MessageStateHandler();
    }

    /**
     * 将消息设为已读
     *
     * @param fullname 消息的唯一ID
     * @param userId   用户在我们后台系统的唯一ID
     */
    public void setMessageRead(String fullname, long userId) {
        ((MessageStateHandler) networkHandler).setMessageState(fullname, AppConstants.MESSAGE_STATE_READ, userId,
                AWUtils.getMessageKey(), this);
    }

    @Override
    public void didLoadStart(BaseNetworkHandler networkHandler) {
        if (listener != null) {
            listener.didMessageStateStart(MessageStateModel.this);
        }
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler networkHandler, JSONObject response) {
        // A reply without "status" falls back to ERROR_CODE_FAILED, so it is treated as a failure.
        int status = response.optInt(AppConstants.PROPERTY_ERROR_STATUS, AppConstants.ERROR_CODE_FAILED);
        String reason = response.optString(AppConstants.PROPERTY_ERROR_REASON, null);
        // With no listener the reply is still read, but nothing is reported.
        if (listener != null) {
            if (status == AppConstants.ERROR_CODE_SUCESS) {
                // "data" is the fullname of the message the server changed.
                listener.didMessageStateSuccess(MessageStateModel.this, response.optString(AppConstants.PROPERTY_SERVER_DATA, null));
            } else {
                listener.didMessageStateFail(MessageStateModel.this, status, reason);
            }
        }
    }

    @Override
    public void didLoadFail(BaseNetworkHandler networkHandler, VolleyError error) {
        if (listener != null) {
            listener.didMessageStateFail(MessageStateModel.this, AppConstants.ERROR_CODE_FAILED, error.getMessage());
        }
    }
}
