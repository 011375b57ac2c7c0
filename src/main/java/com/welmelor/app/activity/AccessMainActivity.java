/*
 * Home screen for door access: four image buttons either add a launcher shortcut, open the call
 * records, or fetch the door-unit list from the server. The fetched list takes one of two paths.
 * For door opening, it is passed on as JSON to AccessDoorActivity. For passwords, the app requests
 * the password at once when there is one door, or shows a popup to pick a door first. The popup is
 * kept in a field so that a successful password reply can close it, and the list is also cached in
 * shared preferences, rewritten at most once per ten minutes.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.DoorAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AccessMainActivity extends BaseActivity {

    /**
     * Holds the latest popup from showDynamicPwdPop. It is replaced on each call, stays null until
     * the first one, and is dismissed by getDynamicPwd when the server returns a success code.
     */
    private PopupWindow popupWindow;

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_main);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_main;
    }

    @Override
    protected void onXmlClick(View v) {
        // The door and password buttons send the same list request; the boolean only decides what
        // is done with the list once it arrives.
        switch (v.getId()) {
            case R.id.iv_access_onekey:
                createShortCut();
                break;
            case R.id.iv_access_record:
                startActivity(CallRecordActivity.class);
                break;
            case R.id.iv_access_door:
                getEquipmentList(true);
                break;
            case R.id.iv_access_pwd:
                getEquipmentList(false);
                break;
            default:
                break;
        }
    }

    /**
     * 创建快捷方式
     */
    private void createShortCut() {
        // Uses the launcher's legacy install-shortcut broadcast. The icon comes from this app's
        // resources, and tapping the shortcut starts OneKeyActivity directly.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_main_open);
        Intent intent = new Intent(this, OneKeyActivity.class);// 下次进入的程序页面
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "一键开门");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcut);
    }


    /**
     * When isDoor is true the list leads to the unlock screen; when false it leads to the dynamic
     * password flow. The dialog shown in onBefore is hidden separately in every success branch and
     * in onError, so any new branch must hide it too.
     */
    private void getEquipmentList(final boolean isDoor) {

        OkHttpRequest.getEquipmentList(this, new JsonCallback<ResultList<EquipmentDoor>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<EquipmentDoor> result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    List<EquipmentDoor> doorList = result.getData();
                    if (Utils.isListNotNull(doorList)) {

                        //开门机列表缓存。
                        long saveTime = (long) SPUtils.get().get("equipmentTime", 0L);
                        long nowTime = System.currentTimeMillis();
                        // One serialization serves both the cache and the bundle passed to
                        // AccessDoorActivity.
                        String json = JsonConvert.toJson(doorList);
                        Log.d(TAG, "onResponse: saveTime: " + saveTime + ", nowTime: " + nowTime + ", result: "
                                + (nowTime - saveTime));
                        // The cache is written when nothing is stored yet (saveTime 0) or when the
                        // last write is more than 600000 ms, ten minutes, old. Example: saved at
                        // 1,000,000 with now at 1,500,000 gives 500,000, so the stored list is
                        // kept; at 1,700,000 the gap is 700,000 and both keys are rewritten.
                        if (saveTime == 0L || nowTime - saveTime > 600000L) {
                            Log.d(TAG, "onResponse: 缓存门口机列表");
                            SPUtils.get().put("equipmentTime", System.currentTimeMillis());
                            SPUtils.get().putString("equipment", json);
                        }

                        // The dialog is hidden before branching because getDynamicPwd shows and
                        // hides its own dialog.
                        hideProgressDialog();
                        if (isDoor) {
                            Bundle bundle = new Bundle();
                            bundle.putString("equipment", json);
                            bundle.putBoolean("isUnlock", true);
                            startActivity(AccessDoorActivity.class, bundle);
                        } else {
                            // With exactly one door there is nothing to choose, so the picker
                            // popup is skipped.
                            if (doorList.size() == 1) {
                                getDynamicPwd(doorList.get(0).getEquipmentNum());
                            } else {
                                showDynamicPwdPop(doorList);
                            }
                        }
                    } else {
                        hideProgressDialog();
                        showToast(R.string.door_list_is_null);
                    }
                } else {
                    hideProgressDialog();
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }
        });
    }


    /**
     * Requests the password for one equipment number. A success code closes the popup even when
     * the data is empty, in which case only a toast is shown. Any other code leaves the popup open
     * so another door can be tried. onAfter hides the dialog whatever the outcome.
     */
    private void getDynamicPwd(String equipmentNum) {

        OkHttpRequest.getDynamicPwd(this, equipmentNum, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    // This is null if no popup has been shown yet in this activity.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (!TextUtils.isEmpty(result.getData())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pwd", result.getData());
                        startActivity(DynamicPwdActivity.class, bundle);
                    } else {
                        showToast(R.string.door_has_not_pwd);
                    }
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString result, Exception e) {
                hideProgressDialog();
            }
        });
    }


    /**
     * Shows a full-screen, focusable popup listing the given doors. The door button is used only
     * as the parent view for showAtLocation, and the bottom gravity places the window.
     */
    private void showDynamicPwdPop(final List<EquipmentDoor> list) {
        View popView = View.inflate(AccessMainActivity.this, R.layout.pop_dynamic_pwd, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation((View) findViewById(R.id.iv_access_door), Gravity.BOTTOM, 0, 0);

        ImageView ivCancel = (ImageView) popView.findViewById(R.id.iv_door_cancel);
        ListView lvDoor = (ListView) popView.findViewById(R.id.lv_door);
        DoorAdapter adapter = new DoorAdapter();
        lvDoor.setAdapter(adapter);
        adapter.setData(list);

        lvDoor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is given this same list, so the position maps straight to the tapped
                // row's door.
                getDynamicPwd(list.get(position).getEquipmentNum());
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

}
