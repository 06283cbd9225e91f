/*
 * Gives PtrFrameLayout an AnimationHeader from every constructor. The header is set as the header
 * view and also registered as a UI handler, so that one view receives the refresh callbacks that
 * drive its animation.
 */
package com.zalnolia.joy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.header.AnimationHeader;

public class PtrAnimationFrameLayout extends PtrFrameLayout {

    private AnimationHeader mAnimationHeader;

    public PtrAnimationFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrAnimationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrAnimationFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mAnimationHeader = new AnimationHeader(getContext());
        setHeaderView(mAnimationHeader);
        addPtrUIHandler(mAnimationHeader);
    }

    /**
     * Returns the header for callers to adjust directly.
     */
    public AnimationHeader getHeader() {
        return mAnimationHeader;
    }

}
