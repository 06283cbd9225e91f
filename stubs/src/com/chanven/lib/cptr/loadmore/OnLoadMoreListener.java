package com.chanven.lib.cptr.loadmore;

/**
 * Replacement of the cptr pull-to-refresh library: called when the list is scrolled to its end.
 */
public interface OnLoadMoreListener {

    void loadMore();
}
