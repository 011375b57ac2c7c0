/*
 * Help menu with three topic rows and a back button. Each topic row opens HelpInfoActivity with a
 * title index and the URL of the image to show.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.view.View;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;

public class HelpCenterActivity extends BaseActivity {


    @Override
    protected void initView() {
        // All four views use the activity as their listener; the base class forwards the clicks to
        // onXmlClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_helpcenter_addfamily).setOnClickListener(this);
        findViewById(R.id.ll_helpcenter_addface).setOnClickListener(this);
        findViewById(R.id.ll_helpcenter_how_download).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        // The intent is built on every click, including back, but it is started only for the topic
        // rows.
        Intent intent = new Intent(HelpCenterActivity.this, HelpInfoActivity.class);
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_helpcenter_addfamily:
                // Indices 1 to 3 select entries in HelpInfoActivity's title array; index 0 is the
                // general header used when no index is passed.
                intent.putExtra("title", 1);
                intent.putExtra("imgurl", "http://files.example/tmp/add_family.png");
                startActivity(intent);
                break;
            case R.id.ll_helpcenter_addface:
                intent.putExtra("title", 2);
                intent.putExtra("imgurl", "http://files.example/tmp/add_collect.png");
                startActivity(intent);
                break;
            case R.id.ll_helpcenter_how_download:
                intent.putExtra("title", 3);
                intent.putExtra("imgurl", "http://files.example/tmp/add_download.png");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_center;
    }
}
