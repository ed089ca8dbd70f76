/*
 * Wraps the fused location provider as a singleton that asks for high-accuracy updates every 3000
 * ms and passes the last location of each result to registered LocationChangeListener objects.
 * startLocation builds the client and request on first use, then registers the one shared
 * LocationCallback on the calling thread's Looper; stopLocation unregisters it. The listener list
 * is independent of whether updates are running, so listeners may be added before start and stay
 * after stop.
 */
package com.ixmelia.soft.recordlocation.manager;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.ixmelia.soft.Applct;

import java.util.ArrayList;
import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;

public class GoogleMapGps {
    private static final String TAG = "GoogleMapGps";
    private final static GoogleMapGps instance = new GoogleMapGps();
    /**
     * 定位需要的数据
     */
    FusedLocationProviderClient fusedLocationProviderClient = null;
    /**
     * 是否开始定位
     */
    private boolean isStartLocationFlag;
    /**
     * 是否已经初始化
     */
    private boolean isInit = false;
    /**
     * 定位的间隔配置
     */
    LocationRequest locationRequest = null;
    /**
     * 定位的Callback回调
     */
    private final LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            TJDLog.log(TAG, "LocationCallback-onLocationAvailability-定位可以开始用了");
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            TJDLog.log(TAG, "LocationCallback-onLocationResult" + locationResult);
            // Only the newest location of a batched result is passed on; earlier ones in the same
            // result are dropped.
            Location lastLocation = locationResult.getLastLocation();

            locationChangeCallback(lastLocation);

        }
    };

    /**
     * 回调列表
     */
    private final List<LocationChangeListener> locationCallbacks = new ArrayList<>();

    public static GoogleMapGps getInstance() {
        return instance;
    }

    private GoogleMapGps() {
    }

    /**
     * 初始化
     */
    public void init() {
        // Calling init directly creates a fresh client and request each time; startLocation calls
        // it only once, guarded by isInit.
        fusedLocationProviderClient = new FusedLocationProviderClient(Applct.getInstance());
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(3000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(3000);
    }

    public void startLocation() {
        if (!isInit) {
            init();
            isInit = true;
        }

        if (fusedLocationProviderClient != null) {
            isStartLocationFlag = true;
            // Updates are delivered on the Looper of the thread that calls startLocation, so
            // listeners run on that thread.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }
    }

    public void stopLocation() {
        if (fusedLocationProviderClient != null) {
            // The flag is cleared only when a client exists; before the first startLocation this
            // method does nothing.
            isStartLocationFlag = false;
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    public boolean isStartLocationFlag() {
        return isStartLocationFlag;
    }

    public void addLocationCallback(LocationChangeListener callback) {
        if (callback != null) {
            // Duplicates are not filtered: a listener added twice is notified twice, and one
            // removeLocationCallback call removes only one occurrence.
            locationCallbacks.add(callback);
        }
    }

    public void removeLocationCallback(LocationChangeListener callback) {
        if (callback != null) {
            locationCallbacks.remove(callback);
        }
    }

    private void locationChangeCallback(Location location) {
        // The loop walks a copy of the list, so a listener may add or remove listeners inside
        // onLocationChange without affecting this pass.
        for (LocationChangeListener item : new ArrayList<>(locationCallbacks)) {
            if (item != null) {
                item.onLocationChange(location);
            }
        }
    }

    public interface LocationChangeListener {
        void onLocationChange(Location location);
    }

}
