package com.welmelor.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The start command (see README): the stand-ins, then the app as a launcher starts it, printing each screen reached
 * with the texts it shows. With -Dstart.account and -Dstart.password it logs in on the login screen, on the tab
 * -Dstart.kind names (resident, guard or repair; resident by default), and follows the app to where it leads.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String account = System.getProperty("start.account", "");
        String kind = System.getProperty("start.kind", "resident");
        Activity screen = show(open(launcherIntent()));
        while (true) {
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
                System.out.println("   (logged in; message: " + lastToast() + ")");
            }
        }
        System.out.println("== no further screen; last message: " + lastToast());
    }

    private static Activity show(Activity activity) throws Exception {
        final long until = System.currentTimeMillis() + 3000;
        await("the screen to settle", 5000, () -> System.currentTimeMillis() > until);
        System.out.println("== " + activity.getClass().getName() + ": " + texts(activity));
        return activity;
    }
}
