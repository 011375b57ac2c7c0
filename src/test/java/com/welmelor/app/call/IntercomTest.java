package com.welmelor.app.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.brirolor.smartentry.activity.CallVideo2Activity;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;

import org.junit.After;
import org.junit.Test;
import org.linphone.core.SipStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Door calls: the call service and its SIP and cloud-call events, the call screens and the notification. */
public class IntercomTest extends AppTestBase {

    private static final String DOOR = "door_e0001@203.0.113.10:8060";
    private final List<ServiceController<?>> services = new ArrayList<>();

    /** Creates and starts the services the app asked for, as the system would (the call service starts the others). */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
        }
    }

    @After
    public void stopServices() {
        Collections.reverse(services);
        for (ServiceController<?> service : services) {
            service.destroy();
        }
    }

    /** Logs in on the tab (consent ticked, which starts the call service) and opens the screen the login leads to. */
    private <T extends android.app.Activity> T loggedIn(int tab, String account, String password) throws Exception {
        logIn(loginScreen(tab), account, password);
        runStartedServices();
        Intent next = nextStarted(15000);
        return open(next);
    }

    /** A door calls once the SIP account is registered. */
    private static void doorCalls() throws Exception {
        await("the SIP registration", 10000, () -> SipStandIn.incomingCall(DOOR) != null);
    }

    private static void appInBackground(boolean alive) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        if (alive) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            info.processName = RuntimeEnvironment.getApplication().getPackageName();
            info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            processes.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(processes);
    }

    @Test
    public void anIncomingDoorCallOpensTheCallScreenAndAHangUpClosesIt() throws Exception {
        loggedIn(R.id.ll_policyLogin2, "15000000001", "123456");
        doorCalls();
        Intent call = nextStarted(5000);
        assertEquals(CallVideo2Activity.class.getName(), call.getComponent().getClassName());
        assertEquals("door_e0001", call.getStringExtra("call_client"));
        assertFalse(call.getBooleanExtra("is_call_out", true));

        final CallVideo2Activity screen = open(call);
        screen.findViewById(R.id.ll_call_answer).performClick();
        await("the call to connect", 5000, () -> org.linphone.core.Call.State.StreamsRunning
                == com.syvania.melinphone.LinphoneManager.getInstance().getLC().getCurrentCall().getState());
        assertTrue(SipStandIn.remoteHangUp());
        await("the call screen to close", 5000, screen::isFinishing);
        assertEquals("通话结束...", lastToast());
    }
}
