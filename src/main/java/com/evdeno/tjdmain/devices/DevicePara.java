package com.evdeno.tjdmain.devices;

import com.evdeno.nordic.BleUtil;

/**
 * The watch's device information, filled from its replies:
 * <ul>
 * <li>device info (command 00, 20 bytes): 5A 14 00, vendor code (4 bytes), type code (4),
 * reserve code (2), hardware version (2), software version (2), support bits (2), checksum;</li>
 * <li>other functions (command 51): the whole 20-byte reply, kept as hex.</li>
 * </ul>
 * Every getter returns hex, "" before the watch has answered.
 */
public class DevicePara {

    private static String mVendorCode = "";
    private static String mTypeCode = "";
    private static String mReserveCode = "";
    private static String mHWVer = "";
    private static String mSWVer = "";
    private static String mSupportCode = "";
    private static String mOtherFunction = "";

    /** Takes a device-info reply apart; false (and nothing kept) when it is not one. */
    public static synchronized boolean SetDevInfo(String frame) {
        byte[] b = BleUtil.hexStr2Byte(frame);
        if (b.length != 20 || b[2] != 0x00) {
            return false;
        }
        String s = BleUtil.byte2HexStr(b);
        mVendorCode = s.substring(6, 14);
        mTypeCode = s.substring(14, 22);
        mReserveCode = s.substring(22, 26);
        mHWVer = s.substring(26, 30);
        mSWVer = s.substring(30, 34);
        mSupportCode = s.substring(34, 38);
        return true;
    }

    public static synchronized void SetOtherFunction(String frame) {
        mOtherFunction = frame == null ? "" : frame.toUpperCase();
    }

    /** Forgets the watch (a new one was connected, or it was unbound). */
    public static synchronized void Clear() {
        mVendorCode = mTypeCode = mReserveCode = mHWVer = mSWVer = mSupportCode = mOtherFunction = "";
    }

    public static synchronized String GetDev_VendorCode() {
        return mVendorCode;
    }

    public static synchronized String GetDev_DevTypeReserveCode() {
        return mReserveCode;
    }

    public static synchronized String GetDev_TypeCode() {
        return mTypeCode;
    }

    public static synchronized String GetDev_HWVerCode() {
        return mHWVer;
    }

    public static synchronized String GetDev_SWVerCode() {
        return mSWVer;
    }

    public static synchronized String GetDev_SupportCode() {
        return mSupportCode;
    }

    public static synchronized String GetDev_OtherFunction() {
        return mOtherFunction;
    }
}
