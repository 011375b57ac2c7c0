/*
 * Hosts the app's main screen: the activity supplies a bare container view with the
 * delegate_container id, makes its window show over the lock screen and keep the screen on, and
 * loads a MainFragment into that container.
 */
package com.welmelor.app.page.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ContentFrameLayout;
import android.view.WindowManager;

import com.brirolor.global.base.BaseProjectActivity;
import com.welmelor.app.R;

public class MainActivity extends BaseProjectActivity {

    @Override
    protected Object setLayout() {
        ContentFrameLayout layout=new ContentFrameLayout(this);
        layout.setId(R.id.delegate_container);
        return layout;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        MainFragment mFragment=new MainFragment();
        Bundle bundle = new Bundle();
        // The launching intent's extras are copied into a new bundle, so the fragment always gets
        // non-null arguments, which are empty when the intent has no extras.
        if (getIntent().getExtras() != null) bundle.putAll(getIntent().getExtras());
        mFragment.setArguments(bundle);
        loadRootFragment(R.id.delegate_container,mFragment);
    }
}
