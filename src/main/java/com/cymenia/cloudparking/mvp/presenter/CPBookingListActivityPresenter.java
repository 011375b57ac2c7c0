/*
 * Presenter for the booking list screen that keeps the paging position for its requests: the page
 * number starts at 1 and each page covers PAGE_SIZE rows.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCarView;
import com.cymenia.cloudparking.mvp.viewInterface.CPBookingListInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 预约列表
 */
public class CPBookingListActivityPresenter extends MvpBasePresenter<CPBookingListInterface> {
    /**
     * Static, so the value is shared by every instance of this presenter rather than held per
     * screen.
     */
    private static String mToken;
    /**
     * Static and created once, so every instance of this presenter shares the same car list.
     */
    private static List<HouseCarView> mCarList = new ArrayList<>();

    private int mCurPage = 1;
    public static final int PAGE_SIZE = 20;

    public void addCurPage() {
        this.mCurPage++;
    }

    /**
     * Counts the rows covered by all pages up to the current one; on page 3 this is 3 * 20 = 60.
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
    
    public void getBookingList(boolean more) {
    }

    public void addBooking(int type, String carPlate, String startTimestamp, String endTimestamp) {
    }

    public void toCancel(String bookingId) {
    }

    public void getCarList() {
    }

    public void getBookingOrder(String bookId) {
    }
}
