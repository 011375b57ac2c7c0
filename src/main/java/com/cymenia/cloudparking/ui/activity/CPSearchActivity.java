/*
 * Takes a search keyword and opens the results screen with it. The keyword is trimmed first, and
 * an empty keyword gets a prompt instead of navigation.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPSearchActivityPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchInterface;
import com.cymenia.cloudparking.ui.view.TopBar;

/**
 * 搜索停车场：输入关键字后进入搜索结果页面
 */
public class CPSearchActivity extends CPBaseActivity<CPSearchInterface, CPSearchActivityPresent> implements CPSearchInterface {

    private EditText mEtKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_search);

        TopBar topBar = $(R.id.topbar_cp);
        topBar.hideBtnSearch();
        topBar.hideBtnMy();
        topBar.showTitle(this, R.string.cp_search);

        mEtKeyword = $(R.id.et_search_keyword);
    }

    @Override
    protected CPSearchActivityPresent createPresenter() {
        return new CPSearchActivityPresent();
    }

    @Override
    public void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_topBar_back) {
            finish();
        } else if (id == R.id.btn_search) {
            // Trimming makes space-only input count as empty; for example, "  " becomes "" and is
            // refused.
            String keyword = mEtKeyword.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                showMsg(R.string.please_input_keyword);
                return;
            }
            Intent intent = new Intent(this, CPSearchResultActivity.class);
            // The extra key comes from CPSearchResultActivity, so both screens share the same
            // name.
            intent.putExtra(CPSearchResultActivity.EXTRA_KEY_KEYWORD, keyword);
            startActivity(intent);
        }
    }
}
