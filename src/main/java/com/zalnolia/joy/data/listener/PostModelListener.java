package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.network.BaseDataModel;

import java.util.List;

/**
 * Post list callbacks typed on BaseDataModel, so different post sources can share one listener.
 */
public interface PostModelListener {

    void didLoadPostsStart(BaseDataModel model);

    /**
     * hasMore tells the listener whether another page can be requested.
     */
    void didLoadPostsSuccess(BaseDataModel model, List<Post> posts, boolean hasMore);

    void didLoadPostsFail(BaseDataModel model, int statusCode, String responseString);
}
