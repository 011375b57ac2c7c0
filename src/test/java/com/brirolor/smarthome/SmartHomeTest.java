/*
 * Runs the smart-home part through the whole app, starting from login. It covers the gateway list
 * in the title popup, adding, editing and deleting gateways on the device-management page, and the
 * capture records behind the alarm-record shortcut. Checks look at both the screens and the
 * backend's "seed-smarthome.json" data, and tests that change that data put it back in finally
 * blocks. Views are found by the text they show, and fragments are found by walking nested
 * fragment managers. smartHome, deviceManagement, gateway, fragment and clickIn are
 * package-private because SmartHomeLanTest reuses them.
 */
package com.brirolor.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.page.alarminfo.AlarmInfoListActivity;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.page.main.SmartHomeMainFragment;
import com.brirolor.smarthome.page.main.SmartHomeTitleBar;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The smart-home part from the home page's tile: the gateway list, device management, the alarm records. */
public class SmartHomeTest extends AppTestBase {

    /** Logs in as the resident and opens the smart-home page from the home page's tile. */
    static MainActivity smartHome() throws Exception {
        // Logs in on the ll_userLogin2 login screen with the resident's phone number and password.
        logIn(loginScreen(com.welmelor.app.R.id.ll_userLogin2), "13800000001", "123456");
        // Opens the screen that the login starts, waiting up to ten seconds for it.
        final MainActivity main = open(nextStarted(10000));
        final LinearLayout tiles = main.findViewById(com.welmelor.app.R.id.vg_fun);
        // The module tiles fill in asynchronously. Tapping before any exist would find nothing to
        // click.
        await("the home page's modules", 15000, () -> tiles.getChildCount() > 0);
        clickIn(tiles, "智能家居");
        // fragment() searches child fragment managers too, so a smart-home page nested inside
        // MainActivity's fragments is found.
        await("the smart-home page", 10000, () -> fragment(main, SmartHomeMainFragment.class) != null);
        return main;
    }

    /** The device-management page, through the title's popup as the smart-home page opens it. */
    static MachineManagerFragment deviceManagement(MainActivity main) throws Exception {
        SmartHomeTitleBar bar = fragment(main, SmartHomeMainFragment.class).getView().findViewById(R.id.toolBar);
        // Waits until the title shows the first gateway, so the gateways have loaded before the
        // popup is opened.
        await("the first gateway", 10000, () -> "客厅网关".contentEquals(bar.getTitleTv().getText()));
        bar.getTitle().performClick();
        clickIn(popup(), "设备管理");
        await("the device-management page", 10000, () -> fragment(main, MachineManagerFragment.class) != null
                && texts(main).contains("卧室群控"));
        return fragment(main, MachineManagerFragment.class);
    }

    @Test
    public void gatewayListShowsTheBackendsAndTheLocalGateways() throws Exception {
        logIn(loginScreen(com.welmelor.app.R.id.ll_userLogin2), "13800000001", "123456");
        MainActivity main = open(nextStarted(10000));
        Equipment local = new Equipment(100);
        local.setDevice_name("老网关");
        local.setDevice_num("0099887766554433");
        local.setDevice_pwd("123456");
        // Saved in the phone's cache before the smart-home page opens, so the popup lists it
        // together with the backend's gateways.
        MachineCacheUtil.saveAddedMachine(local);
        LinearLayout tiles = main.findViewById(com.welmelor.app.R.id.vg_fun);
        await("the home page's modules", 15000, () -> tiles.getChildCount() > 0);
        clickIn(tiles, "智能家居");
        await("the smart-home page", 10000, () -> fragment(main, SmartHomeMainFragment.class) != null);

        SmartHomeTitleBar bar = fragment(main, SmartHomeMainFragment.class).getView().findViewById(R.id.toolBar);
        await("the first gateway", 10000, () -> "客厅网关".contentEquals(bar.getTitleTv().getText()));
        bar.getTitle().performClick();
        // The exact list checks the order: the backend's two gateways, then the locally saved one,
        // then "设备管理" last. Any extra or reordered entry fails.
        assertEquals(Arrays.asList("客厅网关", "卧室群控", "老网关", "设备管理"), textsOf(popup()));
    }

    @Test
    public void aGatewayAddedOnTheDeviceManagementPageReachesTheBackend() throws Exception {
        MainActivity main = smartHome();
        MachineManagerFragment manager = deviceManagement(main);
        ((CustomToolBar) manager.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        await("the models", 5000, () -> texts(main).contains("18F款"));
        clickIn(main.getWindow().getDecorView(), "18F款");
        await("the form", 5000, () -> fragment(main, MachineEditFragment.class) != null);
        View form = fragment(main, MachineEditFragment.class).getView();
        ((TextView) form.findViewById(R.id.edt_machineName)).setText("书房网关");
        ((TextView) form.findViewById(R.id.edt_machineNum)).setText("E2C0D1E2F3A40002");
        ((TextView) form.findViewById(R.id.edt_machineCode)).setText("5K0003");
        ((TextView) form.findViewById(R.id.edt_machinePsw)).setText("222222");
        // Confirming sends the new gateway. The wait below ends when the form has closed and the
        // name shows in the list.
        form.findViewById(R.id.btn_confirm).performClick();
        try {
            await("the new gateway in the list", 10000, () -> fragment(main, MachineEditFragment.class) == null
                    && texts(main).contains("书房网关"));
            // The backend entry must carry the logged-in account, dtid 2001 and the typed
            // password.
            JsonObject added = gateway("E2C0D1E2F3A40002");
            assertEquals("13800000001", added.get("account").getAsString());
            assertEquals(2001, added.get("dtid").getAsInt());
            assertEquals("222222", added.get("device_pwd").getAsString());
        } finally {
            // Looks the entry up again to remove it. If it was never added, gateway returns null
            // and remove changes nothing.
            backend.data("seed-smarthome.json").getAsJsonArray("gateways").remove(gateway("E2C0D1E2F3A40002"));
        }
    }

    @Test
    public void anOldModelIsAddedOnThePhoneOnly() throws Exception {
        MainActivity main = smartHome();
        MachineManagerFragment manager = deviceManagement(main);
        ((CustomToolBar) manager.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        await("the models", 5000, () -> texts(main).contains("总线网关"));
        clickIn(main.getWindow().getDecorView(), "总线网关");
        await("the form", 5000, () -> fragment(main, MachineEditFragment.class) != null);
        View form = fragment(main, MachineEditFragment.class).getView();
        ((TextView) form.findViewById(R.id.edt_machineName)).setText("车库总线");
        ((TextView) form.findViewById(R.id.edt_machineNum)).setText("0011223344556677");
        ((TextView) form.findViewById(R.id.edt_machinePsw)).setText("123456");
        form.findViewById(R.id.btn_confirm).performClick();

        await("the new gateway in the list", 10000, () -> fragment(main, MachineEditFragment.class) == null
                && texts(main).contains("车库总线"));
        // This model leaves no backend entry, and no addHostDevice call appears in the backend
        // log.
        assertTrue(gateway("0011223344556677") == null && !backend.log.toString().contains("addHostDevice"));
        // It is stored in the phone's cache instead.
        assertEquals("0011223344556677", MachineCacheUtil.getAddedMachine().get(0).getDevice_num());
    }

    @Test
    public void aGatewayEditedOnTheDeviceManagementPageChangesOnTheBackend() throws Exception {
        MainActivity main = smartHome();
        deviceManagement(main);
        // Tapping the row by its name opens the edit form for that gateway.
        clickIn(main.getWindow().getDecorView(), "卧室群控");
        await("the form", 5000, () -> fragment(main, MachineEditFragment.class) != null);
        View form = fragment(main, MachineEditFragment.class).getView();
        ((TextView) form.findViewById(R.id.edt_machineName)).setText("主卧群控");
        form.findViewById(R.id.btn_confirm).performClick();
        try {
            await("the new name in the list", 10000, () -> fragment(main, MachineEditFragment.class) == null
                && texts(main).contains("主卧群控"));
            assertEquals("主卧群控", gateway("E1A0B1C2D3E4F501").get("device_name").getAsString());
        } finally {
            // Restores the seed name even if the wait failed, so other tests still find "卧室群控".
            gateway("E1A0B1C2D3E4F501").addProperty("device_name", "卧室群控");
        }
    }

    @Test
    public void aGatewayDeletedOnTheDeviceManagementPageLeavesTheBackend() throws Exception {
        // deepCopy means that changing the id, name and number does not alter the existing gateway
        // entry.
        JsonObject extra = gateway("E1A0B1C2D3E4F501").deepCopy();
        extra.addProperty("id", "g90");
        extra.addProperty("device_name", "阳台网关");
        extra.addProperty("device_num", "E3A0B1C2D3E4F590");
        // Added before the app loads the list, so it appears among the gateways from the start.
        backend.data("seed-smarthome.json").getAsJsonArray("gateways").add(extra);
        MainActivity main = smartHome();
        deviceManagement(main);
        clickIn(main.getWindow().getDecorView(), "阳台网关");
        await("the form", 5000, () -> fragment(main, MachineEditFragment.class) != null);
        ((CustomToolBar) fragment(main, MachineEditFragment.class).getView().findViewById(R.id.toolBal))
                .getRightBtn().performClick();
        // Runs the right-button click so that the confirm AlertDialog is showing before its
        // positive button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits until the entry has left the backend, the form has closed, and the name is no
        // longer visible.
        await("the gateway gone from the backend and the list", 10000, () -> gateway("E3A0B1C2D3E4F590") == null
                && fragment(main, MachineEditFragment.class) == null && !texts(main).contains("阳台网关"));
        // The other backend gateway is untouched by the delete.
        assertTrue(texts(main).contains("卧室群控"));
    }

    /** The alarm-record page as the home page's shortcut opens it, once its first records show. */
    private static RecyclerView alarmRecords() throws Exception {
        logIn(loginScreen(com.welmelor.app.R.id.ll_userLogin2), "13800000001", "123456");
        MainActivity main = open(nextStarted(10000));
        await("the shortcuts", 15000, () -> texts(main).contains("报警记录"));
        clickIn(main.getWindow().getDecorView(), "报警记录");
        // Waits for an AlertDialog that has a list, which is the gateway choice. Its first item is
        // then picked.
        await("the gateway choice", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        Intent next = nextStarted(5000);
        // Picking a gateway starts AlarmInfoListActivity.
        assertEquals(AlarmInfoListActivity.class.getName(), next.getComponent().getClassName());
        AlarmInfoListActivity alarms = open(next);
        // Waits until both cameras' names show, so the first rows are laid out for the callers.
        await("the records", 10000, () -> texts(alarms).containsAll(Arrays.asList("门口摄像头", "车库摄像头")));
        return alarms.findViewById(R.id.rcv_captureList);
    }

    private static String cameraOfRow(RecyclerView list, int row) {
        // getChildAt counts laid-out child views, not adapter positions, so it matches the row
        // only while the rows from the top are on screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_cameraName)).getText().toString();
    }

    @Test
    public void theAlarmRecordShortcutListsTheCaptureRecords() throws Exception {
        RecyclerView list = alarmRecords();
        // the account's three records, newest first, and the load-more footer
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 0 is the newest record.
        assertEquals("门口摄像头", cameraOfRow(list, 0));
        assertEquals("车库摄像头", cameraOfRow(list, 1));
    }

    @Test
    public void aCaptureRecordDeletedLeavesTheBackendAndTheList() throws Exception {
        // Keeps the record's JSON object so the finally block can put that same object back.
        JsonObject newest = capture(503);
        try {
            RecyclerView list = alarmRecords();
            // Deletes the record in row 0, which is record 503.
            list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The adapter count drops from 4 to 3, since the load-more footer stays.
            await("the record gone", 10000, () -> capture(503) == null && list.getAdapter().getItemCount() == 3);
            assertEquals("删除成功", lastToast());
            assertEquals("车库摄像头", cameraOfRow(list, 0));
        } finally {
            // Re-adds the record only if it is gone, so the seed never ends up holding it twice.
            if (capture(503) == null) {
                backend.data("seed-smarthome.json").getAsJsonArray("captures").add(newest);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject capture(long id) {
        // A linear scan of the seed captures by id. It returns null when no id matches.
        for (JsonElement e : backend.data("seed-smarthome.json").getAsJsonArray("captures")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Matching uses number.equals, so number must not be null and every entry needs a device_num.
     */
    static JsonObject gateway(String number) {
        for (JsonElement e : backend.data("seed-smarthome.json").getAsJsonArray("gateways")) {
            if (number.equals(e.getAsJsonObject().get("device_num").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The shown fragment of that class, anywhere in the activity's fragment tree. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Starts from the activity's top-level fragments. find does the walk.
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        // Depth-first: a visible, added match at this level wins before its children are searched.
        // A hidden fragment is never returned, but its children are still searched.
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return (T) f;
            }
            // Only added fragments have their child managers searched; the others count as no
            // match.
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static View popup() {
        // Runs the click's posted work so the popup is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the latest popup window the shadow application has recorded; the assert fails if
        // there is none or it is not showing.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup shows", popup != null && popup.isShowing());
        return popup.getContentView();
    }

    /** Taps the clickable view that shows the text, inside a part of a screen. */
    static void clickIn(View root, String text) {
        // findText returns the first visible view, in depth-first order, whose text equals text
        // exactly.
        View view = findText(root, text);
        // Walks up to the nearest ancestor that has a click listener, because a row usually holds
        // the listener rather than its label.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            // The message lists every visible text under root, to show what was there instead.
            throw new AssertionError("nothing clickable shows " + text + " in " + textsOf(root));
        }
        view.performClick();
        // Runs the work posted by the click before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, including a non-String text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> textsOf(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out, so the lists only hold visible words, in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
