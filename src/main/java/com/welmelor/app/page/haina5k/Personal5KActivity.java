/*
 * Personal info page for the signed-in user: avatar, nickname and the community name passed by the
 * caller. It also offers an About entry, a back action and logout; the phone and modify-password
 * items are hidden. initView binds the views and listeners, and initData fills them from
 * SessionCache and the "currentCommunity" extra. initData writes into views bound by initView, so
 * initView must run first. Logout, once confirmed, opens the login screen with an "isLogout" flag.
 */
package com.welmelor.app.page.haina5k;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.global.util.AppManager;
import com.brirolor.mobileapi.utils.SessionCache;
import com.welmelor.app.R;
import com.welmelor.app.activity.AboutActivity;
import com.welmelor.app.activity.ForgetPwdActivity;
import com.welmelor.app.activity.Login1Activity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.ItemGoto;
import com.zty.views.DefDialog;

public class Personal5KActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mToolbar;
    private TextView mToolbarTittle, mToolbarBack;
    private ItemGoto item_phone, item_modify_pwd, item_about;
    private Button logoutBt;
    private ImageView mLogoImg;
    private TextView mNameTxt, mAddressTxt;

    @Override
    protected void initView() {
        // Registers with AppManager so this page is among the activities it tracks and can finish.
        AppManager.getInstance().addActivity(this);

        initToolBar();
        mLogoImg = (ImageView) findViewById(R.id.security_img_my_logo);
        mNameTxt = (TextView) findViewById(R.id.security_txt_my_name);
        mAddressTxt = (TextView) findViewById(R.id.security_txt_my_address);

        // 隐藏电话号码和修改密码
        item_phone = (ItemGoto) findViewById(R.id.security_phone_number);
        // Both items are hidden and no click listener is set on them here.
        item_phone.setVisibility(View.GONE);
        item_modify_pwd = (ItemGoto) findViewById(R.id.security_modify_pwd);
        item_modify_pwd.setVisibility(View.GONE);
        item_about = (ItemGoto) findViewById(R.id.security_about);
        item_about.showItem(getString(R.string.about), true);
        item_about.setOnClickListener(this);
        logoutBt = (Button) findViewById(R.id.btn_my_logout);
        logoutBt.setOnClickListener(this);

        // Uses the same transparent status bar styling as the main 5K screen, so the header
        // reaches up under the bar.
        setTransparentStatusBar();
    }

    private void initToolBar() {
        mToolbar = (RelativeLayout) findViewById(R.id.security_toolbar);
        mToolbarTittle = (TextView) findViewById(R.id.toolbar_tittle);
        mToolbarTittle.setText(R.string.my_info);
        mToolbarBack = (TextView) findViewById(R.id.tv_title_back);
        mToolbarBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing or empty extra shows an empty address rather than the text "null".
        String currentCommunity = getIntent().getStringExtra("currentCommunity");
        String headImage = SessionCache.get().getHouse().getHeadImage();
        String nickName = SessionCache.get().getHouse().getNickName();

        // The avatar is circle-cropped and shows the placeholder until the image loads. It is
        // loaded with the application context, so Glide ties the request to the application rather
        // than to this activity's lifecycle.
        RequestOptions requestOptions = new RequestOptions().transform(new CircleCrop()).placeholder(R.drawable.bg_def_my_logo);
        Glide.with(getApplicationContext()).load(headImage).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(mLogoImg);
        mNameTxt.setText(nickName);
        mAddressTxt.setText(TextUtils.isEmpty(currentCommunity) ? "" : currentCommunity);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.security_modify_pwd:
                // Opens the password screen in modify mode through the "modifyPwd" flag.
                intent = new Intent(this, ForgetPwdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("modifyPwd", true);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.security_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_my_logout:
                showLogoutDialog();
                break;
            // The custom back text in the toolbar closes only this page.
            case R.id.tv_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_5k_my;
    }

    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    private void showLogoutDialog() {
        // Only the positive button does anything: it starts the login screen with "isLogout" set
        // to true. Cancel and negative just close the dialog, and this page itself is not finished
        // here.
        DefDialog.init(this, R.string.is_logout, null, new DefDialog.DefDialogListener() {
            @Override
            public void onDialogCancel() {

            }

            @Override
            public void onPositiveButtonClick() {
                startActivity(new Intent(Personal5KActivity.this, Login1Activity.class).putExtra("isLogout", true));
            }

            @Override
            public void onNegativeButtonClick() {

            }
        }).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return true;
    }

}
