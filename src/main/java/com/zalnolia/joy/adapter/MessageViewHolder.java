/*
 * Holds the two text views of one message row and fills them from a Message: its content as it is,
 * and its creation time as formatted by TimeUtil.getPartTime.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnolia.joy.data.entity.Message;
import com.zalnolia.joy.utils.TimeUtil;
import com.tiantian.joy.android.R;

import java.lang.ref.WeakReference;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    WeakReference<Context> context;
    View rootView;
    TextView tvMessageContent;
    TextView tvMessageTime;

    public MessageViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = new WeakReference<>(context);
        rootView = itemView;
        tvMessageContent = (TextView) itemView.findViewById(R.id.tv_message_content);
        tvMessageTime = (TextView) itemView.findViewById(R.id.tv_message_time);
    }

    /**
     * Any exception from the message or the time formatting is printed and swallowed, so a field
     * not yet set keeps whatever text the recycled row showed before.
     */
    public void fillData(Message message) {
        try {
            tvMessageContent.setText(message.getContent());
            tvMessageTime.setText(TimeUtil.getPartTime(message.getCreatedUtc()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

}
