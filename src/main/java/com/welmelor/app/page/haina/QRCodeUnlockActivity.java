/*
 * Shows a door-unlock QR code for the door given in the "doorNum" intent extra, and brightens the
 * window while the code is visible. The presenter fetches the code on startup and again on each
 * tap of the image, then calls showQRCode back with the image bytes and the expiry time. onResume
 * and onStop work as a pair around a settings observer, when write-settings permission is held.
 * onResume saves the system brightness mode, forces manual mode and registers the observer. onStop
 * restores the saved mode and unregisters the observer.
 */
package com.welmelor.app.page.haina;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirolor.global.base.BaseActivity;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.QRCodeUnlockInterface;
import com.welmelor.app.mvp.presenter.QRCodeUnlockPresenter;
import com.zty.utils.ScreenBrightnessUtils;

import java.lang.ref.WeakReference;

public class QRCodeUnlockActivity extends BaseActivity<QRCodeUnlockInterface, QRCodeUnlockPresenter> implements QRCodeUnlockInterface {
    private ImageView qrCodeIv;
    private TextView qrInfoTv;
    private String doorNum;

    private static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;
    private static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;
    /**
     * Sentinel meaning no mode has been saved; onResume saves the system mode only while
     * screenMode holds this value.
     */
    private static final int SCREEN_BRIGHTNESS_MODE_FAILURE = -11;
    /**
     * On the 0–255 brightness scale; setScreenBrightness turns 85 into a window brightness of
     * 85/255, about 0.33.
     */
    private static final int SCREEN_BRIGHTNESS_FOR_QRCODE_SCAN = 85;


    private int screenBrightness = SCREEN_BRIGHTNESS_MODE_FAILURE;
    private int screenMode = SCREEN_BRIGHTNESS_MODE_FAILURE;
    private WeakReference<Activity> activityWeakReference;

    /**
     * While registered, copies each new system brightness value onto this window, so the window
     * override follows the user's own adjustment.
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (mPresenter.checkHasWriteSettingsPermission(QRCodeUnlockActivity.this)) {

                int screenBrightness = ScreenBrightnessUtils.getScreenBrightness(QRCodeUnlockActivity.this);


                setScreenBrightness(screenBrightness);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // doorNum is read before super.onCreate so it is already set if the base class calls
        // initViews during that call.
        doorNum = intent.getStringExtra("doorNum");

        super.onCreate(savedInstanceState);



    }

    @Override
    public void initViews() {
        super.initViews();
        activityWeakReference = new WeakReference<Activity>(this);


        initToolBar(true, R.string.qrcode_unlock_tittle);
        getToolbar().setBackgroundColor(getResources().getColor(R.color.haina_cheme_color));
        qrCodeIv = (ImageView) $(R.id.activity_qrcode_unlock_qrcode_imageView);
        qrInfoTv = (TextView) $(R.id.activity_qrcode_unlock_info_time_textView);
        mPresenter.getQRCode(this, doorNum);


    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mPresenter.checkHasWriteSettingsPermission(this)) {

            screenBrightness = ScreenBrightnessUtils.getScreenBrightness(this);

            // Saving only over the sentinel keeps the user's original mode across repeated
            // resumes, rather than the manual mode this method sets below.
            if (screenMode == SCREEN_BRIGHTNESS_MODE_FAILURE) {
                screenMode = ScreenBrightnessUtils.getScreenMode(this);
            }

            setScreenBrightness(SCREEN_BRIGHTNESS_FOR_QRCODE_SCAN);

            // Switches the system setting to manual; onStop puts the saved mode back.
            ScreenBrightnessUtils.setScreenMode(this, SCREEN_BRIGHTNESS_MODE_MANUAL);

            // Passing true also watches descendant URIs. The observer is unregistered in onStop
            // under the same permission check.
            getContentResolver().registerContentObserver(Settings.System.getUriFor
                    (Settings.System.SCREEN_BRIGHTNESS), true, mBrightnessObserver);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter.checkHasWriteSettingsPermission(this)) {

            if (screenMode != SCREEN_BRIGHTNESS_MODE_FAILURE) {
                ScreenBrightnessUtils.setScreenMode(this, screenMode);
                // Resetting to the sentinel makes the next onResume save the mode current at that
                // time.
                screenMode = SCREEN_BRIGHTNESS_MODE_FAILURE;
            }
            getContentResolver().unregisterContentObserver(mBrightnessObserver);

        }

    }

    @Override
    public void onXmlClick(View v) {
        super.onXmlClick(v);
        switch (v.getId()) {
            case R.id.activity_qrcode_unlock_qrcode_imageView:
                mPresenter.getQRCode(this, doorNum);

                break;

        }

    }

    @Override
    protected QRCodeUnlockPresenter createPresenter() {
        return new QRCodeUnlockPresenter();
    }

    @Override
    public void showQRCode(byte[] image, String qrInvalidTime) {
        if (image != null) {
            Glide.with(this).load(image).into(qrCodeIv);
            // qrInvalidTime is inserted as received, without formatting.
            qrInfoTv.setText("该二维码将于 " + qrInvalidTime + " 失效");
            showMsg("开锁二维码已刷新");
        } else {
            showMsg("获取二维码失败，请重试！");
        }
    }


    public void setScreenBrightness(int value) {
        // Window brightness is a 0.0–1.0 fraction, so the 0–255 value is divided by 255: 255 gives
        // 1.0 and 0 gives 0.0.
        float tmpInt = value / 255.0f;
        Window localWindow = getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.screenBrightness = tmpInt;
        localWindow.setAttributes(localLayoutParams);

    }


    @Override
    protected boolean isNeedToolbar() {
        return true;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_qrcode_unlock;
    }

    @Override
    protected boolean isNeedStatusBarFontDark() {
        return true;
    }
}
