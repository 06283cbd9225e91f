/*
 * Callbacks a MessageModel uses while loading messages: a start notice, success with the loaded
 * list, or failure with the status code and response string.
 */
package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.entity.Message;
import com.zalnolia.joy.data.network.MessageModel;

import java.util.List;

public interface MessageModelListener {

    void didLoadMessagesStart(MessageModel model);

    /**
     * loadMore is true when this answers a load-more request.
     */
    void didLoadMessagesSuccess(MessageModel model, List<Message> messages, boolean loadMore);

    void didLoadMessagesFail(MessageModel model, int statusCode, String responseString);
}
