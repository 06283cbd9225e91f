/*
 * Feeds a sticky-header RecyclerView with two lists of sections shown one after the other:
 * subscribed sections first, then all sections. Each row is bound by a SectionViewHolder and each
 * header by a SectionHeaderHolder. Positions are mapped onto the two lists using the subscribed
 * count, and getHeaderId uses the same boundary, so headers group rows by list. Subscribe button
 * taps are routed through this adapter to one registered listener, with the row's Section carried
 * in the button tag.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.joy.data.entity.Section;
import com.tiantian.joy.android.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, View.OnClickListener{

    private LayoutInflater layoutInflater;
    /**
     * Held weakly so the adapter does not keep the Context alive; holders receive whatever get()
     * returns when they are created.
     */
    private WeakReference<Context> context;

    private List<Section> subscribedSections;
    private List<Section> allSections;
    protected OnSubscribeClickListener subscribeClickListener;

    public SectionAdapter(Context context, List<Section> subscribedSections, List<Section> allSections) {
        layoutInflater = LayoutInflater.from(context);
        this.context = new WeakReference<>(context);
        this.subscribedSections = subscribedSections;
        this.allSections = allSections;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(layoutInflater.inflate(R.layout.section_item, parent, false), context.get());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionViewHolder sectionHolder = (SectionViewHolder)holder;
        Section section = getItemData(position);
        sectionHolder.fillData(section);
        // Every row shares this one listener. The tag set next lets onClick find which Section was
        // tapped, and re-tagging on each bind keeps a recycled button pointing at its current row.
        sectionHolder.btnSubscribe.setOnClickListener(this);
        sectionHolder.btnSubscribe.setTag(section);
    }

    @Override
    public long getHeaderId(int position) {
        // Example: with 2 subscribed and 3 all sections, positions 0-1 get header 0 and positions
        // 2-4 get header 1. Any position past the end gets -1.
        return (position < getSubscribedCount() ? SectionHeaderHolder.HEADER_TYPE_SUBSCRIBED : (position < getItemCount() ? SectionHeaderHolder.HEADER_TYPE_ALL : SectionHeaderHolder.HEADER_TYPE_NONE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SectionHeaderHolder(layoutInflater.inflate(R.layout.section_header, parent, false), context.get());
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionHeaderHolder headerHolder = (SectionHeaderHolder)holder;
        headerHolder.fillData(getHeaderId(position));
    }

    @Override
    public int getItemCount() {
        return getSubscribedCount() + getAllCount();
    }

    public Section getItemData(int position) {
        // With 2 subscribed sections, position 3 reads allSections.get(1).
        return position < getSubscribedCount() ? subscribedSections.get(position) : allSections.get(position - getSubscribedCount());
    }

    private int getSubscribedCount() {
        // A null list counts as empty, so either list may be absent without breaking the counts or
        // the position mapping.
        return subscribedSections == null ? 0 : subscribedSections.size();
    }

    private int getAllCount() {
        return allSections == null ? 0 : allSections.size();
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener subscribeClickListener) {
        this.subscribeClickListener = subscribeClickListener;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public static interface OnSubscribeClickListener {
        void onSubscribeClick(View v, Section section);
    }

    @Override
    public void onClick(View v) {
        if (subscribeClickListener != null) {
            subscribeClickListener.onSubscribeClick(v, (Section)v.getTag());
        }
    }
}
