/*
 * Profile screen: it looks up the avatar, name and account views, then asks the presenter for user
 * info, which comes back through the three setters. The avatar is loaded with Glide and falls back
 * to a default image while loading and when loading fails.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPMyActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyInterface;
import com.cymenia.cloudparking.ui.view.TopBar;

/**
 * 我的：头像、昵称、账号
 */
public class CPMyActivity extends CPBaseActivity<CPMyInterface, CPMyActivityPresenter> implements CPMyInterface {

    private ImageView mImgLogo;
    private TextView mTxtName;
    private TextView mTxtAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_my);

        TopBar topBar = $(R.id.topbar_cp);
        topBar.hideBtnSearch();
        topBar.hideBtnMy();
        topBar.showTitle(this, R.string.cp_my);

        mImgLogo = $(R.id.img_my_logo);
        mTxtName = $(R.id.txt_my_name);
        mTxtAccount = $(R.id.txt_my_account);

        // Placed after the view lookups because the setters write into these fields.
        mPresenter.getUserInfo();
    }

    @Override
    protected CPMyActivityPresenter createPresenter() {
        return new CPMyActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        if (v.getId() == R.id.imgBtn_topBar_back) {
            finish();
        }
    }

    @Override
    public void setUserLogo(String url) {
        // Glide.with(this) ties the request to this activity's lifecycle; the default logo shows
        // while loading and when the load fails.
        Glide.with(this).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.cp_default_logo).error(R.drawable.cp_default_logo))
                .into(mImgLogo);
    }

    @Override
    public void setUserName(String name) {
        mTxtName.setText(name);
    }

    @Override
    public void setUserAccount(String account) {
        mTxtAccount.setText(account);
    }
}
