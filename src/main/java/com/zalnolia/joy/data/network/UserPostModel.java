/*
 * Fetches six kinds of post lists for a user over the network and parses each reply into a user, a
 * paging info object and a list of posts. Each load method picks its paging values from lastInfo,
 * records the loadMore flag, then hands the request to the UserPostHandler built in the
 * constructor, with this object as the callback. The handler's success callback parses the JSON
 * reply and passes the posts and the flag to the PostModelListener, and failures reach the same
 * listener with an error code. All six loaders share one lastInfo, user and posts, so a load-more
 * continues from whichever reply arrived last.
 */
package com.zalnolia.joy.data.network;

import android.text.TextUtils;

import com.zalnolia.joy.AppConstants;
import com.android.volley.VolleyError;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.entity.PostInfo;
import com.zalnolia.joy.data.entity.User;
import com.zalnolia.joy.data.listener.PostModelListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPostModel extends BaseDataModel implements NetResponseListener {

	/**
	 * Receives the start, success and failure callbacks; every call site checks it for null first,
	 * so it may be null.
	 */
	private PostModelListener listener;
	/**
	 * Paging data from the last successful reply (next page, page size, cursor); null before any
	 * such reply.
	 */
	private PostInfo lastInfo;
	private User user;
	private List<Post> posts;
	/**
	 * Stored when a request is sent and read when its reply is handled, so the listener gets the
	 * flag of the request in flight.
	 */
	private boolean loadMore;

	public UserPostModel(PostModelListener listener) {
		this.listener = listener;
		this.networkHandler = new UserPostHandler();
	}

	/**
	 * 加载用户发布的话题
	 */
	public void loadUserPosts(long userId, boolean loadMore) {
		// A plain load starts at page 1 with the default count and no cursor; with loadMore and a
		// prior reply, page, count and cursor come from lastInfo, e.g. next page 3 and count 20
		// send page 3, count 20. With loadMore true but lastInfo null, the request falls back to
		// page 1 yet still reports loadMore true.
		cancel();
		long page = 1;
		long count = AppConstants.DEFAULT_POST_COUNT;
		String cursor = null;
		if (loadMore&&lastInfo!=null){
			page = lastInfo.getNextPage();
			count =lastInfo.getCount();
			cursor = lastInfo.getCursor();
		}
		// Set before the request is sent, so the flag is in place when the reply arrives.
		this.loadMore = loadMore;
		((UserPostHandler) networkHandler).loadUserPosts(userId ,page, count , cursor, getMyUserId(), this);
	}

	/**
	 * 加载看过的话题
	 */
	public void loadViewedPosts(long userId, boolean loadMore) {
		cancel();
		long page = 1;
		long count = AppConstants.DEFAULT_POST_COUNT;
		String cursor = null;
		if (loadMore&&lastInfo!=null){
			page = lastInfo.getNextPage();
			count =lastInfo.getCount();
			cursor = lastInfo.getCursor();
		}
		this.loadMore = loadMore;
		((UserPostHandler) networkHandler).loadViewedPosts(userId, page, count, cursor, getMyUserId(), this);
	}
	
	/**
	 * 加载赞过的话题
	 */
	public void loadLikedPosts(long userId, boolean loadMore) {
		cancel();
		long page = 1;
		long count = AppConstants.DEFAULT_POST_COUNT;
		String cursor = null;
		if (loadMore&&lastInfo!=null){
			page = lastInfo.getNextPage();
			count =lastInfo.getCount();
			cursor = lastInfo.getCursor();
		}
		this.loadMore = loadMore;
		((UserPostHandler) networkHandler).loadLikedPosts(userId, page, count, cursor, getMyUserId(), this);
	}
	
	/**
	 * 加载喜欢的话题
	 */
	public void loadFavoritePosts(long userId, boolean loadMore) {
		cancel();
		long page = 1;
		long count = AppConstants.DEFAULT_POST_COUNT;
		String cursor = null;
		if (loadMore&&lastInfo!=null){
			page = lastInfo.getNextPage();
			count =lastInfo.getCount();
			cursor = lastInfo.getCursor();
		}
		this.loadMore = loadMore;
		((UserPostHandler) networkHandler).loadFavoritePosts(userId, page, count, cursor, getMyUserId(), this);
	}
	
	/**
	 * 加载分享过的话题
	 */
	public void loadSharedPosts(long userId, boolean loadMore) {
		cancel();
		long page = 1;
		long count = AppConstants.DEFAULT_POST_COUNT;
		String cursor = null;
		if (loadMore&&lastInfo!=null){
			page = lastInfo.getNextPage();
			count =lastInfo.getCount();
			cursor = lastInfo.getCursor();
		}
		this.loadMore = loadMore;
		((UserPostHandler) networkHandler).loadSharedPosts(userId, page, count, cursor, getMyUserId(), this);
	}
	
	/**
	 * 加载评论过的话题
	 */
	public void loadCommentedPosts(long userId, boolean loadMore) {
		cancel();
		long page = 1;
		long count = AppConstants.DEFAULT_POST_COUNT;
		String cursor = null;
		if (loadMore&&lastInfo!=null){
			page = lastInfo.getNextPage();
			count =lastInfo.getCount();
			cursor = lastInfo.getCursor();
		}
		this.loadMore = loadMore;
		((UserPostHandler)networkHandler).loadCommentedPosts(userId, page, count, cursor, getMyUserId(), this);
	}

	/**
	 * User and paging info are parsed before the posts, so getUser() and the next load-more
	 * already reflect this reply when the listener runs. A non-success code skips all parsing and
	 * leaves lastInfo, user and posts from the previous reply.
	 */
	private void handlePostsResponse(JSONObject response) {
		int errorCode = parseResponseCode(response);
		String errorMsg = parseResponseMessage(response);
		if (errorCode == AppConstants.ERROR_CODE_SUCESS) {
			parseUser(response);
			parsePostInfo(response);
			parsePosts(response);
			if (listener != null) {
				listener.didLoadPostsSuccess(this, posts, loadMore);
			}
		} else {
			if (listener != null) {
				listener.didLoadPostsFail(this, errorCode, errorMsg);
			}
		}
	}
	
	/**
	 * A missing "info" key throws JSONException and clears lastInfo, so the next load-more
	 * starts from page 1 instead of another list's or an older reply's next page.
	 */
	private void parsePostInfo(JSONObject response) {
		if (response != null) {
			try {
				JSONObject data = response.getJSONObject(AppConstants.PROPERTY_SERVER_INFO);
				if (data != null) {
					String dataString = data.toString();
					if (!TextUtils.isEmpty(dataString)) {
						Type type = new TypeToken<PostInfo>(){}.getType();
						lastInfo = buildGson().fromJson(dataString,type);
					}	
				}	
			} catch (JSONException e) {
				lastInfo = null;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unlike parsePostInfo, a missing user object keeps the previous user.
	 */
	private void parseUser(JSONObject response) {
		if (response != null) {
			try {
				JSONObject data = response.getJSONObject(AppConstants.PROPERTY_SERVER_USER);
				if (data != null) {
					String dataString = data.toString();
					if (!TextUtils.isEmpty(dataString)) {
						Type type = new TypeToken<User>(){}.getType();
						user = buildGson().fromJson(dataString, type);
					}	
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A missing or empty data array sets posts to null, so a success callback can deliver null
	 * rather than an empty list.
	 */
	private void parsePosts(JSONObject response) {
		if (response != null) {
			try {
				JSONArray data = response.getJSONArray(AppConstants.PROPERTY_SERVER_DATA);
				if (data != null&&data.length() > 0) {
					String dataString = data.toString();
					if (!TextUtils.isEmpty(dataString)) {
						Type type = new TypeToken<ArrayList<Post>>(){}.getType();
						this.posts = buildGson().fromJson(dataString,type);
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
	
	public User getUser() {
		return user;
	}
	
	/**
	 * The signed-in user's id, sent with every request alongside the userId whose posts are
	 * wanted.
	 */
	protected long getMyUserId() {
		return UserModel.getInstance().getUserId();
	}
	
	/*
	 * networkHandler begin response delegate.
	 */

	@Override
	public void didLoadStart(BaseNetworkHandler handler) {
		if (listener != null) {
			listener.didLoadPostsStart(this);
		}
	}

	@Override
	public void didLoadSuccess(BaseNetworkHandler handler, JSONObject response) {
		handlePostsResponse(response);
	}

	/**
	 * Transport errors reach the listener through the same fail callback as server errors, with
	 * the fixed ERROR_CODE_FAILED and the Volley error's message.
	 */
	@Override
	public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {
		if (listener != null) {
			listener.didLoadPostsFail(this, AppConstants.ERROR_CODE_FAILED, error.getMessage());
		}
	}

	/*
	 * networkHandler end response delegate.
	 */
}
