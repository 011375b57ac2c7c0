/*
 * List picker dialog. The setters store a title and a string array, and onCreate builds the views
 * from them once, so both must be set before the first show. Row taps report their position to an
 * optional callback without closing the dialog, while the cancel text dismisses it. setGravity can
 * move the window to the bottom at full width.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.TextAdapter;

/**
 * 弹出的列表选择对话框
 */
public class PopListDialog extends Dialog {
    private ListView lv;
    private TextView tv_cancel;
    private TextView tv_title;
    private String title;
    private String[] strs;

    public PopListDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    public PopListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PopListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_text_list);
        initView();
        initData();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_pop_title);
        tv_cancel = findViewById(R.id.tv_pop_cancel);
        lv = findViewById(R.id.lv_pop);
        // A null or empty title keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // The array is read only here, so later setListData calls do not change the rows shown.
        lv.setAdapter(new TextAdapter(strs));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a row does not dismiss, so the callback owner decides whether to
                // close.
                if (callback != null) {
                    callback.onItemClick(position);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Replaces Dialog.setTitle without calling it, so the text reaches tv_title only when it is
     * set before onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setListData(String[] strs) {
        this.strs = strs;
    }

    public void setGravity(Activity context) {
        Window dialogWindow = getWindow();
        // Anchors the window to the bottom and stretches it to full width, with height wrapping
        // the content. It works before show, because the window exists once the dialog is
        // constructed.
        dialogWindow.setGravity(Gravity.BOTTOM);
        context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);

    }

    /**
     * Null until set, and while it is null, row taps are ignored.
     */
    private OnItemClickListener callback = null;

    public void setOnItemCallback(OnItemClickListener callback) {
        this.callback = callback;
    }

    public interface OnItemClickListener {
        void onItemClick(int p);
    }

    private void initData() {
    }
}
