/*
 * Finds the user's door devices, then either opens a QR screen with their numbers joined by commas
 * or fetches a one-time unlock password and opens DynamicPwdActivity with it. Door lists come from
 * SessionCache when it already holds them, and otherwise from SmartEntryApi calls whose callbacks
 * repeat the same branch on the request origin string. The community type picks the U9 or 2k/3k
 * device family. The 5K request converts its devices into Equipment_Mobile entries and leaves them
 * in mAllDoors, and getAllDoorList then extends that list with its own result. Most network calls
 * open a loading dialog that their callbacks close, and results go to the attached
 * AccessControlInterface view. A home-screen shortcut is also pinned, through
 * ShortcutManagerCompat on Android 8.0 and later or through a launcher broadcast on older
 * releases.
 */
package com.welmelor.app.mvp.presenter;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.util.Log;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_5k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.activity.DynamicPwdActivity;
import com.welmelor.app.mvp.mvpinterface.AccessControlInterface;
import com.welmelor.app.receiver.ShortcutReceiver;
import com.welmelor.app.utils.UiUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds door lists between a request and its callback; mAllDoors also carries converted 5K doors
 * from getAll5KEquipment into the next getAllDoorList response.
 */
public class AccessControlPresenter extends MvpBasePresenter<AccessControlInterface> {
    /**
     * U9 doors for community types 0 and 3, taken from SessionCache or filled by the U9 equipment
     * request; their EQ_Num values build the QR list.
     */
    private List<Equipment_Mobile> mU9Doors;
    private List<Equipment_Mobile> mAllDoors;
    /**
     * 2k/3k doors for community types 1 and 2; their getID values, not an equipment number, build
     * the QR list.
     */
    private List<Equipment_2k3k> m2k3kDoors;
    /**
     * Raw 5K devices from the last successful 5K request, kept alongside their converted
     * Equipment_Mobile copies in mAllDoors.
     */
    private List<Equipment_5k> m5KAllDoors;
    /**
     * Label shared by both shortcut paths and by the confirmation toast on older launchers.
     */
    private String shortcutName = "一键开锁";

    /**
     * 创建app快捷方式， 分android 8.0以前和以后的方法
     */
    public void createShortCut(String shortcutId, int icon, Class mClass) {
        // O is API level 26; below it the pin-shortcut API is not available, so the legacy
        // launcher broadcast is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0及以后的方法
            requestPinShortcut(shortcutId, icon, shortcutName, mClass);
        } else {
            createShortCutLow70(icon, mClass);
        }
    }

    /**
     * android 8.0及以后创建快捷方式方法
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestPinShortcut(String shortcutId, int icon, String shortLabel, Class mClass) {
        // 判断当前launcher是否支持
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(getContext())) {
            //这里是点击快捷方式的动作
            Intent shortcutInfoIntent = new Intent(getContext(), mClass);
            // The framework rejects a shortcut intent that has no action, so one is set even
            // though the target is an explicit activity class.
            shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(getContext(), shortcutId)
                    .setIcon(IconCompat.createWithResource(getContext(), icon)) //快捷方式图标
                    .setShortLabel(shortLabel) //快捷方式名称
                    .setIntent(shortcutInfoIntent) //点击快捷方式后执行的动作
                    .build();

            //快捷方式固定成功后回调
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(getContext(), 0, new Intent(getContext(), ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // This only asks the launcher; the user confirms the pin, and only after success is
            // the broadcast to ShortcutReceiver sent. Request code 0 with FLAG_UPDATE_CURRENT
            // reuses one PendingIntent across calls. If the launcher cannot pin, none of this runs
            // and the view is not told.
            ShortcutManagerCompat.requestPinShortcut(getContext(), shortcutInfo, shortcutCallbackIntent.getIntentSender());
        }
    }

    /**
     * android 8.0以前创建快捷方式方法
     */
    private void createShortCutLow70(int icon, Class mClass) {
        // The legacy broadcast is fire-and-forget: sendBroadcast returns nothing, so whether a
        // launcher handled it cannot be checked here.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否允许重复创建
        shortcut.putExtra("duplicate",false);
        // 快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes=Intent.ShortcutIconResource.fromContext(getContext(), icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconRes);
        // 快捷方式的动作
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getContext(), mClass));
        getContext().sendBroadcast(shortcut);
        // The toast is shown only when UiUtils.isMIUI() or UiUtils.isLETV() returns true; on other
        // systems this code gives no confirmation.
        if (UiUtils.isMIUI() || UiUtils.isLETV()) {
            if (getView() != null) {
                getView().showShort("已创建\"" + shortcutName + "\"快捷方式");
            }
        }
    }

    /**
     * Shared entry for both flows: from equal to "accessPwd" requests a dynamic password, and any
     * other value opens the QR screen. from must not be null, because equals is called on it.
     * Community types 0 and 3 use U9 doors, 1 and 2 use 2k/3k doors, and any other type does
     * nothing.
     */
    public void getHaiNaEquipmentList(String from) {
        switch (SessionCache.get().getCurCommunityType()) {
            case 0:
            case 3:
                mU9Doors = SessionCache.get().getU9Doors();
                // A cached non-empty list skips the network; a null or empty cache falls through
                // to the matching server request, whose callback repeats this branching.
                if (mU9Doors != null && mU9Doors.size() > 0) {
                    if (from.equals("accessPwd")) {
                        // The password request takes only the session token, so the door list here
                        // only decides whether it runs.
                        getHaiNaRandomUnlockPwd();
                    } else {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < mU9Doors.size(); i++) {
                            builder.append(mU9Doors.get(i).getEQ_Num()).append(",");
                        }
                        // Drops the trailing comma. For example, doors A1 and A2 give "A1,A2," of
                        // length 6, which is cut to "A1,A2". The size check above keeps the
                        // builder non-empty, so the cut never reaches a negative index.
                        String equipmentListStr = builder.toString().substring(0, builder.toString().length() - 1);
                        getView().turnToQRActivity(equipmentListStr);
                    }
                } else {
                    getHaiNaU9Doors(from);
                }
                break;
            case 1:
            case 2:
                m2k3kDoors = SessionCache.get().get2k3kDoors();
                if (m2k3kDoors != null && m2k3kDoors.size() > 0) {
                    if (from.equals("accessPwd")) {
                        getHaiNaRandomUnlockPwd();
                    } else {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < m2k3kDoors.size(); i++) {
                            builder.append(m2k3kDoors.get(i).getID()).append(",");
                        }

                        String equipmentListStr = builder.toString().substring(0, builder.toString().length() - 1);
                        getView().turnToQRActivity(equipmentListStr);
                    }
                } else {
                    getHaiNa2k3kDoors(from);
                }
                break;
        }


    }

    // 获取2k/3k系列门口列表
    private void getHaiNa2k3kDoors(String from) {
        // The dialog opened here is closed in both callbacks.
        LoadingUtil.showLoadingDialog(getContext());
        // Runs before get2k3kEquipments so that the 2k/3k request is built against the session's
        // private URL.
        SmartEntryApi.init2k3k(SessionCache.get().getPriUrl());
        try {
            // The request is asynchronous: the method returns at once and the result arrives later
            // in onResponse or onFailure. The catch covers only exceptions thrown while building
            // or enqueueing.
            SmartEntryApi.get2k3kEquipments(SessionCache.get().getToken(), SessionCache.get().getCurCommunity().getID()).enqueue(new Callback<ResultList<Equipment_2k3k>>() {

                @Override
                public void onResponse(RequestCall<ResultList<Equipment_2k3k>> call, Response<ResultList<Equipment_2k3k>> response) {
                    LoadingUtil.stopLoadingDialog();
                    ResultList<Equipment_2k3k> list = response.body();
                    // There are three outcomes: a successful body with doors, a body whose state
                    // is false (its server message is shown), or no body at all (a generic retry
                    // message).
                    if (list != null && list.isState()) {
                        // The fetched list is kept in this field; this callback does not write it
                        // back to SessionCache.
                        m2k3kDoors = list.getData();
                        if (m2k3kDoors != null && m2k3kDoors.size() > 0) {

                            if (from.equals("accessPwd")) {
                                getHaiNaRandomUnlockPwd();
                            } else {
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < m2k3kDoors.size(); i++) {
                                    builder.append(m2k3kDoors.get(i).getID()).append(",");
                                }

                                String equipmentListStr = builder.toString().substring(0, builder.toString().length() - 1);
                                getView().turnToQRActivity(equipmentListStr);
                            }
                        } else {
                            // A successful but empty list shows the no-doors message instead of
                            // opening the QR screen with an empty string.
                            getView().showShort(getContext().getResources().getString(R.string.door_list_is_null));
                        }
                    } else if (list != null && !list.isState()) {//error msg
                        getView().showShort(list.getMsg());
                    } else {
                        getView().showShort(getContext().getResources().getString(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_2k3k>> call, Throwable t) {
                    t.printStackTrace();

                        LoadingUtil.stopLoadingDialog();
                        if (getView() != null) {
                            getView().showShort(t.getMessage());
                        }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取U9门口机列表
     */
    private void getHaiNaU9Doors(String from) {
        try {
            LoadingUtil.showLoadingDialog(getContext());
            //获取当前用户门口机列表
            SmartEntryApi.getEquipmentList(SessionCache.get().getToken()).enqueue(new Callback<ResultList<Equipment_Mobile>>() {

                @Override
                public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {

                    // Returns early when the view detached while the request was in flight, so
                    // none of the view calls below run.
                    if (getView() == null) {
                        return;
                    }
                    LoadingUtil.stopLoadingDialog();
                    ResultList<Equipment_Mobile> list = response.body();
                    if (list != null && list.isState()) {
                        mU9Doors = list.getData();
                        if (mU9Doors != null && mU9Doors.size() > 0) {

                            if (from.equals("accessPwd")) {
                                getHaiNaRandomUnlockPwd();
                            } else {
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < mU9Doors.size(); i++) {
                                    builder.append(mU9Doors.get(i).getEQ_Num()).append(",");
                                }
                                String equipmentListStr = builder.toString().substring(0, builder.toString().length() - 1);
                                getView().turnToQRActivity(equipmentListStr);
                            }
                        } else {
                            getView().showShort(getContext().getResources().getString(R.string.door_list_is_null));
                        }
                    } else if (list != null && !list.isState()) {//error msg
                        getView().showShort(list.getMsg());
                    } else {
                        getView().showShort(getContext().getResources().getString(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                    t.printStackTrace();
                    if (getView() != null) {
                        getView().showShort(t.getMessage());
                    }

                        LoadingUtil.stopLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取海纳动态密码
     */
    public void getHaiNaRandomUnlockPwd() {
        //获取动态密码

        LoadingUtil.showLoadingDialog(getContext());
        try {
            // On success with a non-empty password, DynamicPwdActivity is started with it under
            // the "pwd" extra. A false state, empty data or a missing body all show the same
            // failure text.
            SmartEntryApi.getRandomUnlockPwd(SessionCache.get().getToken()).enqueue(new Callback<ResultObj<String>>() {

                @Override
                public void onResponse(RequestCall<ResultObj<String>> call, Response<ResultObj<String>> response) {
                    LoadingUtil.stopLoadingDialog();
                    ResultObj<String> result = response.body();
                    if (result != null && result.isState() && !TextUtils.isEmpty(result.getData())) {
                        Bundle b = new Bundle();
                        b.putString("pwd", result.getData());
                        Intent it = new Intent(getContext(), DynamicPwdActivity.class);
                        it.putExtras(b);
                        // Logs only that a password arrived, never its value.
                        Log.i("dev_user", "getHaiNaRandomPwd");
                        getContext().startActivity(it);
                    } else {
                        getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {

                    LoadingUtil.stopLoadingDialog();

                        if (getView() != null) {
                            getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure));
                        }
                }
            });
        } catch (Exception e) {
            // Runs only if building or enqueueing throws; the exception message is appended to the
            // failure text.
            LoadingUtil.stopLoadingDialog();
            getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure) + e.getMessage());
        }
    }

    /**
     * 获取海纳动态密码-新接口
     */
    public void getNewHaiNaRandomUnlockPwd() {
        //获取动态密码
        try {
            // Handled the same way as getHaiNaRandomUnlockPwd, but with no token argument, and
            // this method opens no loading dialog of its own even though its callbacks still call
            // stopLoadingDialog.
            SmartEntryApi.getNewRandomUnlockPwd().enqueue(new Callback<ResultObj<String>>() {

                @Override
                public void onResponse(RequestCall<ResultObj<String>> call, Response<ResultObj<String>> response) {
                    LoadingUtil.stopLoadingDialog();
                    ResultObj<String> result = response.body();
                    if (result != null && result.isState() && !TextUtils.isEmpty(result.getData())) {
                        Bundle b = new Bundle();
                        b.putString("pwd", result.getData());
                        Intent it = new Intent(getContext(), DynamicPwdActivity.class);
                        it.putExtras(b);
                        Log.i("dev_user", "getHaiNaRandomPwd");
                        getContext().startActivity(it);
                    } else {
                        getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {

                    LoadingUtil.stopLoadingDialog();

                    if (getView() != null) {
                        getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure));
                    }
                }
            });
        } catch (Exception e) {
            LoadingUtil.stopLoadingDialog();
            getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure) + e.getMessage());
        }
    }

    // 获取全部门口列表
    public void getAllDoorList(String from) {
        // Called directly or after getAll5KEquipment; in the second case mAllDoors already holds
        // the converted 5K doors, and the response is appended to them.
        try {
            LoadingUtil.showLoadingDialog(getContext());
            SmartEntryApi.getAllEquipmentList().enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                    if (getView() == null) {
                        return;
                    }
                    LoadingUtil.stopLoadingDialog();
                    ResultList<Equipment_Mobile> list = response.body();
                    if (list != null && list.isState()) {
                        // Merge step: with 2 converted 5K doors already in mAllDoors and 3 doors
                        // in the response, the list holds 5 entries and the QR string has 5
                        // numbers in that order. With no earlier list, the response's own list is
                        // used.
                        if (mAllDoors != null) {
                            if (list.getData() != null) {
                                mAllDoors.addAll(list.getData());
                            }
                        } else {
                            mAllDoors = list.getData();
                        }

                        if (mAllDoors != null && mAllDoors.size() > 0) {
                            if (from.equals("accessPwd")) {
                                // This path uses the newer password request, not the token-based
                                // one that getHaiNaEquipmentList uses.
                                getNewHaiNaRandomUnlockPwd();
                            } else {
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < mAllDoors.size(); i++) {
                                        builder.append(mAllDoors.get(i).getEQ_Num()).append(",");
                                }
                                String equipmentListStr = builder.toString().substring(0, builder.toString().length() - 1);
                                getView().turnToQRActivity(equipmentListStr);
                            }
                            // Used up: the next tap's list starts empty instead of repeating these doors.
                            mAllDoors = null;
                        } else {
                            // Reached only when neither the earlier 5K entries nor the response
                            // contain any door.
                            getView().showShort(getContext().getResources().getString(R.string.door_list_is_null));
                        }
                    } else if (list != null && !list.isState()) {//error msg
                        getView().showShort(list.getMsg());
                    } else {
                        getView().showShort(getContext().getResources().getString(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                    t.printStackTrace();
                    if (getView() != null) {
                        getView().showShort(getContext().getResources().getString(R.string.try_again));
                        // String.valueOf turns a null message into the text "null", so Log.e
                        // always receives a string.
                        Log.e(TAG, String.valueOf(t.getMessage()));
                        LoadingUtil.stopLoadingDialog();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches 5K devices, converts them into Equipment_Mobile entries in mAllDoors and caches both
     * lists, then continues with getAllDoorList so the general list is merged in. A failed or
     * unsuccessful 5K request still continues, and mAllDoors is left as it was.
     */
    public void getAll5KEquipment(String from) {
        LoadingUtil.showLoadingDialog(getContext());
        SmartEntryApi.getEquipmentBy5kUser(null).enqueue(new Callback<ResultList<Equipment_5k>>() {

            @Override
            public void onResponse(RequestCall<ResultList<Equipment_5k>> call, Response<ResultList<Equipment_5k>> response) {
                ResultList<Equipment_5k> list = response.body();
                // The dialog is closed here and opened again by getAllDoorList, so each of the two
                // requests has its own dialog.
                LoadingUtil.stopLoadingDialog();
                if (list != null && list.isState()) {
                    // A null data list becomes an empty one, so the loop and the cache below
                    // always receive a list.
                    m5KAllDoors = list.getData() != null ? list.getData() : new LinkedList<Equipment_5k>();
                    // A new list replaces any earlier mAllDoors, so 5K doors from an older call
                    // are not carried over.
                    mAllDoors = new LinkedList<>();

                    for (Equipment_5k equipment : m5KAllDoors) {
                        // Null entries are skipped; the others are copied field by field and
                        // flagged with setEQ_5K(true), so they stay marked as 5K after conversion.
                        if (equipment != null) {
                            Equipment_Mobile equipmentMobile = new Equipment_Mobile();
                            equipmentMobile.setEQ_Num(equipment.getNum());
                            equipmentMobile.setEQ_CommunityName(equipment.getCoName());
                            equipmentMobile.setEQ_Name(equipment.getName());
                            equipmentMobile.setEQ_UserName(equipment.getAccount());
                            equipmentMobile.setEQ_TalkName(equipment.getIntercomUserId());
                            equipmentMobile.setEQ_5K(true);
                            mAllDoors.add(equipmentMobile);
                        }
                    }
                    // Stores the whole 5K list once, including when it is empty.
                    SessionCache.get().set5KDoors(m5KAllDoors);
                    SessionCache.get().setAllDoors(mAllDoors);
                }

                // Runs whether or not the 5K body reported success.
                getAllDoorList(from);
            }

            @Override
            public void onFailure(RequestCall<ResultList<Equipment_5k>> call, Throwable t) {
                LoadingUtil.stopLoadingDialog();
                getAllDoorList(from);
            }
        });
    }
}
