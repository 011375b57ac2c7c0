/*
 * A vertical LinearLayout that builds its own children in code: a square 40dp ImageView above a
 * centered TextView. setName sets the text, and the icon comes either from a drawable resource or
 * from a URL loaded by Glide.
 */
package com.zty.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 图标在上、文字在下的按钮
 */
public class TextViewIncludeImgButton extends LinearLayout {

    private ImageView mImage;
    private TextView mName;

    public TextViewIncludeImgButton(Context context) {
        this(context, null);
    }

    public TextViewIncludeImgButton(Context context, AttributeSet attrs) {
        // The two-argument constructor does the setup and the one-argument one chains to it; there
        // is no three-argument constructor, so no default style attribute can be passed.
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 40 dp is converted to pixels for this screen, for example 80 px at density 2.0; the cast
        // truncates any fraction.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        mImage = new ImageView(context);
        addView(mImage, new LayoutParams(iconSize, iconSize));
        mName = new TextView(context);
        mName.setGravity(Gravity.CENTER);
        addView(mName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setName(String name) {
        mName.setText(name);
    }

    /**
     * 图标从网络地址加载
     */
    public void setImageFromUrl(String url) {
        // Glide loads the URL asynchronously and sets the result on mImage when it arrives, bound
        // to the lifecycle of the view's context.
        Glide.with(getContext()).load(url).into(mImage);
    }

    public void setImageFromRes(@DrawableRes int resId) {
        mImage.setImageResource(resId);
    }
}
