/*
 * Full-screen image viewer: onBindView uses Glide to load the URL from the "imageUrl" intent extra
 * into a GestureImageView, showing the default park picture if loading fails, and a click closes
 * the screen.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.ui.view.GestureImageView;
import com.brirolor.code.mvp.view.base.BaseActivity;

/**
 * 可缩放的图片浏览
 */

public class ImageDetailActivity extends BaseActivity {
    private GestureImageView mImageView;

    @Override
    protected Object setLayout() {
        return R.layout.activity_image_detail;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mImageView = (GestureImageView) findViewById(R.id.my_gImageView);
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.default_park_pic);
        Glide.with(this).load(getIntent().getStringExtra("imageUrl"))
                .apply(requestOptions).into(mImageView);
    }

    /**
     * Public and taking a View so it can serve as a click handler; finishAfterTransition plays any
     * shared-element return transition before finishing.
     */
    public void onImageClick(View view) {
        ActivityCompat.finishAfterTransition(this);
    }


}
