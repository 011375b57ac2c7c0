// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), which no
// registry serves. The position comes from the system property standin.location ("lat,lng", e.g.
// -Dstandin.location=31.2304,121.4737), its address from standin.location.address ("district,street",
// e.g. 南山区,科技园路; none without it). start() and requestLocation() each deliver one fix to the
// registered listeners on the main thread; without a valid setting the fix has type
// BDLocation.TypeServerError, as a failed request would. No network is used.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** The setting that holds the stand-in position. */
    public static final String SETTING = "standin.location";

    /** The result type of a good fix (a satellite fix in the SDK's numbering). */
    private static final int TYPE_GPS_LOCATION = 61;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            deliverFix();
        }
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized void requestLocation() {
        if (started) {
            deliverFix();
        }
    }

    /** Posts, so a listener registered right after start() still receives the fix. */
    private void deliverFix() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> targets;
                synchronized (LocationClient.this) {
                    if (!started) {
                        return;
                    }
                    targets = new ArrayList<>(listeners);
                }
                BDLocation location = readSetting();
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    static BDLocation readSetting() {
        String value = System.getProperty(SETTING);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    double lat = Double.parseDouble(parts[0].trim());
                    double lng = Double.parseDouble(parts[1].trim());
                    String[] address = System.getProperty(SETTING + ".address", "").split(",");
                    if (lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180 && address.length == 2) {
                        return new BDLocation(TYPE_GPS_LOCATION, lat, lng, address[0].trim(), address[1].trim());
                    }
                    if (lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180) {
                        return new BDLocation(TYPE_GPS_LOCATION, lat, lng);
                    }
                } catch (NumberFormatException ignored) {
                    // falls through to the failed fix
                }
            }
        }
        return new BDLocation(BDLocation.TypeServerError, 0, 0);
    }
}
