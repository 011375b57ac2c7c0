/*
 * Single callback that LoadMoreRecyclerView invokes when a downward scroll reaches the last item.
 */
package com.brirolor.code.ui.loadmoreview.listener;

/**
 * 列表滑到底部时加载更多
 */
public interface LoadMoreListener {

    void loadMoreData();
}
