/*
 * Builds the home screen title bar in code, inside a themeColor Toolbar 48dp high. It has a back
 * button at the start, a title group in the center and, at the end, an optional text button
 * followed by a right button. Ids set on the clickable parts let handlers tell them apart, and
 * getters expose the parts for listeners. showCatEyeTitle and showGatewayTitle switch the right
 * button's label and the back button's visibility; the right text is fixed from XML.
 */
package com.brirolor.smarthome.page.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.smarthome.R;

/**
 * 智能家居首页的标题栏：左边返回，中间可点击的标题（选择机器），右边按钮（猫眼为“设置”，网关为“报警”），
 * 以及右边的文字按钮（布局里用 ctbRightText 设置，没有时隐藏）
 */
public class SmartHomeTitleBar extends FrameLayout {

    private Toolbar mToolbar;
    private TextView mLeftBtn;
    private LinearLayout mTitle;
    private TextView mTitleTv;
    private TextView mRightBtn;
    private TextView mRightTextView;

    public SmartHomeTitleBar(Context context) {
        this(context, null);
    }

    public SmartHomeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * With no attrs, as from the one-argument constructor, title and right text stay null, so the
     * title is blank and the right text button is hidden.
     */
    private void init(Context context, AttributeSet attrs) {
        String title = null;
        String rightText = null;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmartHomeTitleBar);
            title = array.getString(R.styleable.SmartHomeTitleBar_ctbTitle);
            rightText = array.getString(R.styleable.SmartHomeTitleBar_ctbRightText);
            array.recycle();
        }
        int padding = dp(12);
        mToolbar = new Toolbar(context);
        // Zero insets let the back button sit flush against the left edge.
        mToolbar.setContentInsetsAbsolute(0, 0);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.themeColor));
        addView(mToolbar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        FrameLayout content = new FrameLayout(context);
        // A FrameLayout that fills the toolbar lets each child be placed by gravity: start, center
        // and end.
        mToolbar.addView(content, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));

        mLeftBtn = createButton(context, "返回", padding);
        // Fixed ids let one shared click listener tell the left, title, right text and right
        // buttons apart by v.getId().
        mLeftBtn.setId(R.id.shtb_left);
        content.addView(mLeftBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        mTitle = new LinearLayout(context);
        mTitle.setId(R.id.shtb_title);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTv = new TextView(context);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTv.setSingleLine(true);
        mTitleTv.setText(title);
        mTitle.addView(mTitleTv);
        content.addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Added to the row before the right button, the text button always sits to its left.
        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRightTextView = createButton(context, rightText, padding);
        mRightTextView.setId(R.id.shtb_right_text);
        mRightTextView.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        rightLayout.addView(mRightTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Starts as "报警"; showCatEyeTitle and showGatewayTitle rewrite this label.
        mRightBtn = createButton(context, "报警", padding);
        mRightBtn.setId(R.id.shtb_right);
        rightLayout.addView(mRightBtn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        content.addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    private TextView createButton(Context context, String text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 2.75, 12dp gives 33.5, which is
     * stored as 33.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    public View getLeftBtn() {
        return mLeftBtn;
    }

    public View getRightBtn() {
        return mRightBtn;
    }

    /**
     * 可点击的标题区域
     */
    public View getTitle() {
        return mTitle;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * 猫眼的标题栏：右边按钮为猫眼设置
     */
    public void showCatEyeTitle(boolean showBack) {
        // Only the label and the back button's visibility change; the right text button keeps its
        // state.
        mLeftBtn.setVisibility(showBack ? View.VISIBLE : View.GONE);
        mRightBtn.setText("设置");
    }

    /**
     * 网关的标题栏：右边按钮为报警信息
     */
    public void showGatewayTitle(boolean showBack) {
        mLeftBtn.setVisibility(showBack ? View.VISIBLE : View.GONE);
        mRightBtn.setText("报警");
    }
}
