package com.ixmelia.soft.fix;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings of the chart axes ("yyyy-MM-dd" days, "yyyy-MM" months).
 */
public class DateUtils {

    public static boolean isToday(String date) {
        return today("yyyy-MM-dd").equals(formatDate(date, "yyyy-MM-dd", "yyyy-MM-dd"));
    }

    public static boolean isTodayMonth(String month) {
        return today("yyyy-MM").equals(formatDate(month, "yyyy-MM", "yyyy-MM"));
    }

    /** date read with inFormat and written with outFormat; "" when it doesn't parse. */
    public static String formatDate(String date, String inFormat, String outFormat) {
        try {
            Date d = new SimpleDateFormat(inFormat, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(outFormat, Locale.getDefault()).format(d);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    private static String today(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
