/*
 * Tests door calls in both directions and the services behind them. loggedIn gives resident and
 * guard sessions and runs the services the login started. SIP calls are injected through
 * SipStandIn and cloud calls through CloudCallStandIn. Each test follows the call screen the app
 * starts, through its answer, unlock, hang-up or close. Other tests cover the notification shown
 * while the app is in the background and the receiver that starts the app from a tapped
 * notification. They also cover the forced logout after a login elsewhere, the retry after other
 * cloud-call failures, and the SIP service stopping without a listener or core. The system
 * properties set here are cleared by the base class's stopServices after each test.
 */
package com.welmelor.app.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brirolor.call.CloudCall;
import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.brirolor.smartentry.activity.CallVideo2Activity;
import com.brirolor.smartentry.activity.CallVideoActivity;
import com.syvania.melinphone.LinphoneManager;
import com.google.gson.JsonObject;
import com.welmelor.app.activity.Login1Activity;
import com.welmelor.app.page.doorlock.DoorAccessTest;
import com.welmelor.app.page.main.MainActivity;
import com.yzx.api.CloudCallStandIn;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.receiver.NotificationReceiver;

import org.junit.After;
import org.junit.Test;
import org.linphone.core.SipStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Door calls: the call service and its SIP and cloud-call events, the call screens and the notification. */
public class IntercomTest extends CallTestBase {

    /** A resident logs in; the home page registers the SIP account. */
    private MainActivity residentHome() throws Exception {
        // Granted before the login, so the call screens opened later find the permissions in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = loggedIn(R.id.ll_userLogin2, "13800000001", "123456");
        // The home page registers the SIP account; calls are injected only after that.
        sipRegistered();
        return main;
    }

    @Test
    public void aDoorsCallToTheResidentIsAnsweredUnlocksTheDoorAndEnds() throws Exception {
        residentHome();
        // the door calls under its talk name
        JsonObject door = backend.data("seed-intercom.json").getAsJsonArray("equipments").get(0).getAsJsonObject();
        SipStandIn.incomingCall(door.get("EQ_TalkName").getAsString() + "@203.0.113.10:8060");
        Intent call = nextStarted(5000);
        assertEquals(CallVideo2Activity.class.getName(), call.getComponent().getClassName());
        // The screen gets the talk name, while the unlock row below records the door's EQ_Num.
        assertEquals(door.get("EQ_TalkName").getAsString(), call.getStringExtra("call_client"));
        // The default is true, so a missing extra fails the check, just as an outgoing call would.
        assertFalse(call.getBooleanExtra("is_call_out", true));

        final CallVideo2Activity screen = open(call);
        // The call is answered, and the media must be running before the unlock is tapped.
        screen.findViewById(R.id.ll_call_answer).performClick();
        awaitStreams();
        screen.findViewById(R.id.ll_call_unlock).performClick();
        await("the unlock", 10000, () -> "开锁成功！".equals(lastToast()));
        assertEquals(door.get("EQ_Num").getAsString(), last("unlocks").get("EQ_Num").getAsString());

        // The door hangs up; the screen then closes with the end-of-call toast.
        assertTrue(SipStandIn.remoteHangUp());
        await("the call screen to close", 5000, screen::isFinishing);
        assertEquals("通话结束...", lastToast());
    }

    @Test
    public void aCallPlacedFromTheDoorGridConnects() throws Exception {
        final MainActivity main = residentHome();
        // The home page's modules load before the door tab can be used.
        await("the home page's modules", 15000,
                () -> ((LinearLayout) main.findViewById(R.id.vg_fun)).getChildCount() > 0);
        DoorAccessTest.openDoorTab(main).findViewById(R.id.iv_access_door).performClick();
        final ChooseDoorActivity grid = open(nextStarted(3000));
        await("the doors", 10000, () -> texts(grid).containsAll(Arrays.asList("阳光花园东门", "1栋1单元门")));
        // The chooser fetched its doors from the equipment endpoint.
        assertTrue(backend.log.toString().contains("/se/Equipment/GetAll"));

        GridView doors = grid.findViewById(R.id.grid_choose_door);
        // Tapping a door in this grid calls it at once, with no dialog.
        doors.performItemClick(doors.getChildAt(0), 0, 0);
        Intent call = nextStarted(5000);
        assertEquals(CallVideo2Activity.class.getName(), call.getComponent().getClassName());
        assertEquals("E0001", call.getStringExtra("call_client"));
        open(call);
        awaitStreams();
        assertTrue(com.syvania.melinphone.LinphoneManager.getInstance().getLC().getCurrentCall()
                .getRemoteAddressAsString().contains("sip:E0001@203.0.113.10:8060"));
    }

    @Test
    public void inTheBackgroundTheCallIsNotifiedAndItsTapOpensTheCall() throws Exception {
        loggedIn(R.id.ll_policyLogin2, "15000000001", "123456");
        // The app is listed as a cached process, so the call arrives while it is in the
        // background.
        appInBackground(true);
        doorCalls();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The call notification uses id 2.
        await("the notification", 5000, () -> shadowOf(manager).getNotification(2) != null);
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("您有新的门禁呼叫信息,点击打开应用接听",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the notification's intent stands for the user's tap.
        notification.contentIntent.send();
        Intent call = nextStarted(5000);
        assertEquals(CallVideo2Activity.class.getName(), call.getComponent().getClassName());
        assertEquals("E0001", call.getStringExtra("call_client"));
    }

    @Test
    public void aTapWhenTheAppIsGoneStartsItAndTheCallFollowsTheLogin() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13800000001", "123456");
        assertEquals(com.welmelor.app.page.main.MainActivity.class.getName(),
                nextStarted(15000).getComponent().getClassName());
        // With an empty process list, the app counts as not running when the broadcast arrives.
        appInBackground(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(),
                NotificationReceiver.class).setAction("com.huijie.linphone.notifiction").putExtra("call_client", "E0001"));

        Intent launch = nextStarted(5000);
        // The launch intent carries the call inside EXTRA_BUNDLE, not as a top-level extra.
        assertEquals("E0001", launch.getBundleExtra("EXTRA_BUNDLE").getString("call_client"));
        open(launch);
        // the main screen, with the call screen started over it (the latest started comes first)
        Intent call = nextStarted(15000);
        assertEquals(CallVideo2Activity.class.getName(), call.getComponent().getClassName());
        assertEquals("E0001", call.getStringExtra("call_client"));
        assertFalse(call.getBooleanExtra("is_call_out", true));
        // MainActivity was started before the call screen, so it comes out of the queue second.
        assertEquals(com.welmelor.app.page.main.MainActivity.class.getName(),
                nextStarted(1000).getComponent().getClassName());
    }

    /** Whether the login screen was opened with isLogout among the screens started since the last look. */
    private static boolean loggedOut() {
        // Drains every started screen; a single logout screen among them is enough.
        boolean loggedOut = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            loggedOut |= Login1Activity.class.getName().equals(i.getComponent().getClassName())
                    && i.getBooleanExtra("isLogout", false);
        }
        return loggedOut;
    }

    @Test
    public void anIncomingCloudCallOpensTheVideoCallScreenAndAHangUpClosesIt() throws Exception {
        loggedIn(R.id.ll_policyLogin2, "15000000001", "123456");
        // The doors are awaited along with the connection, because the screen names the calling
        // door.
        await("the cloud-call connection and the doors", 10000, () -> CloudCall.isConnected()
                && com.brirolor.mobileapi.utils.SessionCache.get().getU9Doors() != null);
        // an audio call ("0"), which reaches the plain video call screen too
        assertTrue(CloudCallStandIn.incomingCall("E0002", CloudCall.TYPE_AUDIO, "") != null);
        Intent call = nextStarted(5000);
        // The intent names its screen only by an action, so no component is set yet.
        assertEquals("com.nortalin.ucloud.activity.CallVideoActivity", call.getAction());
        assertEquals("E0002", call.getStringExtra("call_client"));

        // The action is resolved through the package manager so the screen can be built from the
        // intent.
        call.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(call, 0)
                .activityInfo.getComponentName());
        // The screen places a SIP video call, so the account must be registered first.
        sipRegistered();
        final CallVideoActivity screen = open(call);
        assertTrue(texts(screen).contains("1栋1单元门 请求通话"));
        // the screen's SIP video call goes to the calling door, not to a fixed account
        awaitStreams();
        assertTrue(com.syvania.melinphone.LinphoneManager.getInstance().getLC().getCurrentCall()
                .getRemoteAddressAsString().contains("sip:E0002@203.0.113.10:8060"));
        assertTrue(CloudCallStandIn.remoteHangUp());
        await("the call screen to close", 5000, screen::isFinishing);
    }

    @Test
    public void aLoginElsewhereEndsTheSessionAndOtherFailuresRetry() throws Exception {
        // A connect failure with this code must end the session, as the toast and loggedOut then
        // show.
        System.setProperty(CloudCallStandIn.SETTING_CONNECT, "fail:300207");
        logIn(loginScreen(R.id.ll_policyLogin2), "15000000001", "123456");
        runStartedServices();
        await("the forced logout", 10000, () -> "您的账号已在其他地方登录".equals(lastToast()));
        assertTrue(loggedOut());

        // any other failure: the service connects again 10 s later
        System.setProperty(CloudCallStandIn.SETTING_CONNECT, "fail");
        // A plain failure this time; idling runs its handling on the main looper.
        CloudCall.connect();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Switched to success before the retry fires.
        System.setProperty(CloudCallStandIn.SETTING_CONNECT, "ok");
        // Eleven seconds passes the 10 s retry delay.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertTrue(CloudCall.isConnected());
        // A failure without that code starts no logout screen.
        assertFalse(loggedOut());
    }

    @Test
    public void theSipServiceWithoutAListenerOrACoreStopsCleanly() throws Exception {
        // restarted by the system before the call service hands it its listener: a door's call is dropped
        ServiceController<LinphoneManager> restarted = Robolectric.buildService(LinphoneManager.class).create();
        // The service is created with no listener handed to it.
        restarted.get().setmListener(null);
        // Registers directly, since no call service drives this instance.
        LinphoneManager.getInstance().lilin_reg("203.0.113.10", "u1001", "secret", "8060");
        doorCalls();
        // With no listener the call stays in IncomingReceived.
        await("the call to come in", 5000, () -> org.linphone.core.Call.State.IncomingReceived
                == LinphoneManager.getInstance().getLC().getCurrentCall().getState());
        // Destroying the service leaves it not ready and unregistered.
        restarted.destroy();
        assertFalse(LinphoneManager.isReady());
        assertFalse(SipStandIn.registered());

        // its settings can't be copied: the service stops itself, and its destroy goes through
        java.io.File blocked = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "linphonerc");
        blocked.delete();
        assertTrue(blocked.mkdirs());
        ServiceController<LinphoneManager> broken = Robolectric.buildService(LinphoneManager.class).create();
        // Creation ends with the service stopping itself.
        assertTrue(shadowOf(broken.get()).isStoppedBySelf());
        assertFalse(LinphoneManager.isReady());
        broken.destroy();
        // The directory is removed so later tests find the path free.
        assertTrue(blocked.delete());
    }
}
