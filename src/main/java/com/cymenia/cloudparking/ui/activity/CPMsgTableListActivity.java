/*
 * Keeps two message fragments in one container and switches tabs by showing one and hiding the
 * other, so neither is rebuilt when the user switches. On first creation both fragments are added
 * under fixed tags. After recreation they are found by those tags instead of being added again,
 * which would stack duplicates. The starting tab comes from the intent's type extra, and the two
 * tab labels show which tab is visible through their selected state.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.ui.fragment.CPMsgTab1Fragment;
import com.cymenia.cloudparking.ui.fragment.CPMsgTab2Fragment;
import com.brirolor.code.mvp.view.base.BaseActivity;

/**
 * 消息通知：停车消息、物业缴费消息两个标签
 * 推送打开时带 "type"，物业缴费消息（"5"）打开第二个标签
 */
public class CPMsgTableListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG_TAB1 = "tab1";
    private static final String TAG_TAB2 = "tab2";

    private TextView mTxtTab1;
    private TextView mTxtTab2;
    private CPMsgTab1Fragment mTab1Fragment;
    private CPMsgTab2Fragment mTab2Fragment;

    @Override
    protected Object setLayout() {
        return R.layout.activity_cp_msg_table_list;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        findView(R.id.cp_title_back).setOnClickListener(this);
        TextView title = findView(R.id.cp_center_title);
        title.setText(R.string.notify_msg);
        mTxtTab1 = findView(R.id.tv_msg_tab1);
        mTxtTab2 = findView(R.id.tv_msg_tab2);
        mTxtTab1.setOnClickListener(this);
        mTxtTab2.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // Only a fresh start adds fragments; after recreation the fragment manager already holds
        // them under the tags.
        if (savedInstanceState == null) {
            mTab1Fragment = new CPMsgTab1Fragment();
            mTab2Fragment = new CPMsgTab2Fragment();
            fm.beginTransaction()
                    .add(R.id.fl_msg_container, mTab1Fragment, TAG_TAB1)
                    .add(R.id.fl_msg_container, mTab2Fragment, TAG_TAB2)
                    .commit();
        } else {
            // These lookups depend on the same tags used in the add transaction above.
            mTab1Fragment = (CPMsgTab1Fragment) fm.findFragmentByTag(TAG_TAB1);
            mTab2Fragment = (CPMsgTab2Fragment) fm.findFragmentByTag(TAG_TAB2);
        }
        // Runs after recreation too, so the intent's tab is shown again rather than the last tab
        // the user chose. Any type other than "5", including a missing extra, opens the first tab.
        showTab(TextUtils.equals("5", getIntent().getStringExtra("type")) ? 2 : 1);
    }

    /**
     * 显示第 tab 个标签，隐藏另一个
     */
    private void showTab(int tab) {
        mTxtTab1.setSelected(tab == 1);
        mTxtTab2.setSelected(tab == 2);
        // Show and hide happen in one transaction. Any value other than 1 shows the second
        // fragment; for example, showTab(3) shows tab 2 but leaves both labels unselected.
        getSupportFragmentManager().beginTransaction()
                .show(tab == 1 ? mTab1Fragment : mTab2Fragment)
                .hide(tab == 1 ? mTab2Fragment : mTab1Fragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cp_title_back) {
            finish();
        } else if (id == R.id.tv_msg_tab1) {
            showTab(1);
        } else if (id == R.id.tv_msg_tab2) {
            showTab(2);
        }
    }
}
