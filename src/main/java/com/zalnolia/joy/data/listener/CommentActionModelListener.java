/*
 * Callbacks for a CommentActionModel; each one carries the UserAction involved, and success also
 * returns the post and comment ids it acted on.
 */
package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.network.CommentActionModel;

public interface CommentActionModelListener {

    void didActionStart(CommentActionModel model, UserAction action);

    void didActionSuccess(CommentActionModel model, UserAction action, long postId, long commentId);

    void didActionFail(CommentActionModel model, UserAction action, int statusCode, String responseString);
}
