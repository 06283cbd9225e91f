/*
 * The header and content move by translation alone and jump straight to each position, whereas the
 * library scrolls them with animations and applies a resistance to the finger's movement.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.indicator.PtrIndicator;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of the cptr pull-to-refresh library: a FrameLayout holding a header and one content
 * view. Pulling the content down (1:1 with the finger) past the header height refreshes; a
 * RecyclerView content scrolled to its last item loads more. No animations: positions jump.
 */
public class PtrFrameLayout extends FrameLayout {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private View header;
    private View content;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private PtrHandler ptrHandler;
    private OnLoadMoreListener onLoadMoreListener;
    private final PtrIndicator indicator = new PtrIndicator();
    private byte status = PTR_STATUS_INIT;
    private int offset;
    private float downY;
    private boolean pulling;
    private boolean loadMoreEnable;
    private boolean loadingMore;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The first other child (added in code or from XML) is the content. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child == header || content != null) {
            return;
        }
        content = child;
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    checkLoadMore(recyclerView);
                }
            });
        }
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        uiHandlers.add(handler);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        loadingMore = false;
    }

    /** Allows the next load-more; without more data, load-more stays off until enabled again. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        if (!hasMore) {
            loadMoreEnable = false;
        }
    }

    private void checkLoadMore(RecyclerView list) {
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        if (loadMoreEnable && !loadingMore && onLoadMoreListener != null && lm instanceof LinearLayoutManager
                && lm.getItemCount() > 0
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            loadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    public void autoRefresh(boolean atOnce) {
        autoRefresh(atOnce, 0);
    }

    /** Starts the refresh at once (no pull animation). */
    public void autoRefresh(boolean atOnce, int duration) {
        // Both atOnce and duration are ignored here and loading starts at once, whereas the
        // library scrolls the header into view over the given duration when atOnce is false.
        if (status == PTR_STATUS_LOADING) {
            return;
        }
        prepare();
        startRefresh();
    }

    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        // After the completion callbacks the header drops back at once, whereas the library
        // scrolls it back with an animation.
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : new ArrayList<>(uiHandlers)) {
            h.onUIRefreshComplete(this);
        }
        reset();
    }

    private void prepare() {
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : new ArrayList<>(uiHandlers)) {
            h.onUIRefreshPrepare(this);
        }
    }

    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        setOffset(headerHeight(), false);
        for (PtrUIHandler h : new ArrayList<>(uiHandlers)) {
            h.onUIRefreshBegin(this);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void reset() {
        setOffset(0, false);
        status = PTR_STATUS_INIT;
        for (PtrUIHandler h : new ArrayList<>(uiHandlers)) {
            h.onUIReset(this);
        }
    }

    private int headerHeight() {
        return header == null ? 0 : header.getHeight();
    }

    private void setOffset(int y, boolean underTouch) {
        offset = y;
        applyOffset();
        indicator.set(y, headerHeight());
        for (PtrUIHandler h : new ArrayList<>(uiHandlers)) {
            h.onUIPositionChange(this, underTouch, status, indicator);
        }
    }

    private void applyOffset() {
        if (header != null) {
            header.setTranslationY(offset - header.getHeight());
        }
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (status == PTR_STATUS_LOADING) {
            offset = headerHeight();
        }
        applyOffset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (content == null || ptrHandler == null || status == PTR_STATUS_LOADING) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - downY;
                if (!pulling && dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && ptrHandler.checkCanDoRefresh(this, content, header)) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    prepare();
                }
                if (pulling) {
                    setOffset((int) Math.max(0, dy), true);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Here a refresh starts once the pull reaches the header height, whereas the
                    // library's threshold is a configurable ratio of that height.
                    if (offset > 0 && offset >= headerHeight()) {
                        startRefresh();
                    } else {
                        reset();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
