/*
 * Loads a collection's categories in up to three steps. The in-memory list or the locally cached
 * JSON answers at once, while a network request refreshes the data and overwrites the cache. The
 * model is its own NetResponseListener, and every response, cached or live, goes through
 * handleCategorieResponse, which parses the data array with the base Gson and notifies
 * CategoryModelListener. The cache key and the in-memory list both depend on collectionId, which
 * loadCategories sets before either is read.
 */
package com.zalnolia.joy.data.network;

import android.text.TextUtils;

import com.zalnolia.joy.AppConstants;
import com.android.volley.VolleyError;
import com.zalnolia.joy.data.db.DBJsonCacheManager;
import com.zalnolia.joy.data.entity.Category;
import com.zalnolia.joy.data.listener.CategoryModelListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModel extends BaseDataModel implements NetResponseListener {

    /**
     * Starts at 0. A first call for collection 0 therefore keeps the list, which is still null at
     * that point.
     */
    private long collectionId;
    private CategoryModelListener listener;

    /**
     * Last parsed list for collectionId. It is null until parsed, after the collection changes, or
     * when the server returns an empty array.
     */
    private List<Category> categories;

    public CategoryModel(CategoryModelListener listener) {
        this.listener = listener;
        networkHandler = new CategoryHandler();
    }

    /**
     * 获取集合Collection下的文章分类列表
     *
     * @param collectionId 集合Collection的唯一ID
     * @param userId       用户在我们后台系统的唯一ID
     */
    public void loadCategories(long collectionId, long userId) {
        // Drops the pending request from the previous call, so its late response cannot overwrite
        // this collection's data.
        cancel();
        // The list in memory belongs to the previous collection only.
        if (this.collectionId != collectionId) {
            categories = null;
        }
        // Must be set before the request and the cache lookup, because buildCategoryCacheKey reads
        // this field. The request starts first, so the listener gets didLoadCategoriesStart, then
        // any memory or cache result synchronously, then the network result later.
        this.collectionId = collectionId;
        // Load categories data through network
        ((CategoryHandler) networkHandler).loadCategories(collectionId, userId, this);
        // Check whether this collection's categories are already in memory
        if (categories == null) {
            // If not, try to load them from the cache database
            String cache = DBJsonCacheManager.getInstance().getJsonFromCache(buildCategoryCacheKey());
            // A cached string that is not valid JSON leaves jsonObject null. parseResponseCode
            // turns that into ERROR_CODE_FAILED, so the listener gets didLoadCategoriesFail with a
            // null message.
            if (cache != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(cache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passing true keeps the cached copy from being written back to the database.
                handleCategorieResponse(jsonObject, true);
            }

        } else {
            // If categories are in memory, tell the existing data to the UI
            if (listener != null) {
                listener.didLoadCategoriesSuccess(CategoryModel.this, categories);
            }
        }
    }

    /**
     * 处理包含Collection下的文章分类列表的响应
     *
     * @param response  响应
     * @param isFromCache 是否来自缓存
     */
    private void handleCategorieResponse(JSONObject response, boolean isFromCache) {
        int errorCode = parseResponseCode(response);
        String errorMessage = parseResponseMessage(response);
        // Success also covers an empty data array, in which case the listener receives a null
        // list.
        if (errorCode == AppConstants.ERROR_CODE_SUCESS) {
            // Deserialize JSON
            parseCategories(response);
            // Cache the data
            if (!isFromCache) {
                // Stores the raw response text under this collection's key, so a later cache load
                // repeats the same parsing path.
                DBJsonCacheManager.getInstance().cacheJson(buildCategoryCacheKey(), response.toString(), true);
            }
            if (listener != null) {
                listener.didLoadCategoriesSuccess(CategoryModel.this, categories);
            }

        } else {
            if (listener != null) {
                listener.didLoadCategoriesFail(CategoryModel.this, errorCode, errorMessage);
            }
        }
    }

    /**
     * 解析所有的文章分类
     */
    private void parseCategories(JSONObject response) {
        if (response != null) {
            try {
                // A response without the data array throws JSONException, caught below, and
                // categories keeps its previous value.
                JSONArray jsonArray = response.getJSONArray(AppConstants.PROPERTY_SERVER_DATA);
                if (jsonArray != null && jsonArray.length() > 0) {
                    String dataJson = jsonArray.toString();
                    if (!TextUtils.isEmpty(dataJson)) {
                        Type type = new TypeToken<ArrayList<Category>>() {
                        }.getType();
                        categories = buildGson().fromJson(dataJson, type);
                    }
                } else {
                    categories = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成文章分类缓存Key
     */
    private String buildCategoryCacheKey() {
        // The prefix followed by the decimal collection id, so each collection has its own cache
        // entry.
        StringBuffer buffer = new StringBuffer(AppConstants.CACHE_KEY_CATEGORIES);
        buffer.append(collectionId);
        return buffer.toString();
    }

    @Override
    public void didLoadStart(BaseNetworkHandler networkHandler) {
        if (listener != null) {
            listener.didLoadCategoriesStart(CategoryModel.this);
        }
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler networkHandler, JSONObject response) {
        handleCategorieResponse(response, false);
    }

    @Override
    public void didLoadFail(BaseNetworkHandler networkHandler, VolleyError error) {
        if (listener != null) {
            // The message is always ERROR_MESSAGE_NET_FAILED, because the handler replaces every
            // Volley error.
            listener.didLoadCategoriesFail(CategoryModel.this, AppConstants.ERROR_CODE_FAILED, error.getMessage());
        }
    }
}
