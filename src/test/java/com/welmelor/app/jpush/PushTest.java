/*
 * Drives pushes through JPushStandIn after a resident logs in, then checks what the app does with
 * each one. The checks cover marking parking messages unread, starting the screen that an opened
 * notification's extras select, logging out on a loginOut custom message, and broadcasting the
 * parking refresh for other custom messages. Every test logs in through loggedIn first. Most tests
 * then clear the recorded activity starts so the next start they read belongs to the push. Pending
 * main-looper tasks are run with idle before results are read, so the receiver's handling has
 * finished.
 */
package com.welmelor.app.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirolor.global.entity.SessionCache;
import com.brirolor.smarthome.page.alarminfo.AlarmInfoListActivity;
import com.cymenia.cloudparking.ui.activity.CPMsgListActivity;
import com.cymenia.cloudparking.ui.activity.CPMsgTableListActivity;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.activity.Login1Activity;
import com.welmelor.app.activityh5.H5PushActivity;
import com.welmelor.app.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushStandIn;
import cn.jpush.android.api.NotificationMessage;

/** Pushes as the JPush SDK delivers them to the app's JPushReceiver, after a resident's login. */
public class PushTest extends AppTestBase {

    /**
     * Robolectric's application, which every push is delivered to and whose shadow records the
     * activity starts and broadcasts the tests read.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Logs in through the ll_userLogin2 entry with the first resident's account, then opens the
     * activity that nextStarted returns within 10000; the tests use it as the main screen.
     */
    private static MainActivity loggedIn() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13800000001", "123456");
        return open(nextStarted(10000));
    }

    /** A notification arrives and the user taps it; returns the screen the app starts, or null. */
    private static Intent openedPush(String extras) throws Exception {
        // Title and body are fixed, so only the extras JSON decides where the tap leads; null
        // extras are passed on as given.
        NotificationMessage msg = JPushStandIn.notificationArrived(app(), "通知", "内容", extras);
        JPushStandIn.notificationOpened(app(), msg);
        // Runs the main looper's queued work so the receiver has handled the tap before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric removes the start it returns, so consecutive calls each see only their own
        // push's screen, or null when nothing was started.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void anArrivedPushMarksTheParkingMessagesUnread() throws Exception {
        MainActivity main = loggedIn();
        // The module row must have loaded so the parking entry can be tapped after the push.
        await("the home page's modules", 15000, () -> texts(main).contains("云停车"));
        // This push arrives but is never opened; only its type 4 extra is expected to switch the
        // parking page's message icon to unread.
        JPushStandIn.notificationArrived(app(), "入场通知", "您的车已入场", "{\"type\":\"4\"}");
        shadowOf(Looper.getMainLooper()).idle();
        clickText(main, "云停车");
        await("the parking page", 10000, () -> main.findViewById(com.cymenia.cloudparking.R.id.cp_right_icon) != null);

        // Drawables are compared by constant state because each getDrawable call returns a new
        // instance, so comparing the objects themselves would never match.
        android.graphics.drawable.Drawable icon = ((android.widget.TextView) main
                .findViewById(com.cymenia.cloudparking.R.id.cp_right_icon)).getCompoundDrawables()[0];
        assertEquals(main.getResources().getDrawable(com.cymenia.cloudparking.R.drawable.ic_msg_noread).getConstantState(),
                icon.getConstantState());
    }

    @Test
    public void anOpenedPushOpensTheScreenOfItsType() throws Exception {
        loggedIn();
        // Drops the starts left by the login, otherwise the first openedPush would read the main
        // screen instead of the alarm list.
        shadowOf(app()).clearNextStartedActivities();

        // The data field is a JSON string nested inside the extras, and its epNum becomes the
        // numberOrId extra.
        Intent alarms = openedPush("{\"type\":\"deviceAlarm\",\"data\":\"{\\\"epNum\\\":\\\"0123456789ABCDEF\\\"}\"}");
        assertEquals(AlarmInfoListActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals("0123456789ABCDEF", alarms.getStringExtra("numberOrId"));
        assertEquals("deviceAlarm", alarms.getStringExtra("pushType"));
        // For catchPhoto the numberOrId extra comes from the nested id instead of epNum.
        Intent captures = openedPush("{\"type\":\"catchPhoto\",\"data\":\"{\\\"id\\\":\\\"501\\\"}\"}");
        assertEquals("501", captures.getStringExtra("numberOrId"));

        // A td push with an absolute http address opens the web-page screen with that address
        // unchanged.
        Intent page = openedPush("{\"type\":\"td\",\"url\":\"http://o2o.example/view/notice/n101.html\"}");
        assertEquals(H5PushActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://o2o.example/view/notice/n101.html", page.getStringExtra("url"));

        // Type 5 opens the parking message table and passes the type along as a string.
        Intent parking = openedPush("{\"type\":\"5\"}");
        assertEquals(CPMsgTableListActivity.class.getName(), parking.getComponent().getClassName());
        assertEquals("5", parking.getStringExtra("type"));
    }

    @Test
    public void aPushWithoutAKnownTypeOrAWebAddressOpensNothing() throws Exception {
        loggedIn();
        shadowOf(app()).clearNextStartedActivities();
        // Null extras, extras without a type, the unrecognized type 9 and a td push with a
        // relative address each start nothing.
        assertNull(openedPush(null));
        assertNull(openedPush("{\"data\":\"{}\"}"));
        assertNull(openedPush("{\"type\":\"9\"}"));
        assertNull(openedPush("{\"type\":\"td\",\"url\":\"view/notice/n101.html\"}"));
    }

    @Test
    public void theLoginOutMessageLogsTheResidentOut() throws Exception {
        loggedIn();
        shadowOf(app()).clearNextStartedActivities();
        // A logout is loginOut as the first text with null extras; the last test shows the same
        // text with extras is not treated as one.
        JPushStandIn.customMessage(app(), "loginOut", "", "", null);

        Intent next = nextStarted(3000);
        assertEquals(Login1Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogout", false));
        Login1Activity login = open(next);
        // After logout, the login screen shows the other-device dialog and keeps the account
        // number, the access token is empty, and JPush is stopped.
        assertEquals("账号在其他设备登录", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("13800000001", ((android.widget.TextView) login.findViewById(R.id.et_login_account)).getText().toString());
        assertTrue(android.text.TextUtils.isEmpty(SessionCache.get().getAccessToken()));
        assertTrue(JPushInterface.isPushStopped(app()));
    }

    @Test
    public void otherMessagesRefreshTheParkingMessages() throws Exception {
        loggedIn();
        // Opening the parking message list registers exactly one receiver for the refresh action;
        // the refresh counts below depend on that.
        open(new Intent(app(), CPMsgListActivity.class));
        Intent refresh = new Intent("com.brirolor.cp.msg.refresh");
        assertEquals(1, shadowOf(app()).getReceiversForIntent(refresh).size());

        // A custom message carrying extras produces one refresh broadcast.
        JPushStandIn.customMessage(app(), "", "缴费成功", "您的停车费已缴", "{\"action\":102}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes());

        // neither a message without extras that is no logout, nor a logout that carries extras, does anything
        shadowOf(app()).clearNextStartedActivities();
        JPushStandIn.customMessage(app(), "other", "", "", null);
        JPushStandIn.customMessage(app(), "loginOut", "", "", "{\"action\":101}");
        shadowOf(Looper.getMainLooper()).idle();
        // The cumulative count rises from 1 to 2, so the pair above adds a single refresh
        // broadcast, and the null next start shows that neither message logged out.
        assertEquals(2, refreshes());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Counts every broadcast recorded since the test began that has the refresh action, so the
     * asserted totals accumulate across messages.
     */
    private static long refreshes() {
        return shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> "com.brirolor.cp.msg.refresh".equals(i.getAction())).count();
    }
}
