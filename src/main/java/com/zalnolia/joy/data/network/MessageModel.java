package com.zalnolia.joy.data.network;

import com.android.volley.VolleyError;
import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.data.entity.Message;
import com.zalnolia.joy.data.entity.MessageInfo;
import com.zalnolia.joy.data.listener.MessageModelListener;
import com.zalnolia.joy.utils.AWUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a page of message-center messages. The message center answers with "status"/"reason"
 * instead of "code"/"message"; paging continues from the "after" of the last "pagination".
 */
public class MessageModel extends BaseDataModel implements NetResponseListener {

    private MessageModelListener listener;
    private MessageInfo lastInfo;
    private List<Message> messages;
    private boolean loadMore;

    public MessageModel(MessageModelListener listener) {
        this.listener = listener;
        networkHandler = new MessageHandler();
    }

    /**
     * 获取某状态的消息列表
     *
     * @param state    消息状态，1未读、2已读、3全部
     * @param userId   用户在我们后台系统的唯一ID
     * @param loadMore 为true加载更多消息，为false重新加载消息
     */
    public void loadMessagesByState(int state, long userId, boolean loadMore) {
        // Called before the cursor is read and loadMore is set, ahead of sending the new request.
        cancel();
        String cursor = null;
        // Load-more without earlier paging falls back to the first page.
        if (loadMore && lastInfo != null) {
            cursor = lastInfo.getAfter();
        }
        // Kept in a field for the response callback; a second call before the answer arrives
        // replaces it.
        this.loadMore = loadMore;
        ((MessageHandler) networkHandler).loadMessagesByState(1, userId, AWUtils.getMessageKey(), state,
                AppConstants.DEFAULT_MESSAGE_COUNT, cursor, this);
    }

    /**
     * 处理消息列表的响应
     */
    private void handleMessagesResponse(JSONObject response) {
        // A missing "status" counts as a failure, never as success.
        int status = response.optInt(AppConstants.PROPERTY_ERROR_STATUS, AppConstants.ERROR_CODE_FAILED);
        // Null when the answer has no "reason".
        String reason = response.optString(AppConstants.PROPERTY_ERROR_REASON, null);
        if (status == AppConstants.ERROR_CODE_SUCESS) {
            JSONObject infoJson = response.optJSONObject(AppConstants.PROPERTY_SERVER_MESSAGE_INFO);
            // A missing "pagination" keeps the previous cursor.
            if (infoJson != null) {
                // Replaced only by a successful answer. A failed load keeps the old cursor, so a
                // retried load-more asks for the same page again.
                lastInfo = buildGson().fromJson(infoJson.toString(), MessageInfo.class);
            }
            // An empty "data" array gives an empty list (the end of the list), a missing one null.
            JSONArray jsonArray = response.optJSONArray(AppConstants.PROPERTY_SERVER_DATA);
            Type type = new TypeToken<List<Message>>() {
            }.getType();
            messages = jsonArray != null ? buildGson().<List<Message>>fromJson(jsonArray.toString(), type) : null;
            if (listener != null) {
                // loadMore tells the listener whether to append the page or replace the list.
                // messages may be null here.
                listener.didLoadMessagesSuccess(MessageModel.this, messages, loadMore);
            }
        } else {
            if (listener != null) {
                listener.didLoadMessagesFail(MessageModel.this, status, reason);
            }
        }
    }

    @Override
    public void didLoadStart(BaseNetworkHandler networkHandler) {
        if (listener != null) {
            listener.didLoadMessagesStart(MessageModel.this);
        }
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler networkHandler, JSONObject response) {
        handleMessagesResponse(response);
    }

    @Override
    public void didLoadFail(BaseNetworkHandler networkHandler, VolleyError error) {
        if (listener != null) {
            // getMessage() may be null for a transport error.
            listener.didLoadMessagesFail(MessageModel.this, AppConstants.ERROR_CODE_FAILED, error.getMessage());
        }
    }
}
