/*
 * Personal centre screen: it loads the user's avatar, nickname and address through the presenter
 * when the views are set up. It loads them again after returning from the nickname or switch-room
 * screens. Account type 1 hides the switch-room and update-info rows. For account type 0 with no
 * bound room, any click other than logout sends the user to HaiNaBindRoomActivity instead. Logout
 * asks for confirmation, then opens the login screen flagged with isLogout and pops every activity
 * held by AtyManager.
 */
package com.welmelor.app.page.haina;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.global.base.BaseActivity;
import com.brirolor.mobileapi.utils.SessionCache;
import com.welmelor.app.R;
import com.welmelor.app.activity.AboutActivity;
import com.welmelor.app.activity.ForgetPwdActivity;
import com.welmelor.app.activity.Login1Activity;
import com.welmelor.app.activity.ModifyNicknameActivity;
import com.welmelor.app.mvp.mvpinterface.HaiNaMyInterface;
import com.welmelor.app.mvp.presenter.HaiNaMyPresenter;
import com.zty.utils.AtyManager;
import com.zty.views.DefDialog;
import com.zty.views.material.Switch;

public class HaiNaMyActivity extends BaseActivity<HaiNaMyInterface, HaiNaMyPresenter> implements HaiNaMyInterface {
    /**
     * One request code serves both the nickname editor and the room switcher, since both results
     * lead to the same reload.
     */
    private static final int REFRESH_USER_INFO = 1;
    private ImageView mLogoImg;
    private TextView mNicknameTxt, mAddressTxt;
    private LinearLayout mSwitchRoomLly, mUpdateInfoLly;
    private Switch mSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected HaiNaMyPresenter createPresenter() {
        return new HaiNaMyPresenter();
    }

    @Override
    public void initViews() {
        initToolBar(true, "");
        getToolbar().setBackgroundColor(getResources().getColor(R.color.haina_cheme_color));
        ((TextView) $(R.id.toolbar_tittle)).setText(R.string.personal_center);
        mLogoImg = $(R.id.img_my_logo);
        mNicknameTxt = $(R.id.txt_my_nickname);
        mAddressTxt = $(R.id.txt_my_address);
        // The two row fields are assigned only in this branch and stay null for other account
        // types.
        if (SessionCache.get().getCurAccountType() == 1) {
            mSwitchRoomLly = $(R.id.lly_my_switch_room);
            mUpdateInfoLly = $(R.id.lly_my_update_info);
            mSwitchRoomLly.setVisibility(View.GONE);
            mUpdateInfoLly.setVisibility(View.GONE);
        }
        // The first load happens here; later loads come from onActivityResult.
        mPresenter.getUserInfo();
    }

    @Override
    public void onXmlClick(View v) {
        // The gate applies only when the account type is 0 and no room is bound; logout stays
        // reachable so the user is never trapped.
        if (v.getId() != R.id.btn_my_logout
                && SessionCache.get().getCurAccountType() == 0
                && !SessionCache.get().hasBoundRoom()) {
            showMsg(R.string.please_bind_your_room_first);
            startActivity(new Intent(this, HaiNaBindRoomActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.lly_my_update_info:
                // The current nickname comes from the session's house and is sent as the
                // "nickname" extra.
                startActivityForResult(new Intent(this, ModifyNicknameActivity.class).putExtra("nickname", SessionCache.get().getHouse().getNickName()), REFRESH_USER_INFO);
                break;
            case R.id.lly_my_switch_room:
                startActivityForResult(new Intent(this, SwitchRoomActivity.class), REFRESH_USER_INFO);
                break;
            case R.id.lly_my_change_pwd:
                startActivity(new Intent(this, ForgetPwdActivity.class).putExtra("modifyPwd", true));
                break;
            case R.id.lly_my_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_my_logout:
                DefDialog.init(this, R.string.whether_to_confirm_the_logout, null, new DefDialog.DefDialogListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // The login screen is started with isLogout true before every activity in
                        // AtyManager is popped.
                        startActivity(new Intent(HaiNaMyActivity.this, Login1Activity.class).putExtra("isLogout", true));
                        AtyManager.getInstance().popAllAty();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }

                    @Override
                    public void onDialogCancel() {

                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, not the result code, so a cancelled edit or switch
        // also triggers a reload.
        if (requestCode == REFRESH_USER_INFO) {
            mPresenter.getUserInfo();
        }
    }

    @Override
    public void showUserInfo(String icon, String nickname, String address) {
        // CircleCrop rounds the avatar, and the placeholder shows while the image loads. The
        // application context ties the request to the app's lifetime rather than this activity's.
        RequestOptions options = new RequestOptions().transform(new CircleCrop())
                .placeholder(R.drawable.bg_def_my_logo);
        Glide.with(getApplicationContext()).load(icon).apply(options).
                transition(new DrawableTransitionOptions().crossFade())
                .into(mLogoImg);
        mNicknameTxt.setText(nickname);
        mAddressTxt.setText(address);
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
        return R.layout.activity_haina_my;
    }
}
