// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves:
// the fragment stack kept on a support FragmentManager. Every pushed fragment (roots included) is a
// back-stack entry named after its class, so pop and popTo are plain back-stack pops.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.List;

final class TransactionHelper {

    private static final String TAG = "Fragmentation";

    private TransactionHelper() {
    }

    private static void log(String msg) {
        if (Fragmentation.getDefault().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    private static String nameOf(Object fragment) {
        return fragment.getClass().getName();
    }

    /** Adds the root fragment of a container and keeps it as the first entry of the stack. */
    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment to) {
        Fragment f = (Fragment) to;
        String name = nameOf(to);
        log("loadRootFragment " + name);
        fm.beginTransaction()
                .add(containerId, f, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    /** Adds several roots to one container; only the one at showPosition stays visible. */
    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... tos) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tos.length; i++) {
            Fragment f = (Fragment) tos[i];
            ft.add(containerId, f, nameOf(f) + "#" + i);
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        log("loadMultipleRootFragment " + tos.length + ", show " + showPosition);
        ft.commitAllowingStateLoss();
    }

    /** Shows the given fragment and hides every other visible fragment of its container. */
    static void showHide(FragmentManager fm, ISupportFragment show) {
        Fragment target = (Fragment) show;
        FragmentTransaction ft = fm.beginTransaction().show(target);
        for (Fragment f : fm.getFragments()) {
            if (f != null && f != target && f.isAdded() && !f.isHidden() && f.getId() == target.getId()) {
                ft.hide(f);
            }
        }
        log("showHideFragment " + nameOf(target));
        ft.commitAllowingStateLoss();
    }

    /** The last added, visible fragment of a container (any container when containerId is 0). */
    static Fragment top(FragmentManager fm, int containerId) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded() && !f.isHidden() && f instanceof ISupportFragment
                    && (containerId == 0 || f.getId() == containerId)) {
                return f;
            }
        }
        return null;
    }

    private static boolean inStack(FragmentManager fm, String name) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** Pushes to on top of the container of from, hiding the fragment that was on top. */
    static void start(FragmentManager fm, Fragment from, ISupportFragment to, int launchMode) {
        // As the library runs its starts one after another, a start committed just before is on top
        // when this one checks its launch mode.
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException alreadyExecuting) {
            // called from inside a transaction: what is pending runs after it
        }
        int containerId = from.getId();
        Fragment top = top(fm, containerId);
        String name = nameOf(to);
        if (launchMode == ISupportFragment.SINGLETOP && top != null && top.getClass() == to.getClass()) {
            log("start " + name + ": already on top");
            return;
        }
        if (launchMode == ISupportFragment.SINGLETASK && inStack(fm, name)) {
            log("start " + name + ": back to the instance in the stack");
            popTo(fm, to.getClass(), false);
            return;
        }
        log("start " + name);
        FragmentTransaction ft = fm.beginTransaction().add(containerId, (Fragment) to, name);
        Fragment hide = top != null ? top : from;
        if (hide.isAdded() && !hide.isHidden()) {
            ft.hide(hide);
        }
        ft.addToBackStack(name).commitAllowingStateLoss();
    }

    /** Pops from (the top of its container) and pushes to in its place. */
    static void startWithPop(FragmentManager fm, Fragment from, ISupportFragment to) {
        int containerId = from.getId();
        String name = nameOf(to);
        log("startWithPop " + nameOf(from) + " -> " + name);
        fm.popBackStack();
        FragmentTransaction ft = fm.beginTransaction().add(containerId, (Fragment) to, name);
        // The pop shows the fragment that from had hidden (the last hidden one of the container);
        // it stays hidden under to.
        if (fm.getBackStackEntryCount() > 1) {
            List<Fragment> fragments = fm.getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment f = fragments.get(i);
                if (f != null && f != from && f.isAdded() && f.isHidden() && f.getId() == containerId) {
                    ft.hide(f);
                    break;
                }
            }
        }
        ft.addToBackStack(name).commitAllowingStateLoss();
    }

    static void pop(FragmentManager fm) {
        log("pop");
        fm.popBackStack();
    }

    /** Pops every fragment above the last instance of the class, and that one too when includeTarget. */
    static void popTo(FragmentManager fm, Class<?> targetClass, boolean includeTarget) {
        String name = targetClass.getName();
        if (!inStack(fm, name)) {
            log("popTo " + name + ": not in the stack");
            return;
        }
        log("popTo " + name + (includeTarget ? " (inclusive)" : ""));
        fm.popBackStack(name, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /**
     * Back key inside a fragment: the deepest child stack with more than its root pops first.
     * Returns false when no child stack took the key.
     */
    static boolean dispatchBack(FragmentManager fm) {
        Fragment top = top(fm, 0);
        if (top == null) {
            return false;
        }
        FragmentManager child = top.getChildFragmentManager();
        if (dispatchBack(child)) {
            return true;
        }
        if (child.getBackStackEntryCount() > 1) {
            pop(child);
            return true;
        }
        return false;
    }
}
