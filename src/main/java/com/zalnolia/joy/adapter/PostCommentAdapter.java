/*
 * Lays out a post's detail screen as one list. Position 0 is the post itself, drawn with the same
 * holders as the feed; it is followed by the post's own comment list as hot comments, then by the
 * separately loaded latest comments. The post is read through a PostHolder on each call, so
 * setting a new post there and notifying the adapter changes the first row and the hot section
 * without making a new adapter. Sticky headers mark the hot and latest groups, and the most
 * recently created post holder receives the screen's onResume and onPause.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.data.entity.Comment;
import com.zalnolia.joy.data.entity.Post;
import com.tiantian.joy.android.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class PostCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private WeakReference<Context> context;
    private PostHolder postHolder;
    private List<Comment> latestComments;
    private LayoutInflater layoutInflater;
    private PostViewHolder postViewHolder;

    public PostCommentAdapter(Context context, PostHolder postHolder, List<Comment> latestComments) {
        layoutInflater = LayoutInflater.from(context);
        this.context = new WeakReference<Context>(context);
        this.postHolder = postHolder;
        this.latestComments = latestComments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case AppConstants.POST_STYLE_TEXT:
                viewHolder = new TextPostViewHolder(layoutInflater.inflate(R.layout.post_style_text, parent, false), context.get());
                break;
            case AppConstants.POST_STYLE_PICTURE:
                viewHolder = new PicturePostViewHolder(layoutInflater.inflate(R.layout.post_style_picture, parent, false), context.get());
                break;
            case AppConstants.POST_STYLE_VIDEO:
                viewHolder = new VideoPostViewHolder(layoutInflater.inflate(R.layout.post_style_video, parent, false), context.get());
                break;
            // POST_COMMENT_ITEM matches getItemViewType for every comment row.
            case AppConstants.POST_COMMENT_ITEM:
                viewHolder = new CommentViewHolder(layoutInflater.inflate(R.layout.post_comment_item, parent, false), context.get());
                break;
            default:
                viewHolder = new BlankPostViewHolder(layoutInflater.inflate(R.layout.post_style_blank, parent, false), context.get());
                break;
        }

        if (viewHolder instanceof PostViewHolder) {
            postViewHolder = (PostViewHolder)viewHolder;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only position 0 holds the post; every other position has type POST_COMMENT_ITEM and
        // therefore a CommentViewHolder.
        if (position == 0) {
            ((PostViewHolder) holder).fillData(getPost());
        } else {
            ((CommentViewHolder) holder).fillData(getItemData(position));
        }
    }

    @Override
    public long getHeaderId(int position ) {
        // With 3 hot and 5 latest comments the count is 9. Position 0 has no header, positions 1
        // to 3 share the hot header and positions 4 to 8 share the latest header, so the sticky
        // library groups rows by these ids.
        return position <= 0 ? CommentHeaderHolder.HEADER_TYPE_NONE : (position <= getHotCount() ? CommentHeaderHolder.HEADER_TYPE_HOT : (position < getItemCount() ? CommentHeaderHolder.HEADER_TYPE_LATEST : CommentHeaderHolder.HEADER_TYPE_NONE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new CommentHeaderHolder(layoutInflater.inflate(R.layout.post_comment_header, parent, false), context.get());
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        long headerId = getHeaderId(position);
        // The hot header shows how many hot comments are listed, while the latest header shows the
        // post's total comment count rather than the number of latest comments loaded.
        long number = headerId == CommentHeaderHolder.HEADER_TYPE_HOT ? getHotCount() : (headerId == CommentHeaderHolder.HEADER_TYPE_LATEST ? getPost().getCommentCount() : 0);
        ((CommentHeaderHolder) holder).fillData(headerId, number);
    }

    @Override
    public int getItemCount() {
        // The post row is counted even when no post is set; it then gets type -1 and a blank row.
        return 1 + getHotCount() + getLatestCount();
    }

    /**
     * Maps a list position to its comment, skipping the post row. With 3 hot comments, position 2
     * is hot index 1 and position 5 is latest index 1, and position 0 or below returns null.
     */
    public Comment getItemData(int position) {
        if (position <= 0) {
            return null;
        }
        else if (position <= getHotCount()) {
            return getHotComments().get(position - 1);
        }
        else {
            return latestComments.get(position - getHotCount() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? (getPost() != null ? getPost().getPostStyle() : -1) : AppConstants.POST_COMMENT_ITEM;
    }

    private List<Comment> getHotComments() {
        return getPost() == null ? null : getPost().getComments();
    }

    public int getHotCount() {
        return getHotComments() == null ? 0 : getHotComments().size();
    }

    public int getLatestCount() {
        return latestComments == null ? 0 : latestComments.size();
    }

    private Post getPost() {
        return postHolder == null ? null : postHolder.getPost();
    }

    public PostViewHolder getPostViewHolder() {
        return postViewHolder;
    }

    /**
     * Nothing is forwarded until a post row has been created; any exception is printed.
     */
    public void onResume() {
        try {
            postViewHolder.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        try {
            postViewHolder.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A shared, mutable box for the post, so the owner can replace the post after the adapter
     * exists.
     */
    public static class PostHolder {
        private Post post;

        public Post getPost() {
            return post;
        }

        public void setPost(Post post) {
            this.post = post;
        }
    }
}
