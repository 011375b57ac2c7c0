/*
 * Exercises the door-access screens against the seeded backend of AppTestBase. A resident logs in
 * through mainScreen and, where needed, gets an intercom session through intercomSession; each
 * test then taps into a door screen and checks both the UI and the rows the backend appended to
 * its seed tables. Tests that need a different backend state edit the shared seed JSON in place
 * and put the old values back in a finally block, so later tests see the original data. The
 * one-key tests reach OneKeyActivity through the launcher-shortcut broadcast sent by the door hub,
 * opening its intent as a launcher would.
 */
package com.welmelor.app.page.doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.process.TcLoginProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.global.util.SPUtils;
import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.brirolor.smartentry.presenter.CallPresenter;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.welmelor.app.activity.CallRecordActivity;
import com.welmelor.app.activity.ShakeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.activity.AccessDoorActivity;
import com.welmelor.app.activity.AccessMainActivity;
import com.welmelor.app.activity.CallElevatorActivity;
import com.welmelor.app.activity.DynamicPwdActivity;
import com.welmelor.app.activity.OneKeyActivity;
import com.welmelor.app.page.haina.QRCodeUnlockActivity;
import com.welmelor.app.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Door access: the door tab's door grid and QR unlock, the dynamic password, the one-key shortcut and unlocking, the elevator. */
public class DoorAccessTest extends AppTestBase {

    /**
     * The tests read rows the app caused and edit rows in place through this array, so they rely
     * on it being the data the backend serves.
     */
    private static JsonArray table(String seed, String name) {
        return backend.data(seed).getAsJsonArray(name);
    }

    /**
     * The newest row, which the tests treat as the record of the latest request; on an empty array
     * the index is -1 and the get throws.
     */
    private static JsonObject last(JsonArray rows) {
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    /**
     * Controller of the most recent main screen built by mainScreen; each call replaces it, and it
     * lets a test pause and resume that screen.
     */
    private static ActivityController<MainActivity> mainController;

    /** A resident logs in (a platform account) and reaches the main screen. */
    private static MainActivity mainScreen(String account, String password) throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), account, password);
        // Built with Robolectric.buildActivity instead of open so the controller stays available
        // for pause and resume.
        mainController = Robolectric.buildActivity(MainActivity.class, nextStarted(10000)).setup();
        final MainActivity main = mainController.get();
        // A non-empty vg_fun container shows that the home page's module data has arrived.
        await("the home page's modules", 15000,
                () -> ((LinearLayout) main.findViewById(R.id.vg_fun)).getChildCount() > 0);
        return main;
    }

    /** The door tab of the main screen. */
    private static MainActivity doorTab() throws Exception {
        return openDoorTab(mainScreen("13800000001", "123456"));
    }

    /** Taps the main screen's door tab and waits for it. */
    public static MainActivity openDoorTab(final MainActivity main) throws Exception {
        ((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1).performClick();
        // Child 1 of the tab bar is the door tab, which counts as open once iv_access_door is
        // shown, waiting at most 3000.
        await("the door tab", 3000, () -> main.findViewById(R.id.iv_access_door) != null
                && main.findViewById(R.id.iv_access_door).isShown());
        return main;
    }

    @Test
    public void aResidentWithoutDoorsIsToldSoAndTheGridCloses() throws Exception {
        JsonObject house = table("seed-intercom.json", "houses").get(0).getAsJsonObject();
        // Emptying the first house's rooms leaves the resident with no doors; the removed array is
        // kept so finally can put it back for the other tests.
        JsonElement rooms = house.remove("rooms");
        house.add("rooms", new JsonArray());
        try {
            mainScreen("13800000001", "123456");
            // The grid is opened directly with is_unlock false, the same visitor mode the home
            // shortcut passes.
            final ChooseDoorActivity grid = open(new Intent(RuntimeEnvironment.getApplication(), ChooseDoorActivity.class)
                    .putExtra("is_unlock", false));
            // The grid finishes itself after the no-door toast, so isFinishing marks the refusal.
            await("the refusal", 10000, grid::isFinishing);
            assertEquals("暂无门禁", lastToast());
        } finally {
            house.add("rooms", rooms);
        }
    }

    @Test
    public void qrUnlockShowsACodeForTheResidentsDoors() throws Exception {
        final MainActivity main = doorTab();
        // nothing cached about the community's ways to open: no password or QR entry
        assertEquals(View.GONE, main.findViewById(R.id.ll_pwd_qrcode_parent).getVisibility());

        // what the intercom home caches from the community's open-door mode
        SessionCache.get().setOpenDoorType(true, false);
        // Pause and resume make the door tab read the cache again; with the flags true, false the
        // QR entry shows and the password entry is hidden but keeps its space.
        mainController.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_qrcode_unlock).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_access_pwd).getVisibility());

        main.findViewById(R.id.iv_qrcode_unlock).performClick();
        Intent next = nextStarted(10000);
        assertEquals(QRCodeUnlockActivity.class.getName(), next.getComponent().getClassName());
        // The resident's doors are passed as one comma-joined string.
        assertEquals("E0001,E0002", next.getStringExtra("doorNum"));

        final QRCodeUnlockActivity qr = open(next);
        final TextView time = qr.findViewById(R.id.activity_qrcode_unlock_info_time_textView);
        await("the code", 10000, () -> time.getText().toString().startsWith("该二维码将于"));
        // The backend's newest QR row must list the same two doors as a JSON array, together with
        // the resident's account.
        JsonObject code = last(table("seed-door.json", "qrCodes"));
        assertEquals("[\"E0001\",\"E0002\"]", code.get("targets").toString());
        assertEquals("13800000001", code.get("account").getAsString());
        await("the image", 5000, () -> ((ImageView) qr.findViewById(R.id.activity_qrcode_unlock_qrcode_imageView))
                .getDrawable() != null);

        // a tap asks for a fresh code
        final int codes = table("seed-door.json", "qrCodes").size();
        // Counting the rows before the tap lets the wait detect exactly one new code request.
        qr.findViewById(R.id.activity_qrcode_unlock_qrcode_imageView).performClick();
        await("a second code", 10000, () -> table("seed-door.json", "qrCodes").size() == codes + 1);

        // the door list of a later tap is that tap's own
        main.findViewById(R.id.iv_qrcode_unlock).performClick();
        assertEquals("E0001,E0002", nextStarted(10000).getStringExtra("doorNum"));
    }

    @Test
    public void theDynamicPasswordIsShownAndCopied() throws Exception {
        // a resident with one door gets its password at once (nothing in the app starts this screen)
        mainScreen("13800000002", "abc123");
        // The second resident has the single door E0003, so the tap issues a password for it
        // without a door choice.
        AccessMainActivity access = open(new Intent(RuntimeEnvironment.getApplication(), AccessMainActivity.class));
        access.findViewById(R.id.iv_access_pwd).performClick();
        Intent next = nextStarted(10000);
        assertEquals(DynamicPwdActivity.class.getName(), next.getComponent().getClassName());
        // The issued password is taken from the backend record, to be compared with what the
        // screen shows.
        JsonObject issued = last(table("seed-door.json", "dynamicPasswords"));
        assertEquals("E0003", issued.get("equipmentNum").getAsString());
        String pwd = issued.get("pwd").getAsString();

        DynamicPwdActivity screen = open(next);
        StringBuilder shown = new StringBuilder();
        // The six digit views are read in order and concatenated, so the comparison assumes a
        // six-character password.
        for (int id : new int[]{R.id.tv_pwd_1, R.id.tv_pwd_2, R.id.tv_pwd_3, R.id.tv_pwd_4, R.id.tv_pwd_5, R.id.tv_pwd_6}) {
            shown.append(((TextView) screen.findViewById(id)).getText());
        }
        assertEquals(pwd, shown.toString());
        screen.findViewById(R.id.tv_pwd_copy).performClick();
        // The copy button puts the whole password on the clipboard and confirms it with a toast.
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(pwd, clipboard.getText().toString());
        assertEquals("已复制到剪贴板", lastToast());
    }

    @Test
    public void theElevatorIsCalledAndItsCodeShown() throws Exception {
        MainActivity main = mainScreen("13800000001", "123456");
        clickText(main, "智能呼梯");
        final CallElevatorActivity elevator = open(nextStarted(3000));
        // The screen lists the community, the house and both elevators of the seeded house.
        assertTrue(texts(elevator).containsAll(Arrays.asList("阳光花园", "1栋1单元101", "1号梯", "2号梯")));
        await("the elevator code", 10000, () -> ((ImageView) elevator.findViewById(R.id.iv_qrcode_elevator))
                .getDrawable() != null);
        // The elevator code targets both elevators and carries floor 1.
        JsonObject code = last(table("seed-door.json", "qrCodes"));
        assertEquals("[\"E0101\",\"E0102\"]", code.get("targets").toString());
        assertEquals(1, code.get("floor").getAsInt());

        // Down on the second elevator records a call to E0102 with direction down, and the toast
        // names elevator 2.
        elevator.findViewById(R.id.iv_elevator2_down).performClick();
        await("the call", 10000, () -> "呼梯成功！已为您呼叫2号梯".equals(lastToast()));
        JsonObject call = last(table("seed-door.json", "elevatorCalls"));
        assertEquals("E0102", call.get("elevatorNum").getAsString());
        assertEquals("down", call.get("direction").getAsString());

        // an elevator the platform no longer gives this house
        JsonObject first = table("seed-home.json", "users").get(0).getAsJsonObject().getAsJsonArray("houses")
                .get(0).getAsJsonObject().getAsJsonArray("EList").get(0).getAsJsonObject();
        // Renumbering the first elevator of the home seed's first house to E0199 makes the
        // platform refuse it; finally restores E0101 for other tests.
        first.addProperty("Num", "E0199");
        try {
            // The up call on elevator 1 is now refused, and the test waits for the elevator 1
            // failure toast.
            elevator.findViewById(R.id.iv_elevator1_up).performClick();
            await("the refusal", 10000, () -> "呼叫1号梯失败！请重新呼叫或者另选电梯呼叫！".equals(lastToast()));
        } finally {
            first.addProperty("Num", "E0101");
        }
    }

    /**
     * The intercom session of the same resident, as the app's private-cloud login leaves it and its intercom home
     * caches it on the first visit (the communities and the smart-entry host of the sub-system list).
     */
    private static void intercomSession(String account, String password) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the await lambda can
        // read.
        final boolean[] done = new boolean[1];
        // loginPri is given the private-cloud host, the credentials and 3; the session it leaves
        // supplies the token for the community request.
        new TcLoginProcess(new TcProcessCallback() {
            @Override
            public void onSuccessful() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
                // A login error fails the test by throwing AssertionError from the callback.
                throw new AssertionError(msg);
            }

            // A login never reaches the unlock callbacks, so they stay empty.
            @Override
            public void onUnlockSuccessful() {
            }

            @Override
            public void onUnlockFail(int code, String msg) {
            }
        }).loginPri("http://private-cloud.example", account, password, 3);
        await("the private-cloud login", 10000, () -> done[0]);
        // The community request needs the token, so it waits for the login; it and the sub-system
        // request are both enqueued before the wait below.
        PrivateApi.getUserCommunities(SessionCache.get().getToken()).enqueue(new Callback<ResultList<MyCommunity>>() {
            @Override
            public void onResponse(RequestCall<ResultList<MyCommunity>> call, Response<ResultList<MyCommunity>> response) {
                SessionCache.get().setCommunities(response.body().getData());
            }

            @Override
            public void onFailure(RequestCall<ResultList<MyCommunity>> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        PrivateApi.getSubSystemList().enqueue(new Callback<ResultList<SubSystemModel>>() {
            @Override
            public void onResponse(RequestCall<ResultList<SubSystemModel>> call, Response<ResultList<SubSystemModel>> response) {
                // Only the first sub-system's host is used, both as the cached smart-entry address
                // and to initialize SmartEntryApi.
                String host = response.body().getData().get(0).getSubSystemHost();
                SessionCache.get().setSmartEntryUrl(host);
                SmartEntryApi.init(host);
            }

            @Override
            public void onFailure(RequestCall<ResultList<SubSystemModel>> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        // The wait covers both responses, since either may arrive first.
        await("the communities and the smart-entry host", 10000,
                () -> SessionCache.get().getCommunities() != null && SessionCache.get().hasSmartEntry());
    }

    /** The shortcut that the door hub puts on the launcher, opened as the launcher does. */
    private static OneKeyActivity oneKeyFromTheShortcut(String account, String password) throws Exception {
        // The one-key path needs both the platform login and the intercom session before the hub
        // is opened.
        mainScreen(account, password);
        intercomSession(account, password);
        AccessMainActivity hub = open(new Intent(RuntimeEnvironment.getApplication(), AccessMainActivity.class));
        hub.findViewById(R.id.iv_access_onekey).performClick();
        // The install request is the last broadcast the tap sent; its name and inner intent are
        // checked before that intent is opened.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("一键开门", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(OneKeyActivity.class.getName(), shortcut.getComponent().getClassName());

        // NEW_TASK is added as a launcher start would have it.
        final OneKeyActivity oneKey = open(shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The equipment container becomes visible once the door list has loaded.
        await("the doors", 10000, () -> oneKey.findViewById(R.id.ll_equipment).getVisibility() == View.VISIBLE);
        // Populating the ListView creates its row views, so rows can be looked up by index.
        shadowOf((ListView) oneKey.findViewById(R.id.lv_equipment)).populateItems();
        return oneKey;
    }

    @Test
    public void theOneKeyShortcutListsTheDoorsAndADoorUnlockedReachesTheStandIn() throws Exception {
        OneKeyActivity oneKey = oneKeyFromTheShortcut("13800000001", "123456");
        ListView list = oneKey.findViewById(R.id.lv_equipment);
        // The first resident has two doors; the second row's unlock button is the one tapped.
        assertEquals(2, list.getCount());
        assertEquals("阳光花园东门", ((TextView) list.getChildAt(0).findViewById(R.id.tv_u9_name)).getText().toString());
        ((ListView) oneKey.findViewById(R.id.lv_equipment)).getChildAt(1).findViewById(R.id.iv_u9_unlock).performClick();
        await("the unlock", 10000, () -> "开门成功".equals(lastToast()));
        // The backend's newest unlock row records door E0002 and h1001.
        JsonObject unlock = last(table("seed-intercom.json", "unlocks"));
        assertEquals("E0002", unlock.get("EQ_Num").getAsString());
        assertEquals("h1001", unlock.get("By").getAsString());
    }

    @Test
    public void theDoorHubOpensTheDoorListOfTheSession() throws Exception {
        // Called only to set up both logins through the shortcut path before the hub is opened.
        oneKeyFromTheShortcut("13800000001", "123456");
        AccessMainActivity hub = open(new Intent(RuntimeEnvironment.getApplication(), AccessMainActivity.class));
        hub.findViewById(R.id.iv_access_door).performClick();
        Intent next = nextStarted(10000);
        assertEquals(AccessDoorActivity.class.getName(), next.getComponent().getClassName());
        // The hub passes the doors as a JSON string extra, which must include the second door.
        assertTrue(next.getStringExtra("equipment").contains("\"equipmentNum\":\"E0002\""));

        AccessDoorActivity doors = open(next);
        // Rows are created before their texts are read.
        shadowOf((ListView) doors.findViewById(R.id.lv_door)).populateItems();
        assertTrue(texts(doors).containsAll(Arrays.asList("阳光花园东门", "1栋1单元门")));
    }

    @Test
    public void aDoorOfA2k3kCommunityIsUnlockedThroughThePrivateCloud() throws Exception {
        JsonObject community = table("seed-intercom.json", "communities").get(1).getAsJsonObject();
        // EqSerial 1 on the second community routes the unlock as the test name describes; finally
        // sets it back to 0.
        community.addProperty("EqSerial", 1);
        try {
            OneKeyActivity oneKey = oneKeyFromTheShortcut("13800000002", "abc123");
            ListView list = oneKey.findViewById(R.id.lv_equipment);
            // For the second resident, row 1 is the community's unit door, recorded as D2002 once
            // unlocked.
            assertEquals("翠湖苑2栋单元门", ((TextView) list.getChildAt(1).findViewById(R.id.tv_u9_name)).getText().toString());
            list.getChildAt(1).findViewById(R.id.iv_u9_unlock).performClick();
            await("the unlock", 10000, () -> "开门成功".equals(lastToast()));
            JsonObject unlock = last(table("seed-intercom.json", "unlocks"));
            assertEquals("D2002", unlock.get("EQ_Num").getAsString());
            assertEquals("h1002", unlock.get("By").getAsString());
        } finally {
            community.addProperty("EqSerial", 0);
        }
    }

    @Test
    public void aRefusedUnlockFallsBackToTheDoorsIntercomAndFailsWhenTheDoorIsOffline() throws Exception {
        OneKeyActivity oneKey = oneKeyFromTheShortcut("13800000001", "123456");
        JsonObject house = table("seed-intercom.json", "houses").get(0).getAsJsonObject();
        // With the first house's rooms emptied the cloud refuses the unlock, which is what sends
        // the request over the intercom channel.
        JsonElement rooms = house.remove("rooms");
        house.add("rooms", new JsonArray());
        // Row count before any tap; neither the intercom fallback nor the offline attempt may add
        // an unlock row.
        int before = table("seed-intercom.json", "unlocks").size();
        View unlock = ((ListView) oneKey.findViewById(R.id.lv_equipment)).getChildAt(0).findViewById(R.id.iv_u9_unlock);
        try {
            // the cloud refuses; the message goes to the door unit over the intercom channel
            unlock.performClick();
            await("the door unit's answer", 10000, () -> "开门成功".equals(lastToast()));
            // The last intercom message sent is addressed to the first row's door E0001.
            List<String[]> sent = com.yzx.api.CloudCallStandIn.sentTransData();
            assertEquals("E0001", sent.get(sent.size() - 1)[0]);

            // This system property switches CloudCallStandIn's peer behavior; finally clears it so
            // other tests get the default.
            System.setProperty("standin.cloudcall.peer", "offline");
            unlock.performClick();
            await("the failure", 10000, () -> "没有该门的开门权限".equals(lastToast()));
            assertEquals(before, table("seed-intercom.json", "unlocks").size());

            // the door unit answers after the 2 s timeout: the timeout's failure stays the only report
            System.setProperty("standin.cloudcall.peer", "slow");
            // Toast count before the slow case, so exactly one more toast can be asserted.
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            unlock.performClick();
            // Waits 5000 of wall-clock time, well past the timeout, so a late answer has had time
            // to arrive and could have added a toast.
            long late = System.currentTimeMillis() + 5000;
            await("the late answer", 10000, () -> System.currentTimeMillis() > late);
            assertEquals(toasts + 1, org.robolectric.shadows.ShadowToast.shownToastCount());
            assertEquals("没有该门的开门权限", lastToast());
        } finally {
            System.clearProperty("standin.cloudcall.peer");
            house.add("rooms", rooms);
        }
    }

    @Test
    public void theHomeShortcutsGiveARandomPasswordAndTheVisitorDoorGrid() throws Exception {
        MainActivity main = mainScreen("13800000001", "123456");
        // The visitor shortcut opens the door grid.
        clickText(main, "访客通行");
        Intent next = nextStarted(3000);
        assertEquals(ChooseDoorActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this check fail if is_unlock is missing, not only if it is
        // true.
        assertTrue(!next.getBooleanExtra("is_unlock", true));

        // the random password needs the intercom token, which only the intercom-cloud login saves
        intercomSession("13800000001", "123456");
        clickText(main, "随机密码");
        next = nextStarted(10000);
        assertEquals(DynamicPwdActivity.class.getName(), next.getComponent().getClassName());
        // The password handed to the screen must be the one the backend issued last.
        assertEquals(last(table("seed-door.json", "dynamicPasswords")).get("pwd").getAsString(),
                next.getStringExtra("pwd"));
    }

    @Test
    public void anOldAccountsGridListsTheDoorsOfItsPrivateCloud() throws Exception {
        intercomSession("13800000001", "123456");
        // The oldAccount flag makes the grid load its doors through the intercom session's host.
        SPUtils.get().putBoolean("oldAccount", true);
        final ChooseDoorActivity grid = open(new Intent(RuntimeEnvironment.getApplication(), ChooseDoorActivity.class)
                .putExtra("is_unlock", false));
        await("the doors", 10000, () -> texts(grid).containsAll(Arrays.asList("阳光花园东门", "1栋1单元门")));
        // The request log shows that the doors came from the equipment-list request.
        assertTrue(backend.log.toString().contains("/se/Equipment/GetList"));
    }

    @Test
    public void shakeToOpenIsSwitchedOnAndOff() throws Exception {
        ShakeActivity shake = open(new Intent(RuntimeEnvironment.getApplication(), ShakeActivity.class));
        // Shake starts switched off, shown by the close option being selected.
        assertTrue(shake.findViewById(R.id.rl_shake_close).isSelected());
        shake.findViewById(R.id.rl_shake_open).performClick();
        // The isShake preference follows the selected option, on and then off again.
        assertTrue(SPUtils.get().getBoolean("isShake"));
        assertTrue(shake.findViewById(R.id.rl_shake_open).isSelected());
        shake.findViewById(R.id.rl_shake_close).performClick();
        assertTrue(!SPUtils.get().getBoolean("isShake"));
    }

    @Test
    public void callRecordsSavedByTheCallScreensAreListed() throws Exception {
        MainActivity main = doorTab();
        // what a call screen saves when it closes
        CallPresenter call = new CallPresenter();
        call.getRecord().setDoor_client("door_e0001");
        call.getRecord().setCallOut(true);
        call.getRecord().setStart_time("2026-03-01 08:00:00");
        call.addRecord();

        main.findViewById(R.id.iv_access_record).performClick();
        Intent next = nextStarted(3000);
        assertEquals(CallRecordActivity.class.getName(), next.getComponent().getClassName());
        CallRecordActivity records = open(next);
        // Rows are created so the door, the outgoing label and the start time can be found among
        // the screen's texts.
        shadowOf((ListView) records.findViewById(R.id.lv_call_record)).populateItems();
        assertTrue(texts(records).containsAll(Arrays.asList("door_e0001", "呼出", "2026-03-01 08:00:00")));
    }
}
