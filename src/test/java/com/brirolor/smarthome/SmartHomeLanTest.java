/*
 * Runs the app's LAN pages inside a bare SupportActivity against a Gateway that is started once
 * for the whole class, and checks both what the screens show and what the gateway holds. Before
 * each test an AreaNetClient is started and a fresh Equipment pointing at Gateway.HOST is put into
 * ControllingMachineHolder. After each test both are cleared and the net mode goes back to 0. The
 * gateway's device and linkage lists live across tests, so a test that changes them undoes the
 * change in a finally block. Replies arrive asynchronously, so every check on them goes through
 * await with a time-out.
 */
package com.brirolor.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.smartlink.SetupActionBase;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.CenterAirControlFragment;
import com.brirolor.smarthome.page.machinemanage.environmentlinkage.EnvironmentLinkageFragment;
import com.brirolor.smarthome.page.machinemanage.linkwifi.GatewayLinkWifiFragment;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.page.main.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;
import standin.Gateway;

/**
 * The LAN side of the smart-home part against the stand-in gateway: the pages the app shows, hosted in a
 * SupportActivity, with the stand-in gateway as the gateway being controlled.
 */
public class SmartHomeLanTest extends AppTestBase {

    /**
     * NUM and PWD are both what each Equipment built here carries and what the forms and gateway
     * are expected to show. The password test moves the password away from PWD and then back, so
     * later tests can still reach the gateway with it.
     */
    private static final String NUM = "0123456789ABCDEF", PWD = "123456";
    /**
     * Set in startGateway and stopped in stopGateway. Its state.devices and state.linkages lists
     * persist from test to test, which is why the tests that touch them restore them.
     */
    private static Gateway gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        // Builds the gateway through ControlPagesTest's factory, so both test classes talk to a
        // gateway set up the same way.
        gateway = ControlPagesTest.standInGateway();
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Before
    public void startClient() throws Exception {
        // init must come before start(). stopClient stops the client again, so each test gets a
        // newly started one.
        AreaNetClient.init(RuntimeEnvironment.getApplication(), 0, 2000L);
        AreaNetClient.start();
        // Pages that act on the gateway being controlled read it from this holder, so it has to be
        // set before any page is hosted.
        ControllingMachineHolder.getInstance().setEquipment(standInGateway());
    }

    @After
    public void stopClient() {
        ControllingMachineHolder.getInstance().removeEquipment();
        // Undoes the net mode 1 that aCentralAcIsSwitchedOverTheLan sets, so a later test does not
        // inherit it.
        SmartHomeAreaUtil.currentNetMode = 0;
        AreaNetClient.stop();
    }

    /**
     * Returns a new Equipment on every call. Its LAN address is Gateway.HOST, so the client's
     * requests reach the gateway started for this class.
     */
    private static Equipment standInGateway() {
        Equipment equipment = new Equipment();
        equipment.setId("g1");
        equipment.setDevice_name("客厅主机");
        equipment.setDevice_num(NUM);
        equipment.setDevice_pwd(PWD);
        equipment.setDtid(4);
        equipment.setAreaIP(Gateway.HOST);
        return equipment;
    }

    private static SupportActivity host(ISupportFragment fragment) {
        // setup() takes the activity through create, start and resume, so loadRootFragment gets a
        // live container to attach to.
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.loadRootFragment(android.R.id.content, fragment);
        // Idling the main looper runs the pending fragment transaction. Without it the fragment's
        // views would not exist yet, and findViewById on the returned activity would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Package-private so other tests can use it. It marks the active network as a connected Wi-Fi
     * network in the shadow ConnectivityManager, so any page that checks for Wi-Fi sees one.
     */
    static void connectWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the change-password dialog from the gateway's edit page, as the pencil icon does. */
    private static Dialog passwordDialog(SupportActivity page) throws Exception {
        // Remembered so that the wait below passes over a dialog that was already there before the
        // click, such as the password dialog from an earlier step.
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.imv_editPsw).performClick();
        final Dialog[] dialog = new Dialog[1];
        // Only a dialog that is new, not null, showing, and holding an edt_oldPsw field counts.
        // The one-element array lets the lambda hand its match out, because a lambda can only
        // capture effectively final locals.
        await("the change-password dialog", 10000, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            dialog[0] = latest != before && latest != null && latest.isShowing()
                    && latest.findViewById(R.id.edt_oldPsw) != null ? latest : null;
            return dialog[0] != null;
        });
        return dialog[0];
    }

    /**
     * Types the same new value into both the new and the confirm field, then taps confirm. The
     * gateway answers asynchronously, so callers must wait for the outcome themselves.
     */
    private static void changePassword(Dialog dialog, String oldPsw, String newPsw) {
        ((EditText) dialog.findViewById(R.id.edt_oldPsw)).setText(oldPsw);
        ((EditText) dialog.findViewById(R.id.edt_newPsw)).setText(newPsw);
        ((EditText) dialog.findViewById(R.id.edt_confirmPsw)).setText(newPsw);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void lanPasswordChangeIsAcceptedAndAWrongOneRefused() throws Exception {
        // Wi-Fi has to read as connected before the page is hosted.
        connectWifi();
        final SupportActivity page = host(MachineEditFragment.newInstance(1, standInGateway()));
        final EditText shown = page.findViewById(R.id.edt_machinePsw);
        // The form starts out with the password taken from the Equipment the page was given.
        assertEquals(PWD, shown.getText().toString());

        // a wrong old password: the gateway refuses, the dialog stays open
        final Dialog wrong = passwordDialog(page);
        changePassword(wrong, "000000", "888888");
        // Waits for whatever toast text SmartHomeAreaUtil.getErrMsg gives for code -2, instead of
        // hard-coding that text.
        await("the refusal", 10000, () -> SmartHomeAreaUtil.getErrMsg(-2).equals(lastToast()));
        // After the refusal the dialog stays open and the form still shows the old password.
        assertTrue(wrong.isShowing());
        assertEquals(PWD, shown.getText().toString());
        // Cancelled so that the next passwordDialog call finds a new dialog rather than this one.
        wrong.cancel();

        // the right one: accepted, shown in the form and held for the gateway being controlled
        final Dialog right = passwordDialog(page);
        changePassword(right, PWD, "888888");
        // Success means both the toast has shown and the dialog has closed.
        await("the change", 10000, () -> "修改成功".equals(lastToast()) && !right.isShowing());
        assertEquals("888888", shown.getText().toString());
        // The new password also reaches the Equipment held as the gateway being controlled, not
        // only the form.
        assertEquals("888888", ControllingMachineHolder.getInstance().getEquipment().getDevice_pwd());

        // the gateway now takes the new password (and gets its old one back)
        final Dialog back = passwordDialog(page);
        // Passing "888888" as the old password shows that the gateway really stored it. Changing
        // back to PWD also leaves the shared gateway as the other tests expect it.
        changePassword(back, "888888", PWD);
        await("the change back", 10000, () -> !back.isShowing());
        assertEquals(PWD, shown.getText().toString());
    }

    @Test
    public void aMiniGatewayIsLinkedToTheWifiAndAdded() throws Exception {
        connectWifi();
        // Sets SetupActionBase.WAIT_SETTING to 3000 for this test only. The finally block clears
        // it, so other tests run with the default.
        System.setProperty(SetupActionBase.WAIT_SETTING, "3000");
        try {
            // Logs in and opens the smart-home page through SmartHomeTest's helper, inside the
            // full MainActivity.
            final MainActivity main = SmartHomeTest.smartHome();
            // The app's LAN client binds port 7800, which the stand-in gateway holds here: restart it on a free port.
            ControlPagesTest.stopLanClient();
            AreaNetClient.init(RuntimeEnvironment.getApplication(), 0, 10000L);
            AreaNetClient.start();
            ((CustomToolBar) SmartHomeTest.deviceManagement(main).getView().findViewById(R.id.toolBal)).getRightBtn()
                    .performClick();
            // The right button on the device-management toolbar opens the list of models. The wait
            // ends once "Mini网关" is among the visible texts.
            await("the models", 5000, () -> texts(main).contains("Mini网关"));
            SmartHomeTest.clickIn(main.getWindow().getDecorView(), "Mini网关");
            await("the Wi-Fi link page", 5000, () -> SmartHomeTest.fragment(main, GatewayLinkWifiFragment.class) != null);
            final android.view.View page = SmartHomeTest.fragment(main, GatewayLinkWifiFragment.class).getView();
            final TextView status = page.findViewById(R.id.tv_status);
            ((EditText) page.findViewById(R.id.edt_wifiName)).setText("StandInWiFi");

            // a password the network does not have: nothing answers
            ((EditText) page.findViewById(R.id.edt_wifiPsw)).setText("87654321");
            // The first connect uses a password the network does not accept, and the page is
            // expected to report a time-out.
            page.findViewById(R.id.btn_connect).performClick();
            // contentEquals is used because getText returns a CharSequence that need not be a
            // String, and String.equals would then be false.
            await("the time-out", 10000, () -> "配网超时，请重试".contentEquals(status.getText()));

            ((EditText) page.findViewById(R.id.edt_wifiPsw)).setText("12345678");
            page.findViewById(R.id.btn_connect).performClick();
            // With the accepted password, the link succeeds and the app moves on to the add form.
            await("the add form", 10000, () -> SmartHomeTest.fragment(main, MachineEditFragment.class) != null);
            android.view.View form = SmartHomeTest.fragment(main, MachineEditFragment.class).getView();
            // The number field is filled from the linked gateway and must equal NUM without
            // anything being typed.
            assertEquals(NUM, ((TextView) form.findViewById(R.id.edt_machineNum)).getText().toString());
            ((TextView) form.findViewById(R.id.edt_machineName)).setText("玄关Mini");
            ((TextView) form.findViewById(R.id.edt_machinePsw)).setText(PWD);
            form.findViewById(R.id.btn_confirm).performClick();
            await("the new gateway in the list", 10000, () -> SmartHomeTest.fragment(main, MachineEditFragment.class) == null
                    && texts(main).contains("玄关Mini"));
            // A Mini gateway is saved in the phone's cache, and the check expects it as the first
            // entry there.
            assertEquals(NUM, MachineCacheUtil.getAddedMachine().get(0).getDevice_num());
        } finally {
            System.clearProperty(SetupActionBase.WAIT_SETTING);
        }
    }

    @Test
    public void anEnvironmentLinkageIsAddedAndListed() throws Exception {
        // an air sensor (type 51) on the gateway, which the linkage page offers
        Gateway.Device sensor = new Gateway.Device();
        // id 6 and unit 1 identify this sensor. added.device is later checked against the 6.
        sensor.id = 6;
        sensor.unit = 1;
        sensor.type = 51;
        sensor.name = "空气检测";
        sensor.room = 1;
        // Added to the shared gateway state before the page is hosted, so the page's device query
        // can see it. The finally block removes it again.
        gateway.state.devices.add(sensor);
        // The count before lets the test find the new linkage at index before, and lets cleanup
        // remove only what this test added.
        int before = gateway.state.linkages.size();
        try {
            final SupportActivity page = host(EnvironmentLinkageFragment.newInstance(standInGateway()));
            final RecyclerView list = page.findViewById(R.id.rcv_homenet);
            // Waits until the adapter is set with zero items, and also until the latest dialog
            // exists and is no longer showing. Only then is the add button tapped.
            await("the linkages", 10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 0
                    && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

            // the right toolbar button opens the add dialog: the sensor, temperature, ≥ 30, scene "离家"
            page.findViewById(com.brirolor.smarthome.R.id.ctb_right).performClick();
            // Runs the click's posted work so that the add dialog is shown before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            final Dialog dialog = ShadowDialog.getLatestDialog();
            // The device spinner already has the sensor selected by its name, without the test
            // choosing it.
            assertEquals("空气检测", ((Spinner) dialog.findViewById(R.id.spinner_device)).getSelectedItem());
            ((Spinner) dialog.findViewById(R.id.spinner_property)).setSelection(1);
            ((Spinner) dialog.findViewById(R.id.spinner_scene)).setSelection(1);
            ((EditText) dialog.findViewById(R.id.edt_propertyValue)).setText("30");
            dialog.findViewById(R.id.btn_confirm).performClick();

            // Waits for both the adapter count and one laid-out child, because the row checks
            // below read getChildAt(0).
            await("the linkage listed", 10000, () -> !dialog.isShowing() && list.getAdapter().getItemCount() == 1
                    && list.getChildCount() == 1);
            assertEquals(before + 1, gateway.state.linkages.size());
            // The new linkage is appended to the end of the list, so it sits at index before.
            Gateway.Linkage added = gateway.state.linkages.get(before);
            assertEquals(6, added.device);
            // Choosing scene spinner position 1 is stored on the gateway as scene 2. Choosing
            // property position 1 shows up as "温度" in the condition text checked below.
            assertEquals(2, added.scene);
            assertEquals("空气检测", ((TextView) list.getChildAt(0).findViewById(R.id.tv_deviceName)).getText().toString());
            // The condition text is compared exactly, including the two spaces before the value.
            assertEquals("温度 ≥  30", ((TextView) list.getChildAt(0).findViewById(R.id.tv_condition)).getText().toString());
            assertEquals("离家", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sceneName)).getText().toString());
        } finally {
            gateway.state.devices.remove(sensor);
            // Removes entries at index before until the list is back to its old size, dropping
            // everything appended since, even if more than one was added.
            while (gateway.state.linkages.size() > before) {
                gateway.state.linkages.remove(before);
            }
        }
    }

    @Test
    public void aCentralAcIsSwitchedOverTheLan() throws Exception {
        // Switches to net mode 1 for this test only; stopClient sets it back to 0.
        SmartHomeAreaUtil.currentNetMode = 1;
        Gateway.Device unit = null;
        // The gateway must already hold device 2 with unit 1. If it does not, unit stays null and
        // the next line throws a NullPointerException.
        for (Gateway.Device d : gateway.state.devices) {
            if (d.id == 2 && d.unit == 1) unit = d;
        }
        // Status 0 puts the unit in the off state, matching the switch state 0 given to the page.
        unit.status = 0;
        ControlDevice ac = new ControlDevice();
        ac.setId("2");
        ac.setUnitCode(1);
        ac.setType(49);
        ac.setName("卧室空调");
        ac.setSwitchState(0); // off
        final SupportActivity page = host(CenterAirControlFragment.newInstance(ac));
        final TextView temperature = page.findViewById(R.id.tv_temperature);
        assertEquals("OFF", temperature.getText().toString());

        // on: 26 ℃, held by the gateway in the packed state's low byte
        page.findViewById(R.id.imv_off).performClick();
        await("the AC on", 10000, () -> "26℃".equals(temperature.getText().toString()));
        // Only the low byte of the packed status is checked. For example, a status whose low byte
        // is 0x1A gives 0x1A & 0xFF = 26.
        assertEquals(26, unit.status & 0xFF);

        // off again: temperature 0
        page.findViewById(R.id.imv_off).performClick();
        // A final alias of unit, because unit is assigned inside the loop and so is not
        // effectively final.
        final Gateway.Device held = unit;
        await("the AC off", 10000, () -> "OFF".equals(temperature.getText().toString()));
        assertEquals(0, held.status & 0xFF);
        // Confirms that the switching actually reached the gateway as requests.
        assertFalse(gateway.requests().isEmpty());
    }
}
