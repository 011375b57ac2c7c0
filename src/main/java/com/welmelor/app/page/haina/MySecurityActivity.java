/*
 * Shows the signed-in guard's profile and account actions: initView wires the toolbar and rows,
 * and initData fills in the avatar, name and community. Profile values come from SessionCache's
 * security record. The community name arrives as the "currentCommunity" intent extra and is passed
 * on unchanged to the face-upload screen. A single click handler dispatches the tappable rows and
 * the logout button by view id. initToolBar pads the toolbar for the status bar, and
 * setTransparentStatusBar then makes the status bar transparent, in that order.
 */
package com.welmelor.app.page.haina;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.global.ScreenUtil;
import com.brirolor.global.util.AppManager;
import com.brirolor.mobileapi.utils.SessionCache;
import com.welmelor.app.R;
import com.welmelor.app.activity.AboutActivity;
import com.welmelor.app.activity.ForgetPwdActivity;
import com.welmelor.app.activity.Login1Activity;
import com.welmelor.app.activity.SecurityFaceInfoActivity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.ItemGoto;
import com.zty.views.DefDialog;

/**
 * 设置二级界面
 */
public class MySecurityActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mLogoImg;//头像
    private TextView mNameTxt;//姓名
    private TextView mAddressTxt;//地址
    private ItemGoto item_phone;//电话号码
    private ItemGoto item_modify_pwd;//修改密码
    private ItemGoto item_upface;//上传人脸
    private ItemGoto item_about;//关于
    private Button logoutBt;//退出登录
    private TextView mToolbarTittle;
    private Toolbar mToolbar;

    @Override
    protected void initView() {
        AppManager.getInstance().addActivity(this);
        initToolBar();

        mLogoImg = findViewById(R.id.security_img_my_logo);
        mNameTxt = findViewById(R.id.security_txt_my_name);
        mAddressTxt = findViewById(R.id.security_txt_my_address);
        item_phone = findViewById(R.id.security_phone_number);
        // The phone row is the only row given false and no click listener, so it only displays the
        // mobile number from the session's security record.
        item_phone.showItem(getString(R.string.phone), false);
        item_phone.showAttr(SessionCache.get().getSecurity().getMobile());

        item_modify_pwd = findViewById(R.id.security_modify_pwd);
        item_modify_pwd.showItem(getString(R.string.update_psw), true);
        item_modify_pwd.setOnClickListener(this);
        item_upface = findViewById(R.id.security_up_face);
        item_upface.showItem(getString(R.string.up_face), true);
        item_upface.setOnClickListener(this);

        //关于
        item_about = findViewById(R.id.security_about);
        item_about.showItem(getString(R.string.about), true);
        item_about.setOnClickListener(this);

        logoutBt = findViewById(R.id.btn_my_logout);
        logoutBt.setOnClickListener(this);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_my;
    }

    /**
     * Hides the toolbar's built-in title in favour of the separate white title view, enables the
     * up arrow handled in onOptionsItemSelected, then applies the status-bar padding.
     */
    private void initToolBar() {
        mToolbar = findViewById(R.id.security_toolbar);
        mToolbarTittle = findViewById(R.id.toolbar_tittle);
        mToolbarTittle.setText(R.string.my_info);
        mToolbarTittle.setTextColor(Color.WHITE);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setImmsersionToolbar();
    }

    /**
     * On API 19 and later, grows the toolbar by the status bar height so its content sits below
     * the see-through status bar. Example: a 168px toolbar with 0 top padding and a 72px status
     * bar becomes 240px tall with 72px top padding. Each call adds the height again, so it runs
     * once, from initToolBar.
     */
    public void setImmsersionToolbar() {
        if (mToolbar == null) {
            Log.e(TAG, "Toolbar is null.");
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            int statusHeight = 0;
            int l, t, r, b;
            l = mToolbar.getPaddingLeft();
            t = mToolbar.getPaddingTop();
            r = mToolbar.getPaddingRight();
            b = mToolbar.getPaddingBottom();
            statusHeight = ScreenUtil.getStatusHeight(this);
            mToolbar.getLayoutParams().height += statusHeight;
            mToolbar.setPadding(l, t + statusHeight, r, b);
            mToolbar.setVisibility(View.VISIBLE);

        }
        // Called on every API level, but setTransparentStatusBar does nothing below 19.
        setTransparentStatusBar();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why the toolbar
            // was padded for it first.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Colour 0 is fully transparent ARGB, so the toolbar background shows through the
                // status bar.
                getWindow().setStatusBarColor(0);
            }
        }
    }

    @Override
    protected void initData() {
        String currentCommunity = getIntent().getStringExtra("currentCommunity");
        String headImage = SessionCache.get().getSecurity().getHeadImage();
        String name = SessionCache.get().getSecurity().getName();

        // Circle-crops the avatar and shows the default logo while loading or when headImage is
        // null. Using the application context ties the load to the application lifecycle rather
        // than to this activity.
        RequestOptions options = new RequestOptions().transform(new CircleCrop()).
                placeholder(R.drawable.bg_def_my_logo);
        Glide.with(getApplicationContext())
                .load(headImage).apply(options).transition(DrawableTransitionOptions.withCrossFade())
                .into(mLogoImg);

        mNameTxt.setText(name);
        // A missing or empty community extra shows as blank text.
        mAddressTxt.setText(TextUtils.isEmpty(currentCommunity) ? "" : currentCommunity);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.security_modify_pwd:
                Intent intent_modify_pwd = new Intent(MySecurityActivity.this, ForgetPwdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("modifyPwd", true);
                intent_modify_pwd.putExtras(bundle);
                startActivity(intent_modify_pwd);
                break;
            case R.id.btn_my_logout:
                showLogoutDialog();
                break;
            case R.id.security_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.security_up_face:

                // Re-reads this screen's own intent so the face screen gets the same community,
                // possibly null, that the address text shows.
                String currentCommunity = getIntent().getStringExtra("currentCommunity");

                startActivity(new Intent(this, SecurityFaceInfoActivity.class).putExtra("currentCommunity", currentCommunity));
                break;
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        // Only the positive button acts, opening the login screen with isLogout=true; the negative
        // and cancel callbacks are empty and leave this screen as it is.
        DefDialog.init(MySecurityActivity.this, R.string.is_logout, null, new DefDialog.DefDialogListener() {
            @Override
            public void onNegativeButtonClick() {

            }

            @Override
            public void onDialogCancel() {

            }

            @Override
            public void onPositiveButtonClick() {
                startActivity(new Intent(MySecurityActivity.this, Login1Activity.class)
                        .putExtra("isLogout", true));
            }
        }).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no selection reaches the superclass.
        return true;
    }
}
