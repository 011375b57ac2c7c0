/*
 * Base for dialogs that share one frame: onCreate builds a white vertical layout with a centered
 * title from setTitle(), then adds the subclass content given by setRootLayout() as a layout id or
 * a ready View. The window is then sized to 85% of the screen width. Only after that are initViews
 * and initListeners called, in that order, both with the whole root, so lookups can reach both the
 * title and the content.
 */
package com.brirolor.smarthome.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.smarthome.R;

/**
 * 带标题的对话框基类：标题取 setTitle()，内容为 setRootLayout() 的布局（布局id或View）；
 * 显示时依次调用 initViews、initListeners（参数为整个对话框的根布局）
 */
public abstract class CommonDialog extends Dialog {

    /**
     * The context given to the constructor, kept so isAlive can check whether it is a finishing
     * Activity.
     */
    protected final Context CONTEXT;

    public CommonDialog(@NonNull Context context) {
        super(context);
        this.CONTEXT = context;
    }

    /**
     * @return 布局id（Integer）或者 View
     */
    protected abstract Object setRootLayout();

    protected abstract String setTitle();

    protected abstract void initViews(View rootView);

    protected abstract void initListeners(View rootView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which comes later in
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Truncated rather than rounded: at density 2.75 this gives 44 pixels.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        TextView titleView = new TextView(getContext());
        titleView.setText(setTitle());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(getContext().getResources().getColor(R.color.themeColor));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Object layout = setRootLayout();
        View content;
        if (layout instanceof Integer) {
            // Inflating against root without attaching keeps the layout params from the XML.
            content = LayoutInflater.from(getContext()).inflate((Integer) layout, root, false);
        } else if (layout instanceof View) {
            content = (View) layout;
        } else {
            // Any other return value, null included, ends onCreate with this exception.
            throw new ClassCastException("setRootLayout() type must be int or View");
        }
        root.addView(content);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a screen 1080 pixels wide gives a dialog 918 pixels wide.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setAttributes(params);
        }
        initViews(root);
        initListeners(root);
    }

    /**
     * 对话框还在显示，且所在的 Activity 没有结束
     */
    protected boolean isAlive() {
        // For a context that is not an Activity, only isShowing() decides.
        return isShowing() && !(CONTEXT instanceof Activity && ((Activity) CONTEXT).isFinishing());
    }
}
