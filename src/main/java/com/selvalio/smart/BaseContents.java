package com.selvalio.smart;

public class BaseContents {
    /**
     * MI here means metre: 1 m = 3.2808399 ft, and FT_TO_MI reverses it (1 ft = 0.3048 m).
     */
    public final static double MI_TO_FT = 3.2808399; // 米_英尺
    public final static double KM_TO_Mile = 0.6213712; // km _miles
    public final static double IN_TO_CM = 2.54; // 英寸_cm
    public final static double FT_TO_MI = 0.3048; // 英尺_米
    /**
     * Rounded factor: 100 lb gives 45.4 kg.
     */
    public final static double LBS_TO_KG = 0.454; // 磅_公斤
    /**
     * About 1/1024, so 2048 bytes give roughly 2 KB.
     */
    public final static double BYTE_TO_KB = 0.0009766;// byte kb
    /**
     * Metres to miles: 1000 m gives about 0.6214 miles.
     */
    public final static double MI_TO_Mile = 0.0006214;

    public final static int SELECTDATE = 0;    //选择日期

    public static String dataStr_Today; // 今日数据
    public static String dataStr_StepCnt; // 计步数据
    public static String dataStr_Sleep; // 睡眠数据
    public static String DEV_Info = "1400";    // 设备信息

    public static String DEV_CloseClient = "3201";    // L4 APP 加退口令
    public static String DEV_OtaNull = "Null";    // 设备OTA Null
    public static String DEV_OtaNotNull = "NotNull";    // 设备OTA 非Null


    public static boolean DevPedo;    // 计步功能开关
    public static boolean DevTempt; // 体温功能开关
    public static boolean DevSleep; // 睡眠功能开关

    public static boolean mCamera = true;

    public static String DEV_MusicContr = "2701"; // 音乐播放、暂停、播放控制等
    public static String DEV_MusicNext = "2702"; // 下一首
    public static String DEV_MusicPrevious = "2703"; // 上一首

    /**
     * Each value is a single bit: 4, 8, 16384 and 32768. Math.pow returns a double, so each one is
     * cast back to int.
     */
    public static int DEV_SUPPORT_HeartRate = (int) Math.pow(2, 2);    // 心率 0000 0100
    public static int DEV_SUPPORT_BP = (int) Math.pow(2, 3);    // 血压 0000 1000
    public static int DEV_SUPPORT_Alarm_Clock = (int) Math.pow(2, 14);// 闹钟 0100 0000 0000 0000
    public static int DEV_SUPPORT_Dial_Push = (int) Math.pow(2, 15);// 表盘推送 1000 0000 0000 0000

    /**
     * 厂商代码第一字节
     */
    public static String DEV_VendorCode_TELINK = "46"; // e.g. 46 5A69415850
    /**
     * Vendor codes are compared by exact, case-sensitive equals against the leading hex characters
     * of the type code. Two-character codes are matched against the first byte, and the longer
     * codes against the first four or six characters.
     */
    public static String DEV_VendorCode_QY1 = "01"; // e.g. 51 3031 4246 57
    public static String DEV_VendorCode_QY2 = "02"; // e.g. 51 3031 4246 57
    public static String DEV_VendorCode_DFU = "4D"; // e.g. 4D xx xx
    public static String DEV_VendorCode_PHY = "50"; // e.g. 50 4375 5231 47
    public static String DEV_VendorCode_PHY_Wall_P1 = "5031"; // e.g. 50 3375 5231 47
    public static String DEV_VendorCode_PHY_Wall_S1 = "5331"; // e.g. 53 3375 5331 47
    public static String DEV_VendorCode_PHY_Wall_S2 = "4F3139"; // e.g. 4F 3139 375 5331 47
    public static String DEV_VendorCode_CloseAlarm = "503135"; // e.g. 50 3135 483538
    public static String DEV_VendorCode_TJD_p = "544A4450";


}
