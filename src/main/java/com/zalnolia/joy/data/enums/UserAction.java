package com.zalnolia.joy.data.enums;

/**
 * Actions a user can perform. *_DELETE entries undo the action named before them, except
 * COMMENT_DELETE, which deletes a comment.
 */
public enum UserAction {
    POST_VIEW,

    POST_LIKE,
    POST_LIKE_DELETE,
    POST_DISLIKE,
    POST_DISLIKE_DELETE,
    POST_FAVORITE,
    POST_FAVORITE_DELETE,
    POST_SHARE,
    POST_REPORT,

    SECTION_SUBSCRIBE,
    SECTION_SUBSCRIBE_DELETE,

    COMMENT_DELETE,
    COMMENT_LIKE,
    COMMENT_LIKE_DELETE,
}
