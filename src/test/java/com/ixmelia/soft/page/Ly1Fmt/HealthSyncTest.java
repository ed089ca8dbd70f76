/*
 * Runs the sync that follows connecting and checks the figures each Health page shows.
 * mainWithWatch is the shared entry point. It grants permissions, serves bound services and loads
 * a StandInWatch with the given data. It then points SyncBleDataHelper at this test's Application,
 * builds MainActivity, connects through Dev.Connect and idles one minute so the connection and the
 * sync finish. frag searches nested fragment managers for a page, text and click read and tap its
 * views, and unbind closes the Bluetooth client and destroys the main screen after each test.
 */
package com.ixmelia.soft.page.Ly1Fmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.ixmelia.soft.AndroidHost;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.page.Ly2Fmt.FragHealth_Sleep;
import com.ixmelia.soft.page.Ly2Fmt.FragHealth_StepCnt;
import com.ixmelia.soft.page.Ly2Fmt.FragHealth_TodaySt;
import com.ixmelia.soft.views.calendar.CalendarView;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.fix.newV.SyncBleDataHelper;
import com.selvalio.smart.Dev;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.watch.StandInWatch;
import standin.watch.WatchData;

/** Job 3: the sync after connecting fills the Health tab's pages; other days come from the database. */
@RunWith(RobolectricTestRunner.class)
public class HealthSyncTest {

    /**
     * The bound watch's address; the calendar test saves its database row under it.
     */
    public static final String MAC = "C0:11:22:33:44:55";

    /**
     * Returns the date back days before now as yyyy-MM-dd, so back = 1 gives yesterday. The long
     * literal prevents int overflow, which would otherwise occur from about 25 days back.
     */
    public static String day(int back) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - back * 86400000L));
    }

    public static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Static so that unbind can tear down the screen that the last mainWithWatch call built.
     */
    private static ActivityController<MainActivity> shown;

    /** The main screen, the stand-in watch (with data) bound as the app binds it, and the sync run. */
    public static MainActivity mainWithWatch(WatchData data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AndroidHost.serveBoundServices(app);
        StandInWatch watch = new StandInWatch(app, "TJDR-W1", MAC, data.device("544A4450", "50313232", "0100", "0001", "0003", "C00C"));
        // The helper's singleton outlives a test's Application: it listens on this one.
        SyncBleDataHelper.getInstance().startListen(app);
        shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shown.get();
        // Sixty seconds of looper time covers the connection, the sync and any reply timeouts
        // inside it.
        Dev.Connect(watch.device(), "");
        run(60000);
        return main;
    }

    @After
    public void unbind() {
        // The 100 ms idle lets the disconnect callbacks run before the screen is destroyed.
        BTManager.getInstance().close_Client_Manual();
        run(100);
        // Closed, so that the next test's main screen is the only one told of its sync.
        shown.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T frag(FragmentActivity a, Class<T> type) {
        return (T) find(a.getSupportFragmentManager(), type);
    }

    /**
     * Depth first: each fragment is tested before its children, the first match in list order
     * wins, and the result is null when nothing matches.
     */
    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment r = type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (r != null) return r;
        }
        return null;
    }

    public static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    public static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        run(100);
    }

    /** The text of the app's last toast (Vw_Toast's own layout). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void syncPutsTotalsOnTodayStepsAndSleepPages() throws Exception {
        String today = day(0), yesterday = day(1);
        MainActivity main = mainWithWatch(new WatchData().battery(80).steps(today, 9, 1200, 900, 45).steps(today, 17, 300, 210, 12)
                .sleep(yesterday + " 23:00", 1).sleep(today + " 01:00", 2).sleep(today + " 03:00", 1).sleep(today + " 05:30", 0));
        FragHealth_TodaySt todaySt = frag(main, FragHealth_TodaySt.class);
        // onResume is called directly so the page reloads today's figures before they are read.
        todaySt.onResume();
        // 1500 = 1200 + 300, the two hours passed to steps().
        assertEquals("1500", text(todaySt, R.id.tvId_SetpCount));
        // 23:00 to 05:30, with the state-0 entry ending the night: 2 + 2 + 2.5 = 6.5 hours.
        assertEquals("6.50", text(todaySt, R.id.tvId_sleep)); // light 23:00-01:00 spans midnight
        FragHealth_StepCnt steps = frag(main, FragHealth_StepCnt.class);
        steps.onResume();
        assertEquals("1500", text(steps, R.id.tv_circle_stepcnt));
        // One row per hour that has steps, 9 and 17.
        assertEquals(2, ((android.widget.ListView) steps.getView().findViewById(R.id.tv_health_step)).getAdapter().getCount());
        click(todaySt, R.id.rl_block_sleep);
        FragHealth_Sleep sleep = frag(main, FragHealth_Sleep.class);
        // The 6.50 hours split into 6 h and 30 min.
        assertEquals("6", text(sleep, R.id.tv_circle_Sleep));
        assertEquals("30", text(sleep, R.id.tv_circle_SleepM));
        assertEquals("2", text(sleep, R.id.tvId_sleepInfo3)); // deep 01:00-03:00

        // A day with no data, by the arrow; back to today.
        click(todaySt, R.id.btn_last);
        // Yesterday has no steps, and its 23:00 sleep entry is already counted in today's 6.50, so
        // both read zero.
        assertEquals("0", text(todaySt, R.id.tvId_SetpCount));
        assertEquals("0.00", text(todaySt, R.id.tvId_sleep));
        click(todaySt, R.id.btn_next);
        assertEquals("1500", text(todaySt, R.id.tvId_SetpCount));
    }

    @Test
    public void calendarShowsAnotherDayFromTheDatabase() throws Exception {
        MainActivity main = mainWithWatch(new WatchData());
        // The first of the current month, which the date grid places in its top row.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        String firstDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(first.getTime());
        // Written straight to the database after the sync, so the page can show 777 only by
        // reading it from there.
        new AE_PedoDDO().saveHour(MAC, firstDay, 10, "777", "500", "20");
        FragHealth_StepCnt steps = frag(main, FragHealth_StepCnt.class);
        click(steps, R.id.tv_dates);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity cal = Robolectric.buildActivity(CalendarView.class, open).setup().get();
        View grid = cal.findViewById(R.id.calendar);
        // Centres the column for the 1st: DAY_OF_WEEK minus SUNDAY gives 0 to 6, plus 0.5 moves to
        // mid-column, times the column width. For a Wednesday on a 700-px grid this gives (3 +
        // 0.5) * 100 = 350, and y = 2 hits the top row.
        float x = (first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 0.5f) * grid.getWidth() / 7f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 2, 0));
        assertTrue(cal.isFinishing());
        // The calendar's result is handed back to main by hand, and the 100 ms idle lets the steps
        // page load that day.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(cal).getResultIntent());
        run(100);
        assertEquals("777", text(steps, R.id.tv_circle_stepcnt));
    }

    @Test
    public void refreshPostedAsTheSleepPageGoesIsDropped() throws Exception {
        MainActivity main = mainWithWatch(new WatchData());
        click(frag(main, FragHealth_TodaySt.class), R.id.rl_block_sleep);
        FragHealth_Sleep sleep = frag(main, FragHealth_Sleep.class);
        // The refresh is posted and the page is removed synchronously before the looper runs, so
        // the idle runs the queued refresh against a detached page without an exception.
        UpdateUI.Notify("Ui_PageData_Sleep", 1, "");
        sleep.getParentFragmentManager().beginTransaction().remove(sleep).commitNow();
        run(100);
        assertFalse(sleep.isAdded());
    }

    @Test
    public void stepWithoutReplyTimesOutAndTheSyncStillEnds() throws Exception {
        MainActivity main = mainWithWatch(new WatchData().steps(day(0), 8, 500, 300, 20)); // no battery: no reply
        HealthMainFragment health = frag(main, HealthMainFragment.class);
        FragHealth_TodaySt todaySt = frag(main, FragHealth_TodaySt.class);
        assertEquals("500", text(todaySt, R.id.tvId_SetpCount));
        // The first refresh starts a sync and shows its progress dialog.
        health.onRefresh();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second refresh during a sync only shows the strId_tongbu_shu toast.
        health.onRefresh(); // while the first runs
        assertEquals(main.getString(R.string.strId_tongbu_shu), toast());
        // A minute outlasts the unanswered step's timeout, after which the sync ends, closes the
        // dialog and leaves the first sync's count in place.
        run(60000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("500", text(todaySt, R.id.tvId_SetpCount));
    }
}
