/*
 * Lets the user pick a room in the current community and bind the account to it. Tapping the
 * select row fetches the room tree from the server, and showRoomPopupWindow shows its top level in
 * a full-screen popup list. Tapping an entry either drills into its child list, appending the
 * entry's name to roomName, or, for a final entry, calls bindCommunityRoom with that entry's id. A
 * successful bind writes the room id into the cached UserInfo and closes the activity. Dismissing
 * the popup resets roomName.
 */
package com.welmelor.app.activity;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.adapter.RoomAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.RoomInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定房间页面
 */
public class BindRoomActivity extends BaseActivity {
    /**
     * Row that opens the room picker; it also anchors the popup window.
     */
    private ItemGoto item_select;
    /**
     * Entries of the level currently shown in the popup. Each drill-down replaces it, so positions
     * from the list view always index into it.
     */
    private List<RoomInfo> mList;
    private RoomAdapter adapter;

    private ListView lv;// 弹出树的页面
    private String roomId;
    private List<RoomInfo> tempList;
    /**
     * Collects the names of the entries tapped on the way down the tree. It is reset to an empty
     * string whenever the popup is dismissed.
     */
    private String roomName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_room;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.bind_room);

        ItemGoto ig = (ItemGoto) findViewById(R.id.item_bindroom_community);
        ig.showItem(R.string.current_community, false);
        UserInfo userInfo = SessionCache.get().getUserInfo();
        // The community name comes from the session's cached user info.
        ig.showAttr(userInfo.getCommunityName());

        item_select = (ItemGoto) findViewById(R.id.item_bindroom_select);
        item_select.showItem(R.string.select_room, true);
        // The activity is the listener, so taps on this row reach onXmlClick.
        item_select.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.item_bindroom_select:
                // Every tap fetches the room list again and builds a fresh popup.
                getRoomList();
                break;
        }
    }

    private void showRoomPopupWindow(List<RoomInfo> mList) {
        final View view = View.inflate(this, R.layout.pop_select_room, null);
        // The popup covers the whole window.
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // item_select only supplies the window; the popup is placed at its bottom.
        popupWindow.showAtLocation(item_select, Gravity.BOTTOM, 0, 0);

        View rl = view.findViewById(R.id.rl_room);
        // Tapping the rl_room view closes the popup, just like the cancel text does.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final TextView tvPopRoom = (TextView) view.findViewById(R.id.tv_pop_room);
        TextView tvPopCancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
        lv = (ListView) view.findViewById(R.id.lv);
        adapter = new RoomAdapter();
        lv.setAdapter(adapter);

        // Stores the passed list as the current level, so item clicks resolve their positions
        // against it.
        this.mList = mList;
        adapter.setData(this.mList);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                RoomInfo roomInfo = BindRoomActivity.this.mList.get(position);
                String islast = roomInfo.getIslast();

                // The islast value picks the branch. "0" descends into getRooms, "1" descends into
                // getUnits, and any other value is treated as a final entry and bound.
                if ("0".equals(islast)) {
                    List<RoomInfo> list = roomInfo.getRooms();

                    if (Utils.isListNotNull(list)) {
                        roomName += roomInfo.getName();
                        // Empties the previous level's list object before the field is pointed at
                        // the child list.
                        BindRoomActivity.this.mList.clear();
                        BindRoomActivity.this.mList = list;
                        adapter.setData(BindRoomActivity.this.mList);
                        // Scrolls back to the top of the new level.
                        lv.setSelection(0);
                    } else {
                        // An empty or null child list keeps the current level and only shows a
                        // toast.
                        showToast(R.string.no_more_data);
                    }
                } else if ("1".equals(islast)) {
                    List<RoomInfo> list = roomInfo.getUnits();
                    if (Utils.isListNotNull(list)) {
                        roomName += roomInfo.getName();
                        BindRoomActivity.this.mList.clear();
                        BindRoomActivity.this.mList = list;
                        adapter.setData(BindRoomActivity.this.mList);
                        lv.setSelection(0);
                    } else {
                        showToast(R.string.no_more_data);
                    }
                } else {
                    // This is the same entry as roomInfo. Binding uses its id, and dismissing the
                    // popup triggers the reset of roomName.
                    RoomInfo roomInfo2 = BindRoomActivity.this.mList.get(position);
                    roomName += roomInfo2.getName();
                    bindCommunityRoom(roomInfo2.getId());

                    popupWindow.dismiss();
                }
            }
        });

        tvPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the accumulated path, so the next popup starts fresh.
                roomName = "";
            }
        });
    }

    /**
     * 获取房间列表
     */
    private void getRoomList() {
        OkHttpRequest.getCommunityRoomList(this, new JsonCallback<ResultList<RoomInfo>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<RoomInfo> resultList, Call call, Response response) {
                // Utils.isState decides from the result code whether the request succeeded.
                // Otherwise the server message is shown.
                if (Utils.isState(resultList.getResultCode())) {
                    if (Utils.isListNotNull(resultList.getData())) {
                        // The popup opens only for a non-empty list; an empty one shows
                        // has_not_rooms instead.
                        mList = resultList.getData();
                        showRoomPopupWindow(mList);
                    } else {
                        showToast(R.string.has_not_rooms);
                    }
                } else {
                    showToast(resultList.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<RoomInfo> resultList, Exception e) {
                // Closes the progress dialog that was opened in onBefore.
                hideProgressDialog();
            }
        });
    }

    /**
     * 绑定小区房间
     *
     * @param roomId
     */
    private void bindCommunityRoom(final String roomId) {
        OkHttpRequest.bindCommunityRoom(this, roomId, new JsonCallback<ResultString>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {
                // The server's message is shown whether the bind succeeded or not.
                showToast(resultString.getMsg());
                if (Utils.isState(resultString.getResultCode())) {
                    UserInfo userInfo = SessionCache.get().getUserInfo();
                    // On success, the room id is stored into the cached user info and written back
                    // before the activity finishes.
                    userInfo.setRoomId(roomId);
                    SessionCache.get().setUserInfo(userInfo);
                    finish();
                }
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                hideProgressDialog();
            }
        });
    }
}
