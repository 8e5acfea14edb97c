/*
 * Calls onLoadMore when a RecyclerView with a LinearLayoutManager is scrolled until its last item
 * is fully visible, at most once per item count.
 */
package com.welvenex.fvideo.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * 上拉加载更多监听器（RecyclerView）
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private int lastVisiblePosition;
    private int itemCount;
    private int lastLoadCount;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) manager;
        } else {
            Log.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
            return;
        }

        itemCount = layoutManager.getItemCount();
        lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // With 20 items, seeing position 19 fires once and stores 20, and nothing fires again
        // until the count changes. A load that adds no items therefore never retries. An empty
        // list never fires, since lastLoadCount starts at 0.
        if (lastLoadCount != itemCount && lastVisiblePosition == itemCount - 1) {
            lastLoadCount = itemCount;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();

}
