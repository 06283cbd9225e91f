/*
 * Binds the header of a single section's post list: icon, description, counts and a subscribe
 * toggle. A tap on the toggle sends a subscribe or unsubscribe request through a
 * SectionActionModel, which reports back to this holder. On success, the stored Section's flag is
 * set and the views are redrawn from it. A user who is not logged in is sent to the login screen
 * instead.
 */
package com.zalnolia.joy.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnolia.joy.data.entity.Section;
import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.listener.SectionActionModelListener;
import com.zalnolia.joy.data.network.SectionActionModel;
import com.zalnolia.joy.data.network.UserModel;
import com.zalnolia.joy.sdk.JoySocialSDK;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tiantian.joy.android.R;

import java.lang.ref.WeakReference;

public class SectionPostsHeaderHolder extends RecyclerView.ViewHolder implements SectionActionModelListener, View.OnClickListener {

    View rootView;
    SimpleDraweeView ivSectionIcon;
    TextView tvSectionDesc;
    TextView tvSubscribeCount;
    TextView tvPostCount;
    Button btnSubscribe;

    WeakReference<Context> context;
    /**
     * Created with this holder as its listener, so the didAction callbacks below arrive here.
     */
    SectionActionModel actionService;

    /**
     * The section last passed to fillData. Both onClick and the success callback read and change
     * it, so fillData must run before the button can be tapped.
     */
    Section section;

    public SectionPostsHeaderHolder(View view, Context context) {
        super(view);
        this.context = new WeakReference<>(context);
        this.actionService = new SectionActionModel(this);
        rootView = view;
        ivSectionIcon = (SimpleDraweeView) view.findViewById(R.id.iv_section_icon);
        tvSectionDesc = (TextView) view.findViewById(R.id.tv_section_desc);
        tvSubscribeCount = (TextView) view.findViewById(R.id.tv_section_subscribe_count);
        tvPostCount = (TextView) view.findViewById(R.id.tv_section_post_count);
        btnSubscribe = (Button) view.findViewById(R.id.btn_subscribe);
    }

    public void fillData(Section section) {
        this.section = section;
        update();
    }

    /**
     * Rebuilds every view from the stored section. It is also called after a successful action, so
     * the button shows the new state.
     */
    private void update() {
        try {
            Uri uri = Uri.parse(section.getIcon());
            ivSectionIcon.setImageURI(uri);
            tvSectionDesc.setText(section.getDesc());
            tvSubscribeCount.setText(String.valueOf(section.getSubscribeCount()));
            tvPostCount.setText(String.valueOf(section.getPostCount()));
            boolean isSubscribed = section.getSubscribed();
            btnSubscribe.setSelected(isSubscribed);
            btnSubscribe.setOnClickListener(this);
            // The selected state and the gray or bright label both follow the subscribed flag. A
            // null section or a cleared context throws inside the try and is only printed.
            if (isSubscribed) {
                btnSubscribe.setText(context.get().getResources().getString(R.string.subscribe_btn_txt_gray));
            } else {
                btnSubscribe.setText(context.get().getResources().getString(R.string.subscribe_btn_txt_bright));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLogined() {
        return UserModel.getInstance().isLogined();
    }

    public void onResume() {

    }

    public void onPause() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_subscribe:
                if (isLogined()) {
                    // The current flag decides the request: a subscribed section gets
                    // SECTION_SUBSCRIBE_DELETE, otherwise SECTION_SUBSCRIBE, and each sends a
                    // matching tracked event.
                    if (section.getSubscribed()) {
                        actionService.doSectionAction(UserAction.SECTION_SUBSCRIBE_DELETE, section.getId());
                        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.Section, "CancelSubscribe", section);
                    } else {
                        actionService.doSectionAction(UserAction.SECTION_SUBSCRIBE, section.getId());
                        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.Section, "Subscribe", section);
                    }
                } else {
                    JoySocialSDK.enterLoginCenter(context.get());
                }
                break;
        }
    }

    @Override
    public void didActionStart(SectionActionModel handler, UserAction action) {

    }

    @Override
    public void didActionSuccess(SectionActionModel handler, UserAction action, long sectionId) {
        // The action reported back decides the new value, not the flag at tap time: a subscribe
        // sets true and a delete sets false.
        if (action == UserAction.SECTION_SUBSCRIBE) {
            section.setSubscribed(true);
        } else if (action == UserAction.SECTION_SUBSCRIBE_DELETE) {
            section.setSubscribed(false);
        }
        update();
        rootView.invalidate();
    }

    @Override
    public void didActionFail(SectionActionModel handler, UserAction action, int errorCode, String errorMsg) {

    }
}
