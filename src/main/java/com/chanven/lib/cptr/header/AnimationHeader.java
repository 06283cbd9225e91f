/*
 * Pull-to-refresh header holding one ImageView whose loading animation follows the refresh cycle
 * that PtrFrameLayout reports through the PtrUIHandler callbacks. Every constructor ends in init,
 * which inflates the layout and loads the animation once. The callbacks then start, stop and hide
 * that one image, and drag progress is ignored.
 */
package com.chanven.lib.cptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrUIHandler;
import com.chanven.lib.cptr.R;
import com.chanven.lib.cptr.indicator.PtrIndicator;

public class AnimationHeader extends FrameLayout implements PtrUIHandler {

    private ViewGroup headView;
    private LayoutInflater inflater;
    private ImageView ivLoading;
    private Animation loadingAnimation;

    public AnimationHeader(Context context) {
        this(context, null);
    }

    public AnimationHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so headView is this header itself and
        // the lookup below searches the inflated children.
        headView = (ViewGroup) inflater.inflate(R.layout.animation_header, this, true);
        ivLoading = (ImageView) headView.findViewById(R.id.iv_loading);
        ivLoading.setVisibility(View.VISIBLE);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        ivLoading.setVisibility(View.VISIBLE);
        // Stops the spinner but keeps it visible, ready for the next pull.
        ivLoading.clearAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        ivLoading.setVisibility(View.VISIBLE);
        // The same Animation instance is restarted on each refresh rather than being reloaded.
        ivLoading.startAnimation(loadingAnimation);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        ivLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Clearing stops the animation before hiding; INVISIBLE keeps the image's space in the
        // layout.
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
