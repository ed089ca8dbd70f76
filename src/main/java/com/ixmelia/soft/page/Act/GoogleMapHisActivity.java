/*
 * Shows an exercise track on a Google map, either a finished session or a live one. onCreate asks
 * for the map asynchronously and reads the intent extras. When the "HisGMap" extra is "GM", it
 * starts a 5-second timer whose task posts to a main-thread handler, which refreshes speed,
 * distance, duration and energy from L4M.BTIcc_Sport. Once onMapReady supplies the map, the
 * activity checks the location permission and draws the track. Each pair of consecutive points
 * becomes a gradient-styled segment, with start and end markers placed by addMark.
 * "Real_Time_Track" broadcasts store the newest coordinates and redraw the live track from
 * LocationTempRecord. When there are no points to draw, the camera falls back to the device's last
 * known location.
 */
package com.ixmelia.soft.page.Act;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selvalio.smart.AppIC;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_FunData;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.LocationTempRecord;
import com.ixmelia.soft.R;
import com.ixmelia.soft.recordlocation.utils.TimeUtils;
import com.ixmelia.soft.utils.GradientHelper;
import com.ixmelia.soft.utils.MapFixUtil;
import com.ixmelia.soft.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Google地图
 */
public class GoogleMapHisActivity extends FragmentActivity implements GoogleMap.OnMyLocationClickListener, OnMapReadyCallback, View.OnClickListener {
    public static final String TAG = "GoogleMapHisActivity";
    /**
     * Null until onMapReady; the drawing methods either check it or are reached only from
     * onMapReady.
     */
    private GoogleMap mgoogleMap = null;//google地图控制
    // A default location (Sydney, Australia) used when the last known location cannot be obtained.
    private final LatLng mDefaultLocation = new LatLng(-33.8523341, 151.2106085);
    /**
     * Track points for mode "S", parsed from the "inTrackID" extra by Watch_FunData.inList in
     * addPolyline.
     */
    List<Watch_FunData.TrackInfoHisDiz> AE_His_Diz = null;
    /**
     * Track points for "GM" mode, filled by addPolyline_gm; addPolylineReal also reads its first
     * entry to place the start marker.
     */
    List<Watch_FunData.TrackInfoHisDiz> AE_His_gm_Diz = null;

    /**
     * Rebuilt by GradientHelper() before each drawing pass; stylePolyline reads its colour, so it
     * must exist before any segment is styled.
     */
    GradientHelper gradientHelper;
    /**
     * Value of the "inHis" extra; "S" selects the finished-session drawing in HisMap_Location.
     */
    private String hisMode = null;
    /**
     * Value of the "HisGMap" extra; "GM" turns on the live refresh timer in init_View and its
     * cancellation in onDestroy.
     */
    private String hisGMap = null;

    /**
     * Converted coordinates of the last drawn point, as decimal strings; they start empty so
     * addPolylineReal skips its first polyline until a track or a live fix has set them.
     */
    private String End_Lon = "";
    private String End_Lat = "";

    // Request code for the location permission request
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * Bundle keys written by onSaveInstanceState; onCreate reads back only the location.
     */
    private static final String KEY_CAMERA_POSITION = "camera_position";
    private static final String KEY_LOCATION = "location";

    private TextView tv_map_dis;
    private TextView tv_map_timelong;
    private TextView tv_map_speed;
    private TextView tv_map_kcal;


    /**
     * Created on the main looper in configure_view; MyTimerTask dereferences it, so the timer must
     * be scheduled only after it is set, as configure_view does.
     */
    private Handler mHandler = null;
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts message 1 and leaves all view
            // updates to mHandler on the main thread.
            Message message = Message.obtain();
            message.what = 1;
            mHandler.sendMessage(message);// 发送消息
        }
    }

    private Timer mapTimer;
    /**
     * Stays true until addPolylineReal places its first marker, so that marker is added at most
     * once per activity instance.
     */
    private boolean valid=true;
    /**
     * Latest live coordinates from the "Real_Time_Track" broadcast, kept as raw strings for
     * addPolylineReal.
     */
    private String serlat = null;
    private String serlon = null;

    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so contains() matches it; a null action is
            // ignored.
            String mStr = intent.getAction();
            if (mStr == null) return;
            if (mStr.contains("Real_Time_Track")) {
                serlat= intent.getStringExtra("Lat");
                serlon= intent.getStringExtra("Lon");

                // A broadcast that arrives before onMapReady only updates serlat and serlon; the
                // live track is drawn on a later redraw.
                if (mgoogleMap != null)
                    addPolylineReal2();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve location from saved instance state.
        if (savedInstanceState != null) {
            // Restores the device location that was stored under KEY_LOCATION when the activity is
            // recreated.
            mLastKnownLocation = savedInstanceState.getParcelable(KEY_LOCATION);
        }

        setContentView(R.layout.activity_google_hismap);
        // Construct a FusedLocationProviderClient.
        mFusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(this);
        // Build the map.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.google_map);
        // The map arrives later, in onMapReady, so nothing that needs mgoogleMap may run in
        // onCreate.
        mapFragment.getMapAsync(this);  //需要在主线程运行
        Log.e(TAG, "onCreate getMapAsync");

        // init_View runs before the map callback and reads hisMode and hisGMap, which onMapReady
        // then branches on.
        init_View();
        initReceiver();
    }

    /**
     * Saves the state of the map when the activity is paused.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Routes the platform's single-argument callback through the two-argument variant, so both
        // save paths share one body.
        onSaveInstanceState(outState, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Nothing is saved before the map is ready, so a recreation in that window restores no
        // location.
        if (mgoogleMap != null) {
            GoogleMap map = mgoogleMap;
            outState.putParcelable(KEY_CAMERA_POSITION, map.getCameraPosition());
            outState.putParcelable(KEY_LOCATION, mLastKnownLocation);
        }
        // Calls the superclass single-argument version rather than this class's override, so this
        // does not loop back into the method above.
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same condition under which init_View called configure_view, so cancel runs only
        // when mapTimer was created.
        if(!TextUtils.isEmpty(hisGMap)&&hisGMap.equals("GM")){
            unconfigure_view();
        }
        // Unregisters the receiver that initReceiver registered in onCreate.
        unReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    public void init_View() {
        tv_map_dis = findViewById(R.id.rl_map_dis);
        tv_map_speed = findViewById(R.id.tv_map_speed);
        tv_map_timelong = findViewById(R.id.tv_map_timelong);
        tv_map_kcal = findViewById(R.id.tv_map_kcal);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_map_left).setOnClickListener(this);

        // Sets the process-wide default locale, so later default-locale formatting, such as the
        // DecimalFormat in the timer handler, uses US symbols whatever the device language.
        Locale.setDefault(Locale.US);

        Intent Splash_int = getIntent();
        hisMode = Splash_int.getStringExtra("inHis");
        hisGMap = Splash_int.getStringExtra("HisGMap");

        TJDLog.log(TAG, "init_View string=" + hisMode + "-gmtring=" + hisGMap);

        // Only "GM" starts the periodic stats refresh; any other value, or none, leaves the text
        // fields to addPolyline.
        if (!TextUtils.isEmpty(hisGMap)) {
            if (hisGMap.equals("GM"))
                configure_view();
        }
    }

    private void HisMap_Location() {

        // Mode "S" wins when both extras are set; "GM" is drawn only when hisMode is not "S".
        if (!TextUtils.isEmpty(hisMode) && hisMode.equals("S")) {
            addPolyline();
        } else if (!TextUtils.isEmpty(hisGMap) && hisGMap.equals("GM")) {
            addPolyline_gm();
        }

    }

    private void GradientHelper() {
        // Set up gradient coloring support
        int colorSt = Color.argb(127, 135, 89, 214);//紫
        int colorEnd = Color.argb(255, 246, 100, 135);//粉

        // The helper receives 30 and the two colours, and its getGradient supplies each segment
        // colour in stylePolyline; the start colour has alpha 127, about half transparent, and the
        // end colour is opaque.
        gradientHelper = new GradientHelper(30, colorSt, colorEnd);//新建一个GradientHelper对像
    }

    //添加标记
    public void addMark(LatLng PosiLL, String Tille, String Info) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(PosiLL);
        markerOptions.title(Tille).snippet(Info);
        markerOptions.visible(true);
        mgoogleMap.addMarker(markerOptions);
    }

    private void stylePolyline(Polyline polyline) {

        // Round caps at both ends and a 20-pixel width make consecutive two-point segments join
        // into what looks like one continuous line.
        polyline.setStartCap(new RoundCap());
        polyline.setEndCap(new RoundCap());
        polyline.setWidth(20);
        polyline.setColor(gradientHelper.getGradient());
    }

    //运动轨迹
    public void addPolyline() {

        Intent Splash_int = getIntent();
        String Render_SumEnergy = Splash_int.getStringExtra("mSumEnergy");//卡路里使用
        String Render_mAvrgSpeed = Splash_int.getStringExtra("mAvrgSpeed");
        String Render_mSumDist = Splash_int.getStringExtra("mSumDist");//公里使用
        String Render_totalTime = Splash_int.getStringExtra("totalString");//时间格式00:00:00
        String Render_mlon = Splash_int.getStringExtra("mLon");
        String Render_mlat = Splash_int.getStringExtra("mLat");
        String str = Splash_int.getStringExtra("inTrackID");
        String Render_mStratTim=Splash_int.getStringExtra("mStartTim");
        String Render_mEndTim=Splash_int.getStringExtra("mEndTim");

        // The four stat fields are filled only when all four of these extras are present;
        // otherwise they keep their layout text.
        if (Render_SumEnergy != null && Render_mSumDist != null && Render_totalTime != null && Render_mAvrgSpeed != null) {
            tv_map_dis.setText(Render_mSumDist);
            tv_map_timelong.setText(Render_totalTime);
            tv_map_kcal.setText(Render_SumEnergy);
            // The speed string is parsed with 0f as the fallback, then SpeedToKMSpeepT formats it
            // for display.
            float speed= TimeUtils.strParse2Float(Render_mAvrgSpeed,0f);
            tv_map_speed.setText(L4M.BTIcc_Sport.SpeedToKMSpeepT(speed));
        }
        if (str != null) {
            AE_His_Diz =Watch_FunData.inList(str);
        }


        GradientHelper();
        double latitude=0;
        double longtude=0;

        LatLng pre=null;
        LatLng current=null;
        boolean isPresent=false;
        // Each pass draws one segment between point i and point i+1, so n points give n-1 segments
        // and a single point draws nothing. For points P0, P1, P2 the segments are P1-P0 and
        // P2-P1, pre ends on P2 (the end marker) and latitude/longtude end on P1, where the camera
        // centres.
        for (int i = 0; AE_His_Diz != null && i < AE_His_Diz.size()-1; i++) {
            // Commas are replaced so decimal-comma strings such as "22,5" parse; a null or
            // non-numeric coordinate throws and stops the drawing. MapFixUtil.transform returns
            // latitude at index 0 and longitude at index 1.
            double[] gcjLatLng= MapFixUtil.transform(Double.parseDouble(AE_His_Diz.get(i).mLat.replace(",", ".")),Double.parseDouble(AE_His_Diz.get(i).mLon.replace(",", ".")));
            double[] gcjLatLng2= MapFixUtil.transform(Double.parseDouble(AE_His_Diz.get(i+1).mLat.replace(",", ".")),Double.parseDouble(AE_His_Diz.get(i + 1).mLon.replace(",", ".")));
            longtude=gcjLatLng[1];
            latitude=gcjLatLng[0];
            double longtude2=gcjLatLng2[1];
            double latitude2=gcjLatLng2[0];
            current=new LatLng(latitude,longtude);
            pre=new LatLng(latitude2, longtude2);
            Polyline polyline = mgoogleMap.addPolyline(new PolylineOptions().
                    add(pre, current));
            stylePolyline(polyline);

            String Lon = AE_His_Diz.get(i).mLon;
            String Lat = AE_His_Diz.get(i).mLat;
            // Overwritten on every pass, so the shared store ends up holding the raw, unconverted
            // strings of the next-to-last point.
            AppIC.SData().setStringData("mLon", Lon);
            AppIC.SData().setStringData("mLat", Lat);
            isPresent=true;
        }


        if (isPresent) {
            // The start marker uses point 0, converted the same way as the segments.
            double[] gcjLatLngPre= MapFixUtil.transform(Double.parseDouble(AE_His_Diz.get(0).mLat.replace(",", ".")),Double.parseDouble(AE_His_Diz.get(0).mLon.replace(",", ".")));
            double longtudePre=gcjLatLngPre[1];
            double latitudePre=gcjLatLngPre[0];

            addMark(new LatLng(latitudePre,longtudePre), StringUtils.getStr(R.string.run_start), "");
            addMark(pre, StringUtils.getStr(R.string.run_end), "");

            // String.valueOf of a double is never empty, so this test always passes and the camera
            // centres at zoom 14.
            if (!TextUtils.isEmpty(String.valueOf(latitude)) && !TextUtils.isEmpty(String.valueOf(longtude)))
                {LatLng msgLan = new LatLng(latitude, longtude);mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(msgLan, 14));}

        }

            // When no segment was drawn, the map shows the device's own location instead of a
            // track.
            if (!isPresent) {
                updateLocationUI();
                getDeviceLocation();
        }
    }

    public void addPolyline_gm() {

        Intent Splash_int = getIntent();
        String Render_mlon = Splash_int.getStringExtra("mLon");
        String Render_mlat = Splash_int.getStringExtra("mLat");
        String str = Splash_int.getStringExtra("inTrackID");
        if (str != null) {
            AE_His_gm_Diz = Watch_FunData.inList(str);
        }

        GradientHelper();
        double latitude=0;
        double longtude=0;
        boolean isPresent=false;
        LatLng pre=null;
        LatLng current=null;
        // An empty list skips the drawing here; a single point still skips the loop and falls back
        // to the device location.
        if(AE_His_gm_Diz!=null && AE_His_gm_Diz.size()>0){
            for (int i = 0; i < AE_His_gm_Diz.size() - 1; i++) {
                double[] gcjLatLng= MapFixUtil.transform(Double.parseDouble(AE_His_gm_Diz.get(i).mLat.replace(",", ".")),Double.parseDouble(AE_His_gm_Diz.get(i).mLon.replace(",", ".")));
                double[] gcjLatLng2= MapFixUtil.transform(Double.parseDouble(AE_His_gm_Diz.get(i + 1).mLat.replace(",", ".")),Double.parseDouble(AE_His_gm_Diz.get(i + 1).mLon.replace(",", ".")));
                longtude=gcjLatLng[1];
                latitude=gcjLatLng[0];
                double longtude2=gcjLatLng2[1];
                double latitude2=gcjLatLng2[0];
                current=new LatLng(latitude,longtude);
                pre=new LatLng(latitude2, longtude2);
                Polyline polyline = mgoogleMap.addPolyline(new PolylineOptions().
                        add(pre, current));
                stylePolyline(polyline);
                String Lon = AE_His_gm_Diz.get(i).mLon;
                String Lat = AE_His_gm_Diz.get(i).mLat;
                // Stores the converted point i, so after the loop End_Lat and End_Lon hold the
                // next-to-last point, which addPolylineReal uses as its first polyline point.
                End_Lon = String.valueOf(longtude);
                End_Lat = String.valueOf(latitude);
                AppIC.SData().setStringData("mLon", Lon);
                AppIC.SData().setStringData("mLat", Lat);
                isPresent=true;
            }
            if (isPresent) {
                double[] gcjLatLngPre= MapFixUtil.transform(Double.parseDouble(AE_His_gm_Diz.get(0).mLat.replace(",", ".")),Double.parseDouble(AE_His_gm_Diz.get(0).mLon.replace(",", ".")));
                double longtudePre=gcjLatLngPre[1];
                double latitudePre=gcjLatLngPre[0];

                addMark(new LatLng(latitudePre,longtudePre), StringUtils.getStr(R.string.run_start), "");
                addMark(pre, StringUtils.getStr(R.string.run_end), "");
                // The converted start point, stored as strings in the shared store under "HisLat"
                // and "HisLon".
                AppIC.SData().setStringData("HisLat", String.valueOf(latitudePre));
                AppIC.SData().setStringData("HisLon", String.valueOf(longtudePre));

                if (!TextUtils.isEmpty(String.valueOf(latitude)) && !TextUtils.isEmpty(String.valueOf(longtude)))
                {LatLng msgLan = new LatLng(latitude, longtude);mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(msgLan, 14));}

            }
        }
        if (!isPresent) {
            updateLocationUI();
            getDeviceLocation();
        }
    }

    /**
     * Redraws the whole live track from LocationTempRecord each time it is called; because the map
     * is cleared first, earlier markers and segments, including any drawn history, are removed.
     */
    private void addPolylineReal2() {
       if(mgoogleMap==null){
           return;
       }

       List<BaseDataList.UsrTrackHis> lists= LocationTempRecord.getInstance().getHisLists();
       // A missing or empty list returns before clear(), so the current drawing stays in place.
       if(lists==null || lists.size()==0) return;
       mgoogleMap.clear();
       GradientHelper();
        // Pairs are walked as in addPolyline, and a pair is skipped when its first element is
        // null. Only index 0 gets a marker, so a live track shows a start marker and no end
        // marker, and a one-point list clears the map without drawing anything.
        for (int i = 0; i < lists.size()-1; i++) {
            BaseDataList.UsrTrackHis data1=lists.get(i);
            BaseDataList.UsrTrackHis data2=lists.get(i+1);
            if(data1!=null){
                // strDeal swaps decimal commas and passes null through; strParse2Double is given
                // 0d as the fallback for values it cannot parse.
                double[] gcjLatLng= MapFixUtil.transform(TimeUtils.strParse2Double(strDeal(data1.mLat),0d),TimeUtils.strParse2Double(strDeal(data1.mLon),0d));
                double[] gcjLatLng2= MapFixUtil.transform(TimeUtils.strParse2Double(strDeal(data2.mLat),0d),TimeUtils.strParse2Double(strDeal(data2.mLon),0d));
               LatLng current=new LatLng(gcjLatLng[0],gcjLatLng[1]);
               LatLng pre=new LatLng(gcjLatLng2[0], gcjLatLng2[1]);
               if(i==0){
                   addMark(current, StringUtils.getStr(R.string.run_start), "");
               }
               Polyline polyline = mgoogleMap.addPolyline(new PolylineOptions().add(pre, current));
               stylePolyline(polyline);
            }
        }
    }

    private String strDeal(String lat){
        if(lat==null){return null;}
        return lat.replace(",", ".");
    }

    /**
     * Adds single-point polylines at End_Lat/End_Lon and at the latest broadcast fix, then records
     * that fix as the new end point.
     */
    public void addPolylineReal() {
        if(mgoogleMap==null){
            return;
        }
        GradientHelper();
        if (!End_Lon.isEmpty() && !End_Lat.isEmpty()) {
            double[] gcjLatLngPre= MapFixUtil.transform(Double.parseDouble(End_Lat.replace(",", ".")),Double.parseDouble(End_Lon.replace(",", ".")));
            double longtudePre=gcjLatLngPre[1];
            double latitudePre=gcjLatLngPre[0];

            Polyline polyline = mgoogleMap.addPolyline(new PolylineOptions().
                    add(new LatLng(latitudePre,longtudePre))
            );
            stylePolyline(polyline);

        }
            LatLng mymsgLan=null;
            boolean isPresent=false;
        if(!TextUtils.isEmpty(serlat)&&!TextUtils.isEmpty(serlon)){
            double lat = Double.parseDouble(serlat);
            double lon= Double.parseDouble(serlon);

            double[] gcjLatLng= MapFixUtil.transform(lat,lon);
            double longtude=gcjLatLng[1];
            double latitude=gcjLatLng[0];

             mymsgLan = new LatLng(latitude,longtude);
            PolylineOptions polylineOptions =new PolylineOptions();
            polylineOptions.width(20);
            // Width and blue colour are set here, but stylePolyline then replaces the colour with
            // the gradient colour.
            polylineOptions.color(Color.BLUE);
            polylineOptions.add(mymsgLan);
            polylineOptions.add(mymsgLan);
            Polyline polyline = mgoogleMap.addPolyline(polylineOptions);
            stylePolyline(polyline);
            End_Lat = String.valueOf(latitude);
            End_Lon = String.valueOf(longtude);
            isPresent=true;
        }

            if (isPresent) {
                // On the first live fix only, it places a start marker at the history's first
                // point if there is one; otherwise it places an end marker at the fix.
                if(valid) {
                    if (AE_His_gm_Diz != null && AE_His_gm_Diz.size() > 0) {
                        double[] gcjLatLngPre= MapFixUtil.transform(Double.parseDouble(AE_His_gm_Diz.get(0).mLat.replace(",", ".")),Double.parseDouble(AE_His_gm_Diz.get(0).mLon.replace(",", ".")));
                        double longtudePre=gcjLatLngPre[1];
                        double latitudePre=gcjLatLngPre[0];
                        addMark(new LatLng(latitudePre,longtudePre), StringUtils.getStr(R.string.run_start), "");
                    } else {

                        addMark(mymsgLan, StringUtils.getStr(R.string.run_end), "");
                    }
                    valid=false;
                }
                String str1 = AppIC.SData().getStringData("HisLat");

                String str2 = AppIC.SData().getStringData("HisLon");

                if (!TextUtils.isEmpty(String.valueOf(str1)) && !TextUtils.isEmpty(String.valueOf(str2)))
                {}

            }
            // With no live fix, the map falls back to the device location, as the history drawing
            // methods do.
            if (!isPresent) {
                updateLocationUI();
                getDeviceLocation();
            }
    }

    //地图返回
    @Override
    public void onClick(View view) {
        // Only btn_left closes the screen; any other click falls through with no action.
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {//获取地图对象后初始化并添加路线
        Log.e(TAG, "onMapReady()");
        mgoogleMap = googleMap;
        // The permission is checked before drawing, so the fallbacks in the drawing methods see
        // the current flag; when a request dialog is shown instead, the answer arrives later in
        // onRequestPermissionsResult.
        getLocationPermission();

        // History is drawn only when at least one mode extra is set; HisMap_Location decides
        // between "S" and "GM".
        if (!TextUtils.isEmpty(hisMode) || !TextUtils.isEmpty(hisGMap)) {
            HisMap_Location();
        }
        mgoogleMap.setOnMyLocationClickListener(this);
    }

    // Get the current location of the device and set the position of the map.
    private void getDeviceLocation() {
        /*
         * Get the best and most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
        try {
            // Without permission nothing is requested and the camera stays where it is.
            if (mLocationPermissionGranted) {
                Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
                // Passing the activity scopes the listener to it, so Play services removes it when
                // the activity stops.
                locationResult.addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        if (task.isSuccessful()) {
                            // Set the map's camera position to the current location of the device.
                            mLastKnownLocation = task.getResult();
                            // A successful task can still return null; in that case the camera is
                            // left unchanged.
                            if (mLastKnownLocation != null) {
                                mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(mLastKnownLocation.getLatitude(),
                                                mLastKnownLocation.getLongitude()), 14));
                            }

                        } else {
                            Log.d(TAG, "Current location is null. Using defaults.");
                            Log.e(TAG, "Exception: %s", task.getException());
                            // A failed lookup centres on mDefaultLocation and hides the
                            // my-location button.
                            mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLocation, 14));
                            mgoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    private void updateLocationUI() {
        if (mgoogleMap == null) {
            return;
        }
        try {
            // Turns the blue dot and its button on or off together, according to the permission
            // flag.
            if (mLocationPermissionGranted) {
                mgoogleMap.setMyLocationEnabled(true);
                mgoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                mgoogleMap.setMyLocationEnabled(false);
                mgoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                mLastKnownLocation = null;
                // Asks again. The result comes back through onRequestPermissionsResult, which
                // calls this method again only when the permission is granted.
                getLocationPermission();
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    private FusedLocationProviderClient mFusedLocationProviderClient;
    private boolean mLocationPermissionGranted;
    private Location mLastKnownLocation;

    /**
     * Only records an existing grant; when a request is made, the flag is set later in
     * onRequestPermissionsResult.
     */
    private void getLocationPermission() {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    //权限申请
    @Override
    public void
    onRequestPermissionsResult(int requestCode,
                               String[] permissions,
                               int[] grantResults) {
        // Cleared first, so a cancelled request (empty grantResults), a denial or a different
        // request code all leave it false.
        mLocationPermissionGranted = false;
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        }
        if (mLocationPermissionGranted) {
            // Only a grant updates the map UI, which enables the my-location layer.
            updateLocationUI();
        }
    }

    public void unconfigure_view() {
        // Stops further ticks; a message already posted to mHandler can still be handled once.
        mapTimer.cancel();
    }

    public void configure_view() {
        mHandler = new Handler(getMainLooper()) {//handler处理消息在主线程中
            @Override
            public void handleMessage(Message msg1) {
                // Only message 1, sent by MyTimerTask, refreshes the fields, and only while
                // mTrackInfo is set.
                if (msg1.what == 1) {
                    if (L4M.BTIcc_Sport.mTrackInfo != null) {
                        String mStr_Time = "";
                        // The speed string may use a decimal comma, which is replaced before
                        // parseFloat.
                        tv_map_speed.setText(L4M.BTIcc_Sport.SpeedToKMSpeepT(Float.parseFloat(L4M.BTIcc_Sport.mUsrTrackHis.mSpeed.replace(",", "."))));
                        tv_map_dis.setText(L4M.BTIcc_Sport.mTrackInfo.mSumDist);
                        // Elapsed milliseconds from mVtUpMTick.Update() become whole seconds,
                        // split into hours, minutes and seconds; for example, 3725 s gives 1, 2
                        // and 5, shown as "01:02:05".
                        int time = (int) (L4M.BTIcc_Sport.mVtUpMTick.Update()/1000);
                        int h = time / 3600;
                        int m = (time -h* 3600) / 60;
                        int s = time - h * 3600 - m * 60;
                        DecimalFormat decimalFormat = new DecimalFormat("00");
                        mStr_Time = decimalFormat.format(h) + ":" + decimalFormat.format(m) + ":" + decimalFormat.format(s);
                        tv_map_timelong.setText(mStr_Time);
                        tv_map_kcal.setText(L4M.BTIcc_Sport.mTrackInfo.mSumEnergy);
                    }
                }
            }
        };
        mapTimer = new Timer();//开启定时器初始化
        // First run after 100 ms, then every 5 seconds until unconfigure_view cancels the timer.
        mapTimer.schedule(new MyTimerTask(), 100, 5*1000);//设置定时器任务执行
    }

    @Override
    public void onMyLocationClick(Location location) {
        // With permission and a ready map, it recentres on the tapped location at zoom 14 and
        // refreshes the my-location UI.
        if (mLocationPermissionGranted) {
            if (mgoogleMap != null) {
                mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()), 14));

                updateLocationUI();
            }
        }
        // Runs regardless of permission and redraws the live track, which clears any history drawn
        // before.
        addPolylineReal2();
    }

    private void initReceiver(){
        IntentFilter mFilter_ = new IntentFilter();
        mFilter_.addAction("Real_Time_Track");
        // Paired with unReceiver, which onDestroy calls.
        registerReceiver(DataReceiver, mFilter_);// 注册广播
    }

    private void unReceiver(){
        try{
            // Any exception, such as the one for a receiver that is not registered, is swallowed,
            // so onDestroy carries on.
            unregisterReceiver(DataReceiver);
        }catch (Exception e){}
    }
}
