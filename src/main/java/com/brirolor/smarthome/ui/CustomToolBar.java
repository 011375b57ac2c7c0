/*
 * Builds the page title bar in code, inside a themeColor Toolbar 48dp high. It holds a back text
 * button at the start, a title with a hidden icon in the center, and at the end a second image
 * button followed by a NumImageView that shows text or an image with a number badge. The ctbTitle
 * and ctbRightText attributes are read once in init; the right button is visible only when
 * ctbRightText is non-empty, and later calls change its content but never its visibility. Getters
 * hand out the views so screens can attach listeners, compare ids or show hidden parts.
 */
package com.brirolor.smarthome.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.smarthome.R;

/**
 * 页面标题栏：左边返回按钮，中间标题（标题右侧可带图标），右边一个按钮（可带数字角标）和第二个按钮
 * 布局里用 ctbTitle 设置标题，ctbRightText 设置右边按钮的文字（没有设置时右边按钮隐藏）
 */
public class CustomToolBar extends FrameLayout {

    /**
     * The bar background; getToolBar returns it so a host screen can use it as its toolbar.
     */
    private Toolbar mToolbar;
    private TextView mLeftBtn;
    private TextView mTitleTv;
    private ImageView mTitleIcon;
    private NumImageView mRightBtn;
    private ImageView mRightSecondBtn;

    public CustomToolBar(Context context) {
        this(context, null);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Without attrs, as from the one-argument constructor, title and right text are null: the
     * title is blank and the right button is hidden.
     */
    private void init(Context context, AttributeSet attrs) {
        String title = null;
        String rightText = null;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomToolBar);
            title = array.getString(R.styleable.CustomToolBar_ctbTitle);
            rightText = array.getString(R.styleable.CustomToolBar_ctbRightText);
            array.recycle();
        }
        int padding = dp(12);
        mToolbar = new Toolbar(context);
        // Zero insets let the back button reach the left edge.
        mToolbar.setContentInsetsAbsolute(0, 0);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.themeColor));
        addView(mToolbar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        FrameLayout content = new FrameLayout(context);
        mToolbar.addView(content, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));

        mLeftBtn = new TextView(context);
        // Ids let click handlers compare v.getId(), as GatewayLinkWifiFragment does for the back
        // button.
        mLeftBtn.setId(R.id.ctb_left);
        mLeftBtn.setText("返回");
        mLeftBtn.setTextColor(Color.WHITE);
        mLeftBtn.setGravity(Gravity.CENTER);
        mLeftBtn.setPadding(padding, 0, padding, 0);
        content.addView(mLeftBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTv = new TextView(context);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTv.setSingleLine(true);
        mTitleTv.setText(title);
        titleLayout.addView(mTitleTv);
        mTitleIcon = new ImageView(context);
        mTitleIcon.setId(R.id.ctb_title_icon);
        mTitleIcon.setImageResource(R.drawable.shape_toolbar_icon);
        mTitleIcon.setPadding(dp(6), 0, 0, 0);
        // Hidden until a caller shows it through getTitleIcon().
        mTitleIcon.setVisibility(View.GONE);
        titleLayout.addView(mTitleIcon);
        content.addView(titleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRightSecondBtn = new ImageView(context);
        mRightSecondBtn.setId(R.id.ctb_right_second);
        mRightSecondBtn.setPadding(padding, 0, padding, 0);
        // Has no image and stays GONE; setRightSecondBtnImgSrc sets only the image, so a caller
        // must also make the button visible through getRightSecondBtn().
        mRightSecondBtn.setVisibility(View.GONE);
        rightLayout.addView(mRightSecondBtn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mRightBtn = new NumImageView(context);
        mRightBtn.setId(R.id.ctb_right);
        mRightBtn.setPadding(padding, 0, padding, 0);
        mRightBtn.setText(rightText);
        // Visibility is fixed here from ctbRightText; setRightBtnImgSrc and setNum do not change
        // it, so on a bar with no right text the caller must show the button.
        mRightBtn.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        rightLayout.addView(mRightBtn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        content.addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /**
     * Converts dp to pixels, rounding to nearest: 48dp at density 3.0 gives 144.5, which is stored
     * as 144.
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

    /**
     * Returns the same object as getRightImageView, typed as a plain View.
     */
    public View getRightBtn() {
        return mRightBtn;
    }

    public View getRightSecondBtn() {
        return mRightSecondBtn;
    }

    /**
     * 右边按钮（带数字角标）
     */
    public NumImageView getRightImageView() {
        return mRightBtn;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    /**
     * 标题右侧的图标，默认隐藏
     */
    public View getTitleIcon() {
        return mTitleIcon;
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * 右边按钮显示图片（代替文字）
     */
    public void setRightBtnImgSrc(@DrawableRes int resId) {
        mRightBtn.setImageResource(resId);
    }

    public void setRightSecondBtnImgSrc(@DrawableRes int resId) {
        mRightSecondBtn.setImageResource(resId);
    }

    /**
     * 标题使用应用的标题字体
     */
    public void setMFLangQianFontType() {
        // Loads the asset on every call; Typeface.createFromAsset throws if the file is missing
        // from assets.
        mTitleTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/title_font.otf"));
    }

    /**
     * 标题使用系统默认字体
     */
    public void setDefaultFace() {
        mTitleTv.setTypeface(Typeface.DEFAULT);
    }

    /**
     * 显示文字或图片的按钮，右上角可显示数字
     */
    public static class NumImageView extends FrameLayout {

        private final ImageView mImageView;
        private final TextView mTextView;
        private final TextView mNumView;

        /**
         * The text and the image are stacked in the center of the same frame, so only one of them
         * is meant to show; the badge is added last, so it draws above both in the top end corner.
         */
        public NumImageView(Context context) {
            super(context);
            mTextView = new TextView(context);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setGravity(Gravity.CENTER);
            addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            mImageView = new ImageView(context);
            mImageView.setVisibility(View.GONE);
            addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mNumView = new TextView(context);
            mNumView.setTextColor(Color.WHITE);
            mNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            mNumView.setBackgroundResource(R.drawable.shape_num_badge);
            mNumView.setGravity(Gravity.CENTER);
            mNumView.setVisibility(View.GONE);
            addView(mNumView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        public void setText(CharSequence text) {
            mTextView.setText(text);
        }

        /**
         * Switches the button to image mode for good: setText still updates the hidden text, but
         * nothing shows it again.
         */
        public void setImageResource(@DrawableRes int resId) {
            mImageView.setImageResource(resId);
            mImageView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
        }

        /**
         * 角标数字，0 及以下不显示，超过 99 显示 99+
         */
        public void setNum(int num) {
            // For example, 0 or -3 hides the badge, 7 shows "7" and 150 shows "99+".
            if (num <= 0) {
                mNumView.setVisibility(View.GONE);
            } else {
                mNumView.setText(num > 99 ? "99+" : String.valueOf(num));
                mNumView.setVisibility(View.VISIBLE);
            }
        }
    }
}
