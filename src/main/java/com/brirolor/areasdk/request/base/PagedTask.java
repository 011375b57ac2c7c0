/*
 * Collects a multi-page reply: setPageCount opens the page store, putPage files each page by
 * index, isComplete compares stored pages with the count and mergePages joins them.
 */
package com.brirolor.areasdk.request.base;

import android.util.SparseArray;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.sdk.callback.BaseCallBack;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * <p>
 * 带有分页逻辑的基类
 *
 */

public abstract class PagedTask<T> extends BaseTask {
    private SparseArray<List<T>> pages;


    private int pageCount;

    protected PagedTask(AreaNetClient2 udpClient, String host, int port, long timeoutMillis, BaseCallBack callback) {
        super(udpClient, host, port, timeoutMillis, callback);
    }

    /**
     * Pages before setPageCount are dropped, and a repeated index keeps the first page.
     */
    protected final void putPage(int pageIndex, List<T> page) {
        if (pages != null && pages.get(pageIndex) == null)
            pages.put(pageIndex, page);
    }

    protected final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        if (pages == null)
            pages = new SparseArray<>();
    }


    protected final boolean isComplete() {
        return pages != null && pages.size() == pageCount;
    }


    protected final List<T> mergePages() {
        //合并数据并回调
        List<T> result = new ArrayList<>();
        // Expects indices 1..pageCount; with pageCount 3 and pages 1 to 3 of 10 items each, 30
        // items come back in page order.
        for (int i = 1; i <= pageCount; i++) {
            result.addAll(pages.get(i));
        }
        return result;
    }
}
