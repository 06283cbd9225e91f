package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.entity.Comment;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.network.CommentModel;

import java.util.List;

/**
 * Callbacks for loading one page of comments.
 */
public interface CommentModelListener {

    void didLoadCommentsStart(CommentModel model);

    /**
     * loadMore is true when this answers a load-more request; post is the post the comments
     * belong to.
     */
    void didLoadCommentsSuccess(CommentModel model, Post post, List<Comment> comments, boolean loadMore);

    void didLoadCommentsFail(CommentModel model, int statusCode, String responseString);
}
