/*
 * Wraps a RecyclerView in a pull-to-refresh PtrFrameLayout, plus an overlay image for loading,
 * failure and empty states, all found in a layout that each subclass supplies. Callers set up the
 * list and the refresh and load-more listeners through forwarding methods, then report results
 * with refreshComplete, loadMoreComplete or one of the show…View methods. The state image is shown
 * only while the list is nearly empty, so a failed or empty reload does not cover items already
 * listed.
 */
package com.zalnolia.joy.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalnolia.joy.utils.AWUtils;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tiantian.joy.android.R;

public abstract class MyRecyclerView extends RelativeLayout {
    private View rootView;
    private RecyclerView contentView;
    private PtrFrameLayout refreshView;
    private SimpleDraweeView loadStateView;

    /**
     * Mirrors the value passed to setLoadMoreEnable, so loadMoreComplete is forwarded only while
     * load-more is on.
     */
    private boolean loadMoreEnabled;

    public MyRecyclerView(Context context) {
        super(context);
        init();
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // getLayoutId runs from the constructor, while subclass fields are still unset; the layout
        // must contain fl_refresh, iv_load_state and rv_content with the view types cast below.
        rootView = inflate(getContext(), getLayoutId(), this);

        refreshView = (PtrFrameLayout) rootView.findViewById(R.id.fl_refresh);
        loadStateView = (SimpleDraweeView) rootView.findViewById(R.id.iv_load_state);
        contentView = (RecyclerView) rootView.findViewById(R.id.rv_content);
    }

    protected abstract int getLayoutId();

    public RecyclerView getContentView() {
        return contentView;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        refreshView.setPtrHandler(ptrHandler);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        refreshView.setOnLoadMoreListener(onLoadMoreListener);
    }

    public void refreshComplete() {
        refreshView.refreshComplete();
    }

    public void loadMoreComplete(boolean hasMoreData) {
        if (loadMoreEnabled) {
            refreshView.loadMoreComplete(hasMoreData);
        }
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        loadMoreEnabled = loadMoreEnable;
        refreshView.setLoadMoreEnable(loadMoreEnable);
    }

    public void autoRefresh() {
        refreshView.autoRefresh();
    }

    public void autoRefresh(boolean toTop) {
        refreshView.autoRefresh(toTop);
    }

    public void autoRefresh(boolean toTop, int offset) {
        refreshView.autoRefresh(toTop, offset);
    }

    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, final View content, View header) {
        // Asks about the inner RecyclerView, not the content argument, to decide whether the list
        // can be pulled down.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, contentView, header);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        contentView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return contentView.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        contentView.setLayoutManager(layout);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        contentView.addItemDecoration(decor);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor, int index) {
        contentView.addItemDecoration(decor, index);
    }

    public void showLoadingView() {
        showLoadingView(0);
    }

    public void showLoadingView(int margin) {
        // Shows the image when there is no adapter or fewer than 1 + margin items; with margin 2,
        // a list of 0, 1 or 2 items still gets the overlay, while 3 items do not.
        if (contentView.getAdapter()==null||contentView.getAdapter().getItemCount() < 1 + margin) {
            // The state image is loaded by URI from a resource; here a color resource serves as a
            // plain fill.
            Uri uri = AWUtils.getResourceUri(getContext(), R.color.colorSubBg);
            loadStateView.setVisibility(VISIBLE);
            loadStateView.setImageURI(uri);
        }
    }

    public void hideLoadingView() {
        loadStateView.setVisibility(GONE);
    }

    public void showLoadFailedView() {
        showLoadFailedView(0);
    }

    public void showLoadFailedView(int margin) {
        // Ends any running pull-to-refresh or load-more before showing the failure state, so the
        // next one can start.
        refreshComplete();
        // Passing true keeps load-more available after the failure.
        loadMoreComplete(true);
        if (contentView.getAdapter()==null || contentView.getAdapter().getItemCount() < 1 + margin) {
            Uri uri = AWUtils.getResourceUri(getContext(), R.mipmap.load_failed);
            loadStateView.setVisibility(VISIBLE);
            loadStateView.setImageURI(uri);
        }
    }

    public void showLoadNoDataView() {
        showLoadNoDataView(0);
    }

    public void showLoadNoDataView(int margin) {
        // Only the refresh is ended here; load-more is left as it is.
        refreshComplete();
        if (contentView.getAdapter()==null || contentView.getAdapter().getItemCount() < 1 + margin) {
            Uri uri = AWUtils.getResourceUri(getContext(), R.mipmap.load_no_data);
            loadStateView.setVisibility(VISIBLE);
            loadStateView.setImageURI(uri);
        }
    }
}
