package com.chanven.lib.cptr;

import android.view.View;

/**
 * Replacement of the cptr pull-to-refresh library: the callbacks of the refresh owner.
 */
public interface PtrHandler {

    /** Whether a pull-down may start a refresh now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
