package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.brirolor.qrcode.core.BGAQRCodeUtil;
import com.brirolor.qrcode.zxing.QRCodeEncoder;
import com.welmelor.app.R;

/**
 * 分享下载：显示本应用在应用市场的下载二维码
 */
public class ShowShareCodeDialog extends Dialog {

    public ShowShareCodeDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_code);
        setCanceledOnTouchOutside(true);
        String content = "market://details?id=" + getContext().getPackageName();
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(content, BGAQRCodeUtil.dp2px(getContext(), 200));
        ImageView iv = findViewById(R.id.iv_share_code);
        // A null result from the encoder leaves the ImageView with whatever the layout set.
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        }
    }
}
