/*
 * Builds the address from the launch extras: a path relative to the H5 site when "isall" is true,
 * otherwise the "url" extra as given.
 */
package com.welmelor.app.activityh5;

import com.welmelor.app.utils.Utils;

/**
 * describe：商城活动等H5页面。"url" 为要打开的地址，"isall" 为 true 时它是H5站点上的相对路径，为 false 时是完整地址
 */
public class H5ActiveActivity extends H5Activity {

    @Override
    protected String getUrl() {
        String url = getIntent().getStringExtra("url");
        if (getIntent().getBooleanExtra("isall", false)) {
            return Utils.getH5BaseUrl() + url;
        }
        return url;
    }
}
