package libs.tjd_module_base.log.core;

import android.util.Log;

/**
 * The app's debug log: messages go to Android's log while the level is LEVEL_Debug.
 */
public class TJDLog {

    private static final String TAG = "TJDLog";
    private static TJDLogLevel logLevel = TJDLogLevel.LEVEL_Debug;

    public static void setLogLevel(TJDLogLevel level) {
        logLevel = level;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (logLevel == TJDLogLevel.LEVEL_Debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
