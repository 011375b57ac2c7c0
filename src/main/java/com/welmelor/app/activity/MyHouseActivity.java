/*
 * Shows the user's houses in a list. It reuses the houses held in the session cache and goes to
 * the server only when there are none. houseList is read from the cache before super.onCreate, so
 * it is already set for any work done inside that call. initData replaces a null cache result with
 * an empty list, binds it to MyHouseAdapter and starts getMyHouseInfo only when the list is empty.
 * A successful response refills that same list in place, stores the data back in the cache and
 * notifies the adapter.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.pub.MyHouseEntity;
import com.brirolor.mobileapi.utils.SessionCache;
import com.welmelor.app.R;
import com.welmelor.app.adapter.MyHouseAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 我的房屋页面
 */

public class MyHouseActivity extends BaseActivity {
    private ImageView iv_back;
    private ListView lv_myhouse_card;
    private List<MyHouseEntity> houseList;
    private MyHouseAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        houseList = SessionCache.get().getMyHouses();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_house;
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lv_myhouse_card = (ListView) findViewById(R.id.lv_myhosue);
    }

    @Override
    protected void initData() {
        // Replacing null here means the adapter and the size check below never get a null list.
        if (houseList == null){
            houseList = new ArrayList<>();
        }
        adapter = new MyHouseAdapter(houseList, this);
        lv_myhouse_card.setAdapter(adapter);

        // Only an empty list triggers the request. A non-empty cached list is shown as it is and
        // is not refreshed on this screen.
        if (houseList.size() == 0){
            getMyHouseInfo();
        }
    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取房屋信息Agent
     */
    public void getMyHouseInfo() {
        OkHttpRequest.getMyHouseInfo(this, new JsonCallback<ResultObj<List<MyHouseEntity>>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<List<MyHouseEntity>> result, Call call, Response response) {
                // Code 0 means success. Any other code shows the server's message and leaves the
                // list unchanged.
                if (result.getCode() == 0) {
                    List<MyHouseEntity> myHouse = result.getData();
                    // Null or empty data only shows a toast. Both the cache and the displayed list
                    // keep their previous contents.
                    if (myHouse == null || myHouse.size() == 0){
                        showToast(R.string.myhouse_null);
                        return;
                    }

                    SessionCache.get().setMyHouses(myHouse);
                    Log.e("lxb****", "myHouses  " + new Gson().toJson(myHouse));
                    // The list is cleared and refilled rather than replaced, because the adapter
                    // was built on this exact object. Assigning a new list to houseList would
                    // leave the adapter showing the old one.
                    houseList.clear();
                    houseList.addAll(myHouse);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Timber.d("getMyHouseInfo exception:" + e.getMessage());
            }

            // Closes the dialog opened in onBefore. Neither onSuccess nor onError hides it
            // themselves.
            @Override
            public void onAfter(ResultObj<List<MyHouseEntity>> result, Exception e) {
                hideProgressDialog();
            }
        });
    }
}
