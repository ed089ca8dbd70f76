// Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp), not served by any registry: log helper.
package com.jieli.jl_rcsp.util;

import android.util.Log;

public class JL_Log {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
