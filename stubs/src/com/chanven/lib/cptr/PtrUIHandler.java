package com.chanven.lib.cptr;

import com.chanven.lib.cptr.indicator.PtrIndicator;

/**
 * Replacement of the cptr pull-to-refresh library: a view (usually the header) told about each
 * refresh state.
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
