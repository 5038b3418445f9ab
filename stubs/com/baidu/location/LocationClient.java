/*
 * Stand-in for the Baidu location SDK (not served by any registry). The device position is a
 * setting: system properties wk.location.lat, wk.location.lng and wk.location.city (default a
 * point in 厦门市思明区); with isNeedAddress the fix also carries wk.location.province,
 * wk.location.district and wk.location.address (default: 中国 + province + city + district).
 * start() delivers a fix to the registered listeners on the main thread, and again every scanSpan
 * ms (when 1000 or more) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

    private final ArrayList<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;
    private BDLocation lastLocation;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            lastLocation = readLocation(option.isNeedAddress);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(lastLocation);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }

    /** Without isNeedAddress a fix carries coordinates only, as the SDK's does. */
    private static BDLocation readLocation(boolean needAddress) {
        double latitude = Double.parseDouble(System.getProperty("wk.location.lat", "24.4798"));
        double longitude = Double.parseDouble(System.getProperty("wk.location.lng", "118.0894"));
        if (!needAddress) {
            return new BDLocation(latitude, longitude, null, null, null, null);
        }
        String province = System.getProperty("wk.location.province", "福建省");
        String city = System.getProperty("wk.location.city", "厦门市");
        String district = System.getProperty("wk.location.district", "思明区");
        String address = System.getProperty("wk.location.address", "中国" + province + city + district);
        return new BDLocation(latitude, longitude, province, city, district, address);
    }
}
