/*
 * Tests manual login through Login1Activity's resident, guard and repair entries, each chosen by
 * the view id passed to loginScreen. They check the class of the screen started next and the
 * values left in the session caches. Other tests cover refusals from the backend, empty fields
 * caught on the screen without any request, re-login on a community switch, and logout. The switch
 * and logout tests first log in, because both act on a stored session.
 */
package com.welmelor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.brirolor.global.entity.SessionCache;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.page.haina.SecurityMainActivity;
import com.welmelor.app.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Manual login on Login1Activity, for each kind of account, and its refusals. */
public class LoginTest extends AppTestBase {

    @Test
    public void residentReachesTheMainScreen() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13800000002", "abc123");

        Intent next = nextStarted(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The session cache in the global package holds the logged-in account.
        assertEquals("13800000002", SessionCache.get().getAccount());
    }

    @Test
    public void guardReachesTheGuardHome() throws Exception {
        logIn(loginScreen(R.id.ll_policyLogin2), "15000000001", "123456");

        assertEquals(SecurityMainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
        // A second SessionCache class, in the mobileapi utils package, holds the account type,
        // which guard login sets to 1.
        assertEquals(1, com.brirolor.mobileapi.utils.SessionCache.get().getCurAccountType());
    }

    @Test
    public void repairWorkerReachesTheOrderList() throws Exception {
        logIn(loginScreen(R.id.ll_repairsLogin2), "16000000001", "123456");

        Intent next = nextStarted(10000);
        assertEquals(RepairHandleActivity.class.getName(), next.getComponent().getClassName());
        // The worker's id reaches the order list as the "id" extra.
        assertEquals("w4001", next.getStringExtra("id"));
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreRefused() throws Exception {
        Login1Activity login = loginScreen(R.id.ll_userLogin2);
        // The same login screen can be reused: a refused attempt leaves it open.
        logIn(login, "13800000001", "654321");
        await("the refusal", 10000, () -> "用户名或密码不正确".equals(lastToast()));

        logIn(loginScreen(R.id.ll_repairsLogin2), "16099999999", "123456");
        // An unknown repair account gets a different message from a resident's wrong password.
        await("the refusal", 10000, () -> "无效的用户！".equals(lastToast()));
    }

    @Test
    public void emptyFieldsAreCaughtBeforeAnyRequest() throws Exception {
        Login1Activity login = loginScreen(R.id.ll_userLogin2);
        logIn(login, "", "123456");
        assertEquals(login.getString(R.string.zhang_hao_bu_neng_wei_kong), lastToast());
        logIn(login, "13800000001", "");
        assertEquals(login.getString(R.string.mi_ma_bu_neng_wei_kong), lastToast());
        // An empty request log proves that neither check sent anything to the backend.
        assertTrue(backend.log.isEmpty());
    }

    @Test
    public void aCommunitySwitchLogsInAgainWithTheStoredPassword() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13800000002", "abc123");
        // The first login stores the password that the community switch reuses.
        nextStarted(10000);

        Bundle extras = new Bundle();
        extras.putBoolean("isSwitchCommunity", true);
        open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras));
        // With isSwitchCommunity set, LoginActivity logs in again without typed input and starts
        // the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13800000002", "abc123");
        nextStarted(10000);
        // A non-empty token after login is what logout must clear.
        assertTrue(!SessionCache.get().getAccessToken().isEmpty());

        Bundle extras = new Bundle();
        extras.putBoolean("isLogout", true);
        open(new Intent(RuntimeEnvironment.getApplication(), Login1Activity.class).putExtras(extras));
        // The token becomes an empty string, not null, so getAccessToken stays safe to call.
        assertEquals("", SessionCache.get().getAccessToken());
    }
}
