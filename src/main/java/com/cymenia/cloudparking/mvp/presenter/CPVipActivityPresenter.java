/*
 * Loads the member's car cards page by page and keeps every loaded card in the presenter, so the
 * view always gets the whole list loaded so far. The page counter lives here, but the caller moves
 * it with addCurPage or setCurPage before each getCardList call, and each request keeps the page
 * number it was sent with. A first-page reply replaces the list, later pages are appended, and a
 * short page tells the view to stop loading more. getUserName is separate and reads only the
 * session cache.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCarCardView;
import com.cymenia.cloudparking.mvp.viewInterface.CPVipInterface;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.resultcallback.ResultListCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 我的会员（车卡列表）
 */
public class CPVipActivityPresenter extends MvpBasePresenter<CPVipInterface> {

    /**
     * Sent as ps, and also used as the end-of-data test: a reply with fewer items than this stops
     * load-more. For example, 13 items on page 3 means no page 4 is asked for.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Pages start at 1. The caller advances them with addCurPage.
     */
    private int mCurPage = 1;
    /**
     * 已加载的车卡，第 1 页替换，后面的页追加
     */
    private List<HouseCarCardView> mCards = new ArrayList<>();

    public void addCurPage() {
        // No upper bound and no rollback: if a load fails after this call, the counter stays on
        // the failed page.
        this.mCurPage++;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    /**
     * Nothing happens when the session holds no user info or no view is attached.
     */
    public void getUserName() {
        UserInfo userInfo = SessionCache.get().getUserInfo();
        if (userInfo != null && getView() != null) {
            getView().setUserName(userInfo.getNickName());
        }
    }

    /**
     * 获取车卡列表（当前页）
     */
    public void getCardList(boolean showLoading) {
        if (showLoading && getView() != null) {
            getView().showLoading();
        }
        // Captured so the callback judges the reply by the page that was requested. For example,
        // if page 2 is sent and setCurPage(1) runs before the reply arrives, the reply is still
        // appended as page 2.
        final int page = mCurPage;
        RestClient.builder()
                .url(CPConfig.CPBASEURL + "parkLot/getAppHouseCarCards")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .param("pn", page)
                .param("ps", PAGE_SIZE)
                .callback(new ResultListCallBack<HouseCarCardView>(HouseCarCardView.class) {
                    @Override
                    public void onSuccess(List<HouseCarCardView> data) {
                        // A reply that arrives after the view detaches is dropped entirely, so
                        // mCards is not updated either.
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        if (page == 1) {
                            mCards.clear();
                        }
                        if (data != null) {
                            mCards.addAll(data);
                        }
                        // The view gets a copy, so changes it makes to its list do not reach
                        // mCards. For example, 20 cards from page 1 plus 5 from page 2 give a
                        // 25-item list, and because 5 < 20, load-more stops.
                        getView().setData(new ArrayList<>(mCards));
                        // 不满一页说明没有更多了
                        if (data == null || data.size() < PAGE_SIZE) {
                            getView().stopLoadMore();
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        getView().showMsg(msg);
                        // The load-more error shows only for pages after the first. Failure leaves
                        // mCards unchanged, and the page counter is not stepped back.
                        if (page > 1) {
                            getView().showLoadMoreErr();
                        }
                    }
                })
                .build()
                .post();
    }
}
