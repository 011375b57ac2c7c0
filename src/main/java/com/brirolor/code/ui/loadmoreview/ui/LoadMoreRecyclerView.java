/*
 * RecyclerView that calls LoadMoreListener.loadMoreData once when a downward scroll shows the last
 * adapter position, then stays quiet until loadMoreFinish clears the isLoadingMore flag. The
 * scroll listener added in every constructor does the check; the flag is the only state shared
 * with the caller.
 */
package com.brirolor.code.ui.loadmoreview.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.brirolor.code.ui.loadmoreview.listener.LoadMoreListener;

/**
 * 滑到最后一项时回调 LoadMoreListener.loadMoreData()，调用 loadMoreFinish() 之前不再回调
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private LoadMoreListener mLoadMoreListener;
    /**
     * Set when a load is requested and cleared only by loadMoreFinish, so a caller that never
     * calls it gets no further callbacks.
     */
    private boolean isLoadingMore;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        init();
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) count, and nothing fires while a load is still
                // pending or no listener is set.
                if (dy <= 0 || isLoadingMore || mLoadMoreListener == null) {
                    return;
                }
                LayoutManager layoutManager = getLayoutManager();
                Adapter adapter = getAdapter();
                // Any other layout manager never triggers loading; GridLayoutManager, being a
                // LinearLayoutManager, does.
                if (layoutManager instanceof LinearLayoutManager && adapter != null) {
                    int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // Example: 10 items plus a footer gives 11 rows; once position 10 is visible
                    // the load starts.
                    if (last >= adapter.getItemCount() - 1) {
                        isLoadingMore = true;
                        mLoadMoreListener.loadMoreData();
                    }
                }
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    /**
     * 本次加载更多结束
     */
    public void loadMoreFinish() {
        isLoadingMore = false;
    }
}
