/*
 * Shows the rooms of the current house and lets the user make one of them the default room.
 * onBindView sets up the title bar, list and adapter, then asks the presenter for rooms. The
 * presenter hands the result back through setData. A tap on a room asks the presenter to change
 * the default room. Both the list load and the default-room call pick one of two presenter methods
 * from the stored "oldAccount" flag.
 */
package com.welmelor.app.page.haina;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.global.util.SPUtils;
import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.utils.SessionCache;
import com.welmelor.app.R;
import com.welmelor.app.adapter.SwitchRoomAdapter;
import com.welmelor.app.mvp.mvpinterface.SwitchRoomInterface;
import com.welmelor.app.mvp.presenter.SwitchRoomPresenter;
import com.welmelor.app.ui.TitleBar;

import java.util.List;

public class SwitchRoomActivity extends MvpBaseActivity<SwitchRoomInterface, SwitchRoomPresenter>
        implements SwitchRoomInterface  {
    private ListView mListView;
    private SwitchRoomAdapter mAdapter;
    /**
     * Compares the tapped room's ID with the house's default room ID from SessionCache. If they
     * match, it returns early so no request is sent for a room that is already the default. A row
     * whose item is not a PriRoomView skips that check and still reaches the presenter.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            if(item instanceof PriRoomView){
                PriRoomView roomView = (PriRoomView) item;
                String curDefaultRoomId = SessionCache.get().getHouse().getDefaultRoomId();
                String roomId = roomView.getID();
                if(roomId.equals(curDefaultRoomId)) return;
            }
            // 根据oldAccount区分设置默认户
            if(SPUtils.get().getBoolean("oldAccount")){
                mPresenter.setDefRoom(position);
            }else {
                mPresenter.setDefaultRoom(position);
            }
        }
    };

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.my_switch_room);
        mListView = (ListView) findView(R.id.lv_haina_switch_room);
        mAdapter = new SwitchRoomAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);

        //根据oldAccount区分获取户列表
        if(SPUtils.get().getBoolean("oldAccount")){
            mPresenter.getRoomList();
        }else {
            mPresenter.getNewRoomList(null);
        }
    }

    @Override
    protected SwitchRoomPresenter createPresenter() {
        return new SwitchRoomPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_switch_room_haina;
    }

    /**
     * Called by the presenter through SwitchRoomInterface; each call replaces the adapter's items.
     */
    @Override
    public void setData(List<PriRoomView> items) {
        mAdapter.setItems(items);
    }

}
