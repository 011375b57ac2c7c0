/*
 * Sets these five properties back to their defaults on every call and holds no state, so the
 * single INSTANCE can serve as BasePageTransformer's default.
 */
package com.welmelor.app.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 不做翻页效果：把页面恢复成未变换的样子（不旋转、不缩放、不平移、不透明）
 */
public class NonPageTransformer implements ViewPager.PageTransformer {

    public static final NonPageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setRotationY(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setTranslationX(0f);
        page.setAlpha(1f);
    }
}
