package com.welmelor.app.activityh5;

/**
 * describe：点击推送通知后打开的H5页面，地址是启动时传入的 "url"
 */
public class H5PushActivity extends H5Activity {
}
