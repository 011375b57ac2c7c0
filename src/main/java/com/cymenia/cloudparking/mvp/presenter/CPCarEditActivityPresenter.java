/*
 * Presenter for the screen that adds a car or edits an existing one from a plate number and an
 * alias.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCar;
import com.cymenia.cloudparking.mvp.viewInterface.CPCarEditInterface;

/**
 * 描述: 编辑车辆
 */
public class CPCarEditActivityPresenter extends MvpBasePresenter<CPCarEditInterface> {
    private static String mToken;

    /**
     * Returns true for every plate number and alias, null or empty included.
     */
    boolean checkParams(String plateNo, String alias) {
        return true;
    }

    public void add(String plateNo, String alias) {
    }

    public void edit(HouseCar car, String plateNo, String alias) {
    }
    
}
