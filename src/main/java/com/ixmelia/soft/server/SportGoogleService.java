/*
 * A bound service that feeds Google location fixes into the IC_Sport track store. A client binds
 * through MyBinder, sets the track id with setmTrackID, then calls startGoogleMapListener. That
 * call resets the per-track state and subscribes the listener to the GoogleMapGps singleton;
 * stopGoogleMapListener or onDestroy unsubscribes it and stops location updates. Each fix reaches
 * update_Data. Unless Timeutils.timeIsPause is set, it measures the leg from the previous fix,
 * fills two LocalData records, updates the history and temporary tracks, and sets the signal
 * level. mLastKnownLocation carries the previous fix from one call to the next.
 */
package com.ixmelia.soft.server;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.ixmelia.soft.recordlocation.manager.GoogleMapGps;
import com.ixmelia.soft.utils.GMapUtils;
import com.ixmelia.soft.utils.Timeutils;

import libs.tjd_module_base.log.core.TJDLog;

public class SportGoogleService extends Service implements OnMapReadyCallback {
    private static final String TAG = "SportGoogleService";
    private final MyBinder binder = new MyBinder();
    private Location mLastKnownLocation;

    private float TwoPointdistance;
    private String mTrackID;

    /**
     * Only ever incremented, starting at 2, so the >= 2 check in update_Data passes on every fix:
     * the history is saved and broadcast each time.
     */
    private int HisSaveTick = 2;

    /**
     * Filled from the same fix as mLocalDatatemp. It goes to the history track with the leg
     * distance, while the temporary record is sent with distance 0.
     */
    BData_Ext.LocalData mLocalData = new BData_Ext.LocalData();
    BData_Ext.LocalData mLocalDatatemp = new BData_Ext.LocalData();

    private final GoogleMapGps.LocationChangeListener listener = new GoogleMapGps.LocationChangeListener() {
        @Override
        public void onLocationChange(Location location) {
            TJDLog.log(TAG, "onLocationChange() " + location.toString());
            update_Data(location);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TJDLog.log(TAG,"onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    public void startGoogleMapListener(){
        TJDLog.log(TAG,"startGoogleMapListener()");
        configure_data();
        startLocation();
    }

    private void startLocation() {
        GoogleMapGps.getInstance().removeLocationCallback(listener);
        GoogleMapGps.getInstance().addLocationCallback(listener);
        GoogleMapGps.getInstance().startLocation();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        TJDLog.log(TAG,"onUnbind()");
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

    @Override
    public void onDestroy() {
        TJDLog.log(TAG,"onDestroy()");
        stopGoogleMapListener();
        super.onDestroy();
    }

    public void stopGoogleMapListener(){
        TJDLog.log(TAG,"stopGoogleMapListener()");
        GoogleMapGps.getInstance().removeLocationCallback(listener);
        GoogleMapGps.getInstance().stopLocation();
    }

    // return binder object
    @Override
    public IBinder onBind(Intent intent) {
        TJDLog.log(TAG,"onBind()");
        return binder;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        TJDLog.log(TAG,"onMapReady()");
    }

    public class MyBinder extends Binder{
        public SportGoogleService getService(){
            return SportGoogleService.this;
        }
    }

    private void configure_data() {
        Log.e(TAG, "configure_data--->" );
        TwoPointdistance = 0f;
        // Clearing the last location makes the first fix of a new track measure a distance of 0.
        mLocalData.Reset();
        mLastKnownLocation = null;
    }

    public void update_Data(Location aMapLocation) {
        // Null fixes and fixes arriving while paused are ignored and leave mLastKnownLocation
        // unchanged, so the first fix after a pause measures from the last fix taken before it.
        if (aMapLocation != null && !Timeutils.timeIsPause) {
            mLocalData.SignalStrength = updateGps(aMapLocation.getAccuracy());

            mLocalDatatemp.SignalStrength = updateGps(aMapLocation.getAccuracy());

            // Must run before mLastKnownLocation is replaced at the end of this method, because it
            // measures from the previous fix.
            TwoPointdistance = getDistance(aMapLocation);   //获取两点之间的距离 / m

            setData(mLocalData, aMapLocation);
            // update track
            IC_Sport.UpdateTrackHis(mTrackID, mLocalData, TwoPointdistance);
            if (++HisSaveTick >= 2) {
                IC_Sport.SaveTrackHis();

                // The broadcast is limited to this app's package and carries the latitude and
                // longitude as strings.
                Intent intent = new Intent();
                intent.setAction("Real_Time_Track");
                intent.setPackage(getPackageName());
                intent.putExtra("Lat", String.valueOf(aMapLocation.getLatitude()));
                intent.putExtra("Lon", String.valueOf(aMapLocation.getLongitude()));
                sendBroadcast(intent);
            }
            IC_Sport.SetSignalLevel(updateGps(aMapLocation.getAccuracy())); // update signal UI
            setData(mLocalDatatemp, aMapLocation);
            IC_Sport.UpdateTrackTemp(mTrackID, mLocalDatatemp, 0f);

            mLastKnownLocation = aMapLocation;
        }
    }
    
    private float getDistance(Location newLocation) {
        float twoPointdistance = 0f;  //  /m
        // 获取两点之间的距离
        if (mLastKnownLocation != null) {
            // Returns 0 for the first fix after configure_data and when the same Location object
            // is delivered twice.
            if (newLocation != null && newLocation != mLastKnownLocation) {
                twoPointdistance = Float.parseFloat(String.valueOf(GMapUtils.calculateLineDistance(new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()), new LatLng(newLocation.getLatitude(), newLocation.getLongitude()))));
            }
        }
        return twoPointdistance;
    }

    private void setData(BData_Ext.LocalData mLocalDat, Location aMapLocation) {
        mLocalDat.latD = aMapLocation.getLatitude();
        mLocalDat.lngD = aMapLocation.getLongitude();
        mLocalDat.HeightD = aMapLocation.getAltitude();
        mLocalDat.AngleF = aMapLocation.getBearing();
        mLocalDat.SpeedF = aMapLocation.getSpeed();
        mLocalDat.AccuracyF = aMapLocation.getAccuracy();
        mLocalDat.SignalStrength = updateGps(aMapLocation.getAccuracy());
    }

    public void setmTrackID(String mTrackID) {
        this.mTrackID = mTrackID;
    }

    // 根据精度计算信号等级：小于40米为2，小于100米为1，否则为0
    private int updateGps(double accuracy) {
        // Accuracy is in metres. Example: 35 gives 2, 70 gives 1, and 150 gives 0. A negative
        // value or NaN falls through both checks and also gives 0.
        if ((accuracy >= 0 && accuracy < 20) || (accuracy >= 20 && accuracy < 40)) {
            return 2;
        }
        if ((accuracy >= 40 && accuracy < 65) || (accuracy >= 65 && accuracy < 100)) {
            return 1;
        }
        return 0;
    }
   
}
