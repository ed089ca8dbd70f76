// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play services
// host program these machines lack. The map keeps the markers, lines and camera position it is
// given and has its plain view (MapView) draw them; "my location" follows the fixes of the
// location stand-in.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    private final Context context;
    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private final UiSettings uiSettings;
    private OnMyLocationClickListener onMyLocationClickListener;
    private boolean myLocationEnabled;
    private Location myLocation;
    private FusedLocationProviderClient locationClient;
    private final LocationCallback myLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            if (result.getLastLocation() != null) {
                myLocation = result.getLastLocation();
                view.invalidate();
            }
        }
    };

    GoogleMap(Context context, MapView view) {
        this.context = context;
        this.view = view;
        this.uiSettings = new UiSettings(view::invalidate);
        view.setMap(this);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, view::invalidate);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        onMyLocationClickListener = listener;
    }

    /** Needs a location permission, as the real one does (SecurityException otherwise). */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (enabled) {
            locationClient = new FusedLocationProviderClient(context);
            locationClient.getLastLocation().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null && myLocation == null) {
                    myLocation = task.getResult();
                    view.invalidate();
                }
            });
            locationClient.requestLocationUpdates(LocationRequest.create().setInterval(5000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), myLocationCallback, Looper.getMainLooper());
        } else {
            if (locationClient != null) locationClient.removeLocationUpdates(myLocationCallback);
            locationClient = null;
            myLocation = null;
        }
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    List<Marker> markers() {
        return markers;
    }

    List<Polyline> polylines() {
        return polylines;
    }

    Location myLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    /** The user tapped the my-location dot. */
    void onMyLocationTapped() {
        if (myLocation != null && onMyLocationClickListener != null) {
            onMyLocationClickListener.onMyLocationClick(myLocation);
        }
    }

    /** The user tapped the my-location button: centre on the fix. */
    void onMyLocationButton() {
        if (myLocation != null) {
            // The camera jumps straight to the fix and no button-click listener is asked first;
            // the library animates to the fix after giving an OnMyLocationButtonClickListener the
            // chance to consume the tap.
            moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),
                    Math.max(cameraPosition.zoom, 15f)));
        }
    }

    void release() {
        if (locationClient != null) locationClient.removeLocationUpdates(myLocationCallback);
    }
}
