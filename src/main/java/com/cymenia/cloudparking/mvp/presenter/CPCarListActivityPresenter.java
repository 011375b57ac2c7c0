/*
 * Presenter for the car list screen that keeps the paging position: the page number starts at 1
 * and each page covers PAGE_SIZE rows.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPCarListInterface;

/**
 * 描述: 车辆列表
 */
public class CPCarListActivityPresenter extends MvpBasePresenter<CPCarListInterface> {
    private static String mToken;
    private int mCurPage = 1;
    public static final int PAGE_SIZE = 20;

    public void addCurPage() {
        this.mCurPage++;
    }

    /**
     * Counts the rows covered by every page loaded so far; after two calls to addCurPage this is 3
     * * 20 = 60.
     */
    public int getCurMaxRaws() {
        return this.mCurPage * PAGE_SIZE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }
    
    public void getCarList(boolean more) {
    }

    public void delCar(String carId) {
    }

    public void updateCarLock(String carId, boolean lock) {
    }
}
