/*
 * Runs a GPS workout on the Sport tab of MainActivity under Robolectric, with a StandInWatch
 * connected over Bluetooth and GPS fixes fed through the shadow LocationManager. Time moves only
 * when the tests move it: `run` advances the main looper's clock, and `Thread.sleep` covers the
 * screen's real one-second ticker. `setUp` grants permissions, clears process-wide GoogleMapGps
 * fields and `Timeutils.timeIsPause`, starts MainActivity, connects with `Dev.Cache_Connect` and
 * opens the Sport tab. Each test then calls `startRun` and `fix`, and checks distance, signal
 * level, the tracks stored in Watch_FunData and the points drawn by GoogleMapHisActivity. The last
 * two tests instead load GPS runs into the watch, wait for the sync and open them from the history
 * list.
 */
package com.ixmelia.soft.page.Ly1Fmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.AndroidHost;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Act.GoogleMapHisActivity;
import com.ixmelia.soft.page.Act.SportHisActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.ixmelia.soft.recordlocation.manager.GoogleMapGps;
import com.ixmelia.soft.utils.MapFixUtil;
import com.ixmelia.soft.utils.Timeutils;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_FunData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import standin.watch.StandInWatch;
import standin.watch.WatchData;

/** A GPS run on the Sport tab: countdown, fixes through the location stand-in, stop, the day's history. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SportRunTest {

    /**
     * Used for the StandInWatch, for `Cache_Connect` and as the user key for
     * `Watch_FunData.userInList`, so all three must match.
     */
    static final String MAC = "C0:11:22:33:44:66";
    private MainActivity main;
    private ShadowLocationManager gps;
    /**
     * Kept so tests can add GPS runs to the same WatchData the StandInWatch serves after setUp has
     * connected.
     */
    private WatchData watch;

    /**
     * Advances only Robolectric's main-looper clock by ms and runs every message due in that span;
     * no real time passes, so real-time tickers still need `Thread.sleep`.
     */
    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth permissions are needed for the connect below, and the location ones are needed
        // for the Sport screen to take GPS fixes.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The assignment keeps the WatchData in the field while also handing it to the
        // StandInWatch.
        new StandInWatch(app, "TJDR-W1", MAC, watch = new WatchData().device("544A4450", "50313232", "0100", "0001", "0003", "C00C"));
        AndroidHost.serveBoundServices(app);
        // Process-wide state that a new app process would start without.
        ReflectionHelpers.setField(GoogleMapGps.getInstance(), "isInit", false);
        ((List<?>) ReflectionHelpers.getField(GoogleMapGps.getInstance(), "locationCallbacks")).clear();
        Timeutils.timeIsPause = false;
        // The shadow lets `fix` inject locations; the GPS provider must be enabled, or the app's
        // location requests would get no fixes.
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives MainActivity two seconds of looper time to finish its start-up work before the
        // watch connects.
        run(2000);
        com.selvalio.smart.Dev.Cache_Connect(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
        run(1000);
        // Every test starts from Get_Connect_flag reading 2 after the connect; setUp fails here
        // otherwise.
        assertEquals(2, BTManager.getInstance().Get_Connect_flag());
        // Every test starts on the Sport tab with its start button on screen.
        main.findViewById(R.id.Sport_layout).performClick();
        run(500);
    }

    @After
    public void tearDown() {
        BTManager.getInstance().close_Client_Manual();
    }

    /**
     * Builds a GPS Location stamped with the current wall-clock time and elapsed realtime, hands
     * it to the shadow LocationManager, then idles 4000 ms so the app can process it and update
     * the screen. Accuracy is in metres; the tests expect 80 to give signal level 1 and 150 to
     * give 0.
     */
    private void fix(double lat, double lon, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        run(4000);
    }

    /** The countdown runs on view animations, which advance only as Android draws the dialog's frames. */
    private void startRun() {
        // The start button opens the countdown dialog, which the loop below drives until it
        // closes.
        main.findViewById(R.id.iv_sport_start).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        // A 64 x 64 bitmap is only a surface for the decor view to draw on; nothing reads its
        // pixels.
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888));
        // At most 400 rounds of 50 ms, or 20 s of looper time, and the loop stops as soon as the
        // countdown dialog closes.
        for (int i = 0; i < 400 && countdown.isShowing(); i++) {
            run(50);
            android.view.View decor = countdown.getWindow().getDecorView();
            // The view animations take their time from `mAttachInfo.mDrawingTime`, so it is set to
            // the advanced uptime before each draw; without this the countdown would not move
            // forward.
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
            decor.draw(screen);
        }
    }

    /**
     * Reads a TextView on the main screen as a plain String.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void runIsStoredAndListed() throws Exception {
        startRun();
        // Latitudes 0.0009° apart are about 100 m each (0.0009 × 111 km), so the two legs make
        // about 0.20 km.
        fix(22.5400, 114.0500, 10);
        fix(22.5409, 114.0500, 10);
        // The last fix has accuracy 80, which is what the signal level asserted below comes from.
        fix(22.5418, 114.0500, 80);
        Thread.sleep(1100); // the screen's one-second ticker
        // Lets the tick posted to the main looper update the text views.
        run(100);
        assertEquals("0.20", text(R.id.tv_circle_distance));
        assertEquals("12.5", text(R.id.tvId_energy)); // 0.201 km at the default 60 kg
        assertEquals(1, L4M.BTIcc_Sport.mSignelLevl);
        main.findViewById(R.id.iv_sport_setstop).performClick();
        // `btn_b` on the stop dialog confirms the stop, and the run is saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_b).performClick();
        run(100);
        List<Watch_FunData.TrackInfoDiz> runs = Watch_FunData.userInList(MAC);
        // The newest run for this watch comes first, with its distance kept as formatted text.
        assertEquals("0.20", runs.get(0).mSumDist);
        // All three fixes are stored as track points under the run's track ID.
        assertEquals(3, Watch_FunData.inList(runs.get(0).mTrackID).size());
        SportHisActivity his = Robolectric.buildActivity(SportHisActivity.class).setup().get();
        ListView list = his.findViewById(R.id.tv_sport_history);
        assertEquals(1, list.getAdapter().getCount());
        // The tap starts GoogleMapHisActivity; its recorded intent is used to build that activity
        // below.
        list.performItemClick(list.getChildAt(0), 0, 0);
        GoogleMapHisActivity map = Robolectric.buildActivity(GoogleMapHisActivity.class, shadowOf(his).getNextStartedActivity()).setup().get();
        run(100);
        // Counts points across all polylines on the map: 4 for the three stored fixes.
        assertEquals(4, mapPoints(map).size());
        assertEquals("0.20", ((TextView) map.findViewById(R.id.rl_map_dis)).getText().toString());
    }

    @Test
    public void pausedFixesAreDroppedAndDistanceResumesFromTheLastFix() throws Exception {
        startRun();
        fix(22.5400, 114.0500, 10);
        // `rl_sport_run` pauses the run, so the next fix, about 6.7 km north (0.06° × 111 km),
        // must be dropped.
        main.findViewById(R.id.rl_sport_run).performClick();
        fix(22.6000, 114.0500, 10);
        // `iv_sport_setrun` resumes the run, and distance continues from the 22.5400 fix.
        main.findViewById(R.id.iv_sport_setrun).performClick();
        fix(22.5409, 114.0500, 150);
        // Only the 100 m leg from 22.5400 to 22.5409 counts, even though this last fix has
        // accuracy 150.
        assertEquals("0.10", L4M.BTIcc_Sport.mTrackInfo.mSumDist);
        assertEquals(0, L4M.BTIcc_Sport.mSignelLevl);
    }

    @Test
    public void stopBeforeAnyDistanceSavesNothing() throws Exception {
        startRun();
        Thread.sleep(1100);
        run(100);
        // Records the countdown dialog so the check below can show that stopping opened no new
        // dialog.
        Dialog countdown = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.iv_sport_setstop).performClick();
        assertSame(countdown, ShadowDialog.getLatestDialog());
        // The bottom navigation bar is visible again after the stop.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_btmNavbar).getVisibility());
        assertTrue(Watch_FunData.userInList(MAC).isEmpty());
    }

    @Test
    public void runAfterOneStoppedWhilePausedCountsItsDistance() throws Exception {
        startRun();
        // The ticker runs for a second with no fixes, so the first run has no distance when it is
        // paused and stopped.
        Thread.sleep(1100);
        run(100);
        main.findViewById(R.id.rl_sport_run).performClick();
        main.findViewById(R.id.iv_sport_setstop).performClick();
        startRun();
        // Two fixes about 100 m apart must count fully in the second run, even though the first
        // run ended while paused.
        fix(22.5400, 114.0500, 10);
        fix(22.5409, 114.0500, 10);
        assertEquals("0.10", L4M.BTIcc_Sport.mTrackInfo.mSumDist);
    }

    @Test
    public void deniedLocationIsNotAskedForAgain() {
        // Denied before the map screen is created, so the screen sees no fine-location grant from
        // its first start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.content.Intent open = new android.content.Intent(main, GoogleMapHisActivity.class).putExtra("HisGMap", "GM");
        GoogleMapHisActivity map = Robolectric.buildActivity(GoogleMapHisActivity.class, open).setup().get();
        run(100);
        // Keeps the last permission request; after the denied result, the same object must still
        // be last, which shows no new request was made.
        Object asked = shadowOf(map).getLastRequestedPermission();
        map.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(map).getLastRequestedPermission());
    }

    /** The points of every line on the screen's map, from the Play services stand-in. */
    private static List<LatLng> mapPoints(GoogleMapHisActivity a) {
        List<LatLng> pts = new java.util.ArrayList<>();
        for (Polyline l : (List<Polyline>) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(a, "mgoogleMap"), "polylines")) pts.addAll(l.getPoints());
        return pts;
    }

    @Test
    public void liveMapDrawsTheRunAsItGoes() throws Exception {
        startRun();
        fix(22.5400, 114.0500, 10);
        // `rl_sport_map` opens the map screen while the run continues, so later fixes must appear
        // on it.
        main.findViewById(R.id.rl_sport_map).performClick();
        GoogleMapHisActivity map = Robolectric.buildActivity(GoogleMapHisActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        run(100);
        fix(22.5409, 114.0500, 10);
        fix(22.5418, 114.0500, 10);
        List<LatLng> pts = mapPoints(map);
        assertEquals(4, pts.size());
        // The third point equals `MapFixUtil.transform` of the third fix, so points are
        // transformed before they are drawn; the tolerance is 1e-9 degrees.
        assertEquals(MapFixUtil.transform(22.5418, 114.05)[0], pts.get(2).latitude, 1e-9);
    }

    @Test
    public void watchGpsRunIsListedThenSyncedOnTapAndOpensOnTheMap() {
        // Today's date as yyyy-MM-dd in the US locale, which puts the seeded run on today's
        // history page.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        // A run of 600000 ms (10 min) with two points 0.0108° apart, about 1.2 km, matching its
        // "1.20" distance text.
        watch.gpsRun("W7", day + " 07:00:00", 600000, "1.20", "74.6", "2.00")
                .gpsPoint("W7", day + " 07:00:00", 22.5400, 114.0500).gpsPoint("W7", day + " 07:10:00", 22.5508, 114.0500);
        while (BTPP_WKR.Now_TW != null) run(500); // the sync after connecting
        SportHisActivity his = Robolectric.buildActivity(SportHisActivity.class).setup().get();
        run(500);
        ListView list = his.findViewById(R.id.tv_sport_history);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0); // not synced yet: asks the watch for its points
        run(500);
        // The first tap only fetches the points, so no activity has started yet.
        assertEquals(null, shadowOf(his).getNextStartedActivity());
        assertEquals(2, Watch_FunData.inList("W7").size());
        // With its points synced, the same row now opens the map.
        list.performItemClick(list.getChildAt(0), 0, 0);
        GoogleMapHisActivity map = Robolectric.buildActivity(GoogleMapHisActivity.class, shadowOf(his).getNextStartedActivity()).setup().get();
        run(100);
        assertEquals(2, mapPoints(map).size());
        // The distance shown is the run's stored "1.20", not one worked out from the points.
        assertEquals("1.20", ((TextView) map.findViewById(R.id.rl_map_dis)).getText().toString());
    }

    @Test
    public void tappedRowOpensItsOwnRunWhenOtherDaysAndRunsAreStored() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        // Yesterday is exactly 86400000 ms (24 h) before now.
        String day = f.format(new java.util.Date()), before = f.format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        // W6 is yesterday's run and has three points; W7 and W8 are today's, and W8 has no points.
        watch.gpsRun("W6", before + " 07:00:00", 600000, "3.00", "186.5", "5.00").gpsPoint("W6", before + " 07:00:00", 22.6000, 114.0500)
                .gpsPoint("W6", before + " 07:05:00", 22.6100, 114.0500).gpsPoint("W6", before + " 07:10:00", 22.6200, 114.0500)
                .gpsRun("W7", day + " 07:00:00", 600000, "1.20", "74.6", "2.00")
                .gpsPoint("W7", day + " 07:00:00", 22.5400, 114.0500).gpsPoint("W7", day + " 07:10:00", 22.5508, 114.0500)
                .gpsRun("W8", day + " 08:00:00", 600000, "2.40", "149.2", "4.00");
        while (BTPP_WKR.Now_TW != null) run(500);
        SportHisActivity his = Robolectric.buildActivity(SportHisActivity.class).setup().get();
        run(500);
        ListView list = his.findViewById(R.id.tv_sport_history);
        // Only today's W7 and W8 are listed; W6 from yesterday is not.
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is W7; this first tap syncs its two points, which the next line checks.
        list.performItemClick(list.getChildAt(0), 0, 0);
        run(500);
        assertEquals(2, Watch_FunData.inList("W7").size());
        list.performItemClick(list.getChildAt(0), 0, 0);
        GoogleMapHisActivity map = Robolectric.buildActivity(GoogleMapHisActivity.class, shadowOf(his).getNextStartedActivity()).setup().get();
        run(100);
        // The first map point is W7's 07:10 point transformed, so the row opened its own run and
        // not W6 or W8.
        assertEquals(MapFixUtil.transform(22.5508, 114.05)[0], mapPoints(map).get(0).latitude, 1e-9);
        // The speed text is W7's "2.00" formatted through `SpeedToKMSpeepT`.
        assertEquals(L4M.BTIcc_Sport.SpeedToKMSpeepT(2.00f), ((TextView) map.findViewById(R.id.tv_map_speed)).getText().toString());
    }
}
