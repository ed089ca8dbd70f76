/*
 * Static helpers for chart drawing: they measure a string's pixel bounds with a given Paint, and
 * turn date strings into short axis labels. The day, month and year extractors hand parsing to
 * DateUtils.formatDate with a source and a target pattern. reFormatDateWithMonth and
 * reFormatDate_YM build on those extractors.
 */
package com.ixmelia.soft.fix;

import android.graphics.Paint;
import android.graphics.Rect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DrawUtils {

    public static float getTextHeight(String text, Paint textPaint) {
        return getTextBounds(text, textPaint).height();
    }

    public static float getTextWidth(String text, Paint textPaint) {
        return getTextBounds(text, textPaint).width();
    }

    /**
     * Measures the glyph bounds of the whole string into a fresh Rect. It also turns on
     * anti-aliasing on the caller's Paint, so the passed paint is changed as a side effect. Width
     * and height come back as whole pixels.
     */
    private static Rect getTextBounds(String text, Paint textPaint) {
        Rect bounds = new Rect();
        textPaint.setAntiAlias(true);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * 提取小時（12->12）（00->00）
     * 输入00:00 ->00
     */
    public static String getHour(String sdate) {
        // The result stays empty if sdate is null or not in HH:mm form, so callers get "" instead
        // of an exception. For example, "09:30" yields "09".
        String reStr = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", java.util.Locale.getDefault());
            Date nowDate = formatter.parse(sdate);
            SimpleDateFormat sdf = new SimpleDateFormat("HH", java.util.Locale.getDefault());
            reStr = sdf.format(nowDate);
        } catch (NullPointerException | ParseException e) {
            e.printStackTrace();
        }
        return reStr;
    }

    /**
     * 提取日期（01->01）（09->09）
     */
    public static String getDateDay(String sdate) {
        String reStr = DateUtils.formatDate(sdate, "yyyy-MM-dd", "dd");
        return reStr;
    }

    /**
     * 提取月份（01->01）（10->10）
     */
    public static String getDateMonth(String sdate) {
        String reStr = DateUtils.formatDate(sdate, "yyyy-MM-dd", "MM");
        return reStr;
    }

    /**
     * 从月日期提取月份（2015-01->01）（2015-10->10）
     */
    public static String getDateMonth2(String sdate) {
        String reStr = DateUtils.formatDate(sdate, "yyyy-MM", "MM");
        return reStr;
    }

    /**
     * 提取年份（2015-05->2015）
     */
    public static String getDateYear(String sdate) {
        String reStr = DateUtils.formatDate(sdate, "yyyy-MM", "yyyy");
        return reStr;
    }

    /**
     * 月日期重新规整 （09/09->9/09）
     */
    public static String reFormatDateWithMonth(String sdate) {
        String month = getDateMonth(sdate);
        String day = getDateDay(sdate);

        // The leading zero is stripped only for months 1 to 9. "2015-09-09" gives month "09" and
        // day "09", so the result is "9/09"; months 10 to 12 stay as they are.
        return ((Integer.valueOf(month) < 10) ? month.substring(1) : month) + "/" + day;
    }

    /**
     * 年月日期重新规整 （2010/05->2010/5）
     */
    public static String reFormatDate_YM(String sdate) {
        String year = getDateYear(sdate);
        String month = getDateMonth2(sdate);

        // Applies the same zero stripping to a yyyy-MM input, so "2010-05" becomes "2010/5".
        return year + "/" + ((Integer.valueOf(month) < 10) ? month.substring(1) : month);
    }
}
