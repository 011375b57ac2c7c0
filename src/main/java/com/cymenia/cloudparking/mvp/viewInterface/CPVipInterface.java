/*
 * Contract that CPVipActivityPresenter drives: the accumulated card list, load-more end and error
 * signals, closing, and user and card-count labels.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCarCardView;

import java.util.List;

/**
 * 我的会员（车卡列表）
 */
public interface CPVipInterface extends MvpBaseInterface {

    void setData(List<HouseCarCardView> list);

    void stopLoadMore();

    void showLoadMoreErr();

    void toFinish();

    void setUserName(String name);

    /**
     * Counts arrive as strings, not numbers.
     */
    void setCardCount(String houseCardCount, String carCardCount);
}
