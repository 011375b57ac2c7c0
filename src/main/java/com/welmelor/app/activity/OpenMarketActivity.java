/*
 * Shows a full-screen splash advertisement and handles closing it or tapping it. initBundle reads
 * the image URL, link and packet id from the launch bundle. initData loads the image with Picasso,
 * falling back to the splash background when loading fails. Tapping the image opens the link in
 * H5Activity, reports the click against the packet id and finishes.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 开屏广告
 */

public class OpenMarketActivity extends BaseActivity {
    private ImageView iv_market;
    private String picUrl, linkUrl, packetId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_market;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Without a bundle all three fields stay null.
        if (bundle != null) {
            picUrl = bundle.getString("imageUrl");
            linkUrl = bundle.getString("url");
            packetId = bundle.getString("redPacketId");
        }
    }

    @Override
    protected void initView() {
        iv_market = (ImageView) findViewById(R.id.iv_open_market);
    }

    @Override
    protected void initData() {
        updateImage(picUrl);
    }

    private void updateImage(String url) {
        Picasso.with(this).load(url).error(R.drawable.splash_bg).into(iv_market);
    }


    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.iv_market_close:
                finish();
                break;
            case R.id.iv_open_market:
                Bundle bundle = new Bundle();
                // The raw link is passed through Utils.getH5Url before it is handed to H5Activity.
                bundle.putString("url", Utils.getH5Url(linkUrl));
                startActivity(H5Activity.class, bundle);

                //进行统计
                OkHttpRequest.updateClickCount(packetId, new JsonCallback<ResultString>() {
                    @Override
                    public void onSuccess(ResultString result, Call call, Response response) {
                        Utils.isState(result.getResultCode());
                    }
                });

                finish();
                break;
        }
    }
}
