/*
 * Lists bulletin summaries in the message centre. initViews sets up the toolbar, attaches an empty
 * BulletinSummaryAdapter and then asks the presenter to load; the presenter passes the result to
 * setData, which replaces the adapter's items.
 */
package com.brirolor.smartentry.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.global.base.BaseActivity;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.adapter.BulletinSummaryAdapter;
import com.brirolor.smartentry.presenter.MsgCenterPresenter;
import com.brirolor.smartentry.viewinterface.MsgCenterInterface;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;

import java.util.List;

public class MsgCenterActivity extends BaseActivity<MsgCenterInterface, MsgCenterPresenter> implements MsgCenterInterface {
    private ListView mListView;
    private BulletinSummaryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isNeedStatusBarFontDark() {
        return true;
    }

    @Override
    protected boolean isNeedToolbar() {
        return true;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_msg_center;
    }

    @Override
    public void initViews() {
        initToolBar(true, "");
        getToolbar().setBackgroundColor(getResources().getColor(R.color.haina_theme_color));
        ((TextView) $(R.id.toolbar_tittle)).setText(R.string.message_center);
        mListView = (ListView) $(R.id.list_msg_center);
        mAdapter = new BulletinSummaryAdapter(this);
        mListView.setAdapter(mAdapter);

        // The request is made only after the adapter is attached, so setData always has an adapter
        // to fill.
        mPresenter.getBulletinSummary();
    }

    @Override
    protected MsgCenterPresenter createPresenter() {
        return new MsgCenterPresenter();
    }

    @Override
    public void setData(List<AfficheReleaseView> data) {
        mAdapter.setItems(data);
    }
}
