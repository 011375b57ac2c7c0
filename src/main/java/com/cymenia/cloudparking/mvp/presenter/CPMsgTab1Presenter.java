/*
 * Loads the messages for the first message tab. It posts a paged push-list request with the flag
 * "left", keeps the items whose type is not "5", and hands them to the view. The page counter is
 * managed by the caller through the add and set methods before each call to getRecordList. A
 * refresh and a load-more call differ only in the flag passed to setTabData and in which
 * completion callback the view receives.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.MsgBean;
import com.cymenia.cloudparking.mvp.viewInterface.CPMsgTab1Interface;
import com.cymenia.cloudparking.utils.StringUtils;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CPMsgTab1Presenter extends MvpBasePresenter<CPMsgTab1Interface> {

    /**
     * 当前页数
     */
    private int mTabCurPage = 1;

    public static final int PAGE_SIZE = 20;

    public void addTabCurPage() {
        mTabCurPage++;
    }

    /**
     * Counts the rows covered by the pages loaded so far; page 2 gives 2 * 20 = 40.
     */
    public int getTabCurMaxRaws() {
        return mTabCurPage * PAGE_SIZE;
    }

    public int getTabCurPage() {
        return mTabCurPage;
    }

    public void setTabCurPage(int curPage) {
        mTabCurPage = curPage;
    }

    /**
     * 描述：获取记录列表
     */
    public void getRecordList(final boolean isRefresh,boolean showDialog) {
        RestClientBuilder restClientBuilder = RestClient.builder();
                // The loading dialog is optional, so a pull-to-refresh does not also show a
                // blocking dialog.
                if(showDialog){
                    restClientBuilder.loading(getContext(), false);
                }
                // The flag value "left" sets this request apart from the "right" request that the
                // second tab makes to the same endpoint.
                restClientBuilder.url(CPConfig.CPBASEURL + "cloud/park/app/v2/getPush").exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .param("pn", mTabCurPage)
                .param("ps", PAGE_SIZE)
                .param("flag","left")
                .callback(new ResultListCallBack<MsgBean>(MsgBean.class) {
                    @Override
                    public void onSuccess(List<MsgBean> data) {
                        Log.i("lmy", "getPush onSuccess data:" + data);
                        // Splits the returned page by type, and only tab1List is passed on to this
                        // tab's view.
                        List<MsgBean>tab1List=new ArrayList<>();
                        List<MsgBean>tab2List=new ArrayList<>();
                        if(Utils.isListNotNull(data)){
                            for (MsgBean msgBean:data){
                                // Items whose type, after checkStrinNull, equals "5" go to
                                // tab2List; every other item, including one with a null type, goes
                                // to tab1List.
                                if (TextUtils.equals(StringUtils.checkStrinNull(msgBean.getType()), "5")) {//物业缴费
                                    tab2List.add(msgBean);
                                }else{
                                    tab1List.add(msgBean);
                                }
                            }
                        }
                        if (getView() != null) {
                            // On a refresh the view also gets afterRefresh so that it can end its
                            // refresh indicator. A load-more call only passes false to setTabData.
                            if(isRefresh){
                                getView().setTabData(true,tab1List);
                                getView().afterRefresh();
                            }else{
                                getView().setTabData(false,tab1List);
                            }
                        }

                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (getView() != null) {
                            getView().showShort(msg);
                            if(isRefresh){
                                getView().afterRefresh();
                            }else{
                                getView().loadMoreFail();
                            }
                        }
                    }
                }).build().post();
    }

}
