/*
 * Shows a QR code that carries a Wi-Fi SSID and password, built from the arguments passed to
 * newInstance. onCreate reads the two strings, and onBindView wires the buttons and calls
 * showQRCode. showQRCode builds the payload with createNewWifiConfigQRStr, renders it with
 * create2DCode and puts the bitmap in the image view. Back pops one screen, and finish pops back
 * to CameraEditFragment.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.dratelor.Jni;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.smarthome.R;

import java.util.Hashtable;

public class QRCodeShowFragment extends SwipeBackBaseFragment implements View.OnClickListener {
    private String wifi_name,wifi_password;
    private ImageView imv_qrcode;
    private Button btn_lastPage;
    private Button btn_finish;
    public static QRCodeShowFragment newInstance(String ssid, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("wifi_name", ssid);
        bundle.putString("wifi_password", password);
        QRCodeShowFragment qrCodeFragment = new QRCodeShowFragment();
        qrCodeFragment.setArguments(bundle);
        return qrCodeFragment;
    }
    @Override
    protected Object setLayout() {
        return R.layout.fragment_qrcode_show;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes arguments were set through newInstance; a missing key leaves the field null, and
        // showQRCode then shows nothing.
        wifi_name = bundle.getString("wifi_name");
        wifi_password = bundle.getString("wifi_password");
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        imv_qrcode = (ImageView) findView(R.id.imv_qrcode);
        btn_lastPage = (Button) findView(R.id.btn_lastPage);
        btn_finish = (Button) findView(R.id.btn_finish);
        btn_lastPage.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        showQRCode();
    }

    private void showQRCode(){
        // Both values are required; an empty string still counts as present and is encoded.
        if (wifi_name!=null&&wifi_password!=null) {
            String QRCode = createNewWifiConfigQRStr(wifi_name,wifi_password);
            Bitmap bmp = create2DCode(QRCode);
            imv_qrcode.setImageBitmap(bmp);
        }
    }
    /**
     * Builds a JSON object with key "s" holding the SSID as given and key "p" holding the password
     * after Jni.utlBase64Encode.
     */
    public static String createNewWifiConfigQRStr(String ssid, String wifiPassword) {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("s", ssid);
        jsonObject.put("p", Jni.utlBase64Encode(wifiPassword));

        return jsonObject.toJSONString();
    }
    public Bitmap create2DCode(String string) {
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> map = new Hashtable<EncodeHintType, Object>();
            // Uses UTF-8 so non-ASCII SSIDs encode correctly, and zero margin so the code fills
            // the requested size without a quiet border.
            map.put(EncodeHintType.CHARACTER_SET, "utf-8");
            map.put(EncodeHintType.MARGIN, 0);
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // Requests a 250dp square converted to pixels; for example, a density of 2.0 gives
            // 500×500.
            BitMatrix bm = multiFormatWriter.encode(string,
                    BarcodeFormat.QR_CODE, dip2px(getContext(),250),
                    dip2px(getContext(),250), map);
            int w = bm.getWidth();
            int h = bm.getHeight();
            int[] pixels = new int[w * h];

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are stored row by row at y*w+x. Set modules become opaque black, and
                    // unset ones keep the array's default 0, which is fully transparent in
                    // ARGB_8888.
                    if (bm.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 250dp at density 1.5 is 375.0
        // + 0.5 = 375.5, which becomes 375.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.btn_lastPage){
            pop();

        }else if(id==R.id.btn_finish){
            // Finish returns to the CameraEditFragment already on the stack and skips the setup
            // screens between.
            popTo(CameraEditFragment.class,false);
        }
    }
}
