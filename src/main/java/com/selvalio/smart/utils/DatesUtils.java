/*
 * Thin static wrappers that format the current date or shift and reformat date strings through the
 * imported TimeUtils with fixed patterns. They also forward byte and region lookups to Hex and
 * IRes. Each method is a single delegating call, except the language check, which reads the system
 * locale itself. No state is kept between calls.
 */
package com.selvalio.smart.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.IRes;
import com.evdeno.comm.utils.TimeUtils;

import java.util.Locale;

/**
 * 日期工具  TimeUtils
 */
public class DatesUtils {

    public static String getDate() {
        /** 2020-9-15 **/
        return TimeUtils.Get_DTStr_Now("yyyy-M-d");
    }

    public static String getDateRu() {
        /** 15.09.2020 **/
        return TimeUtils.Get_DTStr_Now("dd.MM.yyyy");
    }


    public static String getDateto01() {
        /** 2020-09-15 **/
        return TimeUtils.Get_DTStr_Now("yyyy-MM-dd");
    }

    public static String getDateEn() {
        /** 9-15-2020 **/
        return TimeUtils.Get_DTStr_Now("M-dd-yyyy");
    }

    public static String getDateTime() {
        /** 2020-09-15 14:36 **/
        return TimeUtils.Get_DTStr_Now("yyyy-MM-dd HH:mm");
    }

    /**
     * The "dd" pattern asks for the day of the month alone, two digits wide.
     */
    public static String getDateDay() {

        return TimeUtils.Get_DTStr_Now("dd");
    }

    public static String getYear() {
        /** 2020 **/
        return TimeUtils.Get_DTStr_Now("yyyy");
    }

    public static String getYearMonth() {
        /** 2020-09 **/
        return TimeUtils.Get_DTStr_Now("yyyy-MM");
    }

    /**
     * @dtStr                :时间
     * eg:2020-9-5           :2020-9-5
     *
     * @return               :2020-09-05
     */
    public static String getDate_1to01(String dtStr) {
        return TimeUtils.DateFmt_1to01(dtStr);
    }

    /**
     * @dtStr                :时间
     * eg:2020-9-5           :2020-9-5
     * @inDay                :偏移天数
     */
    public static String getDTStr_iToday(String dtStr, int inDay) {
        // Uses the same unpadded yyyy-M-d pattern as getDate, so a string produced by getDate
        // matches the pattern passed along here.
        return TimeUtils.Get_DTStr_iToday(dtStr, "yyyy-M-d", inDay);
    }

    public static String getDTStr_iTodayDay(String dtStr, int inDay) {

        // Passes only the "d" pattern, so the result is the day number of the shifted date.
        return TimeUtils.Get_DTStr_iToday(dtStr, "d", inDay);
    }

    public static String getDTStr_iTodayEn(String dtStr, int inDay) {


        // Uses the month-first English order of getDateEn.
        return TimeUtils.Get_DTStr_iToday(dtStr, "M-dd-yyyy", inDay);
    }

    /**
     * 时间差
     */
    public static long getLongTime(String dtStr_fast, String dtStr_slow) {
        // The argument order is handed to TimeUtils unchanged, so callers must keep the same
        // order.
        return TimeUtils.GetDiffTMSec_inDTStr(dtStr_fast, dtStr_slow);
    }

    /**
     * 获取指定时间
     */
    public static String getDateTime(int y, int m, int d) {
        // Overloads the no-argument getDateTime; this one takes numeric year, month and day
        // instead of using the current time.
        return TimeUtils.Converto_EnCnDTStr(y, m, d);
    }

    /**
     * yyyy-MM-dd 转为 MM-dd-yyyy
     */
    public static String getInDTStr(String dtStr) {
        return TimeUtils.Get_Segment_inDTStr(dtStr, "yyyy-MM-dd", "MM-dd-yyyy");
    }

    /**
     * 获取区域 IRes
     */
    public static String get_LocalCountryStr(Context context) {

        return IRes.get_LocalCountryStr(context);
    }

    public static byte[] getBytes(int v) {
        // The int is narrowed to a byte before reaching Hex, so only the low 8 bits count. For
        // example, 300 (0x12C) is passed as 44 (0x2C).
        return Hex.GetByte8BitG((byte) v);
    }

    /**
     * 数组转换成16进制字符串
     */
    public static String getBytes2HexStr(byte[] b) {
        // Delegates the byte-to-hex text conversion to Hex.
        return Hex.Bytes2HexStr_f(b);
    }

    /**
     * 获取当前时间
     */
    public static String getDTStrToday() {
        return TimeUtils.Get_DTStr_Today();
    }

    /**
     * 系统语言判断，是否为中文
     *
     * @return
     */
    public static boolean isCNLangNew() {
        // On API 24 and later, the first entry of the default LocaleList is checked, which is the
        // top language in the user's list. Older releases fall back to Locale.getDefault.
        String tempLanguage;
/** 获取当前系统的语言*/
        Locale locale ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) //7.0以上系统(包括7.0)
        {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        // Builds a tag such as "zh-CN" or "en-US". getCountry is upper case, so the lower-case
        // "zh" test can only match the language part.
        tempLanguage = locale.getLanguage() + "-" + locale.getCountry();

        Log.e("LangCheck", "当前语言标志--language：" + tempLanguage);
        // This branch only logs. Every non-Chinese locale takes the else log line.
        if (tempLanguage.contains("zh")){
            Log.e("LangCheck", "isCNLangNew--当前为 " + "中文");
        }else {
            Log.e("LangCheck", "isCNLangNew--当前为 " + "英文");
        }
        return tempLanguage.contains("zh");
    }
}
