/*
 * Custom view that turns the children of an inflated layout into a single-choice row of payment
 * options. A click marks one child selected and unclickable, resets every other child, and reports
 * a code for the clicked index to the listener.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welmelor.app.R;

/**
 * 选择支付类型
 */
public class PayType extends FrameLayout implements View.OnClickListener {

    private OnPayTypeClickListener mListener;
    private Context context;
    private LinearLayout ll_type;

    public PayType(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_type, null);
        ll_type = view.findViewById(R.id.ll_pay_type);
        // Every direct child becomes an option, and this view handles all of their clicks.
        for (int i = 0; i < ll_type.getChildCount(); i++) {
            ll_type.getChildAt(i).setOnClickListener(this);
        }
        addView(view);
    }

    @Override
    public void onClick(View view) {
        view.setSelected(true);
        // Disabling the chosen child stops repeated taps from reporting the same type again.
        view.setClickable(false);
        for (int i = 0; i < ll_type.getChildCount(); i++) {
            if (ll_type.getChildAt(i) == view) {
                if (mListener != null) {
                    mListener.onPayTypeClick(getPayType(i));
                }
            } else {
                ll_type.getChildAt(i).setSelected(false);
                ll_type.getChildAt(i).setClickable(true);
            }
        }

    }

    public void setPayTypeClickListener(OnPayTypeClickListener listener) {
        this.mListener = listener;
        // Preselects the second option, so the new listener is called at once with "3". The layout
        // therefore needs at least two children.
        ll_type.getChildAt(1).performClick();
    }


    private String getPayType(int i) {
        // Index 0 maps to "2", index 1 to "3", and any other index to null.
        if (i == 0) {
            return "2";
        } else if (i == 1) {
            return "3";
        } else {
            return null;
        }
    }

    public interface OnPayTypeClickListener {
        void onPayTypeClick(String type);
    }
}
