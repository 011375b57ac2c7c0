/*
 * Exercises registration, password recovery and password change against the backend's seed data.
 * The tests read and write that data directly through backend.data, on the same objects the
 * backend answers from. For example, smsCode awaits a key that the backend adds after the tap. The
 * backend is started once per class, so a test that changes a seeded password puts it back, and
 * the version test resets its flag in a finally block.
 */
package com.welmelor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Registration with a community, the forgotten password with its SMS code, and the password change. */
public class AccountTest extends AppTestBase {

    /**
     * Sets the text directly on the view, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Linear scan of the seeded residents; null when no record has the account, which the refused
     * registration uses to prove nothing was stored.
     */
    private static JsonObject resident(String account) {
        for (com.google.gson.JsonElement e : backend.data("seed-account.json").getAsJsonArray("residents")) {
            if (account.equals(e.getAsJsonObject().get("account").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps the send-code view and returns the code the stand-in "sent" to the account. */
    private static String smsCode(Activity screen, int sendId, String account) throws Exception {
        // The account's old entry is removed first, so the await passes only on a code sent after
        // this tap and not on one left by an earlier test.
        JsonObject sent = backend.data("seed-account.json").getAsJsonObject("smsSent");
        sent.remove(account);
        screen.findViewById(sendId).performClick();
        await("the code", 10000, () -> sent.has(account));
        return sent.get(account).getAsString();
    }

    /** The register screen as the login screen opens it, for the account typed there. */
    private static RegisterActivity registerScreen(String account) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("defaultAccount", account);
        return open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtras(extras));
    }

    @Test
    public void aNewAccountRegistersInAChosenCommunityAndLogsIn() throws Exception {
        RegisterActivity register = registerScreen("13700000001");
        // The started intent is kept as pick, so the selection's result can be handed back for
        // that same request.
        register.findViewById(R.id.tv_register_community).performClick();
        Intent pick = nextStarted(3000);
        final SelectCommunityActivity select = open(pick);
        await("the provinces", 10000, () -> texts(select).contains("江苏省"));
        clickText(select, "浙江省");
        clickText(select, "杭州市");
        type(select, R.id.et_search_community, "阳光");
        select.findViewById(R.id.search_community).performClick();
        // Runs whatever the search posted to the main looper before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The filtered list no longer shows the community that the second test uses as c002.
        assertFalse(texts(select).contains("翠湖苑"));
        clickText(select, "阳光花园");
        assertEquals("c001", shadowOf(select).getResultIntent().getStringExtra("COMMUNITY_ID"));
        // Delivers the selection screen's result code and intent to the register screen as its
        // result for the pick request.
        shadowOf(register).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Province, city and community name are joined with no separator.
        assertEquals("浙江省杭州市阳光花园", ((TextView) register.findViewById(R.id.tv_register_community)).getText().toString());

        type(register, R.id.et_register_code, smsCode(register, R.id.tv_register_send_sms, "13700000001"));
        type(register, R.id.et_register_pwd, "pass789");
        type(register, R.id.et_register_pwd_verify, "pass789");
        register.findViewById(R.id.btn_register).performClick();
        // A successful registration is seen only as the register screen finishing.
        await("the registration", 10000, register::isFinishing);
        assertEquals("c001", resident("13700000001").get("communityId").getAsString());

        logIn(loginScreen(R.id.ll_userLogin2), "13700000001", "pass789");
        // The new password works at once, and the login starts the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
    }

    @Test
    public void registrationChecksPasswordsAndTheSmsCode() throws Exception {
        RegisterActivity register = registerScreen("13700000002");
        register.findViewById(R.id.tv_register_community).performClick();
        // Skips the selection screen and delivers a result directly, with code 2, a community id
        // and a full name.
        shadowOf(register).receiveResult(nextStarted(3000), 2,
                new Intent().putExtra("COMMUNITY_ID", "c002").putExtra("COMMUNITY_FULL_NAME", "翠湖苑"));
        String code = smsCode(register, R.id.tv_register_send_sms, "13700000002");
        type(register, R.id.et_register_code, code);
        type(register, R.id.et_register_pwd, "pass789");
        type(register, R.id.et_register_pwd_verify, "pass780");
        register.findViewById(R.id.btn_register).performClick();
        // Asserted straight after the tap with no await, so the mismatch must be caught before any
        // request could return.
        assertEquals(register.getString(R.string.mi_ma_inconsistent), lastToast());

        type(register, R.id.et_register_pwd_verify, "pass789");
        // Chooses a code sure to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        type(register, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.btn_register).performClick();
        await("the refusal", 10000, () -> register.getString(R.string.register_failure).equals(lastToast()));
        assertFalse(register.isFinishing());
        // A refused registration stores no resident record.
        assertEquals(null, resident("13700000002"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Login1Activity login = loginScreen(R.id.ll_userLogin2);
        type(login, R.id.et_login_account, "13800000003");
        login.findViewById(R.id.ll_forget_passpord).performClick();
        CheckAccountActivity check = open(nextStarted(3000));
        check.findViewById(R.id.btn_check_account).performClick();
        Intent next = nextStarted(10000);
        // Defaults to false, so the check screen must set the flag for this seeded account.
        assertTrue(next.getBooleanExtra("isNewUser", false));

        ForgetPwdActivity forget = open(next);
        String code = smsCode(forget, R.id.tv_forget_send_sms, "13800000003");
        type(forget, R.id.et_forget_pwd, "newpass1");
        type(forget, R.id.et_forget_pwd_verify, "newpass1");
        type(forget, R.id.et_forget_code, code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.btn_forget_commit).performClick();
        await("the refusal", 10000, () -> forget.getString(R.string.find_pwd_failure).equals(lastToast()));

        type(forget, R.id.et_forget_code, code);
        forget.findViewById(R.id.btn_forget_commit).performClick();
        await("the reset", 10000, forget::isFinishing);
        // The reset reached the seeded record; the next line restores the old password, because
        // the data outlives this test.
        assertEquals("newpass1", resident("13800000003").get("password").getAsString());
        resident("13800000003").addProperty("password", "123456");
    }

    @Test
    public void aLoggedInResidentChangesThePasswordFromTheProfile() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13800000002", "abc123");
        // Consumes the main screen's intent, so the next nextStarted sees the screen the profile
        // starts.
        nextStarted(10000);
        Person1Activity person = open(new Intent(RuntimeEnvironment.getApplication(), Person1Activity.class));
        person.findViewById(R.id.ll_minePasspord).performClick();
        Intent next = nextStarted(3000);
        assertTrue(next.getBooleanExtra("modifyPwd", false));
        ForgetPwdActivity change = open(next);
        assertEquals("13800000002", ((TextView) change.findViewById(R.id.et_forget_name)).getText().toString());

        // In change mode the first field takes the current password and the verify field the new
        // one, as the successful change at the end shows.
        type(change, R.id.et_forget_pwd, "wrong1");
        type(change, R.id.et_forget_pwd_verify, "abc456");
        change.findViewById(R.id.btn_forget_commit).performClick();
        await("the refusal", 10000, () -> change.getString(R.string.modify_pwd_failure).equals(lastToast()));

        type(change, R.id.et_forget_pwd, "abc123");
        change.findViewById(R.id.btn_forget_commit).performClick();
        await("the change", 10000, change::isFinishing);
        assertEquals("abc456", resident("13800000002").get("password").getAsString());
        // Restores the seeded password for later tests.
        resident("13800000002").addProperty("password", "abc123");
    }

    /** The splash compares the server's version code with the app's own code (1), not with its name ("1.0"). */
    @Test
    public void anUpToDateAppIsNotHeldByAForcedUpdateToItsOwnVersion() throws Exception {
        // The first entry of that appVersions list is marked forced; the finally block clears the
        // flag again even if an assertion fails.
        JsonObject current = backend.data("seed-account.json").getAsJsonObject("appVersions").getAsJsonArray("4")
                .get(0).getAsJsonObject();
        current.addProperty("force", true);
        try {
            logIn(loginScreen(R.id.ll_userLogin2), "13800000001", "123456");
            // Consumes the main screen's intent from the login, so the next check sees only what
            // the splash starts.
            nextStarted(10000);
            open(launcherIntent());
            assertEquals(MainActivity.class.getName(), nextStarted(15000).getComponent().getClassName());
        } finally {
            current.addProperty("force", false);
        }
    }
}
