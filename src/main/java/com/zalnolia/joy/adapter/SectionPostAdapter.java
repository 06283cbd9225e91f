package com.zalnolia.joy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.entity.Section;
import com.tiantian.joy.android.R;

import java.util.List;

/**
 * Post list of one section: row 0 is the section header, the posts follow shifted by one.
 */
public class SectionPostAdapter extends PostAdapter {

    /**
     * Shared box read at every bind of row 0.
     */
    private SectionHolder sectionHolder;

    public SectionPostAdapter(Context context, List<Post> posts, SectionHolder sectionHolder) {
        super(context, posts);
        this.sectionHolder = sectionHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the header type is built here; every other type goes to the post adapter.
        if (viewType == AppConstants.POST_STYLE_SECTION_HEADER) {
            return new SectionPostsHeaderHolder(layoutInflater.inflate(R.layout.section_posts_header, parent, false), context.get());
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The holder is read at bind time, so a section set later shows after a notify.
            ((SectionPostsHeaderHolder) holder).fillData(sectionHolder.getSection());
        } else {
            // Shift back by one so the post adapter sees its own positions: row 3 binds post index
            // 2.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // The header row is counted even with no posts, so the count is never below 1.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Post types use the same shifted position as onBindViewHolder.
        return position == 0 ? AppConstants.POST_STYLE_SECTION_HEADER : super.getItemViewType(position - 1);
    }

    /**
     * Mutable box so the adapter sees a section set after construction.
     */
    public static class SectionHolder {
        private Section section;

        public Section getSection() {
            return section;
        }

        public void setSection(Section section) {
            this.section = section;
        }
    }
}
