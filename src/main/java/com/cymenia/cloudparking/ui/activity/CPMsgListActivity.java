/*
 * Shows a pageable, pull-to-refresh list of push messages of one type, chosen by the "type" intent
 * extra, which is 1 when absent. The presenter holds the type and the current page.
 * Pull-to-refresh sets page 1, load-more moves to the next page, and both then call getData, while
 * the CPMsgListInterface methods below update the adapter. getExtras must run before init, because
 * init reads the type to choose the title. A receiver reloads the list on a refresh action, but
 * only between onResume and onPause, which register and unregister it.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.presenter.CPMsgListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMsgListInterface;
import com.cymenia.cloudparking.ui.adapter.CPMsgAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;

import java.util.List;

/**
 * 个人消息列表
 */
public class CPMsgListActivity extends CPBaseActivity<CPMsgListInterface, CPMsgListActivityPresenter>
        implements CPMsgListInterface {
    private TopBar mTopBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CPMsgAdapter mAdapter;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Footer that marks the end of the list. It is inflated on the first stopLoadMore and reused
     * after that.
     */
    private View mViewLoadComplete;

    /**
     * Intent extra key read by getExtras. Values 1 and 2 choose the pay and notification titles.
     */
    public static final String MSG_TYPE = "type"; // 消息类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_msg_list);
        getExtras();
        init();
        mPresenter.getData();
    }

    @Override
    protected void onResume() {
        // Registered on each resume and unregistered on each pause, so the calls stay balanced.
        // Refresh broadcasts sent while the screen is paused are not received.
        regReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    private void getExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // The type falls back to 1, the pay messages title, when the extra is missing.
            mPresenter.setType(intent.getIntExtra(MSG_TYPE, 1));
        }
    }

    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirolor.cp.msg.refresh");
        registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.brirolor.cp.msg.refresh")) {
                mPresenter.getData();
            }
        }
    };

    private void init() {
        mTopBar = (TopBar) $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showRightBtn(R.string.clear);

        int type = mPresenter.getType();
        // Type 1 shows the pay messages title and type 2 the notification title. Any other type
        // leaves the title unset.
        switch (type) {
            case 1:
                mTopBar.showTitle(this, R.string.pay_msg);
                break;
            case 2:
                mTopBar.showTitle(this, R.string.notify_msg);
                break;
            default:
                break;
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = (RecyclerView) $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CPMsgAdapter();
        // The swipe callback wraps the adapter and is attached through ItemTouchHelper. START |
        // END allows a horizontal swipe in either direction.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        mAdapter.enableSwipeItem();
        // All four callbacks are empty, so this listener adds no behaviour at any stage of a
        // swipe.
        mAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
            }
        });
        mAdapter.setOnLoadMoreListener(mLoadMoreListener);
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected CPMsgListActivityPresenter createPresenter() {
        return new CPMsgListActivityPresenter();
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh starts again from page 1, while load-more moves to the next page
            // before fetching.
            mPresenter.setCurPage(1);
            mPresenter.getData();
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            mPresenter.addCurPage();
            mPresenter.getData();
        }
    };

    @Override
    public void onXmlClick(View v) {
        int vId = v.getId();
        if (vId == R.id.imgBtn_topBar_back) {
            finish();
        } else if (vId == R.id.btn_topBar_right) {
            mPresenter.clear();
        }
    }

    @Override
    public void setData(List<Extras> datas) {
        // Replaces the whole adapter list, stops the refresh spinner and removes the end footer,
        // so a later stopLoadMore can add it again.
        mAdapter.setNewData(datas);
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.removeAllFooterView();
    }

    @Override
    public void stopLoadMore() {
        // Tells the adapter that loading has ended, then shows the end footer. The footer is
        // inflated against the list's parent without being attached to it.
        mAdapter.loadMoreEnd();
        if (mViewLoadComplete == null)
            mViewLoadComplete = getLayoutInflater().inflate(R.layout.footer_recycler_end, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addFooterView(mViewLoadComplete);
    }

    @Override
    public void toFinish() {
        finish();
    }
}
