/*
 * Extends BaseProjectActivity with a presenter tied to the activity's lifetime, a fullscreen
 * option and a helper that draws a toolbar under a transparent status bar. The hook order in
 * onCreate matters, because the superclass calls onBindView from its own onCreate.
 */
package com.brirolor.global.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.ScreenUtil;

/**
 * MVP项目Activity基类
 * 先创建 Presenter 并绑定页面，再设置布局、调用 onBindView；销毁时解绑。
 */
public abstract class BaseMvpProjectActivity<V, P extends MvpBasePresenter<V>> extends BaseProjectActivity {

    protected P mPresenter;

    protected abstract P createMyPresenter();

    /**
     * @return true 时全屏，隐藏状态栏
     */
    protected boolean isHideStatusBar() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate, so it is in place before the
        // superclass sets the content view.
        if (isHideStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mPresenter = createMyPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this, this);
        }
        // super.onCreate comes last because it runs setLayout and onBindView, which may rely on
        // mPresenter.
        super.onCreate(savedInstanceState);
    }

    /**
     * 沉浸式标题栏：状态栏透明，标题栏加高一个状态栏的高度
     */
    protected void setImmsersionToolbar(Toolbar toolbar) {
        if (toolbar == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int statusHeight = ScreenUtil.getStatusHeight(this);
        // Only a fixed positive height grows. For example, 168 px plus a 72 px status bar becomes
        // 240 px, while MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their size and get only the
        // extra top padding. Each call adds the status bar height again.
        if (toolbar.getLayoutParams() != null && toolbar.getLayoutParams().height > 0) {
            toolbar.getLayoutParams().height += statusHeight;
        }
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        // From API 21 the status bar is made transparent and the layout extends beneath it; on API
        // 19 and 20 the translucent flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(0);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public Context getContext() {
        return this;
    }

    /**
     * 布局中 android:onClick="onXmlClick" 的点击事件
     */
    public void onXmlClick(View v) {
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
