/*
 * Lists the posts of one category, opened through startActivityForCategory with the category id
 * and name as intent extras. It plugs into PostsActivity by overriding its hooks: handleIntent
 * reads the extras, getTitleText and getAdapter supply the title and list adapter, and onRefresh
 * or onLoadMore ask PostModel for the category's posts for the current user and log a List
 * tracking event.
 */
package com.zalnolia.joy.activity;

import android.content.Context;
import android.content.Intent;

import com.zalnolia.joy.adapter.PostAdapter;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.network.PostModel;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;
import com.tiantian.joy.android.R;

import java.util.List;

public class CategoryPostsActivity extends PostsActivity {

    public static final String CATEGORY_NAME = "category_name";
    public static final String CATEGORY_ID = "category_id";

    private PostModel dataService = new PostModel(this);

    private PostAdapter categoryPostAdapter;

    private String categoryName;
    private long categoryId;

    /**
     * The id and name travel as extras under CATEGORY_ID and CATEGORY_NAME, which handleIntent
     * reads back.
     */
    public static void startActivityForCategory(Context context, long categoryId, String categoryName) {
        Intent intent = new Intent(context, CategoryPostsActivity.class);
        intent.putExtra(CATEGORY_ID, categoryId);
        intent.putExtra(CATEGORY_NAME, categoryName);
        context.startActivity(intent);
    }

    @Override
    protected void initSpecialViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_posts;
    }

    @Override
    protected int getExtraItemCount() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        // A missing name extra arrives as null, so the title and the tracked event label fall back
        // to an empty string.
        return categoryName == null ? "" : categoryName;
    }

    @Override
    protected PostAdapter getAdapter(List<Post> posts) {
        // The adapter is built once from the first list passed in, and later calls return that
        // same adapter and ignore their posts argument.
        if (categoryPostAdapter == null) {
            categoryPostAdapter = new PostAdapter(this, posts);
        }
        return categoryPostAdapter;
    }

    @Override
    protected void handleIntent() {
        // With no id extra the category id defaults to 0, and refresh and load-more then request
        // category 0.
        categoryId = getIntent().getLongExtra(CATEGORY_ID, 0);
        categoryName = getIntent().getStringExtra(CATEGORY_NAME);
    }

    @Override
    protected void onRefresh() {
        // The false flag asks for a fresh first page, while onLoadMore passes true to append.
        dataService.loadPostsByCategory(categoryId, getMeUserId(), false);
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.List, "Refresh", new JoyTrackEventSDK.ListEventInfo(JoyTrackEventSDK.ListType.Category, String.valueOf(categoryId), getTitleText()));
    }

    @Override
    protected void onLoadMore() {
        dataService.loadPostsByCategory(categoryId, getMeUserId(), true);
        // Logged as "LoadMore", apart from a pull refresh, as on the Home pages.
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.List, "LoadMore", new JoyTrackEventSDK.ListEventInfo(JoyTrackEventSDK.ListType.Category, String.valueOf(categoryId), getTitleText()));
    }
}
