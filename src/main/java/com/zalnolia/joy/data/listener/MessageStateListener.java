package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.network.MessageStateModel;

/**
 * Callbacks for the message read-state request.
 */
public interface MessageStateListener {

    void didMessageStateStart(MessageStateModel model);

    /**
     * messageId is the id of the changed message, as the server returns it.
     */
    void didMessageStateSuccess(MessageStateModel model, String messageId);

    void didMessageStateFail(MessageStateModel model, int statusCode, String responseString);
}
