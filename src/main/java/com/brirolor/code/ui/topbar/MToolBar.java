/*
 * Top bar built on RelativeLayout with a back button on the left created in the constructor. The
 * right button, a second right button and a centred title are created lazily the first time they
 * are asked for, and each is added to the bar then. Every button is a 48dp square with 12dp
 * padding, vertically centred.
 */
package com.brirolor.code.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 页面顶栏：左边返回按钮（点击事件由页面设置），其余内容写在布局中
 */
public class MToolBar extends RelativeLayout {

    private ImageView mLeftBtn;

    public MToolBar(Context context) {
        this(context, null);
    }

    public MToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example at density 3: size 144px and padding 36px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int padding = size / 4;
        mLeftBtn = new ImageView(context);
        // Generated ids let later buttons be placed relative to this one.
        mLeftBtn.setId(View.generateViewId());
        mLeftBtn.setPadding(padding, padding, padding, padding);
        mLeftBtn.setImageResource(R.drawable.shape_login_back);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        addView(mLeftBtn, params);
    }

    public View getLeftBtn() {
        return mLeftBtn;
    }

    private ImageView mRightBtn;
    private ImageView mRightSecondBtn;
    private TextView mTitle;

    /**
     * 右边按钮（最靠右），第一次取时加到顶栏上
     */
    public ImageView getRightBtn() {
        if (mRightBtn == null) {
            // Anchor 0 makes addRightBtn use the parent-relative rule.
            mRightBtn = addRightBtn(R.drawable.mtoolbar_right_btn, ALIGN_PARENT_RIGHT, 0);
        }
        return mRightBtn;
    }

    /**
     * 右边第二个按钮，在右边按钮的左侧
     */
    public ImageView getRightSecondBtn() {
        if (mRightSecondBtn == null) {
            // Asking for the second button first creates the right button too, because it is
            // placed to its left.
            mRightSecondBtn = addRightBtn(R.drawable.mtoolbar_right_second_btn, LEFT_OF, getRightBtn().getId());
        }
        return mRightSecondBtn;
    }

    public void setRightBtnImgSrc(int resId) {
        getRightBtn().setImageResource(resId);
    }

    /**
     * 标题，居中显示
     */
    public void setTitle(String title) {
        // The title view is made once; later calls only change its text.
        if (mTitle == null) {
            mTitle = new TextView(getContext());
            mTitle.setTextSize(18);
            mTitle.setSingleLine(true);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(mTitle, params);
        }
        mTitle.setText(title);
    }

    /**
     * 顶栏不再为状态栏留出空间（顶部内边距为0）
     */
    public void hideStatusBar() {
        // Only the top padding changes; left, right and bottom stay.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
    }

    private ImageView addRightBtn(int resId, int verb, int anchor) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int padding = size / 4;
        ImageView btn = new ImageView(getContext());
        btn.setId(View.generateViewId());
        btn.setPadding(padding, padding, padding, padding);
        btn.setImageResource(resId);
        LayoutParams params = new LayoutParams(size, size);
        // For a parent rule such as ALIGN_PARENT_RIGHT the subject is TRUE; for LEFT_OF it is the
        // sibling's id.
        params.addRule(verb, anchor == 0 ? TRUE : anchor);
        params.addRule(CENTER_VERTICAL);
        addView(btn, params);
        return btn;
    }
}
