/*
 * Static date, hex and locale helpers that mostly match the other date utility. Each date method
 * formats the current time or shifts and reformats a date string through TimeUtils with a fixed
 * pattern, and the byte and region calls go to Hex and IRes. This class adds a seconds-precision
 * timestamp, a language check based only on the default Locale, and a call that returns the
 * language code. Nothing is stored between calls.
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

public class L4DateUtils {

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

    public static String getDateDay() {

        // The "dd" pattern asks for a two-digit day of the month.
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
     * 精确到 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateTimeFirst() {
        // Same as getDateTime but with seconds added.
        return TimeUtils.Get_DTStr_Now("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * @dtStr                :时间
     * eg:2020-9-5           :2020-9-5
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
        // Pairs with getDate, because both use the unpadded yyyy-M-d pattern.
        return TimeUtils.Get_DTStr_iToday(dtStr, "yyyy-M-d", inDay);
    }

    public static String getDTStr_iTodayDay(String dtStr, int inDay) {

        // The "d" pattern yields only the day number of the shifted date.
        return TimeUtils.Get_DTStr_iToday(dtStr, "d", inDay);
    }

    public static String getDTStr_iTodayEn(String dtStr, int inDay) {


        return TimeUtils.Get_DTStr_iToday(dtStr, "M-dd-yyyy", inDay);
    }

    /**
     * 时间差
     */
    public static long getLongTime(String dtStr_fast, String dtStr_slow) {
        // The two strings are passed to TimeUtils in the same order they are received.
        return TimeUtils.GetDiffTMSec_inDTStr(dtStr_fast, dtStr_slow);
    }

    /*获取指定时间*/
    public static String getDateTime(int y, int m, int d) {
        // Numeric-argument overload of getDateTime.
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
    public static String get_LocalCountryStr(Context mContext) {
        return IRes.get_LocalCountryStr(mContext);
    }

    public static byte[] getBytes(int v) {
        // Narrows to a byte first, so 300 (0x12C) reaches Hex as 44 (0x2C).
        return Hex.GetByte8BitG((byte) v);
    }

    /*数组转换成 16进制字符串*/
    public static String getBytes2HexStr(byte[] byteData) {
        return Hex.Bytes2HexStr_f(byteData);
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
    public static boolean isCNLang() {
        // Locale.toString gives forms such as "zh_CN" or "en_US". Only the default Locale is
        // consulted, never the LocaleList, so on API 24 and later this can disagree with
        // isCNLangNew.
        String tempString = Locale.getDefault().toString();
        Log.e("SB tempString", tempString);
        boolean getGG = tempString.contains("zh");
        return getGG;
    }
    /**
     * 系统语言判断，是否为中文（优先取LocaleList首选语言）
     * @return
     */
    public static boolean isCNLangNew() {
        String tempLanguage;
/** 获取当前系统的语言*/
        Locale locale ;
        // From API 24 on, the first entry of the user's LocaleList is taken. Older releases use
        // Locale.getDefault.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) //7.0以上系统(包括7.0)
        {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        // Produces a tag such as "zh-TW". The country part is upper case, so only a "zh" language
        // can match.
        tempLanguage = locale.getLanguage() + "-" + locale.getCountry();

        Log.e("LangCheck", "当前语言标志--language：" + tempLanguage);
        if (tempLanguage.contains("zh")){
            Log.e("LangCheck", "isCNLangNew--当前为 " + "中文");
        }else {
            Log.e("LangCheck", "isCNLangNew--当前为 " + "英文");
        }
        return tempLanguage.contains("zh");
    }
    /**
     * 获取手机语言
     */
    public static String getLanguage() {
        // Returns just the lower-case language code, for example "zh" or "en", without the
        // country.
        return Locale.getDefault().getLanguage();
    }
}
