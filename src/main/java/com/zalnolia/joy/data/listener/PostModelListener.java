/*
 * Callbacks for loading posts, typed on BaseDataModel rather than one model class: a start notice,
 * success with the Post list, or failure with status and response.
 */
package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.network.BaseDataModel;

import java.util.List;

public interface PostModelListener {

    void didLoadPostsStart(BaseDataModel model);

    /**
     * loadMore is true when this answers a load-more request.
     */
    void didLoadPostsSuccess(BaseDataModel model, List<Post> posts, boolean loadMore);

    void didLoadPostsFail(BaseDataModel model, int statusCode, String responseString);
}
