/*
 * Tests the 5K resident's home, which a second start of the app opens. home5k logs in, runs the
 * services the login started and waits until the global SessionCache holds the account. It then
 * opens the launcher, which must lead to Main5kActivity. The tests tap grid cell 1 and a dialog
 * button: the positive button unlocks, and the negative button calls the door over the cloud-call
 * link. The unlock shows as the last row of the unlocks table.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.brirolor.call.CloudCall;
import com.brirolor.smartentry.activity.CallVideoActivity;
import com.welmelor.app.page.haina5k.Main5kActivity;
import com.welmelor.app.page.haina5k.Personal5KActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The 5K resident's home: the doors of his community, unlocked from the grid. */
public class Home5kTest extends CallTestBase {

    /** A 5K resident's login is stored by the login screen; the next start leads to the 5K home. */
    Main5kActivity home5k() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13900000001", "123456");
        runStartedServices();
        // The account is stored asynchronously; the launcher is opened only once it is in place.
        await("the stored login", 10000,
                () -> "13900000001".equals(com.brirolor.global.entity.SessionCache.get().getAccount()));
        open(launcherIntent());
        Intent next = nextStarted(15000);
        // A stored 5K login leads to the 5K home, not to MainActivity.
        assertEquals(Main5kActivity.class.getName(), next.getComponent().getClassName());
        final Main5kActivity home = open(next);
        // The door grid fills after the home opens.
        await("the door grid", 10000, () -> ((GridView) home.findViewById(R.id.grid_doors)).getCount() > 0);
        return home;
    }

    @Test
    public void theDoorsAreListedAndOneIsUnlocked() throws Exception {
        Main5kActivity home = home5k();
        assertTrue(texts(home).containsAll(Arrays.asList("金桂苑", "3栋单元门", "金桂苑北门")));

        GridView grid = home.findViewById(R.id.grid_doors);
        // Cell 1 is door K0002 in the seed data.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the unlock", 10000, () -> home.getString(R.string.unlock_successful).equals(lastToast()));
        JsonArray unlocks = backend.data("seed-intercom.json").getAsJsonArray("unlocks");
        JsonObject last = unlocks.get(unlocks.size() - 1).getAsJsonObject();
        assertEquals("K0002", last.get("EQ_Num").getAsString());
        // The 5K resident's unlock is recorded By his phone number.
        assertEquals("13900000001", last.get("By").getAsString());
    }

    @Test
    public void thePersonalPageShowsTheResident() throws Exception {
        Main5kActivity home = home5k();
        home.findViewById(R.id.iv_personal).performClick();
        Personal5KActivity mine = open(nextStarted(5000));
        assertTrue(texts(mine).containsAll(Arrays.asList("王五", "金桂苑")));
    }

    @Test
    public void aCallToADoorConnectsAndUnlocksIt() throws Exception {
        Main5kActivity home = home5k();
        // The call goes over the cloud-call link, so the test waits for it to connect first.
        await("the cloud-call connection", 10000, CloudCall::isConnected);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        GridView grid = home.findViewById(R.id.grid_doors);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent call = nextStarted(5000);
        // The call is addressed as k5_0002, while the unlock row records the door as K0002.
        assertEquals("k5_0002", call.getStringExtra("call_client"));

        final CallVideoActivity screen = open(call);
        // The door answering is seen only as this text with the door's name.
        await("the door to answer", 5000, () -> texts(screen).contains("正在与 金桂苑北门 通话"));
        screen.findViewById(R.id.btn_call_unlock).performClick();
        await("the unlock", 10000, () -> "开门成功".equals(lastToast()));
        JsonArray unlocks = backend.data("seed-intercom.json").getAsJsonArray("unlocks");
        assertEquals("K0002", unlocks.get(unlocks.size() - 1).getAsJsonObject().get("EQ_Num").getAsString());

        screen.findViewById(R.id.btn_call_hangup).performClick();
        // The hang-up closes the call screen.
        await("the call screen to close", 5000, screen::isFinishing);
    }
}
