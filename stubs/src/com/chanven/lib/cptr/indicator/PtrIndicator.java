package com.chanven.lib.cptr.indicator;

/**
 * Replacement of the cptr pull-to-refresh library: how far the content is pulled down.
 */
public class PtrIndicator {

    /**
     * Unlike the library's indicator, this one keeps no last position or refresh offset.
     */
    int currentPosY;
    int headerHeight;

    public void set(int currentPosY, int headerHeight) {
        this.currentPosY = currentPosY;
        this.headerHeight = headerHeight;
    }

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }
}
