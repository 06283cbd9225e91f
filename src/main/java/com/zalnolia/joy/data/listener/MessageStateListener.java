package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.network.MessageStateModel;

/**
 * Callbacks for the message read-state request.
 */
public interface MessageStateListener {

    void didMessageStateStart(MessageStateModel model);

    /**
     * lastRead is passed on as the server's string value.
     */
    void didMessageStateSuccess(MessageStateModel model, String lastRead);

    void didMessageStateFail(MessageStateModel model, int statusCode, String responseString);
}
