/*
 * Loads one page of the signed-in account's month-car payment records and hands the owner-paid
 * list to the first tab's view. Only addTabCurPage and setTabCurPage change the page counter, and
 * getRecordList reads it when the request is built. The caller therefore sets or advances the page
 * before each call. The response carries two lists. A parse failure or a request failure ends with
 * afterRefresh for a refresh or loadMoreFail for a load-more, so the view always learns that the
 * request finished.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.util.Log;

import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.OwnerPayRecordBean;
import com.cymenia.cloudparking.entity.cloudparkingentity.ValetPayRecordBean;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayRecordTab1Interface;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.util.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CPPayRecordTab1Presenter extends MvpBasePresenter<CPPayRecordTab1Interface> {

    /**
     * Rows requested per page, sent as "ps" and also used by getTabCurMaxRaws.
     */
    public static final int PAGE_SIZE=10;
    /**
     * Page number sent as "pn", starting at 1.
     */
    private int mTabCurPage =1;

    public void addTabCurPage(){
        mTabCurPage++;
    }

    /**
     * Rows covered up to and including the current page, e.g. page 3 gives 3 × 10 = 30.
     */
    public int getTabCurMaxRaws(){
        return mTabCurPage*PAGE_SIZE;
    }

    public int getTabCurPage() {
        return mTabCurPage;
    }

    public void setTabCurPage(int mTabCurPage) {
        this.mTabCurPage = mTabCurPage;
    }

    /**
     * isRefresh is passed to setTabData and also picks afterRefresh or loadMoreFail to close the
     * request. isLoadingVisible only decides whether a loading indicator is attached. This method
     * never changes mTabCurPage.
     */
    public void getRecordList(final boolean isRefresh, boolean isLoadingVisible){

        RestClientBuilder mRestClientBuilder=RestClient.builder();
        if(isLoadingVisible)
            mRestClientBuilder.loading(getContext(),false);
        mRestClientBuilder.url(CPConfig.CPBASEURL+"parkLot/getAppMonthCarOrderRecord")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .param("pn", mTabCurPage)
                .param("ps", PAGE_SIZE)
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        Log.i("lmy","getPaymentRecord onSuccess data:"+data);
                        try {
                            JSONObject object=new JSONObject(data);
                            // Both "continuation" and "proxyPay" must be present, since getString
                            // throws JSONException on a missing key and then no records reach the
                            // view.
                            String continuationJson=object.getString("continuation");
                            final List<OwnerPayRecordBean> data_P1=JsonUtil.jsonToArray(continuationJson,OwnerPayRecordBean.class);
                            // the proxy-pay list is parsed as well, but this tab only shows the owner records
                            String proxyPayJson=object.getString("proxyPay");
                            final List<ValetPayRecordBean> data_P2=JsonUtil.jsonToArray(proxyPayJson,ValetPayRecordBean.class);
                            // The response arrives asynchronously, so the view may be gone by
                            // then, and calls are skipped when getView() is null.
                            if(getView()!=null){
                                // On refresh the data is delivered first and then afterRefresh is
                                // called. A successful load-more only delivers the data.
                                if(isRefresh){
                                    getView().setTabData(true, data_P1);
                                    getView().afterRefresh();
                                }
                                else {
                                    getView().setTabData(false, data_P1);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("lmy",e.toString());
                            e.printStackTrace();
                            // A malformed body still closes the pending refresh or load-more, so
                            // the view is not left waiting.
                            if (getView() != null) {
                                if (isRefresh) {
                                    getView().afterRefresh();
                                } else {
                                    getView().loadMoreFail();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // On request failure the server message is shown first, then the same
                        // closing call as for a parse failure.
                        if (getView() != null) {
                            getView().showShort(msg);
                            if (isRefresh) {
                                getView().afterRefresh();
                            } else {
                                getView().loadMoreFail();
                            }
                        }
                    }
                }).build().post();
    }
}
