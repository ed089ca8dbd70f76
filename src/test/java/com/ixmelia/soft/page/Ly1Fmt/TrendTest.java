/*
 * Checks the Trend tab's step, distance, sleep and heart charts on pedometer totals saved for
 * WatchInRange.MAC, and some chart drawing rules on charts built alone. `open` starts the main
 * screen with WatchInRange, sets the units to "CM KG", saves (date, steps) pairs, and opens the
 * Trend tab. The tests tap the period and date buttons, each followed by 200 ms of looper time,
 * then read the private `YpointsDat` and `Ymax` fields of Vw_BKLineChar by reflection. The last
 * five tests build Vw_BKLineChar or Vw_FlagChar directly and draw on an off-screen 300 x 200
 * canvas.
 */
package com.ixmelia.soft.page.Ly1Fmt;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.ixmelia.soft.MainActivity;
import com.ixmelia.soft.R;
import com.ixmelia.soft.WatchInRange;
import com.ixmelia.soft.fix.ChartType;
import com.ixmelia.soft.fix.Vw_BKLineChar;
import com.ixmelia.soft.fix.Vw_FlagChar;
import com.ixmelia.soft.views.calendar.CalendarView;
import com.selvalio.smart.utils.DatesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.watch.StandInWatch;

/** The Trend tab on history synced from the stand-in watch, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TrendTest {

    private MainActivity main;

    /**
     * `dateSteps` alternates a date and a step count; an odd count throws at `i + 1`. Each total
     * gets distance "1500", shown as 1.5 km, and "60".
     */
    private void open(String... dateSteps) throws Exception {
        main = WatchInRange.start(new StandInWatch[1]);
        BData_Ext.SaveUser_Unit("CM KG");
        AE_PedoDDO pedo = new AE_PedoDDO();
        for (int i = 0; i < dateSteps.length; i += 2)
            pedo.saveTotal(WatchInRange.MAC, dateSteps[i], dateSteps[i + 1], "1500", "60");
        main.findViewById(R.id.Trend_layout).performClick();
        WatchInRange.run(500);
    }

    /**
     * The date `back` days before today, normalised by `getDate_1to01` so it matches the keys the
     * totals are saved under and the date label.
     */
    private static String day(int back) {
        return DatesUtils.getDate_1to01(DatesUtils.getDTStr_iToday(DatesUtils.getDate(), -back));
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        WatchInRange.run(200);
    }

    /**
     * Looks the field up on Vw_BKLineChar itself, so it only works for view ids whose view is that
     * class.
     */
    private Object chart(int id, String field) throws Exception {
        Field f = Vw_BKLineChar.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(main.findViewById(id));
    }

    /**
     * Uses the runtime class's own declared fields, so a field declared only in a superclass is
     * not found.
     */
    private static Object field(Object view, String name) throws Exception {
        Field f = view.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }

    private static Canvas canvas() {
        return new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
    }

    private String unit() {
        return ((TextView) main.findViewById(R.id.step_tt_unit)).getText().toString();
    }

    @Test
    public void weekOfSyncedStepsGivesBarsAndMaximum() throws Exception {
        // Days 6, 3 and 0 fall in the week ending today; day 9 falls outside it until the calendar
        // pick below.
        open(day(6), "1000", day(3), "12000", day(0), "4000", day(9), "9000");
        new AE_HrtDDO().save(WatchInRange.MAC, day(0) + " 08:00:00", "70");
        tap(R.id.rbtn_week);
        // Oldest day first: index 0 is day 6, index 3 is day 3 and index 6 is today.
        assertEquals(Arrays.asList(1000, 0, 0, 12000, 0, 0, 4000), chart(R.id.BKLineChar_step, "YpointsDat"));
        // 14400 is 1.2 × the 12000 peak.
        assertEquals(14400, chart(R.id.BKLineChar_step, "Ymax"));
        assertEquals(15, ((List<?>) chart(R.id.BKLineChar_distance, "YpointsDat")).get(0)); // 1.5 km x10
        tap(R.id.btn_last); // a day back: the week ends the day before
        // The window now ends yesterday, so day 6's 1000 moves to index 1 and today's 4000 drops
        // out.
        assertEquals(Arrays.asList(0, 1000, 0, 0, 12000, 0, 0), chart(R.id.BKLineChar_step, "YpointsDat"));
        tap(R.id.btn_next);
        tap(R.id.btn_next); // never past today
        // The date label is back on today after one step forward and one more tap that must not
        // move it.
        assertEquals(day(0), DatesUtils.getDate_1to01(((TextView) main.findViewById(R.id.tv_date)).getText().toString()));
        tap(R.id.tv_date); // the calendar's pick comes back through the main screen
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarView.class.getName(), pick.getComponent().getClassName());
        // The picked day 3 ends the week at days 9..3, so 9000 is at index 0, 1000 (day 6) at
        // index 3 and 12000 at index 6.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("Date", day(3)));
        WatchInRange.run(200);
        assertEquals(Arrays.asList(9000, 0, 0, 1000, 0, 0, 12000), chart(R.id.BKLineChar_step, "YpointsDat"));

        tap(R.id.FlagChart_heart);
        // The heart chart tap switches to the health fragment, and its pager must be on page 3.
        HealthMainFragment health = (HealthMainFragment) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(R.string.strid_health_fg));
        assertEquals(3, health.myViewPager.getCurrentItem());
    }

    @Test
    public void yearGroupsMonthsAndLargeTotalsSwitchToThousands() throws Exception {
        // The first 8 characters of the date, "yyyy-MM-", so the dates below fall on the 1st and
        // 2nd of the current month.
        String month = day(0).substring(0, 8);
        // This month holds 60000 + 65500 = 125500 steps; day 400 is more than a year back and
        // falls outside the 12 months.
        open(month + "01", "60000", month + "02", "65500", day(400), "5000");
        tap(R.id.rbtn_year);
        List<?> y = (List<?>) chart(R.id.BKLineChar_step, "YpointsDat");
        // Twelve months, with the current month last at index 11.
        assertEquals(12, y.size());
        assertEquals(1255, y.get(11)); // 125,500 steps in thousands x10
        assertEquals(0, y.get(0));
        // Year totals are shown in thousands of steps, and the month view goes back to plain
        // steps.
        assertEquals(main.getString(R.string.strId_ksteps), unit());
        tap(R.id.rbtn_month);
        assertEquals(main.getString(R.string.strId_step), unit());
    }

    @Test
    public void periodWithNoDataDrawsZerosOnTheSmallestAxis() throws Exception {
        open(day(0), "3000");
        tap(R.id.rbtn_month);
        // Thirty steps back, one month each, reach a month with no saved totals.
        for (int i = 0; i < 30; i++) tap(R.id.btn_last);
        assertEquals(30, ((List<?>) chart(R.id.BKLineChar_step, "YpointsDat")).stream().filter(v -> (Integer) v == 0).count());
        // With every point at zero, the axis takes its smallest maximum of 100.
        assertEquals(100, chart(R.id.BKLineChar_step, "Ymax"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.BKLineChar_sleep).getVisibility());
    }

    @Test
    public void chartSwitchedToALongerPeriodShowsAllItsPoints() throws Exception {
        Vw_BKLineChar chart = new Vw_BKLineChar(RuntimeEnvironment.getApplication());
        List<String> x = new ArrayList<>();
        List<Integer> y = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            x.add(String.format("2020-%02d", m));
            y.add(m);
        }
        chart.setReports(x, y);
        // The chart is drawn once as a week and then again as a year on the same 12 points.
        chart.setChartStyle(ChartType.AxisType.WEEK);
        chart.onDraw(canvas());
        chart.setChartStyle(ChartType.AxisType.YEAR);
        chart.onDraw(canvas());
        // After the switch to YEAR, all 12 points are in `YpointsDat`.
        assertEquals(y, field(chart, "YpointsDat"));
    }

    @Test
    public void heartChartRedrawsAReadingAddedToItsList() throws Exception {
        Vw_FlagChar chart = new Vw_FlagChar(RuntimeEnvironment.getApplication());
        List<String> x = new ArrayList<>(Arrays.asList("08:00", "09:00"));
        List<Integer> y = new ArrayList<>(Arrays.asList(70, 75));
        chart.setReports(x, y);
        chart.setChartStyle(ChartType.AxisType.DAY);
        chart.onDraw(canvas());
        // The test adds to the same lists it passed to `setReports`, and the next draw must
        // include the 80 reading.
        x.add("10:00");
        y.add(80);
        chart.onDraw(canvas());
        assertEquals(Arrays.asList(70, 75, 80), field(chart, "YpointsDat"));
    }

    @Test
    public void curveLeavesAMissingValueOut() {
        Vw_BKLineChar chart = new Vw_BKLineChar(RuntimeEnvironment.getApplication());
        // -1 marks a missing value, leaving only 3 and 4 as points to draw.
        chart.setReports(new ArrayList<>(Arrays.asList("08", "09", "10")), new ArrayList<>(Arrays.asList(3, -1, 4)));
        chart.setChartStyle(ChartType.AxisType.VALUE);
        chart.setLineType(ChartType.BKLineType.Curvedline);
        Canvas canvas = canvas();
        chart.onDraw(canvas);
        assertEquals(2 * 2, shadowOf(canvas).getCirclePaintHistoryCount()); // ring and dot of each present point
    }

    @Test
    public void chartWithoutYLabelsDrawsItsRows() {
        Vw_BKLineChar chart = new Vw_BKLineChar(RuntimeEnvironment.getApplication());
        chart.setReports(new ArrayList<>(Arrays.asList("08", "09")), new ArrayList<>(Arrays.asList(3, 4)));
        // There is no assertion: the test passes if drawing with these axis settings and no Y
        // labels does not throw.
        chart.setYAxis(2, 10, 0, 5);
        chart.onDraw(canvas());
    }
}
