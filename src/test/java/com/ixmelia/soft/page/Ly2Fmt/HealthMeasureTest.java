/*
 * Measures heart rate, blood pressure and blood oxygen with the watch, reusing HealthSyncTest's
 * helpers: `mainWithWatch` starts the main screen connected to a watch built from the WatchData
 * given, and `click`, `text`, `toast` and `frag` drive and read fragments. `page` taps a tile on
 * FragHealth_TodaySt and returns the fragment that opens. The tests then start a measurement,
 * advance the looper past the watch's reply or timeout, and check the reading on screen, the
 * history list and AE_HrtDDO. `unbind` closes the Bluetooth client after each test.
 */
package com.ixmelia.soft.page.Ly2Fmt;

import static com.ixmelia.soft.page.Ly1Fmt.HealthSyncTest.MAC;
import static com.ixmelia.soft.page.Ly1Fmt.HealthSyncTest.click;
import static com.ixmelia.soft.page.Ly1Fmt.HealthSyncTest.day;
import static com.ixmelia.soft.page.Ly1Fmt.HealthSyncTest.frag;
import static com.ixmelia.soft.page.Ly1Fmt.HealthSyncTest.mainWithWatch;
import static com.ixmelia.soft.page.Ly1Fmt.HealthSyncTest.run;
import static com.ixmelia.soft.page.Ly1Fmt.HealthSyncTest.text;
import static com.ixmelia.soft.page.Ly1Fmt.HealthSyncTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.selvalio.smart.L4M;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.watch.WatchData;

/** Job 4: measure now on the heart-rate, blood-pressure and blood-oxygen pages; their history lists. */
@RunWith(RobolectricTestRunner.class)
public class HealthMeasureTest {

    @After
    public void unbind() {
        BTManager.getInstance().close_Client_Manual();
        // Gives the looper time to handle the disconnect before the next test connects.
        run(100);
    }

    /**
     * Row count of a ListView's adapter in the fragment's view; the fragment must already have its
     * view.
     */
    private static int rows(Fragment f, int list) {
        return ((ListView) f.getView().findViewById(list)).getAdapter().getCount();
    }

    /** The page opened from its tile on today's page. */
    private static <T extends Fragment> T page(MainActivity main, int tile, Class<T> type) {
        // Opens the page from today's fragment and waits 500 ms for the new fragment to be added
        // before looking it up.
        click(frag(main, FragHealth_TodaySt.class), tile);
        run(500);
        return frag(main, type);
    }

    @Test
    public void heartRateMeasuredShowsAndIsStored() throws Exception {
        // The watch answers this measurement with 76.
        MainActivity main = mainWithWatch(new WatchData().measureNow(1, 76, 0));
        FrageHealth_Heartrate hr = page(main, R.id.rl_block_heartrate, FrageHealth_Heartrate.class);
        click(hr, R.id.btn_heartrate_start);
        run(200);
        // The measuring dialog is up 200 ms after the tap and has closed by 2200 ms, once the
        // reading arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        run(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("76", text(hr, R.id.tv_circle_heartrate));
        assertEquals(1, rows(hr, R.id.tv_heartrate_history));
        // The reading is stored as today's maximum heart rate for this watch.
        assertEquals("76", new AE_HrtDDO().getMaxOfDate(MAC, day(0)).mHrtRate);
    }

    @Test
    public void failedAndTimedOutMeasurementsEndWithoutAReading() throws Exception {
        // Heart rate: the watch reports it failed. Blood pressure: it starts and never reports.
        MainActivity main = mainWithWatch(new WatchData().measureNow(2, -1, 0));
        FrageHealth_Heartrate hr = page(main, R.id.rl_block_heartrate, FrageHealth_Heartrate.class);
        click(hr, R.id.btn_heartrate_start);
        run(2000);
        // After the failure report, the button shows the start text again, the circle shows "0"
        // and nothing is stored for today.
        assertEquals(main.getString(R.string.strId_start_survey), text(hr, R.id.btn_heartrate_start));
        assertEquals("0", text(hr, R.id.tv_circle_heartrate));
        assertEquals(null, new AE_HrtDDO().getMaxOfDate(MAC, day(0)));
        FragHealth_Bldprs bp = page(main, R.id.rl_block_bloodpress, FragHealth_Bldprs.class);
        click(bp, R.id.btn_bloodpress_start);
        run(2000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Fifty more seconds with no report: the dialog closes on timeout and a toast explains the
        // failure.
        run(50000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.strId_ce_bloodpress), toast());
        assertEquals("000/00", text(bp, R.id.tv_circle_bloodpress));
    }

    @Test
    public void tapRefusedDuringSyncLetsTheNextTapMeasure() throws Exception {
        MainActivity main = mainWithWatch(new WatchData().measureNow(1, 76, 0));
        FrageHealth_Heartrate hr = page(main, R.id.rl_block_heartrate, FrageHealth_Heartrate.class);
        // Starts a full data sync, so the tap below is refused with a toast instead of measuring.
        L4M.SysnALLData();
        click(hr, R.id.btn_heartrate_start);
        assertEquals(main.getString(R.string.strId_tongbu_shu), toast());
        // Sixty seconds of looper time let the sync end; the next tap then measures normally.
        run(60000);
        click(hr, R.id.btn_heartrate_start);
        run(2000);
        assertEquals("76", text(hr, R.id.tv_circle_heartrate));
    }

    @Test
    public void bloodPressureShowsBothValues() throws Exception {
        MainActivity main = mainWithWatch(new WatchData().measureNow(2, 121, 79));
        FragHealth_Bldprs bp = page(main, R.id.rl_block_bloodpress, FragHealth_Bldprs.class);
        click(bp, R.id.btn_bloodpress_start);
        run(3000);
        // Both values from `measureNow` are shown joined by a slash.
        assertEquals("121/79", text(bp, R.id.tv_circle_bloodpress));
    }

    @Test
    public void bloodOxygenHistoryFromTheWatch() throws Exception {
        MainActivity main = mainWithWatch(new WatchData().otherFunctions(1, 0).bloodOxygen(day(0) + " 07:15:00", 97)
                .bloodOxygen(day(0) + " 09:40:00", 95));
        FragHealth_Boxy ox = page(main, R.id.rl_block_boxy, FragHealth_Boxy.class);
        // Two readings give two history rows, and the circle shows the 09:40 reading, 95.
        assertEquals(2, rows(ox, R.id.lv_bldoxy_history));
        assertEquals("95", text(ox, R.id.tv_circle_bldoxy));
    }
}
