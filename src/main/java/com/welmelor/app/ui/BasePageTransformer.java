/*
 * Runs two stages on each transformPage call. The base transformer runs first; it defaults to
 * NonPageTransformer and so resets the page. The subclass's pageTransform then works on that reset
 * page.
 */
package com.welmelor.app.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 翻页效果的基类：先交给 mPageTransformer（可为 null）处理，再做子类自己的效果 pageTransform
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

    @Override
    public void transformPage(View page, float position) {
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(page, position);
        }
        pageTransform(page, position);
    }

    public abstract void pageTransform(View page, float position);
}
