/*
 * A settings row that inflates its layout into itself in the three-argument constructor. The other
 * two constructors chain to it, so the name, value and arrow views exist as soon as the row is
 * built. Callers then fill the row through showItem and showAttr, in any order.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 设置页的一行：左边名称，右边属性值，可带跳转箭头
 */
public class ItemGoto extends RelativeLayout {

    private TextView tv_name;
    private TextView tv_attr;
    private ImageView iv_arrow;

    public ItemGoto(Context context) {
        this(context, null);
    }

    public ItemGoto(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemGoto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot set to true adds the layout's views as children of this RelativeLayout, so
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_item_goto, this, true);
        tv_name = findViewById(R.id.tv_item_goto_name);
        tv_attr = findViewById(R.id.tv_item_goto_attr);
        iv_arrow = findViewById(R.id.iv_item_goto_arrow);
    }

    /**
     * @param name      名称
     * @param showArrow 是否显示右边的箭头
     */
    public void showItem(String name, boolean showArrow) {
        tv_name.setText(name);
        iv_arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
    }

    /**
     * @param nameResId 名称
     * @param showArrow 是否显示右边的箭头
     */
    public void showItem(@StringRes int nameResId, boolean showArrow) {
        // Resolves the string resource and delegates, so both overloads behave the same.
        showItem(getContext().getString(nameResId), showArrow);
    }

    /**
     * 右边显示的属性值
     */
    public void showAttr(String attr) {
        tv_attr.setText(attr);
    }
}
