// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView), which no registry
// serves: an empty frame that holds one BaiduMap; no tiles are drawn and no network is used. An
// info window's view is shown inside the frame.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is drawn, so there is nothing to release. */
    public void onDestroy() {
    }
}
