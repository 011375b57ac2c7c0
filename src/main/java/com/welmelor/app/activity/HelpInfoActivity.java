/*
 * Shows one help image under a title. initData reads the title index and the image URL from the
 * intent, and Glide loads the image as a bitmap. setBitmapToImg re-encodes the bitmap as PNG so
 * that BitmapRegionDecoder can decode it in horizontal strips 3000 px tall. It then draws the
 * strips top to bottom into a single bitmap of full size and puts that bitmap on the ImageView.
 */
package com.welmelor.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HelpInfoActivity extends BaseActivity {

    /**
     * Reused for each region passed to decodeRegion, so it is reset before every decode.
     */
    Rect mRect = new Rect();
    ImageView ivHelpInfo;
    TextView tvTile;
    ImageView ivBack;
    private String url;
    /**
     * Indexed by the "title" extra; the valid indices are 0 to 3, and 0 is the default.
     */
    private String[] title = new String[]{"帮助中心", "如何添加家人或租客", "如何采集人脸", "APP下载安装流程"};
    @Override
    protected void initView() {

        ivHelpInfo = (ImageView) findViewById(R.id.iv_helpinfo);
        tvTile = (TextView) findViewById(R.id.tv_help_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("imgurl");
        tvTile.setText(title[getIntent().getIntExtra("title", 0)]);

        // The decoding and merging start only when Glide delivers the bitmap, in onResourceReady.
        Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                setBitmapToImg(resource);
            }
        });
    }

    @Override
    protected void onXmlClick(View v) {

        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }


    private void setBitmapToImg(Bitmap resource) {

        try {
            // The PNG bytes give BitmapRegionDecoder a stream to read from; PNG is lossless, so
            // the quality value 100 has no effect on it.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            //压缩图片
            resource.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            //通过BitmapRegionDecoder对象，调用decodeRegion方法分段解码
            BitmapRegionDecoder mBitmapRegionDecoder = BitmapRegionDecoder.newInstance(byteArrayInputStream, true);
            int width = mBitmapRegionDecoder.getWidth();
            int height = mBitmapRegionDecoder.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Example: height 7500 gives containCount 2 and remainder 1500, so the strips are
            // 0–3000, 3000–6000 and 6000–7500. Height 2999 gives containCount 0.
            int containCount = height / 3000;
            int s = height % 3000;
            List<Bitmap> bitmaps = new ArrayList<>();
            //是否不用分割
            if (containCount == 0) {
                // Below 3000 px the downloaded bitmap itself is drawn; the loop below leaves it
                // to Glide.
                bitmaps.add(resource);
            } else {
                // Each full strip spans the whole width and rows 3000*i up to 3000*(i+1).
                for (int i = 0; i < containCount; i++) {
                    mRect.set(0, 3000 * i, width, 3000 * (i + 1));
                    Bitmap bitmap = mBitmapRegionDecoder.decodeRegion(mRect, options);
                    bitmaps.add(bitmap);
                }
                // The last, shorter strip is decoded only when the height is not an exact multiple
                // of 3000.
                if (s > 0) {
                    mRect.set(0, containCount * 3000, width, height);
                    Bitmap bitmap = mBitmapRegionDecoder.decodeRegion(mRect, options);
                    bitmaps.add(bitmap);
                }
            }


            //重新合并图片
            Bitmap zongbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The target bitmap has the decoder's width and height, so the strips, stacked by
            // their own heights, fill it exactly.
            Canvas canvas = new Canvas(zongbitmap);
            int height2 = 0;
            Paint paint = new Paint();

            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bm = bitmaps.get(i);
                canvas.drawBitmap(bm, 0, height2, paint);
                // The running offset places the next strip directly below the previous one.
                height2 += bm.getHeight();
                // Each decoded strip is recycled once it is copied into the combined bitmap.
                if (bm != resource) {
                    bm.recycle();
                }
            }
            // The decoder is released only after all regions have been decoded.
            mBitmapRegionDecoder.recycle();
            ivHelpInfo.setImageBitmap(zongbitmap);

        } catch (IOException e) {
            // An IOException from creating the decoder leaves the ImageView unchanged.
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_info;
    }
}
