/*
 * Drives the resident login through to the main screen and checks what that screen shows, using
 * the seed data of the backend that AppTestBase provides. Every test starts with mainScreenOf,
 * which logs in on the loginScreen of R.id.ll_userLogin2, checks that the next started intent
 * names MainActivity, opens it and waits until the home page's module container has children. The
 * tests then read the visible texts, click labels and check the next started activity or the
 * latest dialog. The community-switch test edits the seed resident and puts communityId back to
 * c001 in a finally block.
 */
package com.welmelor.app.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.event.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Arrays;

/** The main screen after a resident's login: the tab host, the home page and the mine tab. */
public class MainScreenTest extends AppTestBase {

    /**
     * Returns only once the home page's modules are on screen. The intent must come within 10 s
     * and vg_fun must gain a child within 15 s, so callers can read module labels at once.
     */
    private static MainActivity mainScreenOf(String account, String password) throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), account, password);
        Intent next = nextStarted(10000);
        // Checking the class name before open makes a login that lands elsewhere fail here, not
        // later in a view lookup.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = open(next);
        await("the home page's modules", 15000,
                () -> ((LinearLayout) main.findViewById(R.id.vg_fun)).getChildCount() > 0);
        return main;
    }

    @Test
    public void tabHostShowsTheTabsOfTheNavigationBar() throws Exception {
        MainActivity main = mainScreenOf("13800000001", "123456");
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        // The navigation bar differs by account: the first seed account expects these four tabs.
        assertEquals(4, tabs.getChildCount());
        assertTrue(texts(main).containsAll(Arrays.asList("首页", "门禁", "智能家居", "我的")));

        MainActivity other = mainScreenOf("13800000002", "abc123");
        // The second seed account expects only two tabs.
        assertEquals(2, ((LinearLayout) other.findViewById(R.id.ll_main_tabs)).getChildCount());
    }

    @Test
    public void homePageShowsTheModulesTheBackendHolds() throws Exception {
        final MainActivity main = mainScreenOf("13800000001", "123456");
        // When mainScreenOf returns, the modules are shown but the marketing floors may still be
        // loading, so this waits for one floor label before checking the rest.
        await("the marketing floors", 10000, () -> texts(main).contains("时令鲜果"));
        assertTrue(texts(main).containsAll(Arrays.asList("阳光花园", "智能呼梯", "更多", "我的爱车", "家居日用")));

        // the property's number from the user's house, in the call-the-property dialog
        clickText(main, "物业");
        // Clicking 物业 opens a dialog; ShadowDialog.getLatestDialog returns the most recently shown
        // one, and its phone field must hold the number from the seed house data.
        assertEquals("0571-88000001", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_contact_phone)).getText().toString());
    }

    @Test
    public void aFunctionIconAndAShortcutOpenTheirTargets() throws Exception {
        MainActivity main = mainScreenOf("13800000001", "123456");
        clickText(main, "智能呼梯");
        assertEquals("com.welmelor.app.activity.CallElevatorActivity", nextStarted(3000).getComponent().getClassName());
        clickText(main, "我的爱车");
        assertEquals("com.cymenia.cloudparking.ui.activity.CPMyCarActivity",
                nextStarted(3000).getComponent().getClassName());
    }

    @Test
    public void aCommunitySwitchRefreshesTheHomePage() throws Exception {
        final MainActivity main = mainScreenOf("13800000001", "123456");
        com.google.gson.JsonObject resident = backend.data("seed-account.json").getAsJsonArray("residents").get(0)
                .getAsJsonObject();
        // Points the first seed resident at community c002 so that the next home-page load gets
        // c002's modules. The finally below restores c001 even when the wait fails, so the other
        // tests still see the seed as they expect it.
        resident.addProperty("communityId", "c002");
        try {
            // The page is expected to reload on this event. The wait then looks for a label from
            // c002's modules.
            EventBus.getDefault().post(new MsgEvent(102));
            await("the other community's modules", 10000, () -> texts(main).contains("粮油副食"));
        } finally {
            resident.addProperty("communityId", "c001");
        }
    }

    @Test
    public void mineTabShowsTheUsersSummary() throws Exception {
        // Sets the clock read through SystemClock to the wall-clock time before login, so code
        // that reads it sees the present rather than the test clock's own start.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        final MainActivity main = mainScreenOf("13800000001", "123456");
        ((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(3).performClick();

        // The click before this goes to child 3, which is the fourth tab (the mine tab of this
        // four-tab account). The summary arrives after the click, so the expiry tip's visibility
        // is awaited before its text is read.
        await("the summary", 10000, () -> main.findViewById(R.id.tv_main_expire_tip).getVisibility() == View.VISIBLE);
        // The count of three and the name 张三 below come from the seed account's data.
        assertEquals("您有3个红包和优惠券即将到期",
                ((TextView) main.findViewById(R.id.tv_main_expire_tip)).getText().toString());
        assertTrue(texts(main).contains("张三"));
    }
}
