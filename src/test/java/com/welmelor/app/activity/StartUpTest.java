/*
 * Checks where the launcher leads on start-up. storedLogin first logs in by hand, so an account is
 * stored. It then replaces the stored password and empties the backend log, so later checks see
 * only what the launcher sends. Each test opens the launcher intent and asserts the next screen
 * started: the login screen without consent or with a refused password, the main screen after an
 * automatic login, or the update panel when the backend seed data gains a newer forced version.
 */
package com.welmelor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.brirolor.global.entity.SessionCache;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.page.main.MainActivity;

import org.json.JSONArray;
import org.junit.Test;

/** The launcher's way in: the consent gate, the version check and the automatic login. */
public class StartUpTest extends AppTestBase {

    /** A resident logged in earlier by hand, which leaves the account stored; the password may change since. */
    private static void storedLogin(String password) throws Exception {
        // The login must reach MainActivity before the password is replaced, or the account would
        // not be stored.
        logIn(loginScreen(R.id.ll_userLogin2), "13800000001", "123456");
        assertEquals(MainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
        // The password is replaced only after the login succeeded, so the next automatic login
        // sends this value; "wrong-password" is what makes the server refuse it.
        SessionCache.get().setPwd(password);
        // Cleared here so the log printed by a failing assertion holds only the launcher's
        // requests.
        backend.log.clear();
    }

    @Test
    public void withoutConsentTheLauncherLeadsToLoginWhereTickingStoresIt() throws Exception {
        // Nothing is stored yet, so the launcher's next start is the login screen.
        open(launcherIntent());
        Intent next = nextStarted(5000);
        assertEquals(Login1Activity.class.getName(), next.getComponent().getClassName());

        Login1Activity login = open(next);
        ((CheckBox) login.findViewById(R.id.ck_agree)).setChecked(true);
        // Consent lands in the mobileapi SessionCache, not in the global SessionCache that
        // storedLogin changes.
        assertTrue(com.brirolor.mobileapi.utils.SessionCache.get().isAgree());
    }

    @Test
    public void storedResidentLogsInAutomaticallyToTheMainScreen() throws Exception {
        storedLogin("123456");
        open(launcherIntent());

        Intent next = nextStarted(15000);
        // The backend log is the failure message, so a wrong screen shows which requests the
        // automatic login made.
        assertEquals(backend.log.toString(), MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra is a JSON array in string form; the seeded account gives 4 entries.
        assertEquals(4, new JSONArray(next.getStringExtra("navigationBar")).length());
        assertTrue(next.getBooleanExtra("isZigbee", false));
    }

    @Test
    public void storedLoginThatTheServerRefusesLeadsToLogin() throws Exception {
        storedLogin("wrong-password");
        open(launcherIntent());

        assertEquals(Login1Activity.class.getName(), nextStarted(15000).getComponent().getClassName());
    }

    @Test
    public void aNewerForcedVersionIsOfferedInsteadOfLoggingIn() throws Exception {
        JsonObject newer = new JsonObject();
        newer.addProperty("versionCode", 2);
        newer.addProperty("versionName", "2.0");
        newer.addProperty("force", true);
        newer.addProperty("updateDes", "修复问题@新增功能");
        // The list under key "4" of appVersions in the shared seed data; a versionCode 2 entry
        // with force true is what the check must offer.
        JsonArray versions = backend.data("seed-account.json").getAsJsonObject("appVersions").getAsJsonArray("4");
        versions.add(newer);
        // The finally block removes the entry even when an assertion fails, so other tests read
        // the seed as it was.
        try {
            storedLogin("123456");
            final SplashActivity splash = open(launcherIntent());

            // The panel is shown asynchronously, so the test polls its visibility instead of
            // asserting at once.
            await("the update panel", 15000, () -> splash.findViewById(R.id.fl_update).getVisibility() == View.VISIBLE);
            assertTrue(texts(splash).contains("新增功能"));
        } finally {
            versions.remove(newer);
        }
    }
}
