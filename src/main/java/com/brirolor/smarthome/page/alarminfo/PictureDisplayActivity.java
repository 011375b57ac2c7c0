/*
 * Full screen image viewer. onBindView reads the image URL list and the start index from the
 * Intent, then fills a ViewPager whose adapter builds one ImageView per page and loads it with
 * Glide. A page listener keeps the position label in step with the pager. Tapping any image
 * finishes the activity.
 */
package com.brirolor.smarthome.page.alarminfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.smarthome.R;

import java.util.ArrayList;

/**
 * 大图查看：extra "enlargeImage" 为图片地址列表，"position" 为先显示的一张；左右滑动切换，点击关闭
 */
public class PictureDisplayActivity extends BaseActivity {

    private ArrayList<String> mImages;
    private TextView tv_index;

    @Override
    protected Object setLayout() {
        return R.layout.activity_picture_display;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mImages = getIntent().getStringArrayListExtra("enlargeImage");
        // A missing list becomes empty, so getCount returns 0 and the label shows nothing instead
        // of failing on null.
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        tv_index = findView(R.id.tv_index);
        ViewPager viewPager = findView(R.id.viewPager);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // A start index out of range is ignored and the pager stays on page 0; for example,
        // position 5 with 3 images.
        if (position >= 0 && position < mImages.size()) {
            viewPager.setCurrentItem(position, false);
        }
        // Called directly because the first page shown does not trigger onPageSelected, which
        // would leave the label blank.
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // The label is one based, so index 0 of 3 images gives 1/3; an empty list gives an empty
        // string.
        tv_index.setText(mImages.isEmpty() ? "" : (position + 1) + "/" + mImages.size());
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own ImageView, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Glide.with(PictureDisplayActivity.this).load(mImages.get(position)).into(imageView);
            // The page view must be added to the container here, because PagerAdapter expects
            // instantiateItem to do so.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem returned once the page leaves the range
            // the pager keeps.
            container.removeView((View) object);
        }
    }
}
