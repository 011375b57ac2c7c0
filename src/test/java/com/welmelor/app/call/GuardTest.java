package com.welmelor.app.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.page.haina.SecurityMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The guard's home: the door grid of the guard's community, and a door rebooted, called and unlocked. */
public class GuardTest extends AppTestBase {

    private static SecurityMainActivity guardHome(String account, String password) throws Exception {
        logIn(loginScreen(R.id.ll_policyLogin2), account, password);
        Intent next = nextStarted(10000);
        assertEquals(SecurityMainActivity.class.getName(), next.getComponent().getClassName());
        final SecurityMainActivity home = open(next);
        await("the door grid", 10000, () -> ((GridView) home.findViewById(R.id.grid_doors)).getCount() > 0);
        return home;
    }

    /** Taps the door at the position and the button of the door dialog. */
    private static AlertDialog tapDoor(SecurityMainActivity home, int position, int button) {
        GridView grid = home.findViewById(R.id.grid_doors);
        grid.performItemClick(grid.getChildAt(position), position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aDoorIsRebootedAndUnlocked() throws Exception {
        SecurityMainActivity home = guardHome("15000000001", "123456");
        assertTrue(texts(home).containsAll(Arrays.asList("阳光花园", "阳光花园东门", "1栋1单元门")));

        tapDoor(home, 1, DialogInterface.BUTTON_NEUTRAL);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the reboot", 10000, () -> home.getString(R.string.door_rebooting).equals(lastToast()));
        JsonArray messages = backend.data("seed-intercom.json").getAsJsonArray("messages");
        JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
        assertEquals("E0002", last.get("EQ_Num").getAsString());
        assertEquals("Reboot", last.getAsJsonObject("Msg").get("Cmd").getAsString());

        tapDoor(home, 0, DialogInterface.BUTTON_POSITIVE);
        await("the unlock", 10000, () -> home.getString(R.string.unlock_successful).equals(lastToast()));
        JsonArray unlocks = backend.data("seed-intercom.json").getAsJsonArray("unlocks");
        assertEquals("E0001", unlocks.get(unlocks.size() - 1).getAsJsonObject().get("EQ_Num").getAsString());
    }
}
