/* Stand-in for Baidu location (com.baidu.location, not served): locates with the system's LocationManager instead of
 * Baidu's service. start() answers the listeners once, on the main thread, with the newest last-known fix of the
 * enabled providers (GPS -> TypeGpsLocation, else TypeNetWorkLocation); without location permission or without any
 * fix they get a diagnostic message instead. Coordinates are the system's (wgs84). */
package com.baidu.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps no location session: unlike Baidu's client, which applies its options and can keep
 * reporting fixes, it ignores setLocOption, and stop() only cancels a start() still waiting on the
 * main thread.
 */
public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable locate = this::locate;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        main.post(locate);
    }

    public void stop() {
        main.removeCallbacks(locate);
    }

    @SuppressLint("MissingPermission")
    private void locate() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            for (BDAbstractLocationListener l : listeners) {
                l.onLocDiagnosticMessage(BDLocation.TypeServerError, 8, "no location permission");
            }
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location fix = lm.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        if (best == null) {
            for (BDAbstractLocationListener l : listeners) {
                l.onLocDiagnosticMessage(BDLocation.TypeCriteriaException, 4, "no last known location");
            }
            return;
        }
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        BDLocation location = new BDLocation(type, best.getLatitude(), best.getLongitude(), best.getAccuracy(), "wgs84");
        for (BDAbstractLocationListener l : listeners) {
            l.onReceiveLocation(location);
        }
    }
}
