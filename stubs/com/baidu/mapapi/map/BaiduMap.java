// Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap), which no
// registry serves: it keeps the map state the app sets (centre and zoom, my-location layer,
// overlays, the shown info window) without drawing a map.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView mapView;
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private MyLocationConfiguration locationConfiguration;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.locationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /** Ignored while the my-location layer is off, as in the SDK. */
    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            this.locationData = data;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    /** No animation here: the new status applies at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** Shows the window's view in the map view, replacing the one shown before. */
    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null && infoWindow.getView().getParent() == mapView) {
            mapView.removeView(infoWindow.getView());
        }
        infoWindow = window;
        if (window.getView().getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getView().getParent()).removeView(window.getView());
        }
        mapView.addView(window.getView());
    }
}
