/*
 * Shows the user's bookings in a vertical list. The adapter starts empty and is given the
 * presenter. The first load is requested at the end of onCreate, after the list is wired, and
 * without a loading indicator. The top bar hides its search and profile buttons, and its back
 * button closes the page.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ForespeakView;
import com.cymenia.cloudparking.mvp.presenter.CPBookingListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPBookingListInterface;
import com.cymenia.cloudparking.ui.adapter.CPBookingListAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;

import java.util.ArrayList;

/**
 * 预约列表
 */
public class CPBookingListActivity extends CPBaseActivity<CPBookingListInterface, CPBookingListActivityPresenter>
        implements CPBookingListInterface {

    private CPBookingListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_booking_list);

        TopBar topBar = $(R.id.topbar_cp);
        topBar.hideBtnSearch();
        topBar.hideBtnMy();
        topBar.showTitle(this, R.string.my_booking);

        RecyclerView recyclerView = $(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with mPresenter, so this line needs the presenter that
        // super.onCreate set up.
        mAdapter = new CPBookingListAdapter(mPresenter, new ArrayList<ForespeakView>());
        recyclerView.setAdapter(mAdapter);

        mPresenter.getBookingList(false);
    }

    @Override
    protected CPBookingListActivityPresenter createPresenter() {
        return new CPBookingListActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        // Only the top bar back button is handled; other XML clicks do nothing here.
        if (v.getId() == R.id.imgBtn_topBar_back) {
            finish();
        }
    }
}
