/*
 * Lets the user switch shake-to-open on or off. The choice is stored under the "isShake"
 * preference and announced on the EventBus. On start, the stored value sets which of the two
 * option rows is selected. Tapping a row saves the new value, posts the event and updates the rows
 * so that only the unselected one stays clickable.
 */
package com.welmelor.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.ui.TitleBar;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Description:摇一摇开门
 */
public class ShakeActivity extends BaseActivity {

    private RelativeLayout rl_open, rl_close;
    private ImageView iv_open, iv_close;


    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.shake_open_door);

        rl_open = (RelativeLayout) findViewById(R.id.rl_shake_open);
        rl_open.setOnClickListener(this);
        rl_close = (RelativeLayout) findViewById(R.id.rl_shake_close);
        rl_close.setOnClickListener(this);
        iv_open = (ImageView) findViewById(R.id.iv_shake_open);
        iv_close = (ImageView) findViewById(R.id.iv_shake_close);
    }

    @Override
    protected void initData() {
        // Restores the saved state so the rows match the stored preference each time the screen
        // opens.
        boolean isShake = SPUtils.get().getBoolean("isShake");
        setShake(isShake);
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            // Saves and broadcasts first, then updates the rows. The selected row becomes
            // unclickable, so a second tap on it can't repeat the save and post.
            case R.id.rl_shake_open:
                changeShake(true);
                setShake(true);
                Timber.d("onXmlClick: 1");
                break;
            case R.id.rl_shake_close:
                changeShake(false);
                setShake(false);
                Timber.d("onXmlClick: 2");
                break;
        }
    }

    /**
     * 设置摇一摇
     */
    private void setShake(boolean isShake) {
        // The two rows always mirror each other. When isShake is true, the open row is selected
        // and disabled and the close row is unselected and clickable. When it is false, the
        // reverse holds.
        rl_open.setSelected(isShake);
        rl_open.setClickable(!isShake);
        rl_close.setSelected(!isShake);
        rl_close.setClickable(isShake);
    }

    private void changeShake(boolean isShake) {
        // The preference is written before the MsgEvent is posted, so any subscriber reading
        // "isShake" on receipt sees the new value.
        SPUtils.get().put("isShake", isShake);
        EventBus.getDefault().post(new MsgEvent(112));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shake;
    }
}
