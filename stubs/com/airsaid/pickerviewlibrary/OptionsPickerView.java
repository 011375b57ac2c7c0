// Stand-in for OptionsPickerView of the PickerView library (com.airsaid.pickerviewlibrary), which no registry
// serves: a one-column picker shown as a list dialog; tapping an entry reports its index.
package com.airsaid.pickerviewlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    private final Context mContext;
    private ArrayList<T> mOptions1Items = new ArrayList<>();
    private float mTextSize;
    private OnOptionsSelectListener mListener;

    public interface OnOptionsSelectListener {
        /**
         * 一列的选择器只有 options1 有意义，option2、options3 为 0
         */
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    public void setPicker(ArrayList<T> options1Items) {
        mOptions1Items = options1Items == null ? new ArrayList<T>() : options1Items;
    }

    /**
     * 条目文字大小（sp）
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(mContext, android.R.layout.simple_list_item_1, mOptions1Items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (mTextSize > 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
                }
                return view;
            }
        };
        new AlertDialog.Builder(mContext)
                .setAdapter(adapter, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onOptionsSelect(which, 0, 0);
                    }
                })
                .show();
    }
}
