package com.evdeno.tjdmain;

import android.util.Log;

/**
 * Log switch of the link and data layer.
 */
public class L0M {

    private static boolean mLogEnable = false;

    public static void LLog_ENABLE(boolean enable) {
        mLogEnable = enable;
    }

    public static boolean IsLog() {
        return mLogEnable;
    }

    public static void L(String tag, String msg) {
        if (mLogEnable) {
            Log.d(tag, msg);
        }
    }
}
