/*
 * Title bar that inflates view_cp_top_bar into itself. The constructor keeps the search, my,
 * right-text and title views so that the show and hide methods can change them later. Hidden
 * buttons use GONE, so they drop out of the layout and free their space.
 */
package com.cymenia.cloudparking.ui.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymenia.cloudparking.R;

/**
 * 云停车标题栏：返回、标题、搜索、我的和右边的文字按钮
 * 按钮的点击交给所在 Activity 的 onXmlClick(View)
 */
public class TopBar extends RelativeLayout {

    private View mBtnSearch;
    private View mBtnMy;
    private Button mBtnRight;
    private TextView mTxtTitle;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_cp_top_bar, this, true);
        mBtnSearch = findViewById(R.id.imgBtn_topBar_search);
        mBtnMy = findViewById(R.id.imgBtn_topBar_my);
        mBtnRight = (Button) findViewById(R.id.btn_topBar_right);
        mTxtTitle = (TextView) findViewById(R.id.txt_topBar_title);
    }

    public void hideBtnSearch() {
        mBtnSearch.setVisibility(GONE);
    }

    public void hideBtnMy() {
        mBtnMy.setVisibility(GONE);
    }

    /**
     * 显示右边的文字按钮
     */
    public void showRightBtn(@StringRes int resId) {
        // The text is set before the button is made visible, so it appears with the new label.
        mBtnRight.setText(resId);
        mBtnRight.setVisibility(VISIBLE);
    }

    /**
     * resId is resolved through the passed context rather than through the bar's own context.
     */
    public void showTitle(Context context, @StringRes int resId) {
        mTxtTitle.setText(context.getString(resId));
    }
}
