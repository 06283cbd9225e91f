/*
 * Shows a list of Message entries in a RecyclerView, one message_item row per entry, and reports
 * row taps to an optional listener. Binding hands each message to a MessageViewHolder for display.
 * It also tags the row's root view with that same message and routes the row's clicks back to this
 * adapter, which reads the tag to tell the listener which message was tapped. The list is stored
 * as passed, not copied, and a null list yields zero rows.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.joy.data.entity.Message;
import com.tiantian.joy.android.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    protected WeakReference<Context> context;
    protected LayoutInflater layoutInflater;
    protected List<Message> messages;
    protected OnItemClickListener itemClickListener;

    public MessageAdapter(Context context, List<Message> messages) {
        this.layoutInflater = LayoutInflater.from(context);
        this.messages = messages;
        this.context = new WeakReference<>(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(layoutInflater.inflate(R.layout.message_item, parent, false), context.get());
    }

    /**
     * The tag and click listener are set again on every bind, so a recycled row always reports the
     * message it currently shows, not the one it was first created for.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MessageViewHolder) holder).fillData(messages.get(position));
        ((MessageViewHolder) holder).rootView.setOnClickListener(this);
        ((MessageViewHolder) holder).rootView.setTag(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Taps are ignored until setOnItemClickListener has been called; the view passed on is the
     * tapped row's root view.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Message)v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, Message message);
    }
}
