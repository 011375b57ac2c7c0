package com.brirolor.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.DaJinCenterAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.HeSFloorControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.AirSwitch3ControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.BLFreshControlFragment;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import standin.Gateway;

/**
 * The device control pages as the app opens them: the resident's smart-home page, the gateway's device list (found on
 * the LAN at the stand-in gateway), a tap on the device; the page sends its command to the stand-in gateway or to the
 * IoT host (the stand-in backend, over TLS) and shows the new state.
 */
public class ControlPagesTest extends AppTestBase {

    private static final String NUM = "0123456789ABCDEF";
    private static Gateway gateway;
    private MainActivity main;

    @BeforeClass
    public static void startGateway() throws Exception {
        if (AreaNetClient.checkStart()) {
            stopLanClient();
        }
        // Another run on this machine may hold the gateway's port for a while.
        long until = System.currentTimeMillis() + 180000;
        while (gateway == null) {
            try {
                gateway = Gateway.start(Gateway.PORT).pointAppAt();
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > until) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    /** The gateway holds only the devices a test adds; the account's gateway 客厅网关 is the stand-in, a U9 model. */
    @Before
    public void gatewayOnTheLan() {
        gateway.state.devices.clear();
        gatewayRow().addProperty("dtid", 1000);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void stopLanClient() {
        try {
            AreaNetClient.stop();
        } catch (RuntimeException staleReceiver) {
            // its socket is closed before the receiver is unregistered
        }
    }

    /** Logs in and opens the smart-home page from the home page's tile. */
    private void smartHome() throws Exception {
        logIn(loginScreen(com.welmelor.app.R.id.ll_userLogin2), "13800000001", "123456");
        main = open(nextStarted(10000));
        // The app's LAN client binds port 7800, which the stand-in gateway holds here: restart it on a free port.
        stopLanClient();
        AreaNetClient.init(RuntimeEnvironment.getApplication(), 0, 2000L);
        AreaNetClient.start();
        await("the home page's modules", 15000, () -> texts(main).contains("智能家居"));
        clickText(main, "智能家居");
    }

    /** Adds a device to the gateway, opens the smart-home page and taps the device in the gateway's list. */
    private <T extends Fragment> T page(Class<T> type, int id, int deviceType, String name) throws Exception {
        Gateway.Device device = new Gateway.Device();
        device.id = id;
        device.unit = 1;
        device.type = deviceType;
        device.name = name;
        device.room = 1;
        gateway.state.devices.add(device);
        smartHome();
        await("the gateway's devices", 15000, () -> texts(main).contains(name));
        clickText(main, name);
        await("the control page", 5000, () -> fragment(type) != null);
        return fragment(type);
    }

    // ------------------------------------------------------------------ pages on the IoT hosts

    @Test
    public void theDaikinAcIsSwitchedOnAndToHeatingOnTheIotHost() throws Exception {
        View page = page(DaJinCenterAirControlFragment.class, 23, 35, "书房大金空调").getView();
        TextView temperature = page.findViewById(R.id.tv_temperature);
        assertEquals("OFF", temperature.getText().toString());

        page.findViewById(R.id.imv_off).performClick();
        await("the AC on", 10000, () -> "26℃".equals(temperature.getText().toString()));
        assertEquals(26, iotState("23").get("daiKinAir").getAsInt());
        assertTrue(backend.log.contains("POST iot.vendor.example /v1/CtrlMachine/SetDaiKinAir"));

        // heating at 26 ℃ is sent as 26 + 15
        page.findViewById(R.id.vg_mode).performClick();
        pickItem(1);
        await("heating", 10000, () -> "制热".equals(((TextView) page.findViewById(R.id.tv_mode)).getText().toString())
                && iotState("23").get("daiKinAir").getAsInt() == 41);
    }

    @Test
    public void theFloorHeatingIsSwitchedOnAndItsAntiFreezeSetOnTheIotHost() throws Exception {
        HeSFloorControlFragment heating = page(HeSFloorControlFragment.class, 24, 55, "客厅地暖");
        View page = heating.getView();
        page.findViewById(R.id.imv_off).performClick();
        await("the heating on", 10000, () -> "30℃".equals(((TextView) page.findViewById(R.id.tv_temperature)).getText().toString()));
        assertEquals(1, iotState("24").get("cmSwitch").getAsInt());

        // anti-freeze on at 8 ℃, from the right toolbar button's dialog
        ((CustomToolBar) page.findViewById(R.id.toolBal)).getRightBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_open)).setChecked(true);
        ((Spinner) dialog.findViewById(R.id.spinner_temperature)).setSelection(3);
        dialog.findViewById(R.id.btn_confirm).performClick();
        await("the anti-freeze setting", 10000, () -> iotState("24").get("antifreezeSwitch").getAsInt() == 1);
        assertEquals(8, iotState("24").get("antifreezeTemperature").getAsInt());
        assertEquals("控制成功", lastToast());
    }

    @Test
    public void theAirSwitchIsSwitchedOnAndToHighSpeedOnTheIotHost() throws Exception {
        View page = page(AirSwitch3ControlFragment.class, 27, 36, "三速风机").getView();
        TextView power = page.findViewById(R.id.tv_power);
        assertEquals("关闭", power.getText().toString());
        page.findViewById(R.id.imv_switch).performClick();
        await("the switch on", 10000, () -> "开启".equals(power.getText().toString()));
        assertTrue(iotState("27").get("airSwitch").getAsInt() > 0);

        page.findViewById(R.id.vg_speed).performClick();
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
        assertTrue(backend.log.contains("POST api.smarthome.example /v1/CtrlMachine/SetBLFreshAir"));
        await("shown on", 5000, () -> "开启".equals(power.getText().toString()));
    }

    @Test
    public void aDeviceTheIotHostDoesNotHoldIsRefusedAndStaysOff() throws Exception {
        View page = page(DaJinCenterAirControlFragment.class, 29, 35, "阳台空调").getView();
        page.findViewById(R.id.imv_off).performClick();
        await("the refusal", 10000, () -> "设备不存在".equals(lastToast()));
        assertEquals("OFF", ((TextView) page.findViewById(R.id.tv_temperature)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject gatewayRow() {
        for (JsonElement e : backend.data("seed-smarthome.json").getAsJsonArray("gateways")) {
            if (NUM.equals(e.getAsJsonObject().get("device_num").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no gateway " + NUM);
    }

    /** The state the IoT host holds for the stand-in gateway's device. */
    private static JsonObject iotState(String id) {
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
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the number picker of the value dialog that shows last and confirms. */
    private static void pickValue(int value) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = findPicker(dialog.getWindow().getDecorView());
        picker.setValue(value - picker.getMinValue() + picker.getMinValue());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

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
        return find(main.getSupportFragmentManager().getFragments(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return (T) f;
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
