/*
 * Keeps paging state for a record list view, with 20 rows per page and a counter starting at page
 * 1. getCurMaxRaws multiplies the two, e.g. page 2 gives 2 × 20 = 40 rows.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPRecordListInterface;

public class CPRecordListActivityPresenter extends MvpBasePresenter<CPRecordListInterface> {

    private static String mToken;
    /**
     * Rows per page, used by getCurMaxRaws.
     */
    public static final int PAGE_SIZE=20;
    private int mCurPage =1;

    public void addCurPage(){
        mCurPage++;
    }

    public int getCurMaxRaws(){
        return mCurPage*PAGE_SIZE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
    }

    public void getRecordList(final boolean isRefresh){
    }
}
