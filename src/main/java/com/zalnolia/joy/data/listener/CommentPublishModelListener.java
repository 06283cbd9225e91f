/*
 * Callbacks for publishing a comment through CommentPublishModel: start, success with the post id
 * and resulting Comment, or failure with status and response.
 */
package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.entity.Comment;
import com.zalnolia.joy.data.network.CommentPublishModel;

public interface CommentPublishModelListener {

    void didCommentPublishStart(CommentPublishModel model);

    void didCommentPublishSuccess(CommentPublishModel model, long postId, Comment comment);

    void didCommentPublishFail(CommentPublishModel model, int statusCode, String responseString);
}
