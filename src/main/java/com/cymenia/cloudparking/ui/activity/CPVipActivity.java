/*
 * Member screen that lists the user's cards under a header holding the name and card counts, with
 * pull-to-refresh and paged loading. onCreate asks the presenter for the name and the first page,
 * and results return through setData, setUserName and setCardCount. Refresh resets the presenter's
 * page to 1 and load-more advances it before each getCardList, so the page state lives in the
 * presenter.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCarCardView;
import com.cymenia.cloudparking.mvp.presenter.CPVipActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPVipInterface;
import com.cymenia.cloudparking.ui.adapter.CPCarCardListAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;

import java.util.List;

public class CPVipActivity extends CPBaseActivity<CPVipInterface, CPVipActivityPresenter> implements CPVipInterface {

    private TopBar mTopBar;
    private View mViewHeader;
    private TextView mTxtName,      // 姓名
                    mTxtCardCount;  // 卡数量

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CPCarCardListAdapter mAdapter;

    private View mViewLoadComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_vip);

        // Must run before the presenter requests, because their results are written into the views
        // bound here.
        init();

        mPresenter.getUserName();
        mPresenter.getCardList(true);
    }

    private void init() {
        mTopBar = (TopBar) $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showTitle(this, R.string.my_vip);


        initHeader();

        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = (RecyclerView) $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initHeader() {
        // The header is inflated once with no parent, and setData re-attaches this same view at
        // position 0 on every delivery.
        mViewHeader = getLayoutInflater().inflate(R.layout.header_cp_vip, null);
        mTxtName = (TextView) mViewHeader.findViewById(R.id.txt_vip_name);
        mTxtCardCount = (TextView) mViewHeader.findViewById(R.id.txt_vip_tips);
    }

    @Override
    public void setData(List<HouseCarCardView> list) {
        // The first delivery creates the adapter with the presenter and list and attaches
        // load-more; later deliveries replace the shown data with list. Headers are cleared before
        // re-adding so the header appears only once, and the end footer added by stopLoadMore is
        // removed.
        if (mAdapter == null) {
            mAdapter = new CPCarCardListAdapter(mPresenter, list);
            mAdapter.setOnLoadMoreListener(mLoadMoreListener);
            mAdapter.openLoadAnimation();
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setNewData(list);
        }
        mAdapter.removeAllHeaderView();
        mAdapter.addHeaderView(mViewHeader, 0);
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.removeAllFooterView();
    }

    @Override
    public void stopLoadMore() {
        mAdapter.loadMoreEnd();
        // The end footer is inflated once, using the RecyclerView's parent for layout params, and
        // then reused.
        if (mViewLoadComplete == null) {
            mViewLoadComplete = getLayoutInflater().inflate(R.layout.footer_recycler_end,
                    (ViewGroup) mRecyclerView.getParent(), false);
        }
        mAdapter.addFooterView(mViewLoadComplete);
    }

    @Override
    public void showLoadMoreErr() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void toFinish() {
        finish();
    }

    @Override
    public void setUserName(String name) {
        mTxtName.setText(name);
    }

    @Override
    public void setCardCount(String houseCardCount, String carCardCount) {
        mTxtCardCount.setText(strFormat(R.string.parking_pay_card_count, houseCardCount, carCardCount));
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The page is reset before the request so the list starts again from the first page.
            mPresenter.setCurPage(1);
            mPresenter.getCardList(false);
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The page is advanced before the request, so each load-more asks for the next page.
            mPresenter.addCurPage();
            mPresenter.getCardList(false);
        }
    };

    @Override
    protected CPVipActivityPresenter createPresenter() {
        return new CPVipActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_topBar_back) {
            finish();
        }
    }
}
