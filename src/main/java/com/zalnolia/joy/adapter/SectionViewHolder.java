/*
 * Binds one section row: icon, title, description, counts and the subscribe button's look, and
 * makes the whole row open that section's posts when tapped. The button's click handling is set by
 * the adapter, not here.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnolia.joy.activity.SectionPostsActivity;
import com.zalnolia.joy.data.entity.Section;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tiantian.joy.android.R;

import java.lang.ref.WeakReference;

public class SectionViewHolder extends RecyclerView.ViewHolder {

    View rootView;
    SimpleDraweeView ivSectionIcon;
    TextView tvSectionTitle;
    TextView tvSectionDesc;
    TextView tvSubscribeCount;
    TextView tvPostCount;
    Button btnSubscribe;

    WeakReference<Context> context;

    public SectionViewHolder(View view, Context context) {
        super(view);
        this.context = new WeakReference<>(context);
        rootView = view;
        ivSectionIcon = (SimpleDraweeView) view.findViewById(R.id.iv_section_icon);
        tvSectionTitle = (TextView) view.findViewById(R.id.tv_section_title);
        tvSectionDesc = (TextView) view.findViewById(R.id.tv_section_desc);
        tvSubscribeCount = (TextView) view.findViewById(R.id.tv_section_subscribe_count);
        tvPostCount = (TextView) view.findViewById(R.id.tv_section_post_count);
        btnSubscribe = (Button) view.findViewById(R.id.btn_subscribe);
    }

    public void fillData(final Section section) {
        try {
            // A new listener is set on every bind and captures the section passed in. This way, a
            // recycled row opens the section it now shows, not one it showed earlier.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SectionPostsActivity.startActivityForSection(context.get(), section.getId());
                }
            });
            Uri uri = Uri.parse(section.getIcon());
            ivSectionIcon.setImageURI(uri);
            tvSectionTitle.setText(section.getTitle());
            tvSectionDesc.setText(section.getDesc());
            tvSubscribeCount.setText(String.valueOf(section.getSubscribeCount()));
            tvPostCount.setText(String.valueOf(section.getPostCount()));
            boolean isSubscribed = section.getSubscribed();
            // The selected state lets state-based drawables follow the subscribed flag, and the
            // label switches between the gray and bright strings.
            btnSubscribe.setSelected(isSubscribed);

            if (isSubscribed) {
                btnSubscribe.setText(context.get().getResources().getString(R.string.subscribe_btn_txt_gray));
            } else {
                btnSubscribe.setText(context.get().getResources().getString(R.string.subscribe_btn_txt_bright));
            }
        } catch (Exception e) {
            // Any failure, such as a null section or a cleared context, stops the binding at that
            // point and is printed. Views not yet reached keep their old contents.
            e.printStackTrace();
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }
}
