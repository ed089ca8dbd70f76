package com.evdeno.comm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date strings: "yyyy-M-d" and "yyyy-MM-dd" both parse with the lenient "yyyy-M-d" pattern.
 */
public class TimeUtils {

    private static final String DAY = "yyyy-M-d";
    private static final String DAY_01 = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat fmt(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    private static Date parse(String dtStr, String pattern) {
        try {
            return fmt(pattern).parse(dtStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String Get_DTStr_Now(String pattern) {
        return fmt(pattern).format(new Date());
    }

    public static String Get_DTStr_Today() {
        return Get_DTStr_Now(DAY_01);
    }

    /** "2020-9-5" gives "2020-09-05"; a string that is no date comes back as it is. */
    public static String DateFmt_1to01(String dtStr) {
        return Get_Segment_inDTStr(dtStr, DAY, DAY_01);
    }

    /** The day dtStr shifted by days, in the given pattern ("" when dtStr is no date). */
    public static String Get_DTStr_iToday(String dtStr, String pattern, int days) {
        Date d = parse(dtStr, DAY);
        if (d == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return fmt(pattern).format(c.getTime());
    }

    /** Milliseconds from dtStr_slow to dtStr_fast ("yyyy-MM-dd HH:mm:ss"); 0 when either is no date. */
    public static long GetDiffTMSec_inDTStr(String dtStr_fast, String dtStr_slow) {
        Date fast = parse(dtStr_fast, DAY_TIME);
        Date slow = parse(dtStr_slow, DAY_TIME);
        if (fast == null || slow == null) {
            return 0;
        }
        return fast.getTime() - slow.getTime();
    }

    public static String Converto_EnCnDTStr(int y, int m, int d) {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", y, m, d);
    }

    /** dtStr read with inPattern and written with outPattern; unchanged when it doesn't parse. */
    public static String Get_Segment_inDTStr(String dtStr, String inPattern, String outPattern) {
        Date d = parse(dtStr, inPattern);
        return d == null ? dtStr : fmt(outPattern).format(d);
    }

    /** How many days dtStr lies before today: 0 today, 1 yesterday, negative for a later day. */
    public static int LCnt_Today_inDTStr(String dtStr, String pattern) {
        Date d = parse(dtStr, pattern);
        Date today = parse(Get_DTStr_Now(DAY_01), DAY_01);
        if (d == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (int) Math.round((today.getTime() - c.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }
}
