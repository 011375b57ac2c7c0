package com.welmelor.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The start command (see README): the stand-ins, then the app as a launcher starts it, printing each screen reached
 * with the texts it shows. With -Dstart.account and -Dstart.password it logs in on the login screen, on the tab
 * -Dstart.kind names (resident, guard or repair; resident by default), and follows the app to where it leads.
 * The stand-in LAN gateway answers on 127.0.0.2:7800, and the SDK's discovery is pointed at it. The services the app
 * starts (the call service, the SIP service) run as the system would run them; with -Dstart.doorcall=FROM (e.g.
 * E0001@203.0.113.10:8060) a door calls once the SIP account is registered.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String account = System.getProperty("start.account", "");
        String kind = System.getProperty("start.kind", "resident");
        standin.Gateway gateway = standin.Gateway.start(standin.Gateway.PORT).pointAppAt();
        System.out.println("== stand-in gateway on " + standin.Gateway.HOST + ":" + gateway.port());
        String doorCall = System.getProperty("start.doorcall", "");
        Activity screen = show(open(launcherIntent()));
        while (true) {
            runStartedServices();
            if (!doorCall.isEmpty() && org.linphone.core.SipStandIn.registered()) {
                System.out.println("   (door call from " + doorCall + ": " + org.linphone.core.SipStandIn.incomingCall(doorCall) + ")");
                doorCall = "";
            }
            Intent next;
            try {
                next = nextStarted(15000);
            } catch (AssertionError nothingMore) {
                break;
            }
            screen = show(open(next));
            if (screen instanceof com.welmelor.app.activity.Login1Activity && !account.isEmpty()) {
                int tab = "guard".equals(kind) ? R.id.ll_policyLogin2
                        : "repair".equals(kind) ? R.id.ll_repairsLogin2 : R.id.ll_userLogin2;
                screen.findViewById(tab).performClick();
                logIn(screen, account, System.getProperty("start.password", ""));
                account = "";
                // The app's LAN client binds this machine's port 7800, which the stand-in gateway holds here: the
                // host restarts it on a free local port (the gateway answers to the sender's port).
                com.brirolor.areasdk.sdk.AreaNetClient.init(screen.getApplication(), 0, 10000L);
                com.brirolor.areasdk.sdk.AreaNetClient.start();
                System.out.println("   (logged in; message: " + lastToast() + ")");
            }
        }
        // -Dstart.push=<extras JSON>: a notification with these extras arrives and is opened; -Dstart.push=loginOut: the
        // logout message (the JPush stand-in delivers both once the consent started it)
        String push = System.getProperty("start.push", "");
        if (!push.isEmpty()) {
            android.app.Application app = screen.getApplication();
            boolean sent = "loginOut".equals(push)
                    ? cn.jpush.android.api.JPushStandIn.customMessage(app, "loginOut", "", "", null)
                    : cn.jpush.android.api.JPushStandIn.notificationOpened(app,
                            cn.jpush.android.api.JPushStandIn.notificationArrived(app, "推送", "", push));
            System.out.println("== push " + push + (sent ? " delivered" : " not delivered (push not started)"));
            try {
                show(open(nextStarted(5000)));
            } catch (AssertionError nothingOpened) {
                System.out.println("   (the push opened no screen)");
            }
        }
        System.out.println("== no further screen; last message: " + lastToast());
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        for (Intent s; (s = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null; ) {
            org.robolectric.Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(
                    s.getComponent().getClassName()), s).create().startCommand(0, 1);
        }
    }

    private static Activity show(Activity activity) throws Exception {
        final long until = System.currentTimeMillis() + 3000;
        await("the screen to settle", 5000, () -> System.currentTimeMillis() > until);
        System.out.println("== " + activity.getClass().getName() + ": " + texts(activity));
        return activity;
    }
}
