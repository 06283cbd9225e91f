/*
 * Loads a post's comments page by page and hands them, together with the post, to
 * CommentModelListener. After each successful response the paging info is kept in lastInfo. A
 * later call with loadMore set takes page, count and cursor from it; otherwise the first page is
 * requested. Each response replaces comments, post and lastInfo, and the loadMore flag is passed
 * back so the UI can decide whether to append or replace.
 */
package com.zalnolia.joy.data.network;

import android.text.TextUtils;

import com.zalnolia.joy.AppConstants;
import com.android.volley.VolleyError;
import com.zalnolia.joy.data.entity.Comment;
import com.zalnolia.joy.data.entity.CommentInfo;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.listener.CommentModelListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel extends BaseDataModel implements NetResponseListener {

    /**
     * Paging info from the last successful response; it stays null until one arrives.
     */
    private CommentInfo lastInfo;
    /**
     * Holds only the latest page, not a list accumulated across pages.
     */
    private List<Comment> comments;
    private CommentModelListener listener;
    private boolean loadMore;
    private Post post;


    public CommentModel(CommentModelListener listener) {
        this.listener = listener;
        networkHandler = new CommentHandler();
    }

    /**
     * 获取某文章下的评论列表
     *
     * @param postId   文章的唯一ID
     * @param userId   用户在我们后台系统的唯一ID
     * @param loadMore 为true加载更多评论，为false重新加载评论
     */
    public void loadCommentsByPostId(long postId, long userId, boolean loadMore) {
        // Cancels the previous page request, so responses for two pages cannot both arrive.
        cancel();
        // Defaults for the first page. Example: loadMore true with lastInfo holding nextPage 3 and
        // count 20 sends page=3, count=20 and that cursor. loadMore false, or no lastInfo yet,
        // sends page=1 with DEFAULT_COMMENT_COUNT.
        long page = 1;
        long count = AppConstants.DEFAULT_COMMENT_COUNT;
        String cursor = null;
        if (loadMore && lastInfo != null) {
            page = lastInfo.getNextPage();
            count = lastInfo.getCount();
            cursor = lastInfo.getCursor();
        }
        // Stored as passed. A loadMore of true before any page has loaded is still reported as
        // true, although page 1 was fetched.
        this.loadMore = loadMore;
        ((CommentHandler) networkHandler).loadCommentsByPostId(postId, page, count, cursor, userId, this);
    }

    /**
     * 处理评论列表的响应消息
     */
    private void handleCommentsResponse(JSONObject response) {
        int errorCode = parseResponseCode(response);
        String errorMessage = parseResponseMessage(response);
        if (errorCode == AppConstants.ERROR_CODE_SUCESS) {
            // Deserialize JSON
            parseCommentInfo(response);
            // Each parser catches its own JSONException, so a missing info, data or post key
            // leaves only that field at its previous value while the others still parse.
            parseComments(response);
            parsePost(response);
            // Tell data to the UI
            if (listener != null) {
                listener.didLoadCommentsSuccess(CommentModel.this, post, comments, loadMore);
            }

        } else {
            if (listener != null) {
                listener.didLoadCommentsFail(CommentModel.this, errorCode, errorMessage);
            }
        }
    }

    /**
     * 解析评论列表的配置信息，用于分页评论
     */
    private void parseCommentInfo(JSONObject response) {
        if (response != null) {
            try {
                JSONObject infoJson = response.getJSONObject(AppConstants.PROPERTY_SERVER_INFO);
                if (infoJson != null) {
                    String infoJsonString = infoJson.toString();
                    if (!TextUtils.isEmpty(infoJsonString)) {
                        Type commentInfoType = new TypeToken<CommentInfo>() {
                        }.getType();
                        lastInfo = buildGson().fromJson(infoJsonString, commentInfoType);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析文章下的评论列表
     */
    private void parseComments(JSONObject response) {
        if (response != null) {
            try {
                JSONArray jsonArray = response.getJSONArray(AppConstants.PROPERTY_SERVER_DATA);
                if (jsonArray != null && jsonArray.length() > 0) {
                    String dataJson = jsonArray.toString();
                    if (!TextUtils.isEmpty(dataJson)) {
                        Type type = new TypeToken<ArrayList<Comment>>() {
                        }.getType();
                        comments = buildGson().fromJson(dataJson, type);
                    }
                } else {
                    // An empty array sets comments to null rather than to an empty list.
                    comments = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析文章的基本信息
     */
    private void parsePost(JSONObject response) {
        if (response != null) {
            try {
                JSONObject dataJson = response.getJSONObject(AppConstants.PROPERTY_SERVER_POST);
                if (dataJson != null) {
                    String dataJsonString = dataJson.toString();
                    if (!TextUtils.isEmpty(dataJsonString)) {
                        Type dataType = new TypeToken<Post>() {
                        }.getType();
                        post = buildGson().fromJson(dataJsonString, dataType);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void didLoadStart(BaseNetworkHandler networkHandler) {
        if (listener != null) {
            listener.didLoadCommentsStart(CommentModel.this);
        }
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler networkHandler, JSONObject response) {
        handleCommentsResponse(response);
    }

    @Override
    public void didLoadFail(BaseNetworkHandler networkHandler, VolleyError error) {
        if (listener != null) {
            // The message is always ERROR_MESSAGE_NET_FAILED.
            listener.didLoadCommentsFail(CommentModel.this, AppConstants.ERROR_CODE_FAILED, error.getMessage());
        }
    }
}
