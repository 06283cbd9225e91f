package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.network.CommentActionModel;

/**
 * Callbacks for a comment action, echoing the UserAction that was requested.
 */
public interface CommentActionModelListener {

    void didActionStart(CommentActionModel model, UserAction action);

    /**
     * code is the server's result code for the action on commentId.
     */
    void didActionSuccess(CommentActionModel model, UserAction action, long commentId, long code);

    void didActionFail(CommentActionModel model, UserAction action, int statusCode, String responseString);
}
