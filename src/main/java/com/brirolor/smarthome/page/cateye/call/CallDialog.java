/*
 * Shows a call view supplied by the caller full-screen on a black background inside a dialog, and
 * sets the call SDK's local video rotation. initView adds callLayout to the vg container. cancel
 * takes it out again before closing the dialog, so the caller can attach the same view elsewhere.
 */
package com.brirolor.smarthome.page.cateye.call;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brirolor.code.mvp.view.base.BaseDialog;
import com.brirolor.smarthome.R;
import com.yzx.api.UCSCall;

public class CallDialog extends BaseDialog {

    /**
     * This view is owned by the caller. It is attached in initView and detached in cancel.
     */
    private View callLayout;

    public CallDialog(@NonNull Context context, View callLayout) {
        super(context);
        this.callLayout = callLayout;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_call;
    }

    @Override
    public void initView() {
        Window window = getWindow();
        if (window != null){
            // Clearing the decor padding and setting width and height to MATCH_PARENT makes the
            // dialog fill the whole screen with no margins.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.BLACK);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
        vg = (ViewGroup) findViewById(R.id.vg);
        // addView throws IllegalStateException if callLayout already has a parent, so it must be
        // free when this runs.
        vg.addView(callLayout);
    }
    private ViewGroup vg;
    @Override
    public void cancel() {
        // Detaching here frees the view for reuse. This depends on initView having run first, or
        // vg is still null.
        vg.removeView(callLayout);
        super.cancel();
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Set the local video rotation according to the screen orientation
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Portrait passes 0 and any other orientation passes 1, while the second argument is
        // always 90.
        UCSCall.videoUpdateLocalRotation(orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1, 90);
    }

    @Override
    public void initListener() {

    }
}
