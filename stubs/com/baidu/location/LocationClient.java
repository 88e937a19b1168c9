// Stand-in for Baidu's location SDK (not served by any registry). It takes its fixes from the
// platform's LocationManager (GPS and network providers) instead of Baidu's service; coordinates
// are passed on as the providers give them.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient implements LocationListener {
    private final LocationManager manager;
    private final CopyOnWriteArrayList<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        started = true;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            started = false;
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(this);
    }

    @SuppressWarnings("MissingPermission")
    public BDLocation getLastKnownLocation() {
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return convert(gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        BDLocation bd = convert(location);
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(bd);
        }
    }

    private static BDLocation convert(Location location) {
        if (location == null) {
            return null;
        }
        BDLocation bd = new BDLocation();
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        return bd;
    }
}
