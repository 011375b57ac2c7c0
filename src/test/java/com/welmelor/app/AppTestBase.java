package com.welmelor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Backend;

/**
 * Shared set-up: the stand-in backend on loopback with the app pointed at it, and helpers that let the main looper
 * run while the app's background calls come back, follow the screens it starts, and read what they show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start().pointAppAt();
    }

    @org.junit.Before
    public void clearRequests() {
        backend.log.clear();
    }

    /** Lets answers still on their way arrive while this test's app is alive, not during the next test's set-up. */
    @org.junit.After
    public void settle() throws Exception {
        final long until = System.currentTimeMillis() + 500;
        await("the app to settle", 2000, () -> System.currentTimeMillis() > until);
    }

    /** The next test's app gets an event bus of its own: this test's pages, still subscribed, would answer its events too. */
    @org.junit.After
    public void leaveTheEventBus() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Runs the main looper, with its clock following real time so that delayed posts come due, until the condition
     * holds; fails after the time-out.
     */
    public static void await(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long last = System.currentTimeMillis();
        long end = last + timeoutMillis;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; requests: " + backend.log + "; last toast: " + lastToast());
            }
            Thread.sleep(20);
        }
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStarted(long timeoutMillis) throws Exception {
        final Intent[] next = new Intent[1];
        await("a screen to start", timeoutMillis, () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Creates, starts and resumes the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The launcher's way in: the MAIN/LAUNCHER intent of the app's package. */
    public static Intent launcherIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (intent == null) {
            throw new AssertionError("no launcher activity");
        }
        return intent;
    }

    /** Opens the login screen as the app does (with an extras bundle), on the tab whose view id is given. */
    public static com.welmelor.app.activity.Login1Activity loginScreen(int tabId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.welmelor.app.activity.Login1Activity.class)
                .putExtras(new android.os.Bundle());
        com.welmelor.app.activity.Login1Activity login = open(intent);
        login.findViewById(tabId).performClick();
        return login;
    }

    /** Types the account and password, agrees to the terms and taps login. */
    public static void logIn(android.app.Activity login, String account, String password) {
        ((TextView) login.findViewById(com.welmelor.app.R.id.et_login_account)).setText(account);
        ((TextView) login.findViewById(com.welmelor.app.R.id.et_login_passpord)).setText(password);
        ((android.widget.CheckBox) login.findViewById(com.welmelor.app.R.id.ck_agree)).setChecked(true);
        login.findViewById(com.welmelor.app.R.id.btn_login).performClick();
    }

    /** Taps the clickable view that holds the visible text. */
    public static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing clickable shows " + text + " in " + texts(activity));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible text views of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
