/*
 * Header row in a comment list that shows either the hot title or the latest title, filled with a
 * comment count. fillData picks the text color and the format string by header type.
 * HEADER_TYPE_NONE, or any other value, leaves the title as it was.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tiantian.joy.android.R;

import java.lang.ref.WeakReference;

public class CommentHeaderHolder extends RecyclerView.ViewHolder {
    public static final long HEADER_TYPE_NONE   = -1;
    public static final long HEADER_TYPE_HOT    =  0;
    public static final long HEADER_TYPE_LATEST =  1;

    /**
     * Held weakly so the holder does not keep the Context alive. If the Context has been
     * collected, get() returns null, and the resulting exception is caught in fillData.
     */
    WeakReference<Context> context;


    View     rootView;
    TextView titleView;

    public CommentHeaderHolder(View view, Context context) {
        super(view);
        this.rootView = view;
        this.context = new WeakReference<Context>(context);
        titleView = (TextView)this.rootView.findViewById(R.id.tv_title);
    }

    public void fillData(long headerType, long commentCount) {
        try {
            if (headerType == HEADER_TYPE_HOT) {
                titleView.setTextColor(context.get().getResources().getColor(R.color.colorMain));
                // The count is inserted into the resource format string with String.format.
                titleView.setText(String.format(context.get().getResources().getString(R.string.post_comment_hot_title), commentCount));
            } else if (headerType == HEADER_TYPE_LATEST) {
                titleView.setTextColor(context.get().getResources().getColor(R.color.colorSub));
                titleView.setText(String.format(context.get().getResources().getString(R.string.post_comment_latest_title), commentCount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
