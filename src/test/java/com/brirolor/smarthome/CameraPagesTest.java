/*
 * Drives the smart-home camera and cat-eye pages of MainActivity under Robolectric, against a
 * backend whose JSON seed data the tests read and edit directly. Each test opens the app through
 * smartHome(), which keeps the activity controller in a static field so the @After method can
 * destroy it. The navigation helpers build on one another: smartHome, then pickMachine, then
 * models, then addForm; catEye also starts from pickMachine. Setup appends one cat-eye row and
 * teardown removes it, and tests that add, rename or delete devices undo those changes in finally
 * blocks. LAN search results come from system properties that a test sets and teardown clears.
 */
package com.brirolor.smarthome;

import static com.brirolor.smarthome.SmartHomeTest.find;
import static com.brirolor.smarthome.SmartHomeTest.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.smarthome.page.cateye.call.CatEyeHomeVideoFragment;
import com.brirolor.smarthome.page.historyrecord.BaseHistoryRecordFragment;
import com.brirolor.smarthome.page.historyrecord.recorddetail.CatEyeRecordDetailFragment;
import com.brirolor.smarthome.page.machinedetail.CatEyeMachineDetailFragment;
import com.brirolor.smarthome.page.machinemanage.cameraedit.CameraEditFragment;
import com.brirolor.smarthome.page.machinemanage.cameraedit.QRCodeShowFragment;
import com.brirolor.smarthome.page.machinemanage.cameraedit.WifiConnectFragment;
import com.brirolor.smarthome.page.machinemanage.cateyeedit.CatEyeEditFragment;
import com.brirolor.smarthome.page.machinemanage.deviceeselect.DeviceSelectFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.page.main.SmartHomeMainFragment;
import com.brirolor.smarthome.page.main.SmartHomeTitleBar;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.dratelor.CameraStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.page.main.MainActivity;
import com.yzx.api.CloudCallStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The smart-home camera pages: adding, editing and deleting cameras with the LAN search and the Wi-Fi QR code, and the cat eye. */
public class CameraPagesTest extends AppTestBase {

    /** The resident's room has a cat eye, online and asleep. */
    @Before
    public void standIns() {
        // Both classes are reset before every test, so a test does not start from whatever state
        // the previous one left in them.
        CameraStandIn.reset();
        CloudCallStandIn.reset();
        // The row is appended, yet catEyeRow() reads index 0 and a newly added cat eye is read at
        // index 1. This holds only while the seed's catEyes array is empty before this add. The
        // row starts online and not awake, which the sleeping-view test relies on.
        backend.data("seed-smarthome.json").getAsJsonArray("catEyes").add(com.google.gson.JsonParser.parseString(
                "{\"cateyeId\": \"ce1\", \"deviceId\": \"CE2019000001\", \"deviceName\": \"入户猫眼\","
                        + " \"account\": \"cateye_ce1\", \"roomId\": \"r0101\", \"online\": true, \"awake\": false}"));
    }

    /**
     * Set by smartHome() and left null by tests that never open the main screen; teardown reads it
     * and clears it.
     */
    private static org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    /** The main screen goes away with its pages (as when the app is closed), so none of them hears the next test's events. */
    @After
    public void standInsOff() {
        // The null check covers tests that failed or returned before smartHome() created the
        // activity.
        if (mainScreen != null) {
            // The activity is taken through the lifecycle in Android's order. The field is then
            // cleared so a later test cannot tear down the same activity twice.
            mainScreen.pause().stop().destroy();
            mainScreen = null;
        }
        // The row is removed by element rather than by index. Tests change the same object in
        // place (online, awake), so the removal still finds it.
        backend.data("seed-smarthome.json").getAsJsonArray("catEyes").remove(catEyeRow());
        // Both search settings are cleared, so a later test's LAN search finds nothing until that
        // test sets one. The P2P test depends on this for its first search.
        System.clearProperty(CameraStandIn.SETTING_CAMERAS);
        System.clearProperty(com.tutk.IOTC.Camera.SETTING_CAMERAS);
    }

    /** Logs in as the resident and opens the smart-home page from the home page's tile. */
    private static MainActivity smartHome() throws Exception {
        logIn(loginScreen(com.welmelor.app.R.id.ll_userLogin2), "13800000001", "123456");
        // The main screen is built from the intent nextStarted returns within 10 s of the login.
        // Its controller is stored so teardown can destroy it.
        mainScreen = org.robolectric.Robolectric.buildActivity(MainActivity.class, nextStarted(10000)).setup();
        MainActivity main = mainScreen.get();
        LinearLayout tiles = main.findViewById(com.welmelor.app.R.id.vg_fun);
        // The home page's module tiles load asynchronously, so the smart-home tile can only be
        // clicked once the container has children.
        await("the home page's modules", 15000, () -> tiles.getChildCount() > 0);
        clickText(main, "智能家居");
        await("the smart-home page", 10000, () -> fragment(main, SmartHomeMainFragment.class) != null);
        return main;
    }

    /** The machine of that name, picked in the smart-home title's popup (the last entry opens device management). */
    private static void pickMachine(MainActivity main, String name) throws Exception {
        SmartHomeTitleBar bar = fragment(main, SmartHomeMainFragment.class).getView().findViewById(R.id.toolBar);
        // The title first shows the gateway name; opening the popup before then would list too few
        // machines.
        await("the first gateway", 10000, () -> "客厅网关".contentEquals(bar.getTitleTv().getText()));
        // Waits until the backend has been asked for the cat-eye list, then idles the looper so
        // the reply is delivered. Only then does the popup contain cat eyes such as the one seeded
        // in setup.
        await("the cat eyes", 10000, () -> backend.log.toString().contains("findCatEyeListByRoomId"));
        shadowOf(Looper.getMainLooper()).idle();
        bar.getTitle().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is fetched from the application shadow and its entry is clicked by its visible
        // text.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SmartHomeTest.clickIn(popup.getContentView(), name);
    }

    /** The "home security" models of the add-device page, opened from device management. */
    private static DeviceSelectFragment models(MainActivity main) throws Exception {
        pickMachine(main, "设备管理");
        await("device management", 10000, () -> fragment(main, MachineManagerFragment.class) != null);
        ((CustomToolBar) fragment(main, MachineManagerFragment.class).getView().findViewById(R.id.toolBal))
                .getRightBtn().performClick();
        // Each step waits for the text it needs: the tab must exist before it is clicked, and the
        // grid must show its models before the caller picks one.
        await("the tabs", 5000, () -> texts(main).contains("居家安防"));
        clickText(main, "居家安防");
        await("the camera models", 5000, () -> texts(main).contains("720P摄像机"));
        return fragment(main, DeviceSelectFragment.class);
    }

    /** The add form of the camera model at that place in the "home security" grid. */
    private static CameraEditFragment addForm(MainActivity main, int model) throws Exception {
        RecyclerView grid = models(main).getView().findViewById(R.id.rcv_homemonitor);
        // The index counts the grid's laid-out children. Index 2 leads to a form whose search
        // reads CameraStandIn.SETTING_CAMERAS; index 0 leads to one whose search reads the
        // com.tutk.IOTC.Camera setting.
        grid.getChildAt(model).performClick();
        await("the form", 5000, () -> fragment(main, CameraEditFragment.class) != null);
        return fragment(main, CameraEditFragment.class);
    }

    /**
     * The text is set directly, without key events. Any TextWatcher on the field still runs.
     */
    private static void type(Fragment page, int id, String text) {
        ((TextView) page.getView().findViewById(id)).setText(text);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aLanSearchFillsTheFormAndTheCameraIsAdded() throws Exception {
        // The value has the form UID@address, so one camera is found and the result list below has
        // exactly one row.
        System.setProperty(CameraStandIn.SETTING_CAMERAS, "DRT000000009@192.168.1.50");
        MainActivity main = smartHome();
        CameraEditFragment form = addForm(main, 2);
        form.getView().findViewById(R.id.imv_search).performClick();
        await("the cameras found", 5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        assertEquals(1, found.getAdapter().getCount());
        // Picks row 0 with a null view. The form then copies the found UID into both the UID and
        // name fields, which the next two asserts check.
        found.performItemClick(null, 0, 0);
        assertEquals("DRT000000009", text(form, R.id.edt_uid));
        assertEquals("DRT000000009", text(form, R.id.edt_name));

        // The name the search filled in is overwritten before confirming, so the rename reaches
        // the backend.
        type(form, R.id.edt_name, "阳台摄像头");
        type(form, R.id.edt_userName, "admin");
        type(form, R.id.edt_password, "123456");
        form.getView().findViewById(R.id.btn_confirm).performClick();
        try {
            // Three conditions together: the form has closed, device management is showing, and
            // the backend's cameras array holds the new entry.
            await("the camera added", 10000, () -> fragment(main, CameraEditFragment.class) == null
                    && fragment(main, MachineManagerFragment.class) != null && camera("DRT000000009") != null);
            assertEquals("阳台摄像头", camera("DRT000000009").get("name").getAsString());
            // The backend records this model as type 5000.
            assertEquals(5000, camera("DRT000000009").get("type").getAsInt());
        } finally {
            // The added camera is taken out of the seed data even if an assert failed, so later
            // tests see the original camera list.
            backend.data("seed-smarthome.json").getAsJsonArray("cameras").remove(camera("DRT000000009"));
        }
    }

    @Test
    public void aP2pLanSearchFillsTheUidOrSaysNoneIsThere() throws Exception {
        MainActivity main = smartHome();
        CameraEditFragment form = addForm(main, 0);
        form.getView().findViewById(R.id.imv_search).performClick();
        // With no P2P camera set, the search answers only with a toast saying no camera is on the
        // LAN, and no list appears.
        await("the answer", 5000, () -> "局域网内无摄像枪".equals(lastToast()));

        // The same form is searched again once a P2P camera is set, so the test checks both
        // outcomes of one search button.
        System.setProperty(com.tutk.IOTC.Camera.SETTING_CAMERAS, "PSD000000007@192.168.1.60");
        form.getView().findViewById(R.id.imv_search).performClick();
        // Unlike the first test, this one waits for the list view to exist rather than for the
        // dialog to be showing.
        await("the cameras found", 5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv) != null);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(null, 0, 0);
        assertEquals("PSD000000007", text(form, R.id.edt_uid));
    }

    @Test
    public void aScannedCodeGivesTheUid() throws Exception {
        MainActivity main = smartHome();
        CameraEditFragment form = addForm(main, 2);
        // The camera permission is granted first, so the scan click starts the scanner for a
        // result instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        form.getView().findViewById(R.id.imv_scan).performClick();
        android.content.Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scanner's reply is "DRT000000011/2019", and the UID field gets only the part before
        // the slash.
        shadowOf(main).receiveResult(scan, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("result", "DRT000000011/2019"));
        assertEquals("DRT000000011", text(form, R.id.edt_uid));
    }

    @Test
    public void theFormChecksItsFieldsInOrder() throws Exception {
        MainActivity main = smartHome();
        CameraEditFragment form = addForm(main, 2);
        View confirm = form.getView().findViewById(R.id.btn_confirm);
        // Each row gives the expected toast and the field filled just before that click. With all
        // fields empty the name is reported; after the name is filled, the UID; after the UID, the
        // password; after the password, the user name. This fixes the order in which the form
        // checks its fields.
        String[][] steps = {{"名称不能为空", null}, {"UID不能为空", "name"}, {"密码不能为空", "uid"},
                {"用户名不能为空", "password"}};
        for (String[] step : steps) {
            if ("name".equals(step[1])) {
                type(form, R.id.edt_name, "客厅");
            } else if ("uid".equals(step[1])) {
                type(form, R.id.edt_uid, "DRT000000010");
            } else if ("password".equals(step[1])) {
                type(form, R.id.edt_password, "1");
            }
            confirm.performClick();
            assertEquals(step[0], lastToast());
        }
        // Every click stopped at a check, so no add request may appear in the backend log.
        assertTrue(!backend.log.toString().contains("addCameraGun"));
    }

    @Test
    public void aCameraIsRenamedThenDeletedOnTheDeviceManagementPage() throws Exception {
        // A deep copy of the seeded camera is kept so the finally block can put it back after the
        // rename and delete.
        JsonObject copy = camera("PSD000000001").deepCopy();
        MainActivity main = smartHome();
        pickMachine(main, "设备管理");
        await("device management", 10000, () -> texts(main).contains("门口摄像头"));
        clickText(main, "门口摄像头");
        await("the form", 5000, () -> fragment(main, CameraEditFragment.class) != null);
        CameraEditFragment form = fragment(main, CameraEditFragment.class);
        type(form, R.id.edt_name, "前门摄像头");
        // Confirming the edit form with only the name changed renames the existing camera rather
        // than adding a new one.
        form.getView().findViewById(R.id.btn_confirm).performClick();
        try {
            await("the new name", 10000, () -> fragment(main, CameraEditFragment.class) == null
                    && texts(main).contains("前门摄像头"));
            assertEquals("前门摄像头", camera("PSD000000001").get("name").getAsString());

            clickText(main, "前门摄像头");
            await("the form", 5000, () -> fragment(main, CameraEditFragment.class) != null);
            ((CustomToolBar) fragment(main, CameraEditFragment.class).getView().findViewById(R.id.toolBal))
                    .getRightBtn().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The delete counts as done only when the backend row is gone, the form has closed and
            // the list no longer shows the name.
            await("the camera gone", 10000, () -> camera("PSD000000001") == null
                    && fragment(main, CameraEditFragment.class) == null && !texts(main).contains("前门摄像头"));
        } finally {
            // If the delete never happened, the renamed row is removed first. Re-adding the copy
            // then appends it, so the camera ends up last in the array rather than in its former
            // place.
            if (camera("PSD000000001") != null) {
                backend.data("seed-smarthome.json").getAsJsonArray("cameras").remove(camera("PSD000000001"));
            }
            backend.data("seed-smarthome.json").getAsJsonArray("cameras").add(copy);
        }
    }

    @Test
    public void theWifiStepsShowTheQrCodeAndReturnToTheForm() throws Exception {
        MainActivity main = smartHome();
        CameraEditFragment form = addForm(main, 2);
        form.getView().findViewById(R.id.tv_set_wifi).performClick();
        // Step one is found by its next button rather than by a fragment class.
        await("step 1", 5000, () -> main.findViewById(R.id.btn_nextPage) != null);
        main.findViewById(R.id.btn_nextPage).performClick();
        await("step 2", 5000, () -> fragment(main, WifiConnectFragment.class) != null);
        WifiConnectFragment wifi = fragment(main, WifiConnectFragment.class);
        // The current Wi-Fi field starts as "无". It is then emptied to check that the code is
        // refused when the name or password is empty.
        assertEquals("无", text(wifi, R.id.edtCurrentWifi));
        type(wifi, R.id.edtCurrentWifi, "");
        wifi.getView().findViewById(R.id.btn_generate_qrcode).performClick();
        assertEquals("WiFi名称或密码为空", lastToast());

        type(wifi, R.id.edtCurrentWifi, "HomeWiFi");
        type(wifi, R.id.edt_wifiPsw, "12345678");
        wifi.getView().findViewById(R.id.btn_generate_qrcode).performClick();
        await("step 3", 5000, () -> fragment(main, QRCodeShowFragment.class) != null);
        ImageView code = fragment(main, QRCodeShowFragment.class).getView().findViewById(R.id.imv_qrcode);
        // A bitmap drawable in the image view shows that a QR code was actually generated.
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        // The string builder is called directly with the same values to check its JSON. Field s
        // carries the network name as given, and p holds a fixed encoded value instead of the
        // plain password.
        org.json.JSONObject qr = new org.json.JSONObject(QRCodeShowFragment.createNewWifiConfigQRStr("HomeWiFi", "12345678"));
        assertEquals("HomeWiFi", qr.getString("s"));
        assertEquals("MTIzNDU2Nzg=", qr.getString("p"));

        fragment(main, QRCodeShowFragment.class).getView().findViewById(R.id.btn_finish).performClick();
        // Finish must return to the very same form instance, not a new one, with the QR page gone.
        await("the form again", 5000, () -> fragment(main, CameraEditFragment.class) == form
                && fragment(main, QRCodeShowFragment.class) == null);
    }

    @Test
    public void aCatEyeIsAddedToTheHouseOnceThenRenamed() throws Exception {
        MainActivity main = smartHome();
        models(main);
        clickText(main, "智能AI猫眼");
        await("the form", 5000, () -> fragment(main, CatEyeEditFragment.class) != null);
        CatEyeEditFragment form = fragment(main, CatEyeEditFragment.class);
        type(form, R.id.edtName, "后门猫眼");
        // This number equals the deviceId of the cat eye seeded in setup, so the backend refuses
        // it as already added.
        type(form, R.id.edtNumber, "CE2019000001");
        form.getView().findViewById(R.id.btn_confirm).performClick();
        await("the refusal", 10000, () -> "该猫眼已被添加".equals(lastToast()));

        // The form stays open after the refusal, so only the number is changed before confirming
        // again.
        type(form, R.id.edtNumber, "CE2019000002");
        form.getView().findViewById(R.id.btn_confirm).performClick();
        try {
            await("the cat eye in the list", 10000, () -> fragment(main, CatEyeEditFragment.class) == null
                    && texts(main).contains("后门猫眼"));
            // The new row follows the seeded one and gets the same room, r0101.
            JsonObject added = catEyes().get(1).getAsJsonObject();
            assertEquals("r0101", added.get("roomId").getAsString());

            clickText(main, "后门猫眼");
            await("the edit form", 5000, () -> fragment(main, CatEyeEditFragment.class) != null);
            type(fragment(main, CatEyeEditFragment.class), R.id.edtName, "侧门猫眼");
            fragment(main, CatEyeEditFragment.class).getView().findViewById(R.id.btn_confirm).performClick();
            // The awaited object is the live backend row, so the rename shows in it in place.
            await("the new name", 10000, () -> "侧门猫眼".equals(added.get("deviceName").getAsString())
                    && fragment(main, CatEyeEditFragment.class) == null);
        } finally {
            // Everything after index 0 is removed, leaving only the setup row for teardown to take
            // out.
            while (catEyes().size() > 1) {
                catEyes().remove(1);
            }
        }
    }

    /** The cat eye's page, picked on the smart-home page. */
    private static CatEyeHomeVideoFragment catEye(MainActivity main) throws Exception {
        pickMachine(main, "入户猫眼");
        // The view is awaited too, since the fragment can be attached before its view exists.
        await("the cat eye's page", 10000, () -> fragment(main, CatEyeHomeVideoFragment.class) != null
                && fragment(main, CatEyeHomeVideoFragment.class).getView() != null);
        return fragment(main, CatEyeHomeVideoFragment.class);
    }

    @Test
    public void theCatEyesCallStartsAndEnds() throws Exception {
        MainActivity main = smartHome();
        View page = catEye(main).getView();
        // The seeded cat eye is not awake, so the sleeping view shows first.
        await("the sleeping cat eye", 10000, () -> page.findViewById(R.id.vgSleeping).getVisibility() == View.VISIBLE);
        // Reset again once the page has loaded; the sent-data checks below count from this point,
        // with index 0 being the wake request.
        CloudCallStandIn.reset();
        page.findViewById(R.id.vgSleeping).performClick();
        // Before any talk account connects, a click only gives the "not connected" toast.
        assertEquals("对讲服务未连接", lastToast());

        // the house's talk account connects, as the login does
        CloudCallService.initConfig("{\"account\":\"h1001_talk\",\"passWord\":\"talk1001\"}");
        CloudCall.connect();
        page.findViewById(R.id.vgSleeping).performClick();
        await("the answer", 10000, () -> lastToast() != null && lastToast().startsWith("正在与"));
        assertTrue(catEyeRow().get("awake").getAsBoolean());
        // The first data sent is addressed to the seeded cat eye's account.
        assertEquals("cateye_ce1", CloudCallStandIn.sentTransData().get(0)[0]);
        page.findViewById(R.id.btnTakePhoto).performClick();
        // The photo request is the second item sent, answered by a success toast.
        await("the photo request", 5000, () -> "请求成功".equals(lastToast()) && CloudCallStandIn.sentTransData().size() == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnSleep).getVisibility());
        View callLayout = page.findViewById(R.id.vgCallLayout);
        // Full screen moves the same call layout into the dialog's vg container instead of copying
        // it.
        page.findViewById(R.id.btnMatchScreen).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing() && callLayout.getParent() == full.findViewById(R.id.vg));

        page.findViewById(R.id.btnSleep).performClick();
        // Ending the call puts the backend row back to asleep, gives an end-of-call toast and
        // closes the full-screen dialog. The last assert checks that the layout has returned to
        // its small-screen parent.
        await("the cat eye asleep", 10000, () -> !catEyeRow().get("awake").getAsBoolean()
                && lastToast().startsWith("通话已结束") && !full.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.vgSleeping).getVisibility());
        assertTrue(callLayout.getParent() == page.findViewById(R.id.vgSmallScreenParent));
    }

    @Test
    public void anOfflineCatEyeShowsTheOfflineView() throws Exception {
        // The seeded row is changed before the page loads, so the page reads it as offline; the
        // sleeping view is then hidden.
        catEyeRow().addProperty("online", false);
        MainActivity main = smartHome();
        View page = catEye(main).getView();
        await("the offline view", 10000, () -> page.findViewById(R.id.vgOffline).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.vgSleeping).getVisibility());
    }

    @Test
    public void theCatEyesRecordsShowByTypeAndOpenWithTheirFiles() throws Exception {
        MainActivity main = smartHome();
        catEye(main);
        // The detail fragment is looked up in the activity alongside the cat eye's video page.
        CatEyeMachineDetailFragment detail = fragment(main, CatEyeMachineDetailFragment.class);
        // records() returns null until the list's child fragment has a view, so the await polls it
        // without failing. Two file records are expected first.
        await("the file records", 10000, () -> records(detail) != null && records(detail).getAdapter().getItemCount() == 2);
        assertEquals("文件记录", text(detail, R.id.tvRecord));
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("2024-03-16 19:05:00", "2个文件")));

        // Switching the type replaces the list contents. The await checks the label, the count and
        // a call record's time together.
        pickRecordType(detail, "通话记录");
        await("the call records", 10000, () -> "通话记录".equals(text(detail, R.id.tvRecord))
                && records(detail) != null && records(detail).getAdapter().getItemCount() == 1
                && texts(main).contains("2024-03-16 20:00:00"));

        pickRecordType(detail, "文件记录");
        await("the file records", 10000, () -> texts(main).contains("2024-03-15 08:30:00"));
        // Opening a file record shows its files on a separate page, two for this record.
        clickText(main, "2024-03-15 08:30:00");
        await("the record's files", 10000, () -> fragment(main, CatEyeRecordDetailFragment.class) != null);
        RecyclerView files = fragment(main, CatEyeRecordDetailFragment.class).getView().findViewById(R.id.rcv);
        assertEquals(2, files.getAdapter().getItemCount());
    }

    private static void pickRecordType(CatEyeMachineDetailFragment detail, String type) {
        // The type is picked from a dialog, found by its text in the dialog's decor view after the
        // looper is idled.
        detail.getView().findViewById(R.id.vgHistoryRecord).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SmartHomeTest.clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    /** The record list that shows in the cat eye's page. */
    private static RecyclerView records(CatEyeMachineDetailFragment detail) {
        // The list is found among the detail page's child fragments. Null is returned while the
        // fragment or its view is missing.
        Fragment list = find(detail.getChildFragmentManager().getFragments(), BaseHistoryRecordFragment.class);
        return list == null || list.getView() == null ? null : list.getView().findViewById(R.id.rcv_record);
    }

    // ------------------------------------------------------------------ helpers

    private static com.google.gson.JsonArray catEyes() {
        return backend.data("seed-smarthome.json").getAsJsonArray("catEyes");
    }

    private static JsonObject catEyeRow() {
        // Index 0 is the row appended in setup, given the empty seed array noted there.
        return catEyes().get(0).getAsJsonObject();
    }

    /**
     * Linear search of the seed cameras by cid, returning the live element or null when none
     * matches. Tests read and remove that element directly.
     */
    private static JsonObject camera(String cid) {
        for (JsonElement e : backend.data("seed-smarthome.json").getAsJsonArray("cameras")) {
            if (cid.equals(e.getAsJsonObject().get("cid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
