/*
 * Full-screen image viewer that grows the picture out of a tap point and shrinks it back into that
 * point on exit. initView reads the point, a placeholder flag and the image path from the intent.
 * initData loads the image and runs the opening animation. Image taps and the back key both call
 * back(), which runs the closing animation and finishes the activity only when it ends.
 */
package com.welmelor.app.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.picview.PhotoView;

/**
 *拍照图片展示
 */

public class PicShowActivity extends BaseActivity {
    public static final String FLAG = "FLAG";
    public static final String POINTX = "POINTX";
    public static final String POINTY = "POINTY";
    public static final String IMGPATH = "IMGPATH";
    /**
     * Screen pixel coordinates from the intent; 0 means unknown and centres the animation.
     */
    private float pointx, pointy;
    private int flag = 0;
    PhotoView ivImage;
    String imgPath = "";
    /**
     * Pivot as fractions of the screen, shared by the opening and closing animations.
     */
    private float pointXValue, pointYValue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ivImage = findViewById(R.id.ivImage);
        // The coordinates must be put as int extras, because an extra of another type reads as 0.
        pointx = getIntent().getIntExtra(POINTX, 0);
        pointy = getIntent().getIntExtra(POINTY, 0);
        flag = getIntent().getIntExtra(FLAG, 0);
        imgPath = getIntent().getStringExtra(IMGPATH);
    }

    @Override
    protected void initData() {
        // 相对路径时补全服务器地址
        String url = imgPath.contains("http") ? imgPath : "http://images.example/" + imgPath;
        // Flag 1 picks fail_ss for both the placeholder and the error image, and any other value
        // picks fail_s.
        Glide.with(this)
                .load(url)
                .apply(new RequestOptions()
                        .transform(new RoundedCorners(10))
                        .placeholder(flag == 1 ? R.drawable.fail_ss : R.drawable.fail_s)
                        .error(flag == 1 ? R.drawable.fail_ss : R.drawable.fail_s))
                .into(ivImage);
        //获取屏幕大小
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (pointx == 0) {
            pointXValue = 0.5f;
        } else {
            // Converts the coordinate to a fraction, e.g. x = 540 on a 1080-pixel-wide screen
            // gives 0.5.
            pointXValue = pointx / dm.widthPixels;
        }
        if (pointy == 0) {
            pointYValue = 0.5f;
        } else {
            pointYValue = pointy / dm.heightPixels;
        }
        Log.e("picshow", "pointXValue=" + pointXValue + ",pointYValue=" + pointYValue);
        //组合动画
        AnimationSet animationSet = new AnimationSet(true);
        //透明度
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        //缩放
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 2, pointXValue, 2, pointYValue);

        // Pivot type 2 in the scale above is Animation.RELATIVE_TO_PARENT, so the fractions are
        // measured against the parent's size.
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(300);
        // Fill-after keeps the full-size final frame once the 300 ms animation ends.
        animationSet.setFillAfter(true);
        ivImage.startAnimation(animationSet);

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    public void back() {
        //组合动画
        AnimationSet animationSet = new AnimationSet(true);
        //透明度动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        //缩小动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 2, pointXValue, 2, pointYValue);
        //将  以上两种动画效果放到组合动画中
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        //设置动画时长
        animationSet.setDuration(300);
        //设置保持动画状态
        animationSet.setFillAfter(true);
        // Finishing waits for the end callback. With fill-after, the shrunken image stays hidden
        // until then instead of snapping back.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the superclass directly, because this class's onBackPressed would start
                // the closing animation again. Zero transitions keep a window animation from
                // following the shrink.
                PicShowActivity.super.onBackPressed();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //给图片添加动画效果
        ivImage.startAnimation(animationSet);
    }
}
