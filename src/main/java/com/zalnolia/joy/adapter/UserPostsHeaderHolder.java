/*
 * Binds the header of a user's post list, which shows only the user's icon.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnolia.joy.data.entity.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tiantian.joy.android.R;

import java.lang.ref.WeakReference;

public class UserPostsHeaderHolder extends RecyclerView.ViewHolder {

    View rootView;
    SimpleDraweeView ivUserIcon;

    WeakReference<Context> context;

    public UserPostsHeaderHolder(View view, Context context) {
        super(view);
        this.context = new WeakReference<>(context);
        rootView = view;
        ivUserIcon = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
    }

    public void fillData(User user) {
        try {
            // The icon string is parsed to a Uri and handed to the Fresco view. A null user throws
            // inside the try and is only printed.
            Uri uri = Uri.parse(user.getIcon());
            ivUserIcon.setImageURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

}
