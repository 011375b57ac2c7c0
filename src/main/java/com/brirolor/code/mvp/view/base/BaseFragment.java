/*
 * Fragment base that inflates the layout from setLayout, calls onBindView with the root, registers
 * with EventBus when asked, and pads the toolbar under a translucent status bar. It keeps the host
 * Activity from onAttach for toasts, tip dialogs and permission requests, and checks isAlive
 * before showing a dialog. On destroy it unregisters from EventBus and empties mHandler's queue.
 * MyHandler forwards messages to handleMessage through a weak reference.
 */
package com.brirolor.code.mvp.view.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.code.ui.dialog.TipDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragment基类
 * onCreateView 加载 setLayout() 返回的布局（布局id或View），然后调用 onBindView。
 */
public abstract class BaseFragment extends SupportFragment implements ViewBaseInterface {

    protected String TAG = getClass().getSimpleName();

    protected Activity mActivity;

    /**
     * Not created here. When a subclass sets one, onDestroy removes its pending messages and
     * callbacks.
     */
    protected Handler mHandler;

    private View mRootView;

    /**
     * @return 布局id（Integer）或者 View
     */
    protected abstract Object setLayout();

    protected abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

    /**
     * @return 页面的标题栏；状态栏透明时给它让出状态栏的高度
     */
    protected Toolbar setToolBar() {
        return null;
    }

    /**
     * @return true 时注册 EventBus，页面销毁时注销
     */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails for a non-Activity context, so this fragment must be hosted by an
        // Activity.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object layout = setLayout();
        if (layout instanceof Integer) {
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself.
            mRootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            mRootView = (View) layout;
        } else {
            throw new ClassCastException("setLayout() type must be int or View");
        }
        onBindView(savedInstanceState, mRootView);
        // registered once the views exist: a sticky event is delivered at once and may touch them
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Toolbar toolbar = setToolBar();
        // Content draws under the status bar only when the window has FLAG_TRANSLUCENT_STATUS, so
        // only then is the toolbar pushed down.
        if (toolbar != null && mActivity != null && (mActivity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            // Reads the system status bar height. If the resource is missing, the height is 0 and
            // the padding is unchanged. Example: a height of 24px and a top padding of 8px give
            // 32px.
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusHeight = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusHeight,
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            // A null token clears every callback and message, so nothing reaches handleMessage
            // after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        // Returns null before onCreateView has run.
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    /**
     * 父Fragment，子页面通过它在父Fragment所在的栈中 start / pop；已在 Activity 的栈中（无父Fragment）时即自身
     */
    public BaseFragment getParentDelegate() {
        // The cast assumes any parent fragment is also a BaseFragment; otherwise it throws
        // ClassCastException.
        BaseFragment parent = (BaseFragment) getParentFragment();
        return parent != null ? parent : this;
    }

    /**
     * 页面还在显示（已添加且 Activity 未结束）
     */
    public boolean isAlive() {
        // isAdded alone is not enough, because the host may be finishing while the fragment is
        // still attached.
        return isAdded() && !isDetached() && mActivity != null && !mActivity.isFinishing();
    }

    @Override
    public void showShort(String msg) {
        showShort((CharSequence) msg);
    }

    public void showShort(CharSequence msg) {
        if (mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLong(String msg) {
        if (mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 只有一个“确定”按钮的提示框
     */
    public void showTipDialog(String msg, boolean cancelable) {
        // Passes a null left label and a null callback.
        showTipDialog(msg, cancelable, null, "确定", null);
    }

    /**
     * “取消”、“确定”两个按钮的提示框
     */
    public void showTipDialog(String msg, boolean cancelable, TipDialog.TipClickCallBack callBack) {
        showTipDialog(msg, cancelable, "取消", "确定", callBack);
    }

    public void showTipDialog(String msg, boolean cancelable, String leftText, String rightText,
                              TipDialog.TipClickCallBack callBack) {
        // Skips the dialog once the page is gone, since showing a dialog on a finished Activity
        // fails with a window error.
        if (isAlive()) {
            new TipDialog(mActivity, msg, cancelable, leftText, rightText, callBack).show();
        }
    }

    protected String strFormat(@StringRes int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /**
     * 由所在的 Activity 申请权限
     */
    protected void checkPermissions(String[] permissions, PermissionBaseActivity.OnPermissionResultListener listener) {
        ((PermissionBaseActivity) mActivity).checkPermissions(permissions, listener);
    }

    /**
     * mHandler 的消息交给 handleMessage
     */
    protected void handleMessage(Message msg) {
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed fragment alive. A
     * message that arrives after the fragment is collected is dropped.
     */
    public static class MyHandler extends Handler {

        private final WeakReference<BaseFragment> mFragment;

        public MyHandler(BaseFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been collected.
            BaseFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }
}
