/*
 * Gathers small conversions used across the app: numeric formatting and rounding, the stored user
 * height and weight with defaults, date and string conversion, a foreground-activity check and
 * distance unit factors. Most parsing helpers swallow failures and fall back to 0, null or a
 * default. GetHeight, GetWeight and GetProData let a malformed number throw.
 */
package com.ixmelia.soft.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.selvalio.smart.L4M;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConvertUtils {

    public static String setformat(int demical, String str) {
        // Locale.ENGLISH keeps '.' as the separator, so setformat(2, "3.456") gives "3.46", and
        // unparseable text formats as "0.00".
        return String.format(Locale.ENGLISH, "%." + demical + "f",tofloat(str));
    }
    public static Float tofloat(String str) {
        Float f = (float) 0;
        // Any parse failure, including null input, leaves the result at 0.
        try {
            String string = str;
            f = Float.parseFloat(string);
        } catch (Exception e) {
            e.getMessage();
        }
        return f;
    }

    public static double decimalTo2(double number, int demical) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 is really 2.67499... and
        // rounds to 2.67 under HALF_UP.
        BigDecimal bigDecimal = new BigDecimal(number);
        bigDecimal = bigDecimal.setScale(demical,BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static int GetHeight() {
        int _GetHeight = 170;
        String tempHeight = L4M.GetUser_Height_Fix();
        // An empty or missing height falls back to 170. A decimal value is truncated, so "175.8"
        // becomes 175, and non-numeric text throws NumberFormatException.
        if (!TextUtils.isEmpty(tempHeight)) {
            _GetHeight = (int) Float.valueOf(tempHeight).floatValue();
        }
        return _GetHeight;
    }
    public static int GetWeight() {
        // Falls back to 60 when no weight is stored, with the same truncation as GetHeight.
        int _GetWeight = 60;
        String tempWeight = L4M.GetUser_Weight_Fix();
        if (!TextUtils.isEmpty(tempWeight)) {
            _GetWeight = (int) Float.valueOf(tempWeight).floatValue();
        }
        return _GetWeight;
    }

    public static String GetProData(String data) {
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        // The string constructor keeps the exact decimal, and DecimalFormat rounds HALF_EVEN, so
        // "2.675" gives "2.68" and "2.665" gives "2.66".
        return df.format(new BigDecimal(data));
    }

    public static String getLanguage(){
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * 把字符串转为日期
     * @param strDate
     * @param formatStr
     * @return
     */
    public static Date StrToDate(String strDate,String formatStr) {
        Date date = null;
        // Returns null when the text does not match formatStr.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr, Locale.CHINA);
        try {
            date = simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  date;
    }
    /**
     * 把日期转为字符串
     * @param date
     * @param formatStr
     * @return
     */
    public static String DateToStr(Date date,String formatStr) {
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.CHINA);
            return format.format(date);
        }else {
            return  "";
        }
    }

    /**
     * 判断某个界面是否在前台
     *
     * @param mContext
     * @param activityClassName 某个界面名称
     */
    public static boolean isActivityRunning(Context mContext, String activityClassName) {
        boolean isActivityRunning = false;
        try {
            if (null != mContext && !TextUtils.isEmpty(activityClassName)) {
                ActivityManager activityManager = (ActivityManager) mContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
                if (info != null && info.size() > 0) {
                         ComponentName component = info.get(0).topActivity;
                         // Only the top activity of the most recent task is compared, by fully
                         // qualified class name; any exception leaves the result false.
                         if (activityClassName.equals(component.getClassName())) {
                             isActivityRunning = true;
                         }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return isActivityRunning;
    }

    /**
     * 公里转英里
     * @param km
     * @return
     */
    public static double getUnit_km (double km) {
            // For example, 10 gives 6.21.
            return km * 0.621;
    }
    /**
     * 米转英尺
     * @param mile
     * @return
     */
    public static double getUnit_mile (double mile) {
        // For example, 100 gives 328.1.
        return mile * 3.281;
    }
}
