/*
 * Hosts the private-cloud resident's home page. The presenter's binding check runs when the views
 * are set up, and again when the bind-room screen returns RESULT_OK under BIND_ROOM. Until smart
 * entry is initialised, every entry except the personal centre shows a prompt and opens binding
 * instead.
 */
package com.welmelor.app.page.haina;

import android.content.Intent;
import android.support.annotation.StringRes;
import android.view.View;

import com.brirolor.global.base.BaseActivity;
import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.brirolor.smartentry.activity.MsgCenterActivity;
import com.welmelor.app.R;
import com.welmelor.app.activity.CallRecordActivity;
import com.welmelor.app.mvp.mvpinterface.HaiNaMainInterface;
import com.welmelor.app.mvp.presenter.HaiNaMainPresenter;
import com.zty.utils.AtyManager;

/**
 * Description:私有云住户的主页，登录其他私有云平台成功后打开（不带参数）
 * <p>
 * 打开时检查是否已绑定房间：未绑定先去绑定，已绑定则初始化推送与智能门禁（HaiNaMainPresenter）。
 * 入口：开门、可视对讲、通话记录、消息中心、个人中心。
 */
public class HaiNaMainActivity extends BaseActivity<HaiNaMainInterface, HaiNaMainPresenter> implements HaiNaMainInterface {

    /**
     * Request code that ties the bind-room screen's result to onActivityResult.
     */
    private static final int BIND_ROOM = 1;

    @Override
    public void initViews() {
        super.initViews();
        initToolBar(false, R.string.app_name);
        getToolbar().setBackgroundColor(getResources().getColor(R.color.haina_cheme_color));
        // 退出登录时（HaiNaMyActivity）关闭
        AtyManager.getInstance().pushAty(this);
        mPresenter.checkBindPriStatus(this);
    }

    @Override
    public void onXmlClick(View v) {
        // 智能门禁还没有初始化（未绑定房间）时，先去绑定
        if (v.getId() != R.id.tv_haina_main_my && !mPresenter.isInitSmartEntry()) {
            showMsg(R.string.please_bind_your_room_first);
            jumpToBindRoomAty();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_haina_main_unlock:
                // is_unlock picks ChooseDoorActivity's mode: true for unlocking, false for the
                // video call entry.
                startActivity(new Intent(this, ChooseDoorActivity.class).putExtra("is_unlock", true));
                break;
            case R.id.tv_haina_main_call:
                startActivity(new Intent(this, ChooseDoorActivity.class).putExtra("is_unlock", false));
                break;
            case R.id.tv_haina_main_record:
                startActivity(new Intent(this, CallRecordActivity.class));
                break;
            case R.id.tv_haina_main_msg:
                startActivity(new Intent(this, MsgCenterActivity.class));
                break;
            case R.id.tv_haina_main_my:
                startActivity(new Intent(this, HaiNaMyActivity.class));
                break;
        }
    }

    @Override
    public void jumpToBindRoomAty() {
        startActivityForResult(new Intent(this, HaiNaBindRoomActivity.class), BIND_ROOM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 绑定成功后重新初始化
        if (requestCode == BIND_ROOM && resultCode == RESULT_OK) {
            // Only RESULT_OK reruns the check; a cancelled binding leaves smart entry
            // uninitialised, and the next entry click asks for binding again.
            mPresenter.checkBindPriStatus(this);
        }
    }

    /**
     * Presenter 也会在工作线程中提示，统一切到主线程
     */
    @Override
    public void showMsg(@StringRes final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // HaiNaMainActivity.super reaches BaseActivity's showMsg; an unqualified call
                // inside the Runnable would resolve to this override and keep posting itself.
                HaiNaMainActivity.super.showMsg(resId);
            }
        });
    }

    @Override
    public void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same qualified call as in the int version, for the same reason.
                HaiNaMainActivity.super.showMsg(msg);
            }
        });
    }

    @Override
    protected HaiNaMainPresenter createPresenter() {
        return new HaiNaMainPresenter();
    }

    @Override
    protected boolean isNeedToolbar() {
        return true;
    }

    @Override
    protected boolean isNeedStatusBarFontDark() {
        return true;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_haina_main;
    }
}
