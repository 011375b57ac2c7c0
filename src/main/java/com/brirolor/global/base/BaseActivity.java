/*
 * Base screen for MVP. The activity itself is handed to the presenter as its view V; it is
 * attached in onCreate and detached in onDestroy. When a toolbar is wanted, it is built in code
 * around the inflated layout, so initToolBar and getToolbar only have it after onCreate. Toast,
 * loading and view-lookup helpers are there for subclasses.
 */
package com.brirolor.global.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.util.LoadingUtil;

/**
 * 带标题栏的MVP Activity基类
 * onCreate 中依次：创建并绑定 Presenter -> 设置布局（isNeedToolbar 时布局上方加 Toolbar）-> getIntentExtras() -> initViews()
 */
public abstract class BaseActivity<V, P extends MvpBasePresenter<V>> extends AppCompatActivity {

    /**
     * Set per instance from the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    protected P mPresenter;

    private Toolbar mToolbar;

    protected abstract int setContentViewId();

    protected abstract P createPresenter();

    protected abstract boolean isNeedToolbar();

    protected abstract boolean isNeedStatusBarFontDark();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep light
        // status-bar text. The flag is OR-ed in to keep the other visibility bits.
        if (isNeedStatusBarFontDark() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The presenter is attached before the layout is set, so code run from initViews can
        // already use it. A null presenter is allowed and simply skipped.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        if (isNeedToolbar()) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            mToolbar = new Toolbar(this);
            root.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Inflating against root with attachToRoot false only resolves layout params. The
            // explicit params below, height 0 with weight 1, make the content fill whatever height
            // the toolbar leaves.
            View content = LayoutInflater.from(this).inflate(setContentViewId(), root, false);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            setContentView(root);
        } else {
            setContentView(setContentViewId());
        }
        getIntentExtras();
        initViews();
    }

    /**
     * 读取启动参数
     */
    public void getIntentExtras() {
    }

    /**
     * 初始化控件
     */
    public void initViews() {
    }

    /**
     * 布局中 android:onClick="onXmlClick" 的点击事件
     */
    public void onXmlClick(View v) {
    }

    public Context getContext() {
        return this;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * 设置标题栏
     *
     * @param showBack 是否显示返回键（点击关闭页面）
     * @param title    标题
     */
    protected void initToolBar(boolean showBack, String title) {
        // mToolbar is null when isNeedToolbar returned false, so this method does nothing in that
        // case.
        if (mToolbar == null) {
            return;
        }
        mToolbar.setTitle(title);
        if (showBack) {
            mToolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mToolbar.setNavigationIcon(null);
        }
    }

    protected void initToolBar(boolean showBack, @StringRes int title) {
        initToolBar(showBack, getString(title));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException at
        // the call site, and a missing id returns null.
        return (T) findViewById(id);
    }

    public void showMsg(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        LoadingUtil.showLoadingDialog(this);
    }

    public void hideLoading() {
        LoadingUtil.stopLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy drops the presenter's link to this activity while the
        // screen is still valid.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
