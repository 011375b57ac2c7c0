// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer), which no
// registry serves: it only records that the map SDK was started; no key check, no network.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
