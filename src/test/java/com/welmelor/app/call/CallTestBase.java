package com.welmelor.app.call;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;

import com.yzx.api.CloudCallStandIn;

import org.junit.After;
import org.linphone.core.SipStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Set-up shared by the call tests: the services the app starts run as the system would run them. */
public abstract class CallTestBase extends AppTestBase {

    static final String DOOR = "E0001@203.0.113.10:8060";
    private final List<ServiceController<?>> services = new ArrayList<>();

    /** Creates and starts the services the app asked for, as the system would (the call service starts the others). */
    @SuppressWarnings("unchecked")
    void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
        }
    }

    @After
    public void stopServices() {
        System.clearProperty(SipStandIn.SETTING_PEER);
        System.clearProperty(CloudCallStandIn.SETTING_CONNECT);
        CloudCallStandIn.reset();
        Collections.reverse(services);
        for (ServiceController<?> service : services) {
            service.destroy();
        }
    }

    /** Logs in on the tab (consent ticked, which starts the call service) and opens the screen the login leads to. */
    <T extends android.app.Activity> T loggedIn(int tab, String account, String password) throws Exception {
        logIn(loginScreen(tab), account, password);
        runStartedServices();
        Intent next = nextStarted(15000);
        return open(next);
    }

    /** The last row of a table of the intercom stand-in. */
    static JsonObject last(String table) {
        JsonArray rows = backend.data("seed-intercom.json").getAsJsonArray(table);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    static void awaitStreams() throws Exception {
        await("the call to connect", 5000, () -> org.linphone.core.Call.State.StreamsRunning
                == com.syvania.melinphone.LinphoneManager.getInstance().getLC().getCurrentCall().getState());
    }

    static void sipRegistered() throws Exception {
        await("the SIP registration", 10000, SipStandIn::registered);
    }

    /** A door calls once the SIP account is registered. */
    static void doorCalls() throws Exception {
        sipRegistered();
        SipStandIn.incomingCall(DOOR);
    }

    static void appInBackground(boolean alive) {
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

}
