package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.entity.Message;
import com.zalnolia.joy.data.network.MessageModel;

import java.util.List;

/**
 * Callbacks for loading a page of messages.
 */
public interface MessageModelListener {

    void didLoadMessagesStart(MessageModel model);

    /**
     * hasMore tells the listener whether another page can be requested.
     */
    void didLoadMessagesSuccess(MessageModel model, List<Message> messages, boolean hasMore);

    void didLoadMessagesFail(MessageModel model, int statusCode, String responseString);
}
