/*
 * Loads the province, city and community levels in one request, then either hands the list to the
 * view or tells it the load failed.
 */
package com.welmelor.app.mvp.presenter;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.welmelor.app.entity.BaseProvinces;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.mvp.mvpinterface.SelectCommunityInterface;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择社区逻辑层
 */
public class SelectCommunityPresenter extends MvpBasePresenter<SelectCommunityInterface> {

    /**
     * 获取省、市、社区三级列表
     */
    public void queryArea() {
        OkHttpRequest.queryArea(this, new JsonCallback<ResultList<BaseProvinces>>() {
            @Override
            public void onSuccess(ResultList<BaseProvinces> result, Call call, Response response) {
                if (getView() == null) {
                    return;
                }
                // Success needs both a result code that Utils.isState accepts and non-null data;
                // anything else reports failure, the same as a network error.
                if (Utils.isState(result.getResultCode()) && result.getData() != null) {
                    getView().onQueryAreaSuccess(result.getData());
                } else {
                    getView().onQueryAreaFail();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // JsonCallback's own error handling runs first, even when the view is gone.
                super.onError(call, response, e);
                if (getView() != null) {
                    getView().onQueryAreaFail();
                }
            }
        });
    }
}
