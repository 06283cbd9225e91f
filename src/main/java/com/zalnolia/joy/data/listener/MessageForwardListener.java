/*
 * Callbacks a MessageForwardModel uses while loading forwarded messages: a start notice, success
 * with the MessageForward list, or failure with status code and response.
 */
package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.entity.MessageForward;
import com.zalnolia.joy.data.network.MessageForwardModel;

import java.util.List;

public interface MessageForwardListener {

    void didLoadMessageForwardStart(MessageForwardModel model);

    void didLoadMessageForwardSuccess(MessageForwardModel model, List<MessageForward> messageForwards);

    void didLoadMessageForwardFail(MessageForwardModel model, int statusCode, String responseString);
}
