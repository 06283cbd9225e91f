/*
 * Placeholder row that uses the post_style_blank layout and binds nothing, since fillData ignores
 * the post.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.view.View;

import com.zalnolia.joy.data.entity.Post;
import com.tiantian.joy.android.R;

public class BlankPostViewHolder extends PostViewHolder {
    public BlankPostViewHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.post_style_blank;
    }

    @Override
    public void fillData(Post post) {
    }
}
