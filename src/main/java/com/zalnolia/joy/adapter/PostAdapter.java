/*
 * Feeds a list of posts to a RecyclerView and picks each row's type from the post's style: ad,
 * text, picture or video, with a blank row for any other style or a null post. Every holder it
 * creates is remembered through a weak reference. The screen's onResume and onPause are then
 * forwarded to all holders still alive without keeping discarded ones in memory. Pausing also
 * releases every JCVideoPlayer video before the holders pause.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.data.entity.Post;
import com.tiantian.joy.android.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater layoutInflater;
    protected WeakReference<Context> context;
    protected List<Post> posts;
    /**
     * Grows by one for each created holder; entries whose holder has been collected stay in place
     * and are skipped when lifecycle calls are forwarded.
     */
    protected List<WeakReference<PostViewHolder>> holders = new ArrayList<>();

    public PostAdapter(final Context context, List<Post> posts) {
        layoutInflater = LayoutInflater.from(context);
        this.posts = posts;
        this.context = new WeakReference<Context>(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PostViewHolder holder;

        // viewType is the value returned by getItemViewType, so it is either a post style constant
        // or -1.
        switch (viewType) {
            case AppConstants.POST_STYLE_AD:
                holder = new AdPostViewHolder(layoutInflater.inflate(R.layout.post_style_ad, parent, false), context.get());
                break;
            case AppConstants.POST_STYLE_TEXT:
                holder = new TextPostViewHolder(layoutInflater.inflate(R.layout.post_style_text, parent, false), context.get());
                break;
            case AppConstants.POST_STYLE_PICTURE:
                holder = new PicturePostViewHolder(layoutInflater.inflate(R.layout.post_style_picture, parent, false), context.get());
                break;
            case AppConstants.POST_STYLE_VIDEO:
                holder = new VideoPostViewHolder(layoutInflater.inflate(R.layout.post_style_video, parent, false), context.get());
                break;
            default:
                holder = new BlankPostViewHolder(layoutInflater.inflate(R.layout.post_style_blank, parent, false), context.get());
                break;
        }
        // Only PostViewHolder subclasses are created here, so each one can receive onResume and
        // onPause.
        holders.add(new WeakReference<PostViewHolder>(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PostViewHolder) holder).fillData(posts.get(position));
    }

    @Override
    public int getItemCount() {
        return posts == null ? 0 : posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a null entry gives -1, which matches no style case and so gets a blank
        // row.
        return posts != null && posts.get(position) != null ? posts.get(position).getPostStyle() : -1;
    }

    public void onResume() {
        try {
            // An exception from any holder ends the loop and is printed, so holders later in the
            // list do not get this call.
            for (WeakReference<PostViewHolder> holderRef : holders) {
                PostViewHolder holder = holderRef == null ? null : holderRef.get();
                if (holder != null) {
                    holder.onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        try {
            JCVideoPlayer.releaseAllVideos();

            for (WeakReference<PostViewHolder> holderRef : holders) {
                PostViewHolder holder = holderRef == null ? null : holderRef.get();
                if (holder != null) {
                    holder.onPause();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
