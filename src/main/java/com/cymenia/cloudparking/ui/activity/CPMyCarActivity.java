/*
 * Lists the user's cars and opens the renewal screen for the tapped car, passing its CarInfo as
 * the "data" extra. Views and the adapter are set up in onBindView. onCreate asks for the list
 * with a loading indicator once the base setup has run. Results arrive in setData, which also
 * toggles the empty-state text.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.mvp.presenter.CPMyCarActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyCarInterface;
import com.cymenia.cloudparking.ui.adapter.CPMyCarAdapter;
import com.brirolor.code.mvp.view.MvpBaseActivity;

import java.util.List;

/**
 * 我的爱车：车辆及车卡列表，点击车辆进入车卡续费
 */
public class CPMyCarActivity extends MvpBaseActivity<CPMyCarInterface, CPMyCarActivityPresenter>
        implements CPMyCarInterface, View.OnClickListener {

    private CPMyCarAdapter mAdapter;
    private TextView mTxtNoCar;

    @Override
    protected Object setLayout() {
        return R.layout.activity_cp_my_car;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        TextView title = findView(R.id.cp_center_title);
        title.setText(R.string.my_car);
        findView(R.id.cp_title_back).setOnClickListener(this);
        mTxtNoCar = findView(R.id.txt_no_car);

        RecyclerView recyclerView = findView(R.id.rcv_my_car);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CPMyCarAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CPMyCarActivity.this, VipCardRenewActivity.class);
                // The item is read from the adapter's current data at tap time; putExtra accepting
                // it means CarInfo is Serializable or Parcelable.
                intent.putExtra("data", mAdapter.getItem(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the presenter exists before the request is made.
        mPresenter.getMyCarsList(true);
    }

    @Override
    protected CPMyCarActivityPresenter createPresenter() {
        return new CPMyCarActivityPresenter();
    }

    @Override
    public void setData(List<CarInfo> data) {
        // isEmpty is called on data directly, so a null list is not allowed. Zero cars shows the
        // no-car text, and one or more hides it.
        mAdapter.setNewData(data);
        mTxtNoCar.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener.
        if (v.getId() == R.id.cp_title_back) {
            finish();
        }
    }
}
