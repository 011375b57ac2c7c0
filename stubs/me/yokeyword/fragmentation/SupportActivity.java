// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves:
// an AppCompatActivity that holds a stack of support fragments (loadRootFragment) and pops it on Back.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /** Puts the root fragment into the container view of this activity. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        TransactionHelper.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Back pops the fragment stack; with only the root fragment left, the activity finishes. */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (TransactionHelper.dispatchBack(fm)) {
            return;
        }
        if (fm.getBackStackEntryCount() > 1) {
            TransactionHelper.pop(fm);
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
