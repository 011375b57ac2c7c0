/*
 * Shows the app version, opens the agreement and privacy pages in H5Activity, and drives an in-app
 * upgrade. Tapping the update row checks either the server (when the stored oldAccount flag is
 * set) or Bugly's Beta upgrade info; a newer version with a download URL fills fileInfo and opens
 * showUpdateDialog. Confirming the dialog checks storage permission, then starts DownloadService
 * with ACTION_START and fileInfo. Progress arrives as ACTION_UPDATE and ACTION_FINISHED broadcasts
 * to mDownReceiver, registered in initData and unregistered in onDestroy, which updates the dialog
 * views kept in fields and launches the package installer for Constants.DOWNLOAD_INSTALL_PATH.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.global.Constants;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppUtils;
import com.brirolor.global.util.SPUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.FileInfo;
import com.welmelor.app.entity.Update;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.service.DownloadService;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    private TextView proText;
    /**
     * Relative H5 paths, appended to Utils.getH5BaseUrl() when the matching item is clicked.
     */
    private String H5URL_USER_AGREEMENT = "view/my/agreement.html";
    private String H5URL_USER_PRIVACY = "view/my/privacy.html";
    /**
     * Read once when the activity object is constructed; true routes update checks to the server
     * request in getAppUpdate, false to Beta.
     */
    private boolean isOldAcc = SPUtils.get().getBoolean("oldAccount");
    private TextView tv_log_cancel;
    private ProgressBar progressBar;
    private TextView tv_log_ok;
    private FileInfo fileInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.about);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText(AppUtils.getVersionName(this));
        TextView tvUpdate = (TextView) findViewById(R.id.tv_update);
        TextView tvUpdateIcon = (TextView) findViewById(R.id.tv_update_icon);
        String updateVersionCode = SPUtils.get().getString("updateVersionCode");
        Timber.d("initView: " + updateVersionCode);
        // The update badge shows only when the stored update version code exceeds the installed
        // one, e.g. stored 36 against installed 35; an empty value or a parse failure leaves both
        // views as laid out.
        try {
            if (!TextUtils.isEmpty(updateVersionCode)) {
                int uv = Integer.parseInt(updateVersionCode);
                int cv = Integer.parseInt(AppUtils.getVersionCode(this));
                if (uv > cv) {
                    tvUpdate.setVisibility(View.VISIBLE);
                    tvUpdateIcon.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ItemGoto itemUserAgreement = (ItemGoto) findViewById(R.id.item_user_agreement);
        itemUserAgreement.showItem(getString(R.string.user_agreement), true);
        itemUserAgreement.setOnClickListener(this);

        ItemGoto itemUserPrivacy = (ItemGoto) findViewById(R.id.item_user_privacy);
        itemUserPrivacy.showItem("隐私政策", true);
        itemUserPrivacy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The download receiver is registered here and unregistered in onDestroy, so progress
        // broadcasts reach only a live activity.
        registerDownloadReceiver();
    }

    @Override
    protected void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_update) {
            if (isOldAcc) {
                getAppUpdate();
            } else {
                // Requests a Beta check and then reads whatever upgrade info Beta currently holds;
                // no info, an equal or lower version, or an empty apk URL all end in the
                // already-latest toast.
                Beta.checkUpgrade(true, true);
                UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
                if (upgradeInfo != null) {
                    int versionCode = upgradeInfo.versionCode;
                    if (versionCode > Integer.parseInt(AppUtils.getVersionCode(this))
                            && !TextUtils.isEmpty(upgradeInfo.apkUrl)) {
                        fileInfo = new FileInfo(0, upgradeInfo.apkUrl,
                                "XJZNPT.apk", 0, 0);
                        // Type 1 shows the dialog with cancel, type 2 hides cancel to force the
                        // upgrade, and any other type shows nothing even though fileInfo has
                        // already been replaced.
                        if (upgradeInfo.upgradeType == 1) {
                            // 并不需要强制更新到改版本
                            showUpdateDialog(false, upgradeInfo.newFeature);
                        } else if (upgradeInfo.upgradeType == 2) {
                            // 需要强制升级到改版本
                            showUpdateDialog(true, upgradeInfo.newFeature);
                        }
                    } else {
                        showToast(R.string.is_already_latest_version);
                    }
                } else {
                    showToast(R.string.is_already_latest_version);
                }
            }
        } else if (id == R.id.item_user_agreement) {
            Bundle bundle = new Bundle();
            bundle.putString("url", Utils.getH5BaseUrl() + H5URL_USER_AGREEMENT);
            startActivity(H5Activity.class, bundle);
        } else if (id == R.id.item_user_privacy) {
            Bundle bundleH5 = new Bundle();
            bundleH5.putString("url", Utils.getH5BaseUrl() + H5URL_USER_PRIVACY);
            startActivity(H5Activity.class, bundleH5);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver();
    }

    private void getAppUpdate() {
        // The installed version code is captured as a final local so the callback compares against
        // the value read at request time.
        final String versionCode = AppUtils.getVersionCode(this);
        OkHttpRequest.getAppUpdate(this, versionCode,
                new JsonCallback<ResultObj<Update>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultObj<Update> objResultObj, Call call, Response response) {
                        Update data = objResultObj.getData();
                        try {
                            // A failing result code shows a network error and a success with no
                            // data means no update. Otherwise appvr must exceed the installed code
                            // and vurl be non-empty, e.g. 36 > 35, to open a non-forced dialog;
                            // number format errors are caught and printed without any toast.
                            if (Utils.isState(objResultObj.getResultCode())) {
                                if (data == null) {
                                    showToast(R.string.is_already_latest_version);
                                    return;
                                }
                                int serviceVersionInt = Integer.parseInt(data.getAppvr());
                                int versionCodeInt = Integer.parseInt(versionCode);
                                if (serviceVersionInt > versionCodeInt && !TextUtils.isEmpty(data.getVurl())) {
                                    fileInfo = new FileInfo(0, data.getVurl(), "XJZNPT.apk", 0, 0);
                                    showUpdateDialog(false,data.getVcontent());
                                } else {
                                    showToast(R.string.is_already_latest_version);
                                }
                            } else {
                                showToast(R.string.network_exception);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(ResultObj<Update> data, Exception e) {
                        hideProgressDialog();
                    }

                });
    }


    public void showUpdateDialog(boolean isForced, String tip) {
        // The dialog is shown before the custom layout is set on its window, so the layout
        // replaces the content the AlertDialog installs while showing. Progress views and buttons
        // are kept in fields because mDownReceiver updates them later.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_update);
        window.setBackgroundDrawable(new BitmapDrawable());
        progressBar = (ProgressBar) window.findViewById(R.id.progress);
        progressBar.setMax(100);
        proText = (TextView) window.findViewById(R.id.pro_text);
        RelativeLayout rl_progress = (RelativeLayout) window.findViewById(R.id.rl_progress);
        final TextView tv_content = (TextView) window.findViewById(R.id.tv_dialog_content);
        if (tip != null) {
            tv_content.setText(tip);
        }
        tv_log_ok = (TextView) window.findViewById(R.id.btn_ok);
        tv_log_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        View dialogDividerView = window.findViewById(R.id.dialog_divider);

        // Forced upgrades remove the cancel button and its divider; setCancelable(false) applies
        // in both modes, so back presses and outside touches never dismiss the dialog.
        if (isForced) {
            tv_log_cancel.setVisibility(View.GONE);
            dialogDividerView.setVisibility(View.GONE);
        }
        dialog.setCancelable(false);
        tv_log_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled and greyed and the text is swapped for the progress
                // area before the permission check, so they cannot be tapped again while a
                // download is starting.
                tv_log_ok.setClickable(false);
                tv_log_ok.setTextColor(getResources().getColor(R.color.tv_gray));
                tv_log_cancel.setClickable(false);
                tv_log_cancel.setTextColor(getResources().getColor(R.color.tv_gray));
                tv_content.setVisibility(View.GONE);
                rl_progress.setVisibility(View.VISIBLE);
                checkPermissions();
            }
        });
        tv_log_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    private BroadcastReceiver mDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A null progressBar means no dialog has been opened in this activity, so updates are
            // ignored. At finished == 100 the installer opens and the buttons become clickable
            // again, with OK rebound to reopen the installer rather than restart the download.
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                int finished = intent.getIntExtra("finished", 0);
                if (progressBar == null) {
                    return;
                }
                progressBar.setProgress(finished);
                proText.setText(new StringBuffer().append(finished).append("%"));
                if (finished == 100) {
                    getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                    tv_log_ok.setClickable(true);
                    if (tv_log_cancel != null) {
                        tv_log_cancel.setClickable(true);
                    }
                    tv_log_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                        }
                    });
                }
            } else if ("ACTION_FINISHED".equals(intent.getAction())) {
                //下载完毕后，打开安装界面并提示
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                // ACTION_FINISHED also opens the installer and takes the file name from the
                // broadcast's own fileinfo extra, not from the field.
                getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                showToast(fileInfo.getFileName() + "下载完成");
            }
        }
    };

    private void registerDownloadReceiver() {
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("ACTION_UPDATE");
        downloadFilter.addAction("ACTION_FINISHED");
        // Passing the BROADCAST permission means only senders holding it can deliver ACTION_UPDATE
        // and ACTION_FINISHED here.
        registerReceiver(mDownReceiver, downloadFilter, com.welmelor.app.Manifest.permission.BROADCAST, null);
    }

    private void unregisterDownloadReceiver() {
        if (mDownReceiver != null) {
            unregisterReceiver(mDownReceiver);
        }
    }

    public void getApkFileIntent(String fileName) {
        Timber.d("getApkFileIntent: fileName: " + fileName);
        // From Android N, file URIs handed to other apps throw FileUriExposedException, so a
        // FileProvider content URI with the package name as authority is used and read access is
        // granted; older versions pass the file URI directly, and both paths set NEW_TASK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果 SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            File file = new File(fileName);
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName(), file);
            //在AndroidManifest中的android:authorities值
            Intent installIntent = new Intent(Intent.ACTION_VIEW)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(installIntent);
            Timber.d("getApkFileIntent: 1");
        } else {
            //7.0以下
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(fileName)),
                    "application/vnd.android.package-archive");
            startActivity(intent);
            Timber.d("getApkFileIntent: 2");
        }
    }

    String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };
    /**
     * Request code tying the permission request to onRequestPermissionsResult.
     */
    private static final int CHECK_CODE = 321;

    private void checkPermissions() {
        // Storage permission is requested at runtime only on M and later; earlier versions hold it
        // from install, so the download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int perModuleCount = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (perModuleCount != PackageManager.PERMISSION_GRANTED) {
                startRequestPermission();
                return;
            }
        }
        // 已有存储权限，直接开始下载
        startDownloadService();
    }

    private void startDownloadService() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("ACTION_START");
        // fileInfo must already have been set by an update check; the service receives it as an
        // extra under the fileinfo key.
        intent.putExtra("fileinfo", fileInfo);
        AppUtils.startService(this, intent);
    }

    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, CHECK_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CHECK_CODE) {
            // Rechecks the actual permission state rather than grantResults; if granted, starts
            // the download exactly as startDownloadService does, otherwise re-enables the buttons
            // so the user can retry or cancel.
            if (ContextCompat.checkSelfPermission(this, this.permissions[0])
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, DownloadService.class);
                intent.setAction("ACTION_START");
                intent.putExtra("fileinfo", fileInfo);
                AppUtils.startService(this, intent);
            } else if (tv_log_ok != null) {
                tv_log_ok.setClickable(true);
                tv_log_cancel.setClickable(true);
            }
        }
    }
}
