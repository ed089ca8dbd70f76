/*
 * Builds the Trend tab's chart series from one watch's stored step, sleep, heart-rate and
 * blood-pressure history. GetTrendData parses the end date and, depending on type, adds one point
 * per hour, per day or per month. Daily and monthly points go through addPeriod, so every chart
 * gets the same labels. addSleep adds to the shared sleep-phase totals and returns each point's
 * average. finish runs last: it derives the sleep sum, rescales large step counts and sets each
 * axis maximum from the final values.
 */
package com.selvalio.smart.controller;

import android.content.Context;

import com.ixmelia.soft.R;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The Trend tab's charts from the stored history of a watch. type 0 = the day (by hour, and by
 * reading for heart rate and blood pressure), 1 = the 7 days, 2 = the 30 days, 3 = the 12 months
 * ending on the date. Distance (stored in metres) is shown in km or miles, energy in kcal and
 * sleep in hours, all times 10 (the charts show them with one decimal).
 */
public class Watch_Trend {

    /**
     * Values accepted for type; any other value fills no series and returns only the units and the
     * axis minimums.
     */
    public static final int TYPE_DAY = 0;
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_YEAR = 3;

    /** The sleep of a date is the night from 22:00 to 10:00 the next day, as on the Sleep page. */
    private static final String SLEEP_FROM = "22:00:00";
    private static final String SLEEP_TO = "10:00:00";

    /** Above this (the axis maximum) steps are shown in thousands. */
    private static final int STEP_BIG = 100000;

    public static class Health_TrendPageData {
        public List<String> xData_step = new ArrayList<>();
        public List<String> xData_sleep = new ArrayList<>();
        public List<String> xData_heart = new ArrayList<>();
        public List<String> xData_bloodpress = new ArrayList<>();
        public List<Integer> YValue_step = new ArrayList<>();
        public List<Integer> YValue_Distance = new ArrayList<>();
        public List<Integer> YValue_energy = new ArrayList<>();
        public List<Integer> YValue_sleep = new ArrayList<>();
        public List<Integer> YValue_heart = new ArrayList<>();
        public List<Integer> YValue_bloodpress = new ArrayList<>();
        /**
         * Axis maxima set by finish from the final series, never below each chart's minimum.
         */
        public int maxSetp, maxDistance, maxenergy, maxSleep, maxHeart, maxbloodpress;
        /** 0: whole steps, 1: thousands x10. */
        public int YValue_step_unit_flg = 0;
        /** 1: km x10, 2: miles x10. */
        public int YValue_Distance_unit_flg = 1;
        /** Sleep phases over the period, in seconds. */
        public float Sober = 0, Light = 0, Deep = 0, sum = 0;
        /**
         * Localised unit labels; they are empty strings when no application context is available.
         */
        public String stepUnit, calopieUnit, mileageUnit;
    }

    /**
     * @param mac  the watch's address
     * @param date the period's last day, "yyyy-M-d" or "yyyy-MM-dd"
     */
    public static Health_TrendPageData GetTrendData(String mac, String date, int type) {
        Health_TrendPageData d = new Health_TrendPageData();
        // Miles are used only when the user unit is exactly "IN LB"; any other value, including
        // null, gives km.
        boolean miles = "IN LB".equals(BData_Ext.GetUser_Unit());
        d.YValue_Distance_unit_flg = miles ? 2 : 1;
        d.stepUnit = resStr(R.string.strId_step);
        d.calopieUnit = resStr(R.string.strid_kcal);
        d.mileageUnit = resStr(miles ? R.string.strid_mi : R.string.strid_km);

        Calendar end = parse(date);
        // An unparseable date or a missing address returns empty series, but finish still runs so
        // the axis maxima hold their minimums.
        if (end == null || mac == null) {
            finish(d);
            return d;
        }
        String day = fmt(end, "yyyy-MM-dd");
        AE_PedoDDO pedo = new AE_PedoDDO();
        AE_HrtDDO hrt = new AE_HrtDDO();
        AE_BldPrsDDO bp = new AE_BldPrsDDO();

        if (type == TYPE_DAY) {
            // Indexed by hour 0-23; a null array or a null entry plots that hour as zero.
            BaseDataList.AE_PedoDDat[] hours = StatsDataUtils.TidyStepSt_DayHour(mac, day);
            for (int h = 0; h < 24; h++) {
                BaseDataList.AE_PedoDDat p = hours == null ? null : hours[h];
                d.xData_step.add(String.format(Locale.US, "%02d", h));
                addSteps(d, p, miles);
            }
            d.xData_sleep.add(day);
            // The day chart has a single sleep point: the night that began on this date.
            d.YValue_sleep.add(addSleep(d, mac, day, day));
            List<BaseDataList.AE_HrtDDat> hl = hrt.getLists(mac, day, day);
            // Walked backwards so that a latest-first list is plotted from earliest to latest.
            for (int i = hl.size() - 1; i >= 0; i--) {
                // Characters 11-16 of a "yyyy-MM-dd HH:mm:ss" time are HH:mm, so stored times must
                // keep that form.
                d.xData_heart.add(hl.get(i).mMsrTime.substring(11, 16));
                d.YValue_heart.add(StatsDataUtils.StrToInt(hl.get(i).mHrtRate));
            }
            List<BaseDataList.AE_BldPrsDDat> bl = bp.getLists(mac, day, day);
            for (int i = bl.size() - 1; i >= 0; i--) {
                d.xData_bloodpress.add(bl.get(i).mMsrTime.substring(11, 16));
                // Only the high pressure is charted.
                d.YValue_bloodpress.add(StatsDataUtils.StrToInt(bl.get(i).mHPress));
            }
        } else if (type == TYPE_WEEK || type == TYPE_MONTH) {
            int n = type == TYPE_WEEK ? 7 : 30;
            Calendar c = (Calendar) end.clone();
            // Steps back n-1 days so that the last of the n points is the end date itself.
            c.add(Calendar.DAY_OF_MONTH, -(n - 1));
            for (int i = 0; i < n; i++) {
                String dd = fmt(c, "yyyy-MM-dd");
                addPeriod(d, mac, dd, dd, dd, miles, pedo, hrt, bp);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else if (type == TYPE_YEAR) {
            Calendar c = (Calendar) end.clone();
            c.set(Calendar.DAY_OF_MONTH, 1);
            // Starts at the first day of the end month and goes back 11 months, so the 12 points
            // run up to and including the end month.
            c.add(Calendar.MONTH, -11);
            for (int i = 0; i < 12; i++) {
                String from = fmt(c, "yyyy-MM-dd");
                Calendar last = (Calendar) c.clone();
                // getActualMaximum gives the month's real length, including 29 for a leap-year
                // February.
                last.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                addPeriod(d, mac, fmt(c, "yyyy-MM"), from, fmt(last, "yyyy-MM-dd"), miles, pedo, hrt, bp);
                c.add(Calendar.MONTH, 1);
            }
        }
        finish(d);
        return d;
    }

    /** One point of each chart for the days from..to: step totals, average night, average readings. */
    private static void addPeriod(Health_TrendPageData d, String mac, String label, String from, String to, boolean miles,
                                  AE_PedoDDO pedo, AE_HrtDDO hrt, AE_BldPrsDDO bp) {
        // Totals over every stored day in from..to; days with no row add nothing.
        long step = 0, dist = 0;
        double kcal = 0;
        for (BaseDataList.AE_PedoDDat p : pedo.getDayList(mac, from, to)) {
            step += StatsDataUtils.StrToInt(p.mStep);
            dist += StatsDataUtils.StrToInt(p.mDistance);
            kcal += StatsDataUtils.StrToFloat(p.mCalorie);
        }
        d.xData_step.add(label);
        d.YValue_step.add((int) step);
        d.YValue_Distance.add(distX10(dist, miles));
        // Energy is plotted in tenths of a kcal: 123.45 becomes 1235.
        d.YValue_energy.add((int) Math.round(kcal * 10));

        d.xData_sleep.add(label);
        d.xData_heart.add(label);
        d.xData_bloodpress.add(label);
        // The average night in hours x10 over the range; this call also adds the range's sleep
        // phases to the shared totals.
        d.YValue_sleep.add(addSleep(d, mac, from, to));

        // Readings not above 0 are left out, and the average uses integer division, so 70 and 75
        // give 72.
        int sum = 0, n = 0;
        for (BaseDataList.AE_HrtDDat h : hrt.getLists(mac, from, to)) {
            int v = StatsDataUtils.StrToInt(h.mHrtRate);
            if (v > 0) {
                sum += v;
                n++;
            }
        }
        d.YValue_heart.add(n == 0 ? 0 : sum / n);
        sum = 0;
        n = 0;
        for (BaseDataList.AE_BldPrsDDat b : bp.getLists(mac, from, to)) {
            int v = StatsDataUtils.StrToInt(b.mHPress);
            if (v > 0) {
                sum += v;
                n++;
            }
        }
        d.YValue_bloodpress.add(n == 0 ? 0 : sum / n);
    }

    private static void addSteps(Health_TrendPageData d, BaseDataList.AE_PedoDDat p, boolean miles) {
        d.YValue_step.add(p == null ? 0 : StatsDataUtils.StrToInt(p.mStep));
        d.YValue_Distance.add(p == null ? 0 : distX10(StatsDataUtils.StrToInt(p.mDistance), miles));
        // Hourly calories are read as whole numbers and multiplied by 10 to match the tenths used
        // elsewhere.
        d.YValue_energy.add(p == null ? 0 : StatsDataUtils.StrToInt(p.mCalorie) * 10);
    }

    /**
     * Adds the nights that began from..to to the phase totals; returns the average night
     * (light + deep) in hours x10 over the nights with sleep.
     */
    private static int addSleep(Health_TrendPageData d, String mac, String from, String to) {
        Calendar c = parse(from);
        long asleep = 0;
        int nights = 0;
        // Formatted dates are compared as strings, which orders them correctly only because both
        // are zero-padded yyyy-MM-dd, so to must be in that form.
        while (c != null && fmt(c, "yyyy-MM-dd").compareTo(to) <= 0) {
            BaseDataList.AE_SlpDDat s = StatsDataUtils.TidySleepSt_DayHour_SS(mac, 0, fmt(c, "yyyy-MM-dd"), SLEEP_FROM, SLEEP_TO);
            if (s != null) {
                d.Sober += StatsDataUtils.StrToInt(s.mSoberTimLen);
                d.Light += StatsDataUtils.StrToInt(s.mLightTimLen);
                d.Deep += StatsDataUtils.StrToInt(s.mDeepTimLen);
                // A night with no total sleep still adds its phases but does not count toward the
                // average.
                int a = StatsDataUtils.StrToInt(s.mAllTimLen);
                if (a > 0) {
                    asleep += a;
                    nights++;
                }
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Seconds become hours x10, then are averaged: nights of 28800 and 25200 seconds give
        // 540000/3600 = 150, then 150/2 = 75, shown as 7.5 h.
        return nights == 0 ? 0 : (int) (asleep * 10 / 3600 / nights);
    }

    private static int distX10(long metres, boolean miles) {
        double km = metres / 1000.0;
        // 5000 m gives 5 km, stored as 50; in miles 5/1.609344 = 3.107, stored as 31.
        return (int) Math.round((miles ? km / 1.609344 : km) * 10);
    }

    private static void finish(Health_TrendPageData d) {
        d.sum = d.Sober + d.Light + d.Deep;
        // Rescales only when the largest value plus a fifth exceeds STEP_BIG; (v + 50) / 100
        // rounds to tenths of thousands, so 123456 becomes 1235, read as 123.5k.
        if (axisMax(d.YValue_step, 0) > STEP_BIG) {
            // too large for the axis labels: thousands of steps, one decimal
            for (int i = 0; i < d.YValue_step.size(); i++)
                d.YValue_step.set(i, (d.YValue_step.get(i) + 50) / 100);
            d.YValue_step_unit_flg = 1;
            d.stepUnit = resStr(R.string.strId_ksteps);
        }
        // Computed after any rescaling so that the step axis matches the plotted units.
        d.maxSetp = axisMax(d.YValue_step, 100);
        d.maxDistance = axisMax(d.YValue_Distance, 10);
        d.maxenergy = axisMax(d.YValue_energy, 10);
        d.maxSleep = axisMax(d.YValue_sleep, 10);
        d.maxHeart = axisMax(d.YValue_heart, 200);
        d.maxbloodpress = axisMax(d.YValue_bloodpress, 200);
    }

    /** The largest value a fifth higher, at least iMin. */
    private static int axisMax(List<Integer> li, int iMin) {
        int max = 0;
        for (Integer v : li)
            if (v != null && v > max)
                max = v;
        // Adds a fifth for headroom in integer arithmetic: 87 becomes 87 + 17 = 104; an empty list
        // gives 0 before the minimum applies.
        max = max + max / 5;
        return Math.max(max, iMin);
    }

    private static String resStr(int id) {
        Context ctx = ICC.getContext();
        // Without a context the label is empty rather than the call failing.
        return ctx == null ? "" : ctx.getString(id);
    }

    private static Calendar parse(String date) {
        if (date == null)
            return null;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.US);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year; both single-digit and zero-padded fields parse.
            f.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date));
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    private static String fmt(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }
}
