/*
 * Fetches a door-unlock QR code string from the server for a device number, renders it to PNG
 * bytes off the main thread and hands the bytes, with an expiry clock time, to the view. getQRCode
 * rejects an empty device number with a toast; otherwise getQRCodeNet sends the request. On result
 * code 10000 with a non-empty qrcode, a CreateQRCodeTask encodes the image, while a rejected
 * response or a failed encode calls showQRCode(null, null). The expiry is the response time plus
 * OVERDUE_TIME, and a separate helper reports whether the app may write system settings.
 */
package com.welmelor.app.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.entity.QRcodeInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.qrcode.core.BGAQRCodeUtil;
import com.brirolor.qrcode.zxing.QRCodeEncoder;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.mvp.mvpinterface.QRCodeUnlockInterface;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class QRCodeUnlockPresenter extends MvpBasePresenter<QRCodeUnlockInterface>{
    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000), added to the response time to get the
     * expiry shown with the code.
     */
    private final static int OVERDUE_TIME = 5 * 60 * 1000;

    public void getQRCode(Context context, String deviceNum){
        if(TextUtils.isEmpty(deviceNum)){
            Toast.makeText(context, "门禁设备信息错误!", Toast.LENGTH_SHORT).show();
        }else {
            getQRCodeNet(context, deviceNum);
        }
    }

    public void getQRCodeNet(final Context context, String deviceNum){
        // The 5 is passed to OkHttpRequest.getQRCodeNet unchanged; only onSuccess is handled in
        // this callback.
        OkHttpRequest.getQRCodeNet(context, deviceNum, 5, new JsonCallback<QRcodeInfo>() {
            @Override
            public void onSuccess(QRcodeInfo qRcodeInfo, Call call, Response response) {
                // Both conditions must hold before anything is rendered; any other code or an
                // empty qrcode string clears the view and shows a toast.
                if(qRcodeInfo.getCode() == 10000 && !TextUtils.isEmpty(qRcodeInfo.getData().getQrcode())){
                    String qrCode = qRcodeInfo.getData().getQrcode();
                    // Taken when the response arrives, so the expiry counts from this moment
                    // rather than from when encoding finishes; it travels as a string and is
                    // parsed back in calculateOverdueTime.
                    String timestamp = "" + System.currentTimeMillis();
                    int imagesize = BGAQRCodeUtil.dp2px(context,302);
                    // The varargs order matters: params[0] is the code text and params[1] the
                    // timestamp, as doInBackground reads them.
                    new CreateQRCodeTask(imagesize).execute(qrCode, timestamp);
                }else {
                    getView().showQRCode(null, null);
                    Toast.makeText(context,"二维码数据请求失败！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 生成二维码线程
     */
    private class CreateQRCodeTask extends AsyncTask<String, Void, byte[]> {
        /**
         * Set on the background thread in doInBackground and read in onPostExecute on the main
         * thread.
         */
        private String qrCodeTimestamp;
        private String overdueTime;
        private int qrCodeSize;

        /**
         * 生成二维码线程
         * @param qrCodeSize 二维码尺寸
         */
        public CreateQRCodeTask(int qrCodeSize){
            this.qrCodeSize = qrCodeSize;
        }

        @Override
        protected byte[] doInBackground(String... params) {
            // Encoding and PNG compression run off the UI thread; a null bitmap from the encoder
            // leaves bt null, which onPostExecute treats as failure.
            final Bitmap codeBitmap = QRCodeEncoder.syncEncodeQRCode(params[0], qrCodeSize);
            qrCodeTimestamp = params[1];
            overdueTime = calculateOverdueTime(qrCodeTimestamp);
            byte bt[] = null;
            if(codeBitmap != null){
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The quality argument has no effect for lossless PNG; the view receives these
                // bytes, not the Bitmap.
                codeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                bt = baos.toByteArray();
            }
            return bt;
        }

        @Override
        protected void onPostExecute(byte[] bitmap){
            if (bitmap != null){
                getView().showQRCode(bitmap, overdueTime);
            }else {
                Logger.t("qrcode_tag").e("生成二维码失败！");
                getView().showQRCode(null, null);
            }
        }
    }


    private String calculateOverdueTime(String qrCodeTimestamp){
        // Example: a timestamp of 1000000 gives 1000000 + 300000 = 1300000 ms, which
        // TimeUtil.dateToHH_mm formats; the only caller passes the digits of currentTimeMillis, so
        // parseLong gets a numeric string.
        final long currentTime = Long.parseLong(qrCodeTimestamp) + OVERDUE_TIME;
        return TimeUtil.dateToHH_mm(new Date(currentTime));
    }

    /**
     * 检测改写系统设置权限
     * @param context 本方法实例化对象的上下文
     * @return true：有权限；false：无权限
     */
    public boolean checkHasWriteSettingsPermission(Context context){
        // Settings.System.canWrite exists from API 23; the application context is used so the
        // result does not depend on the calling component.
        if (Build.VERSION.SDK_INT >= 23){
            if (Settings.System.canWrite(context.getApplicationContext())){
                return true;
            }else {
                return false;
            }
        }else {  //在23一下版本不用特别申请改写系统设置权限
            return true;
        }
    }
}
