/*
 * Cycles through a list of ADEnity entries on the main thread. setmTexts copies the list, shows
 * the first entry's getmFront text and schedules mSwitch. Every SWITCH_TIME, mSwitch shows the
 * current entry's getmBack text and advances the index modulo the list size. The schedule runs
 * only while the view is attached: it restarts in onAttachedToWindow and is cancelled in
 * onDetachedFromWindow, and removeCallbacks before each external post keeps a single chain
 * running.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.welmelor.app.entity.ADEnity;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚动的提示条：先显示第一条的文字，每隔 SWITCH_TIME 换成当前条“接着滚入”的文字并移到下一条，循环显示
 */
public class TextViewAD extends AppCompatTextView {

    private static final long SWITCH_TIME = 3000L;

    private final List<ADEnity> mTexts = new ArrayList<>();
    private int mIndex;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSwitch = new Runnable() {
        @Override
        public void run() {
            if (mTexts.isEmpty()) {
                return;
            }
            // With two entries A and B, A's front shows at the start, then A's back at 3 s, B's
            // back at 6 s and A's back at 9 s. Front texts other than the first entry's are never
            // shown.
            ADEnity current = mTexts.get(mIndex);
            setText(current.getmBack());
            mIndex = (mIndex + 1) % mTexts.size();
            mHandler.postDelayed(this, SWITCH_TIME);
        }
    };

    public TextViewAD(Context context) {
        super(context);
    }

    public TextViewAD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewAD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmTexts(List<ADEnity> texts) {
        mHandler.removeCallbacks(mSwitch);
        mTexts.clear();
        if (texts != null) {
            mTexts.addAll(texts);
        }
        mIndex = 0;
        if (mTexts.isEmpty()) {
            setText("");
            return;
        }
        setText(mTexts.get(0).getmFront());
        if (isAttachedToWindow()) {
            mHandler.postDelayed(mSwitch, SWITCH_TIME);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacks(mSwitch);
        if (!mTexts.isEmpty()) {
            mHandler.postDelayed(mSwitch, SWITCH_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mSwitch);
        super.onDetachedFromWindow();
    }
}
