/*
 * Robolectric tests that drive the app's device control pages end to end and check both what each
 * page shows and what reached the gateway or the backend. A single Gateway server is started once
 * for the class on its fixed port, retrying until the port is free, and each test begins with an
 * empty device list, a dtid on the account's gateway record and Wi-Fi connected. A test adds its
 * devices, logs in, restarts the app's LAN client, opens the smart-home page and taps a device. It
 * then clicks controls and waits on the page's text, the Gateway.Device fields or the backend's
 * JSON rows. Dialog helpers idle the main looper so that dialogs exist before they are read and
 * their click handlers run afterwards.
 */
package com.brirolor.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.smarthome.page.devicecontrol.ControlInfraredBaseFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.DaJinCenterAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.HeSFloorControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.RLCenterAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.alarm.AlarmDeviceDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.alarm.AlarmDeviceDetailFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic.BgMusicControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.doorlock.DoorLockDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.AiFreshControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.AirSwitch3ControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.BLFreshControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.FreshControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredTvControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.light.LightDetailFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.position.ControlPositionDetailFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.page.main.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.Gateway;

/**
 * The device control pages as the app opens them: the resident's smart-home page, the gateway's device list (found on
 * the LAN at the stand-in gateway), a tap on the device; the page sends its command to the stand-in gateway or to the
 * IoT host (the stand-in backend, over TLS) and shows the new state.
 */
public class ControlPagesTest extends AppTestBase {

    /**
     * Gateway number of the account's gateway record; iotState matches backend rows on it, so rows
     * of other gateways are ignored.
     */
    private static final String NUM = "0123456789ABCDEF";
    /**
     * Shared by every test in the class; only its device list is cleared between tests, so other
     * state a test adds (such as keys) must be removed by that test.
     */
    private static Gateway gateway;
    /**
     * Set by smartHome; fragment, shown and the click and text helpers all need it, so they only
     * work after smartHome has run.
     */
    private MainActivity main;

    @BeforeClass
    public static void startGateway() throws Exception {
        // Started once, because the server holds a fixed port that a second start would find busy.
        gateway = standInGateway();
    }

    /** The stand-in gateway on its port, once a LAN client or another run on this machine has let it go. */
    static Gateway standInGateway() throws Exception {
        // A running LAN client holds the port that the gateway needs, so it is stopped before the
        // first bind attempt.
        if (AreaNetClient.checkStart()) {
            stopLanClient();
        }
        // Deadline of 180000 ms, three minutes; with a 500 ms pause between attempts that allows
        // about 360 tries before giving up.
        long until = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                // Returns on the first successful bind; only BindException is retried, and any
                // other failure leaves at once.
                return Gateway.start(Gateway.PORT).pointAppAt();
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > until) {
                    // The last BindException is rethrown so that the class fails with the port
                    // error instead of a timeout of its own.
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    @AfterClass
    public static void stopGateway() {
        // Frees the fixed port for a later run on the same machine, which the retry loop in
        // standInGateway waits for.
        gateway.stop();
    }

    /** The gateway holds only the devices a test adds; the account's gateway 客厅网关 is the stand-in, a U9 model. */
    @Before
    public void gatewayOnTheLan() {
        // Devices from the previous test would otherwise still appear in the app's list and match
        // its clicks.
        gateway.state.devices.clear();
        // dtid 1000 gives the page used by most tests; the 5000-series test overrides it with 2000
        // before logging in.
        SmartHomeTest.gateway(NUM).addProperty("dtid", 1000);
        // Connects Wi-Fi so that the app looks for the gateway on the LAN as well as asking the
        // backend.
        SmartHomeLanTest.connectWifi();
    }

    /**
     * Called both before the gateway binds and after login, so it must tolerate a client that was
     * already stopped.
     */
    static void stopLanClient() {
        try {
            AreaNetClient.stop();
        } catch (RuntimeException staleReceiver) {
            // its socket is closed before the receiver is unregistered
        }
    }

    /** Logs in and opens the smart-home page from the home page's tile. */
    private void smartHome() throws Exception {
        // Logs in through the second login entry with the test account and waits up to 10 s for
        // the main activity to start.
        logIn(loginScreen(com.welmelor.app.R.id.ll_userLogin2), "13800000001", "123456");
        main = open(nextStarted(10000));
        // The app's LAN client binds port 7800, which the stand-in gateway holds here: restart it on a free port.
        stopLanClient();
        // Port 0 is passed here; init has to come before start, which is what brings the client
        // back up.
        AreaNetClient.init(RuntimeEnvironment.getApplication(), 0, 10000L);
        AreaNetClient.start();
        // The home page fills its module tiles asynchronously, so the click waits until the
        // smart-home tile's text is shown.
        await("the home page's modules", 15000, () -> texts(main).contains("智能家居"));
        clickText(main, "智能家居");
    }

    /** Adds a device (unit 1, off) to the gateway. */
    private static Gateway.Device device(int id, int type, String name) {
        // The same object is put in the gateway's list, so tests can read its status after the
        // app's commands have changed it.
        Gateway.Device device = new Gateway.Device();
        device.id = id;
        device.unit = 1;
        device.type = type;
        device.name = name;
        // Every device goes in room 1 and, unless a test changes it, in unit 1.
        device.room = 1;
        gateway.state.devices.add(device);
        return device;
    }

    /** Adds a device to the gateway, opens the smart-home page and taps the device in the gateway's list. */
    private <T extends Fragment> T page(Class<T> type, int id, int deviceType, String name) throws Exception {
        // The device has to be on the gateway before smartHome, because the app reads the device
        // list when the page opens.
        device(id, deviceType, name);
        return page(type, name);
    }

    /**
     * The order matters: the list must show the name before the click, and the click is followed
     * by a wait of up to 5 s for a fragment of the expected class.
     */
    private <T extends Fragment> T page(Class<T> type, String name) throws Exception {
        smartHome();
        await("the gateway's devices", 15000, () -> texts(main).contains(name));
        clickText(main, name);
        await("the control page", 5000, () -> fragment(type) != null);
        return fragment(type);
    }

    // ------------------------------------------------------------------ pages on the IoT hosts

    @Test
    public void theDaikinAcIsSwitchedOnAndToHeatingOnTheIotHost() throws Exception {
        // The device is added with id 23, which must match the id of the backend row that
        // iotState("23") reads.
        View page = page(DaJinCenterAirControlFragment.class, 23, 35, "书房大金空调").getView();
        TextView temperature = page.findViewById(R.id.tv_temperature);
        assertEquals("OFF", temperature.getText().toString());

        page.findViewById(R.id.imv_off).performClick();
        await("the AC on", 10000, () -> "26℃".equals(temperature.getText().toString()));
        // The backend row holds the set temperature, 26 at switch-on, under the daiKinAir key.
        assertEquals(26, iotState("23").get("daiKinAir").getAsInt());
        assertTrue(backend.log.contains("POST iot.vendor.example /v1/CtrlMachine/SetDaiKinAir"));

        // heating at 26 ℃ is sent as 26 + 15
        page.findViewById(R.id.vg_mode).performClick();
        // Item 1 of the mode dialog is the one that shows as heating, and it moves the stored
        // value from 26 to 41.
        pickItem(1);
        // Waits on both the label and the backend value, since either may change first.
        await("heating", 10000, () -> "制热".equals(((TextView) page.findViewById(R.id.tv_mode)).getText().toString())
                && iotState("23").get("daiKinAir").getAsInt() == 41);
    }

    @Test
    public void theFloorHeatingIsSwitchedOnAndItsAntiFreezeSetOnTheIotHost() throws Exception {
        HeSFloorControlFragment heating = page(HeSFloorControlFragment.class, 24, 55, "客厅地暖");
        View page = heating.getView();
        page.findViewById(R.id.imv_off).performClick();
        await("the heating on", 10000, () -> "30℃".equals(((TextView) page.findViewById(R.id.tv_temperature)).getText().toString()));
        // cmSwitch becomes 1 once the heating is on; the page shows 30℃ at that point.
        assertEquals(1, iotState("24").get("cmSwitch").getAsInt());

        // anti-freeze on at 8 ℃, from the right toolbar button's dialog
        ((CustomToolBar) page.findViewById(R.id.toolBal)).getRightBtn().performClick();
        // Runs the queued work on the main looper so the toolbar's dialog is created before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_open)).setChecked(true);
        ((Spinner) dialog.findViewById(R.id.spinner_temperature)).setSelection(3);
        dialog.findViewById(R.id.btn_confirm).performClick();
        await("the anti-freeze setting", 10000, () -> iotState("24").get("antifreezeSwitch").getAsInt() == 1);
        assertEquals(8, iotState("24").get("antifreezeTemperature").getAsInt());
        // The toast is checked last, after the backend already shows the setting.
        assertEquals("控制成功", lastToast());
    }

    @Test
    public void theAirSwitchIsSwitchedOnAndToHighSpeedOnTheIotHost() throws Exception {
        View page = page(AirSwitch3ControlFragment.class, 27, 36, "三速风机").getView();
        TextView power = page.findViewById(R.id.tv_power);
        // The unit is shown as off before any click.
        assertEquals("关闭", power.getText().toString());
        page.findViewById(R.id.imv_switch).performClick();
        await("the switch on", 10000, () -> "开启".equals(power.getText().toString()));
        // Only a nonzero value is required at switch-on; the exact speed is checked after the next
        // pick.
        assertTrue(iotState("27").get("airSwitch").getAsInt() > 0);

        page.findViewById(R.id.vg_speed).performClick();
        // Item 2 of the speed dialog is high speed, which is stored as 3 in airSwitch.
        pickItem(2);
        await("high speed", 10000, () -> "高速".equals(((TextView) page.findViewById(R.id.tv_speed)).getText().toString()));
        assertEquals(3, iotState("27").get("airSwitch").getAsInt());
    }

    @Test
    public void theFreshAirUnitIsSwitchedOnOnItsOwnIotHost() throws Exception {
        View page = page(BLFreshControlFragment.class, 28, 31, "新风系统").getView();
        TextView power = page.findViewById(R.id.tv_power);
        page.findViewById(R.id.imv_switch).performClick();
        await("the unit on", 10000, () -> iotState("28").get("power").getAsInt() == 1);
        // This unit's command goes to a different host from the one used for the AC in the first
        // test, and the log entry proves which one.
        assertTrue(backend.log.contains("POST api.smarthome.example /v1/CtrlMachine/SetBLFreshAir"));
        await("shown on", 5000, () -> "开启".equals(power.getText().toString()));
    }

    @Test
    public void aDeviceTheIotHostDoesNotHoldIsRefusedAndStaysOff() throws Exception {
        View page = page(DaJinCenterAirControlFragment.class, 29, 35, "阳台空调").getView();
        page.findViewById(R.id.imv_off).performClick();
        // The page reports the refusal as a toast and must not change its state afterwards.
        await("the refusal", 10000, () -> "设备不存在".equals(lastToast()));
        assertEquals("OFF", ((TextView) page.findViewById(R.id.tv_temperature)).getText().toString());
    }

    // ------------------------------------------------------------------ pages on the LAN

    @Test
    public void theHitachiAcIsSwitchedToHeatingOverTheLan() throws Exception {
        // Added directly, without page(type, id, ...), so the test keeps the Device to read its
        // status.
        Gateway.Device ac = device(30, 53, "卧室日立空调");
        View page = page(RLCenterAirControlFragment.class, "卧室日立空调").getView();
        page.findViewById(R.id.vg_mode).performClick();
        pickItem(1);
        await("heating", 10000, () -> "制热".equals(((TextView) page.findViewById(R.id.tv_mode)).getText().toString()));
        // on at 26 ℃ in the low byte, the mode in the next byte's high half
        assertEquals(26, ac.status & 0xFF);
        assertEquals(1, (ac.status >> 12) & 0xF);
    }

    @Test
    public void theBackgroundMusicIsPlayedOverTheLan() throws Exception {
        Gateway.Device music = device(31, 52, "背景音乐");
        // 0x21 | 40 << 8 | 2 << 16 gives 0x22821: the low byte is 0x21, the second byte is 0x28
        // (40) and the third byte is 2.
        music.status = 0x21 | 40 << 8 | 2 << 16; // paused, volume 40, sequential
        View page = page(BgMusicControlFragment.class, "背景音乐").getView();
        // The page reads the status from the gateway after it opens, so the mode label is awaited
        // before play is clicked.
        await("the status read from the gateway", 10000,
                () -> "顺序播放".equals(((TextView) page.findViewById(R.id.tv_mode)).getText().toString()));
        page.findViewById(R.id.imv_play).performClick();
        // Playing clears the low byte's bit 0, from 0x21 to 0x20, while the other bytes are
        // ignored.
        await("playing", 10000, () -> (music.status & 0xFF) == 0x20 && "控制成功".equals(lastToast()));
    }

    @Test
    public void theAiFreshAirUnitIsSwitchedOnAndToHighSpeedOverTheLan() throws Exception {
        Gateway.Device unit = device(32, 54, "AI新风");
        // These units are addressed as unit 0 rather than the default 1.
        unit.unit = 0;
        unit.status = 255; // off
        View page = page(AiFreshControlFragment.class, "AI新风").getView();
        TextView power = page.findViewById(R.id.tv_power);
        assertEquals("关闭", power.getText().toString());
        page.findViewById(R.id.imv_switch).performClick();
        await("on", 10000, () -> "开启".equals(power.getText().toString()) && unit.status != 255);

        page.findViewById(R.id.vg_speed).performClick();
        pickItem(2);
        await("high speed", 10000, () -> "高速".equals(((TextView) page.findViewById(R.id.tv_speed)).getText().toString()));
        // Here speed item 2 is stored as 2, unlike the air switch, where it becomes 3.
        assertEquals(2, unit.status);
    }

    @Test
    public void theFreshAirUnitIsSwitchedOnOverTheLan() throws Exception {
        Gateway.Device unit = device(33, 25, "新风");
        unit.unit = 0;
        View page = page(FreshControlFragment.class, "新风").getView();
        page.findViewById(R.id.imv_switch).performClick();
        await("on at the middle speed", 10000, () -> "开启".equals(((TextView) page.findViewById(R.id.tv_power)).getText().toString()));
        // Switching on without choosing a speed leaves status 2, which the wait describes as the
        // middle speed.
        assertEquals(2, unit.status);
    }

    @Test
    public void theInfraredAcSendsItsLearnedKeysOnlyOverTheLan() throws Exception {
        // The key is added before the page opens because the page loads its learned keys from the
        // gateway on opening.
        Gateway.Key cool25 = new Gateway.Key();
        cool25.id = 11; // cooling at 25 ℃
        cool25.remote = 2;
        cool25.learned = true;
        gateway.state.keys.add(cool25);
        try {
            InfraredAirControlFragment ac = page(InfraredAirControlFragment.class, 34, 1, "空调遥控");
            View page = ac.getView();
            // mLearnedKeyList is private, so reflection is used to see when the page has finished
            // loading the keys.
            java.lang.reflect.Field learned = ControlInfraredBaseFragment.class.getDeclaredField("mLearnedKeyList");
            learned.setAccessible(true);
            // The key click waits until the list is non-null, so it is judged against the loaded
            // keys.
            await("the learned keys from the gateway", 10000, () -> learned.get(ac) != null);
            page.findViewById(R.id.imv_off).performClick();
            await("the key sent", 10000, () -> "控制成功".equals(lastToast()));
            assertEquals("25℃", ((TextView) page.findViewById(R.id.tv_temperature)).getText().toString());

            // the swing key was never learned: nothing is sent
            int sent = gateway.requests().size();
            page.findViewById(R.id.vg_other).performClick();
            pickItem(0);
            assertEquals("该按键未学习", lastToast());
            assertEquals(sent, gateway.requests().size());
        } finally {
            // The @Before step clears only devices, so without this the key would stay on the
            // shared gateway for later tests.
            gateway.state.keys.remove(cool25);
        }
    }

    @Test
    public void aTvRemoteShowsItsLearnedKeysAndSendsOneOverTheLan() throws Exception {
        page(InfraredTvControlFragment.class, 38, 2, "客厅电视");
        // the gateway's learned key 1 is the power key; the source key (2) was never learned
        await("the learned keys shown", 10000, () -> shown("电源") != null && shown("电源").getAlpha() == 1f);
        // Unlearned keys are dimmed to about 0.4.
        assertEquals(0.4f, shown("信号源").getAlpha(), 0.01f);
        clickText(main, "电源");
        await("the key sent", 10000, () -> "控制成功".equals(lastToast()));
        clickText(main, "信号源");
        assertEquals("该按键未学习", lastToast());
    }

    /** The shown view whose text holds the text. */
    private View shown(String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects views whose text contains the
        // string, ignoring case, and may include hidden ones.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // The first visible match wins; if none is visible the result is null, which callers
            // wait out with await.
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void aCurtainIsMovedAndALockAndASmokeSensorOnlyShowTheirStateOverTheLan() throws Exception {
        Gateway.Device curtain = device(35, 10, "客厅窗帘");
        device(36, 18, "入户门锁");
        // Status 1 on the smoke sensor is what the sensor page later shows as its armed label.
        device(37, 13, "厨房烟感").status = 1;
        View page = page(ControlPositionDetailFragment.class, "客厅窗帘").getView();
        page.findViewById(R.id.btn_control).performClick();
        // The picker's index equals the percentage, so index 60 should move the curtain to 60 %.
        pickValue(60);
        await("the curtain at 60 %", 10000, () -> "60%".equals(((TextView) page.findViewById(R.id.tv_state)).getText().toString()));
        assertEquals(60, curtain.status);

        View lock = back(page, "入户门锁", DoorLockDetailFragment.class);
        assertEquals("已上锁", ((TextView) lock.findViewById(R.id.tv_state)).getText().toString());
        // The lock's page hides its control button, so it only shows state.
        assertEquals(View.GONE, lock.findViewById(R.id.btn_control).getVisibility());
        View sensor = back(lock, "厨房烟感", AlarmDeviceDetailFragment.class);
        assertEquals("布防", ((TextView) sensor.findViewById(R.id.tv_alarmStatus)).getText().toString());
        assertEquals("安防状态", ((TextView) sensor.findViewById(R.id.tv_describe_center)).getText().toString());
    }

    /** Leaves a page by its back button and taps another device in the list. */
    private View back(View page, String device, Class<? extends Fragment> next) throws Exception {
        ((CustomToolBar) page.findViewById(R.id.toolBal)).getLeftBtn().performClick();
        // Waits for the list to come back before clicking, because the device's name is not
        // visible while the previous page is open.
        await("the device list", 5000, () -> texts(main).contains(device));
        clickText(main, device);
        await("the device's page", 5000, () -> fragment(next) != null);
        return fragment(next).getView();
    }

    // ------------------------------------------------------------------ the 5000-series page and the cat eye's records

    @Test
    public void theFiveThousandSeriesPageRunsASceneAndOpensASensorFromTheIotHost() throws Exception {
        // dtid 2000 makes the app open the 5000-series page; the devices and scenes then come from
        // the backend, not from the gateway.
        SmartHomeTest.gateway(NUM).addProperty("dtid", 2000);
        smartHome();
        await("the scenes and the living room's devices", 15000,
                () -> texts(main).containsAll(Arrays.asList("回家", "入户门磁")));
        clickText(main, "回家");
        await("the scene run", 10000, () -> "控制成功".equals(lastToast()));
        // v2Value reads the backend's seed data, so these checks show that running the scene
        // changed devices d1 and d3 on the host.
        assertEquals(1, v2Value("d1", "OnOff"));
        assertEquals(1, v2Value("d3", "OnOff"));

        // the light's page, pulled to refresh, shows what the scene did
        clickText(main, "客厅吊灯");
        await("the light's page", 5000, () -> fragment(LightDetailFragmentV2.class) != null);
        LightDetailFragmentV2 light = fragment(LightDetailFragmentV2.class);
        // onRefresh is called directly instead of a pull gesture, which makes the page fetch the
        // light's state again.
        light.onRefresh();
        await("the light on (named in the English locale the tests run in)", 10000, () -> texts(main).contains("on"));
        ((CustomToolBar) light.getView().findViewById(R.id.toolBal)).getLeftBtn().performClick();
        // Waits for the light page to close before clicking the next device, which is only in the
        // list once the page is gone.
        await("the devices", 5000, () -> fragment(LightDetailFragmentV2.class) == null);

        clickText(main, "入户门磁");
        await("the sensor's page", 5000, () -> fragment(AlarmDeviceDetailFragmentV2.class) != null);
        View page = fragment(AlarmDeviceDetailFragmentV2.class).getView();
        assertEquals("关", ((TextView) page.findViewById(R.id.tv_alarmStatus)).getText().toString());
        // The sensor page shows its off label and a time taken from the host's data.
        assertEquals("08:30", ((TextView) page.findViewById(R.id.tv_describe_center)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** A property's value of a 5000-series device as the IoT host holds it. */
    private static int v2Value(String device, String property) {
        // Walks every gateway, device and property; the id check sits in the innermost loop, so
        // the first property with a matching device id and name wins.
        for (JsonElement g : backend.data("seed-smarthome.json").getAsJsonArray("iotGateways")) {
            for (JsonElement d : g.getAsJsonObject().getAsJsonArray("devices")) {
                for (JsonElement p : d.getAsJsonObject().getAsJsonArray("properties")) {
                    if (device.equals(d.getAsJsonObject().get("id").getAsString())
                            && property.equals(p.getAsJsonObject().get("name").getAsString())) {
                        return p.getAsJsonObject().get("value").getAsInt();
                    }
                }
            }
        }
        // Failing with the device and property names makes a missing seed entry clear in the test
        // report.
        throw new AssertionError("no property " + device + "." + property);
    }

    /** The state the IoT host holds for the stand-in gateway's device. */
    private static JsonObject iotState(String id) {
        // Rows must match both the gateway number and the device id, since different gateways can
        // reuse device ids.
        for (JsonElement e : backend.data("seed-smarthome.json").getAsJsonArray("iotDevices")) {
            JsonObject row = e.getAsJsonObject();
            if (NUM.equals(row.get("num").getAsString()) && id.equals(row.get("id").getAsString())) {
                return row.getAsJsonObject("state");
            }
        }
        throw new AssertionError("no IoT device " + id);
    }

    /** Picks an item of the list dialog that shows last. */
    private static void pickItem(int position) {
        // Runs pending main-looper work first so the list dialog opened by the preceding click
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, 0);
        // Runs the looper again so the item's handler and the request it starts are under way
        // before the caller awaits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the number picker of the value dialog that shows last to the index (the value, from 0 in steps of 1) and confirms. */
    private static void pickValue(int index) {
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike pickItem, there is no idle after the confirm click; callers wait for the result
        // with await.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is found by searching the dialog's view tree, because the code here has no id
        // for it.
        NumberPicker picker = findPicker(dialog.getWindow().getDecorView());
        picker.setValue(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search that returns the first NumberPicker found, or null if the tree has none.
     */
    private static NumberPicker findPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Looks the fragment up in the current main activity, so it returns null while the page is
        // not open; the callers poll it with await.
        return SmartHomeTest.fragment(main, type);
    }
}
