/*
 * Loads the root address of the H5 site and ignores any "url" extra.
 */
package com.welmelor.app.activityh5;

import com.welmelor.app.utils.Utils;

/**
 * describe：H5首页，首页不是原生页面时打开。它不带参数，加载H5站点的根地址
 */
public class H5MainActivity extends H5Activity {

    @Override
    protected String getUrl() {
        return Utils.getH5BaseUrl();
    }
}
