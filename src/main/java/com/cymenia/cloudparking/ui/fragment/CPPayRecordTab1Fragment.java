/*
 * Shows a paged list of OwnerPayRecordBean payment records. CPPayRecordTab1Presenter performs each
 * fetch and keeps the page counter. onBindView wires the list and the swipe layout, then triggers
 * the first load. A pull resets the page to 1 and reloads, load-more increments the page before
 * fetching, and the presenter's replies arrive through setTabData, loadMoreFail and afterRefresh.
 * Here a full page is 10 items, so any smaller batch ends paging.
 */
package com.cymenia.cloudparking.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.OwnerPayRecordBean;
import com.cymenia.cloudparking.mvp.presenter.CPPayRecordTab1Presenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayRecordTab1Interface;
import com.cymenia.cloudparking.ui.adapter.CPPayRecordTab1Adapter;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.util.List;

public class CPPayRecordTab1Fragment extends MvpBaseFragment<CPPayRecordTab1Interface, CPPayRecordTab1Presenter>
        implements CPPayRecordTab1Interface{

    /**
     * Both views are filled in by onBindView; before that they are null and none of the callbacks
     * can run safely.
     */
    RecyclerView mRecyclerView;
    MSwipeRefreshLayout mSwipeRefreshLayout;

    private CPPayRecordTab1Adapter mAdapter;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The increment comes before the fetch, so the presenter requests the following page.
            mPresenter.addTabCurPage();
            // The refresh flag is true only if the page is now 1; in that case the batch replaces
            // the current rows.
            mPresenter.getRecordList(mPresenter.getTabCurPage() == 1, false);
        }
    };

    @Override
    protected Object setLayout() {
        return R.layout.fragment_pay_record_tab2;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        mSwipeRefreshLayout = findView(R.id.pay_record_tab2_swipe_refresh);
        mRecyclerView = findView(R.id.pay_record_tab2_rcv);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        // The adapter has to be in place before getRecordList, because setTabData uses it
        // directly.
        initAdapter();
        // This initial request is the only one with true as its second argument; refresh and
        // load-more pass false.
        mPresenter.getRecordList(true, true);
    }

    private void initAdapter() {
        mAdapter = new CPPayRecordTab1Adapter();
        mAdapter.setOnLoadMoreListener(mLoadMoreListener);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void refresh() {
        // Starting from page 1 again keeps load-more numbering in step with the freshly reloaded
        // list.
        mPresenter.setTabCurPage(1);
        mPresenter.getRecordList(true, false);
    }

    @Override
    protected CPPayRecordTab1Presenter createPresenter() {
        return new CPPayRecordTab1Presenter();
    }

    @Override
    public void loadMoreFail() {
        // Marks the load-more footer as failed and stops the swipe spinner in case it is visible.
        mAdapter.loadMoreFail();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void afterRefresh() {
        // Re-enables both swipe and load-more and stops the spinner after a refresh completes.
        mSwipeRefreshLayout.setEnabled(true);
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setTabData(boolean refresh, List<OwnerPayRecordBean> list) {
        // A null list counts as zero items and therefore always ends paging.
        int size = list == null ? 0 : list.size();

        if (refresh) {
            mAdapter.setNewData(list);
        } else {
            if (size > 0) {
                // Nothing is appended when a follow-up page comes back empty.
                mAdapter.addData(list);
            }
        }
        // less than a full page means there is nothing more to load
        if (size < 10) {
            // For example, 10 items call loadMoreComplete so scrolling can fetch again, while 4
            // items end paging. refresh is passed as the adapter's gone flag, so a short first
            // page hides the end footer.
            mAdapter.loadMoreEnd(refresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
