/*
 * Shows the title of a section-list header, choosing the string from the header id the adapter
 * computes.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tiantian.joy.android.R;

import java.lang.ref.WeakReference;

public class SectionHeaderHolder extends RecyclerView.ViewHolder {

    /**
     * These values are also the sticky header ids, so rows that share a value share one header.
     */
    public static final long HEADER_TYPE_SUBSCRIBED = 0;
    public static final long HEADER_TYPE_ALL = 1;
    public static final long HEADER_TYPE_NONE = -1;

    View rootView;
    TextView titleView;
    WeakReference<Context> context;

    public SectionHeaderHolder(View view, Context context) {
        super(view);
        rootView = view;
        this.context = new WeakReference<>(context);
        this.titleView = (TextView) rootView.findViewById(R.id.tv_title);
    }

    public void fillData(long headerType) {
        try {
            // HEADER_TYPE_NONE, or any other id, leaves the current text as it is. If the weak
            // context has been cleared, get() returns null, and the exception is caught and
            // printed.
            if (headerType == HEADER_TYPE_SUBSCRIBED) {
                titleView.setText(context.get().getResources().getString(R.string.section_header_title_subscribed));
            } else if (headerType == HEADER_TYPE_ALL) {
                titleView.setText(context.get().getResources().getString(R.string.section_header_title_all));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
