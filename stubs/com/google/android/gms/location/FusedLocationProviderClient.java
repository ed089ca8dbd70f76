// Stand-in for Google Play services location (com.google.android.gms.location): the fused location
// client. Without Play services, fixes come from Android's LocationManager (GPS and network
// providers); the last location is the newest last-known fix of the enabled providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    /** Shared by every client, as the real service is one per phone. */
    private static final Map<LocationCallback, Listener> listeners = new HashMap<>();
    private final LocationManager locationManager;

    public FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers(int priority) {
        List<String> list = new ArrayList<>();
        if (locationManager == null) return list;
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY && isEnabled(LocationManager.GPS_PROVIDER)) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        if (priority != LocationRequest.PRIORITY_NO_POWER && isEnabled(LocationManager.NETWORK_PROVIDER)) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        if (list.isEmpty() && locationManager.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER)) {
            list.add(LocationManager.PASSIVE_PROVIDER);
        }
        return list;
    }

    private boolean isEnabled(String provider) {
        try {
            return locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Completes with the newest last-known fix (null when there is none). */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            Location best = null;
            if (locationManager != null) {
                for (String p : locationManager.getAllProviders()) {
                    Location l = locationManager.getLastKnownLocation(p);
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                }
            }
            source.setResult(best);
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Fixes go to the callback on the looper (the calling thread's when null). */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // A null looper on a thread that has no looper falls back to the main looper here; the
        // library instead throws IllegalStateException in that case.
        if (looper == null) looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        removeLocationUpdates(callback);
        List<String> providers = providers(request.getPriority());
        Listener listener = new Listener(callback, request.getFastestInterval());
        try {
            for (String p : providers) {
                locationManager.requestLocationUpdates(p, request.getInterval(), 0f, listener, looper);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            if (locationManager != null) locationManager.removeUpdates(listener);
            source.setException(e);
            return source.getTask();
        }
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        final boolean available = !providers.isEmpty() && !providers.contains(LocationManager.PASSIVE_PROVIDER);
        new android.os.Handler(looper).post(() -> callback.onLocationAvailability(new LocationAvailability(available)));
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Listener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null && locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        source.setResult(null);
        return source.getTask();
    }

    private static final class Listener implements LocationListener {
        private final LocationCallback callback;
        private final long fastestMs;
        private long lastDelivered = -1;

        Listener(LocationCallback callback, long fastestMs) {
            this.callback = callback;
            this.fastestMs = fastestMs;
        }

        @Override
        public void onLocationChanged(Location location) {
            long now = android.os.SystemClock.elapsedRealtime();
            // Fixes closer together than the fastest interval (from any provider) are dropped.
            if (lastDelivered >= 0 && now - lastDelivered < fastestMs) return;
            lastDelivered = now;
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        @Override
        public void onProviderEnabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(true));
        }

        @Override
        public void onProviderDisabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(false));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
