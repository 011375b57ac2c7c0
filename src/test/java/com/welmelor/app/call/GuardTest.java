/*
 * Tests the guard's home, reached by logging in on the policy tab and waiting for the door grid to
 * fill. tapDoor clicks a grid cell, then a button of the dialog that the click opens, and idles
 * the main looper so the click's posted work runs. Each dialog button leads to a different action:
 * reboot, unlock or call. Results are read from toasts and from the last rows that the intercom
 * backend wrote to its messages and unlocks tables. callDoor grants the call permissions, waits
 * for SIP registration and expects a CallVideo2Activity addressed to E0001.
 */
package com.welmelor.app.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;

import com.brirolor.smartentry.activity.CallVideo2Activity;
import com.welmelor.app.R;
import com.welmelor.app.activity.Login1Activity;
import com.welmelor.app.page.haina.MySecurityActivity;
import com.welmelor.app.page.haina.SecurityMainActivity;

import org.junit.Test;
import org.linphone.core.SipStandIn;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The guard's home: the door grid of the guard's community, and a door rebooted, called and unlocked. */
public class GuardTest extends CallTestBase {

    private SecurityMainActivity guardHome() throws Exception {
        // loggedIn also runs the services the login started, so the call service exists before any
        // door is called.
        final SecurityMainActivity home = loggedIn(R.id.ll_policyLogin2, "15000000001", "123456");
        // The grid fills asynchronously; tapping an empty grid would find no child to click.
        await("the door grid", 10000, () -> ((GridView) home.findViewById(R.id.grid_doors)).getCount() > 0);
        return home;
    }

    /** Taps the door at the position and the button of the door dialog. */
    private static void tapDoor(SecurityMainActivity home, int position, int button) {
        GridView grid = home.findViewById(R.id.grid_doors);
        // The position doubles as the item id here.
        grid.performItemClick(grid.getChildAt(position), position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs what the button posted to the main looper, so toasts and requests follow before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDoorIsRebootedAndUnlocked() throws Exception {
        SecurityMainActivity home = guardHome();
        // The guard's community and two of its doors from the seed data.
        assertTrue(texts(home).containsAll(Arrays.asList("阳光花园", "阳光花园东门", "1栋1单元门")));

        // The neutral button opens a second confirmation dialog; its positive button sends the
        // reboot.
        tapDoor(home, 1, DialogInterface.BUTTON_NEUTRAL);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the reboot", 10000, () -> home.getString(R.string.door_rebooting).equals(lastToast()));
        // Cell 1 is door E0002; the reboot is stored as a message whose Msg holds the command.
        assertEquals("E0002", last("messages").get("EQ_Num").getAsString());
        assertEquals("Reboot", last("messages").getAsJsonObject("Msg").get("Cmd").getAsString());

        // The positive button of cell 0 unlocks door E0001 directly, with no confirmation.
        tapDoor(home, 0, DialogInterface.BUTTON_POSITIVE);
        await("the unlock", 10000, () -> home.getString(R.string.unlock_successful).equals(lastToast()));
        assertEquals("E0001", last("unlocks").get("EQ_Num").getAsString());
    }

    /** The guard calls the door (the call permissions granted) and opens the call screen it leads to. */
    private CallVideo2Activity callDoor(SecurityMainActivity home) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // Waits for the SIP account before placing the call.
        sipRegistered();
        // The negative button of the door dialog places the call.
        tapDoor(home, 0, DialogInterface.BUTTON_NEGATIVE);
        Intent call = nextStarted(5000);
        assertEquals(CallVideo2Activity.class.getName(), call.getComponent().getClassName());
        // The door's number is passed to the call screen as call_client.
        assertEquals("E0001", call.getStringExtra("call_client"));
        return open(call);
    }

    @Test
    public void aCallToTheDoorConnectsAndUnlocksIt() throws Exception {
        CallVideo2Activity screen = callDoor(guardHome());
        awaitStreams();
        // The remote address carries the door's number with the host and port of DOOR.
        assertTrue(com.syvania.melinphone.LinphoneManager.getInstance().getLC().getCurrentCall()
                .getRemoteAddressAsString().contains("sip:E0001@203.0.113.10:8060"));

        screen.findViewById(R.id.ll_call_unlock).performClick();
        await("the unlock", 10000, () -> "开锁成功！".equals(lastToast()));
        assertEquals("E0001", last("unlocks").get("EQ_Num").getAsString());
        // The unlock is recorded By g3001, not by the phone number the guard logged in with.
        assertEquals("g3001", last("unlocks").get("By").getAsString());
    }

    @Test
    public void aBusyDoorClosesTheCallScreen() throws Exception {
        SecurityMainActivity home = guardHome();
        // Set before the call so the peer answers busy; the base class's stopServices clears the
        // property after the test.
        System.setProperty(SipStandIn.SETTING_PEER, "busy");
        final CallVideo2Activity screen = callDoor(home);
        // On the busy answer the call screen finishes itself and shows the connection-failure
        // toast.
        await("the call screen to close", 5000, screen::isFinishing);
        assertEquals("门口机信息错误！连接失败！", lastToast());
    }

    @Test
    public void theGuardsPageShowsHimAndLogsOut() throws Exception {
        SecurityMainActivity home = guardHome();
        home.findViewById(R.id.iv_mine).performClick();
        MySecurityActivity mine = open(nextStarted(5000));
        // The guard's name, phone number and community as the seed data holds them.
        assertTrue(texts(mine).containsAll(Arrays.asList("赵保安", "15000000001", "阳光花园")));

        mine.findViewById(R.id.btn_my_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = nextStarted(5000);
        assertEquals(Login1Activity.class.getName(), login.getComponent().getClassName());
        // The logout opens the login screen with isLogout set.
        assertTrue(login.getBooleanExtra("isLogout", false));
    }

    @Test
    public void aGuardWithoutCallRightsCannotCall() throws Exception {
        // A second guard of another community whose account has no call rights.
        final SecurityMainActivity home = loggedIn(R.id.ll_policyLogin2, "15000000002", "guard88");
        await("the door grid", 10000, () -> ((GridView) home.findViewById(R.id.grid_doors)).getCount() > 0);
        assertTrue(texts(home).containsAll(Arrays.asList("翠湖苑", "翠湖苑南门")));
        tapDoor(home, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("您没有呼叫权限", lastToast());
        // No screen is started for the refused call.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
