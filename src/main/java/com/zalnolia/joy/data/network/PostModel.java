/*
 * Loads pages of posts filtered by category, section or search key and turns each server reply
 * into entities for a PostModelListener. Each load method works out page, count and cursor, stores
 * the loadMore flag, then hands the request to a PostHandler with this object as the
 * NetResponseListener. Replies come back through didLoadStart, didLoadSuccess and didLoadFail. A
 * successful reply is parsed into category, section, paging info and posts before the listener
 * hears of it. The paging info, loadMore flag and parsed entities are fields shared by all three
 * load methods, so the latest reply decides where the next load-more continues.
 */
package com.zalnolia.joy.data.network;

import android.text.TextUtils;

import com.zalnolia.joy.AppConstants;
import com.android.volley.VolleyError;
import com.zalnolia.joy.data.entity.Category;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.entity.PostInfo;
import com.zalnolia.joy.data.entity.Section;
import com.zalnolia.joy.data.listener.PostModelListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostModel extends BaseDataModel implements NetResponseListener {
    private PostModelListener listener;
    private List<Post> posts;
    private Category category;
    private Section section;
    /**
     * Paging info from the latest successful reply of any of the three load methods, read only
     * when loadMore is true, so a category load-more that follows a section load continues from
     * the section's page and cursor.
     */
    private PostInfo lastInfo;
    /**
     * Flag of the request most recently sent, echoed to didLoadPostsSuccess so the listener can
     * tell a first page from a further one; it is set before sending, so a newer call overwrites
     * it.
     */
    private boolean loadMore;

    public PostModel(PostModelListener listener) {
        this.listener = listener;
        this.networkHandler = new PostHandler();
    }

    public void loadPostsByCategory(long categoryId, long userId, boolean loadMore) {
        cancel();

        long page = 1;
        long count = AppConstants.DEFAULT_POST_COUNT;
        String cursor = null;

        // Paging rule: a fresh load starts at page 1 with 10 per page and no cursor. Load-more
        // takes the next page, count and cursor from the last "info". If no info has arrived yet,
        // load-more falls back to page 1.
        if (loadMore) {
            if (lastInfo != null) {
                page = lastInfo.getNextPage();
                count = lastInfo.getCount();
                cursor = lastInfo.getCursor();
            }
        }

        this.loadMore = loadMore;
        ((PostHandler) networkHandler).loadPostsByCategory(categoryId, page, count, cursor, userId, this);
    }

    /**
     * Same paging rule as loadPostsByCategory in one condition: with lastInfo giving next page 3,
     * load-more asks for page 3 with that info's count and cursor, while a fresh load asks for
     * page 1.
     */
    public void loadPostsBySection(long sectionId, long userId, boolean loadMore) {
        cancel();

        long page = 1;
        long count = AppConstants.DEFAULT_POST_COUNT;
        String cursor = null;

        if (loadMore && lastInfo != null) {
            page = lastInfo.getNextPage();
            count = lastInfo.getCount();
            cursor = lastInfo.getCursor();
        }

        this.loadMore = loadMore;
        ((PostHandler) networkHandler).loadPostsBySection(sectionId, page, count, cursor, userId, this);
    }

    /**
     * Same paging as the other loads; the key is passed to PostHandler unchanged.
     */
    public void loadPostsByKey(String key, long userId, boolean loadMore) {
        cancel();

        long page = 1;
        long count = AppConstants.DEFAULT_POST_COUNT;
        String cursor = null;

        if (loadMore && lastInfo != null) {
            page = lastInfo.getNextPage();
            count = lastInfo.getCount();
            cursor = lastInfo.getCursor();
        }

        this.loadMore = loadMore;
        ((PostHandler) networkHandler).loadPostsByKey(key, page, count, cursor, userId, this);
    }
    /**
     * A server code other than ERROR_CODE_SUCESS goes to didLoadPostsFail with the server's
     * message and nothing is parsed, so getCategory, getSection and the paging info keep the
     * values of the previous good reply. The fromLocal argument is not read.
     */
    private void handlePostsResponse(JSONObject response, boolean fromLocal) {
        int code = parseResponseCode(response);
        String errorMsg = parseResponseMessage(response);
        if (code == AppConstants.ERROR_CODE_SUCESS) {
            // All four parsers run before the listener is called, so getCategory and getSection
            // already return this reply's values inside didLoadPostsSuccess. A missing object
            // makes getJSONObject throw, which is caught, so that field keeps its old value.
            parseCategory(response);
            parseSection(response);
            parsePostInfo(response);
            parsePosts(response);

            if (listener != null) {
                listener.didLoadPostsSuccess(this, posts, loadMore);
            }
        } else {
            if (listener != null) {
                listener.didLoadPostsFail(this, code, errorMsg);
            }
        }
    }

    /**
     * Replaces lastInfo with the reply's info object via Gson; on JSONException the old lastInfo
     * stays, so the next load-more reuses the same page and cursor as the previous one.
     */
    private void parsePostInfo(JSONObject response) {
        if (response != null) {
            try {
                JSONObject postInfoJson = response.getJSONObject(AppConstants.PROPERTY_SERVER_INFO);
                if (postInfoJson != null) {
                    String data = postInfoJson.toString();
                    if (!TextUtils.isEmpty(data)) {
                        Type type = new TypeToken<PostInfo>() {
                        }.getType();
                        lastInfo = buildGson().fromJson(data, type);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gson-maps the reply's section object onto the field read by getSection; errors are printed
     * and leave the field as it was.
     */
    private void parseSection(JSONObject response) {
        if (response != null) {
            try {
                JSONObject sectionJson = response.getJSONObject(AppConstants.PROPERTY_SERVER_SECTION);
                if (sectionJson != null) {
                    String data = sectionJson.toString();
                    if (!TextUtils.isEmpty(data)) {
                        Type type = new TypeToken<Section>() {
                        }.getType();
                        section = buildGson().fromJson(data, type);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as parseSection, for the category object behind getCategory.
     */
    private void parseCategory(JSONObject response) {
        if (response != null) {
            try {
                JSONObject categoryJson = response.getJSONObject(AppConstants.PROPERTY_SERVER_CATEGORY);
                if (categoryJson != null) {
                    String data = categoryJson.toString();
                    if (!TextUtils.isEmpty(data)) {
                        Type type = new TypeToken<Category>() {
                        }.getType();
                        category = buildGson().fromJson(data, type);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty or missing "data" array sets posts to null, so the listener can get null instead of
     * an empty list, never the previous page's posts.
     */
    private void parsePosts(JSONObject response) {
        if (response != null) {
            try {
                JSONArray postsJson = response.getJSONArray(AppConstants.PROPERTY_SERVER_DATA);
                if (postsJson != null && postsJson.length() > 0) {
                    String data = postsJson.toString();
                    if (!TextUtils.isEmpty(data)) {
                        Type type = new TypeToken<ArrayList<Post>>() {
                        }.getType();
                        // Replaced, not appended: each success delivers only this page's posts.
                        this.posts = buildGson().fromJson(data, type);
                    }
                } else {
                    this.posts = null;
                }
            } catch (JSONException e) {
                this.posts = null;
                e.printStackTrace();
            }
        }
    }

    public Section getSection() {
        return this.section;
    }

    public Category getCategory() {
        return this.category;
    }


    //NetResponseListener delegate
    @Override
    public void didLoadStart(BaseNetworkHandler handler) {
        if (listener != null) {
            listener.didLoadPostsStart(this);
        }
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject) {
        handlePostsResponse(jsonObject, false);
    }

    @Override
    public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {
        // Transport errors carry ERROR_CODE_FAILED and the Volley message, which may be null;
        // lastInfo and the parsed entities are not touched.
        if (listener != null) {
            listener.didLoadPostsFail(this, AppConstants.ERROR_CODE_FAILED, error.getMessage());
        }
    }
}
