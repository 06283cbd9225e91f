/*
 * Callbacks for a PostActionModel; each passes the UserAction performed, and success also reports
 * the id of the post it applied to.
 */
package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.network.PostActionModel;

public interface PostActionModelListener {

    void didActionStart(PostActionModel model, UserAction action);

    void didActionSuccess(PostActionModel model, UserAction action, long postId);

    void didActionFail(PostActionModel model, UserAction action, int statusCode, String responseString);
}
