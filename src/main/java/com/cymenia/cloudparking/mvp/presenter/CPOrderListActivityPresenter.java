/*
 * Holds paging state for the order list. mCurPage starts at 1, addCurPage advances it, setCurPage
 * resets it, and getCurMaxRaws gives the rows covered so far. The record id is static and
 * therefore shared by every instance.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPOrderListInterface;

/**
 * @function 订单列表Present 层
 */
public class CPOrderListActivityPresenter extends MvpBasePresenter<CPOrderListInterface> {
    private static final String TAG = "CPOrderListAtyPst";

    private static String mToken;
    /**
     * Static, so a value set through one presenter is visible to every other presenter and
     * outlives any single instance.
     */
    private static String mRecordId;

    // 分页加载
    public static final int PAGE_SIZE = 20;
    private int mCurPage = 1;

    /**
     * 添加显示页数，每次刷新页数要重置为1
     */
    public void addCurPage(){
        this.mCurPage ++;
    }

    public int getCurMaxRaws(){
        // Example: on page 3 this returns 3 × 20 = 60 rows.
        return this.mCurPage * PAGE_SIZE;
    }

    public int getCurPage(){
        return this.mCurPage;
    }

    public void setCurPage(int curPage){
        this.mCurPage = curPage;
    }

    public String getRecordId() {
        return mRecordId;
    }

    public void setRecordId(String recordId) {
        CPOrderListActivityPresenter.mRecordId = recordId;
    }

    /**
     * 获取订单列表
     */
    public void getOrderList(boolean isRecord){
    }

    /**
     * 获取订单详情
     */
    public void getOrderInfo(){
    }
}
