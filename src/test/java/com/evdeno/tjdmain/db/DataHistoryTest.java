/*
 * Stores step, sleep, heart-rate and blood-oxygen records through the DAO classes, then reads them
 * back through StatsDataUtils, Watch_Trend and the DAOs' own queries. The tests check day totals,
 * hourly splits, night sleep sums, de-duplication and week, month and year trends. Every record is
 * written under address A, so address B shows what a watch with no data gets. setUp has to run
 * first because the DAOs reach the database through the context and open helper it prepares.
 */
package com.evdeno.tjdmain.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.ICC;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.selvalio.smart.controller.Watch_Trend;
import com.selvalio.smart.db.database.BldOxyGenDaoImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataHistoryTest {
    /**
     * B never gets a record, so each query on it checks that data stays keyed by watch.
     */
    static final String A = "AA:BB:CC:DD:EE:01", B = "AA:BB:CC:DD:EE:02";

    @Before
    public void setUp() {
        // ICC gets the context before the open helper is created, and both use Robolectric's
        // application for this test.
        ICC.initContext(RuntimeEnvironment.getApplication());
        DbOpenHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dayTotalAndHourlySplitPerWatch() {
        AE_PedoDDO pedo = new AE_PedoDDO();
        pedo.saveHour(A, "2024-03-05", 7, "300", "200", "10");
        pedo.saveHour(A, "2024-03-05", 8, "450", "300", "15");
        pedo.saveHour(A, "2024-03-05", 8, "500", "320", "16"); // re-sent hour replaces
        // Only hours 7 and 8 hold data, yet the split has 24 slots: hour 9 reads "0", and hour 7
        // is labelled with the zero-padded "07".
        BaseDataList.AE_PedoDDat[] h = StatsDataUtils.TidyStepSt_DayHour(A, "2024-03-05");
        assertEquals(24, h.length);
        assertEquals("07", h[7].mTime);
        assertEquals("500", h[8].mStep);
        assertEquals("0", h[9].mStep);
        // With no day total saved, the day's value is the hourly sum after the replacement: 300 +
        // 500 = 800.
        assertEquals("800", pedo.getMaxOfDate(A, "2024-03-05").mStep);
        pedo.saveTotal(A, "2024-03-05", "900", "600", "30");
        // A saved day total of 900 then takes precedence over the hourly sum of 800.
        assertEquals("900", pedo.getMaxOfDate(A, "2024-03-05").mStep);
        assertNull(pedo.getMaxOfDate(B, "2024-03-05"));
        assertNull(StatsDataUtils.TidyStepSt_DayHour(B, "2024-03-05"));
        // Three fields are joined by "@@@": the one day's 900 steps fill both step fields, and
        // 0.60 is its 600 m distance in kilometres with two decimals.
        assertEquals("900@@@900@@@0.60", StatsDataUtils.TidyStepSt_avrg_max_sum(A));
    }

    /**
     * Saves one sleep segment for A, made of a start time, a length in seconds and a phase.
     */
    private static void seg(String t, String secs, String mode) {
        BaseDataList.AE_SlpTHis s = new BaseDataList.AE_SlpTHis();
        s.mRcdTime = t;
        s.mTime = secs;
        s.mSlpMode = mode;
        new AE_SlpTHisDO().save(A, s);
    }

    @Test
    public void sleepPhasesSummedInTheNight() {
        seg("2024-03-04 21:00:00", "3600", AE_SlpTHisDO.MODE_DEEP); // before the night
        seg("2024-03-04 23:00:00", "600", AE_SlpTHisDO.MODE_SOBER);
        seg("2024-03-04 23:10:00", "7200", AE_SlpTHisDO.MODE_LIGHT);
        seg("2024-03-05 01:10:00", "5400", AE_SlpTHisDO.MODE_DEEP);
        seg("2024-03-05 02:40:00", "1800", AE_SlpTHisDO.MODE_LIGHT);
        // The night runs from 22:00 on the 4th to 08:00 the next day, so the 21:00 segment is left
        // out. Light is 7200 + 1800 = 9000, and the total 14400 is light plus deep (9000 + 5400),
        // without the 600 s awake.
        BaseDataList.AE_SlpDDat d = StatsDataUtils.TidySleepSt_DayHour_SS(A, 0, "2024-03-04", "22:00:00", "08:00:00");
        assertEquals("600", d.mSoberTimLen);
        assertEquals("9000", d.mLightTimLen);
        assertEquals("5400", d.mDeepTimLen);
        assertEquals("14400", d.mAllTimLen);
        assertNull(StatsDataUtils.TidySleepSt_DayHour_SS(B, 0, "2024-03-04", "22:00:00", "08:00:00"));
    }

    @Test
    public void readingStoredTwiceKeptOnce() {
        AE_HrtDDO hrt = new AE_HrtDDO();
        hrt.save(A, "2024-03-05 10:00:00", "70");
        hrt.save(A, "2024-03-05 10:00:00", "72");
        hrt.save(A, "2024-03-05 11:00:00", "80");
        // The second save at 10:00 adds no row, so two readings remain, and 80 is the day's
        // highest.
        assertEquals(2, hrt.getLists(A, "2024-03-05", "2024-03-05").size());
        assertEquals("80", hrt.getMaxOfDate(A, "2024-03-05").mHrtRate);
        BldOxyGenDaoImpl ox = BldOxyGenDaoImpl.getInstance(RuntimeEnvironment.getApplication());
        ox.SaveBldOxyGenData("2024-03-05", "2024-03-05 10:00:00", A, "97");
        ox.SaveBldOxyGenData("2024-03-05", "2024-03-05 10:00:00", A, "97");
        // A blood-oxygen value saved twice with the same time also keeps a single row.
        assertEquals(1, ox.getBldOxyGenData(A, "2024-03-05").size());
    }

    @Test
    public void trendWeekMonthYear() {
        AE_PedoDDO pedo = new AE_PedoDDO();
        pedo.saveTotal(A, "2024-03-05", "1000", "700", "40");
        pedo.saveTotal(A, "2024-03-01", "2000", "1500", "80");
        pedo.saveTotal(A, "2024-02-10", "500", "300", "20");
        new AE_HrtDDO().save(A, "2024-03-05 09:00:00", "60");
        new AE_HrtDDO().save(A, "2024-03-05 10:00:00", "80");

        BData_Ext.SaveUser_Unit("CM KG");
        // The date goes in unpadded and comes out padded. The week ends on that day, so index 6 is
        // 03-05 and index 2 is 03-01.
        Watch_Trend.Health_TrendPageData w = Watch_Trend.GetTrendData(A, "2024-3-5", Watch_Trend.TYPE_WEEK);
        assertEquals(7, w.YValue_step.size());
        assertEquals("2024-03-05", w.xData_step.get(6));
        assertEquals(1000, (int) w.YValue_step.get(6));
        assertEquals(2000, (int) w.YValue_step.get(2));
        assertEquals(15, (int) w.YValue_Distance.get(2)); // 1.5 km x10
        // Index 6 averages the day's two heart readings: (60 + 80) / 2 = 70.
        assertEquals(70, (int) w.YValue_heart.get(6));
        BData_Ext.SaveUser_Unit("IN LB");
        assertEquals(9, (int) Watch_Trend.GetTrendData(A, "2024-3-5", Watch_Trend.TYPE_WEEK).YValue_Distance.get(2)); // 0.93 mi x10

        Watch_Trend.Health_TrendPageData m = Watch_Trend.GetTrendData(A, "2024-3-5", Watch_Trend.TYPE_MONTH);
        // Thirty days ending on 03-05 start on 02-05, because February 2024 has 29 days, which
        // puts 02-10 at index 5.
        assertEquals(30, m.YValue_step.size());
        assertEquals(500, (int) m.YValue_step.get(5)); // 2024-02-10

        Watch_Trend.Health_TrendPageData y = Watch_Trend.GetTrendData(A, "2024-3-5", Watch_Trend.TYPE_YEAR);
        assertEquals(12, y.YValue_step.size());
        assertEquals("2024-03", y.xData_step.get(11));
        // Months are summed: March gives 1000 + 2000 = 3000 at index 11, and February's 500 sits
        // at index 10.
        assertEquals(3000, (int) y.YValue_step.get(11));
        assertEquals(500, (int) y.YValue_step.get(10));
        assertEquals(0, (int) Watch_Trend.GetTrendData(B, "2024-3-5", Watch_Trend.TYPE_YEAR).YValue_step.get(11));
    }

    @Test
    public void missingSettingReadsEmptyOrZero() {
        // A key that was never set reads as an empty string or zero, not null. The _ID variants
        // keep a separate value per second argument, so u2 does not see u1's value.
        assertEquals("", ICC_APPData.GetInstance().getStringData("nothing"));
        assertEquals(0, ICC_APPData.GetInstance().getIntData("nothing"));
        ICC_APPData.GetInstance().setStringData_ID("k", "u1", "v");
        assertEquals("v", ICC_APPData.GetInstance().getStringData_ID("k", "u1"));
        assertEquals("", ICC_APPData.GetInstance().getStringData_ID("k", "u2"));
    }
}
