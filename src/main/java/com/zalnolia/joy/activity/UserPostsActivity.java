/*
 * Lists posts linked to one user: the posts they published, liked, favorited, shared, commented on
 * or viewed. The list type is an integer carried in the Intent. handleIntent reads the user id and
 * the list type. onRefresh and onLoadMore both go through loadUserPosts, which calls the matching
 * UserPostModel loader and sends a matching List tracking event. The title and the adapter's
 * header user come from getTargetUser. The adapter is built once, and its header holder is updated
 * on every getAdapter call.
 */
package com.zalnolia.joy.activity;

import android.content.Context;
import android.content.Intent;

import com.zalnolia.joy.adapter.PostAdapter;
import com.zalnolia.joy.adapter.UserPostAdapter;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.entity.User;
import com.zalnolia.joy.data.network.UserModel;
import com.zalnolia.joy.data.network.UserPostModel;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;

import java.util.List;

public class UserPostsActivity extends PostsActivity {
    public static final String USER_ID = "user_id";
    public static final String USER_POST_TYPE = "user_post_type";

    /**
     * These codes are passed in the USER_POST_TYPE extra, and loadUserPosts switches on them.
     */
    public static final int USER_PUBLISHED = 0;     // 用户发布
    public static final int USER_LIKED = 1;         // 用户赞
    public static final int USER_FAVORITE = 2;      // 用户收藏
    public static final int USER_SHARED = 3;        // 用户分享
    public static final int USER_COMMENTED = 4;     // 用户评论
    public static final int USER_VIEWED = 5;        // 用户浏览

    private UserPostModel dataService;
    private PostAdapter userPostAdapter;
    private UserPostAdapter.UserHolder userHolder;
    private long userId;
    private int userPostType;

    public UserPostsActivity() {
        super();
        this.userHolder = new UserPostAdapter.UserHolder();
        this.dataService = new UserPostModel(this);
    }


    public static void startActivityForUser(Context context, long userId, int userPostType) {
        Intent intent = new Intent(context, UserPostsActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(USER_POST_TYPE, userPostType);
        context.startActivity(intent);
    }

    // Falls back to the logged-in user when the list belongs to the current user
    private User getTargetUser() {
        User user =  this.dataService.getUser();
        // The fallback applies only while the model has no user. For another user's id the result
        // stays null and the title is "", until the model has the user.
        if (user == null && userId == getMeUserId()) {
            user = UserModel.getInstance().getUser();
        }
        return user;
    }


    @Override
    protected String getTitleText() {
        return getTargetUser() == null ? "" : getTargetUser().getName();
    }

    @Override
    protected PostAdapter getAdapter(List<Post> postList) {
        // The user is set before the null check, so the header follows the latest target user even
        // though the adapter is built only once.
        this.userHolder.setUser(getTargetUser());
        if (this.userPostAdapter == null) {
            this.userPostAdapter = new UserPostAdapter(this, postList, userHolder);
        }
        return this.userPostAdapter;
    }

    @Override
    protected void handleIntent() {
        this.userId = getIntent().getLongExtra(USER_ID, 0);
        // A missing type defaults to USER_PUBLISHED, and a missing id defaults to 0.
        this.userPostType = getIntent().getIntExtra(USER_POST_TYPE, USER_PUBLISHED);
    }

    @Override
    protected void onRefresh() {
        loadUserPosts(false);
    }

    @Override
    protected void onLoadMore() {
        loadUserPosts(true);
    }

    private void loadUserPosts(boolean loadMore) {
        // A type outside 0 to 5 matches no case, so nothing loads and no event is tracked.
        switch (this.userPostType) {
            case USER_PUBLISHED:
                dataService.loadUserPosts(this.userId, loadMore);
                trackEvent(JoyTrackEventSDK.ListType.UserPost, loadMore);
                break;

            case USER_LIKED:
                dataService.loadLikedPosts(this.userId, loadMore);
                trackEvent(JoyTrackEventSDK.ListType.UserLike, loadMore);
                break;

            case USER_FAVORITE:
                dataService.loadFavoritePosts(this.userId, loadMore);
                trackEvent(JoyTrackEventSDK.ListType.UserFavorite, loadMore);
                break;

            case USER_SHARED:
                dataService.loadSharedPosts(this.userId, loadMore);
                trackEvent(JoyTrackEventSDK.ListType.UserShare, loadMore);
                break;

            case USER_COMMENTED:
                dataService.loadCommentedPosts(this.userId, loadMore);
                trackEvent(JoyTrackEventSDK.ListType.UserComment, loadMore);
                break;

            case USER_VIEWED:
                dataService.loadViewedPosts(this.userId, loadMore);
                trackEvent(JoyTrackEventSDK.ListType.UserView, loadMore);
                break;
        }
    }

    /**
     * The two branches differ only in the event name, "LoadMore" or "Refresh". The title is read
     * when the event is sent, so it is empty if the user is not known yet.
     */
    private void trackEvent(JoyTrackEventSDK.ListType listType, boolean loadMore) {
        if (loadMore) {
            JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.List, "LoadMore",
                    new JoyTrackEventSDK.ListEventInfo(
                            listType,
                            String.valueOf(userId),
                            getTitleText()
                    )
            );
        } else {
            JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.List, "Refresh",
                    new JoyTrackEventSDK.ListEventInfo(
                            listType,
                            String.valueOf(userId),
                            getTitleText()
                    )
            );
        }
    }
}
