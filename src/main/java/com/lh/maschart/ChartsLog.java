/*
 * Wraps android.util.Log under the tag "Charts", with every call gated by isDebuggable, which
 * returns false, so nothing is written.
 */
package com.lh.maschart;

import android.util.Log;

public class ChartsLog {
	public static String TAG = "Charts";


    /* *
     * Send a verbose message.
     */
    public static void v(String msg, Object... params) {
        if (isDebuggable()) Log.v(TAG, buildMessage(msg, params));
    }

    /* *
     * Send a debug message.
     */
    public static void d(String msg, Object... params) {
        if (isDebuggable()) Log.d(TAG, buildMessage(msg, params));
    }


    /* *
     * Send an error message.
     */
    public static void e(String msg, Object... params) {
        if (isDebuggable()) Log.e(TAG, buildMessage(msg, params));
    }

    /* *
     * Send an error message.
     */
    public static void e(Exception e, Object... params) {
        // Uses the exception's toString as the message and passes the exception itself so its
        // stack trace is logged.
        if (isDebuggable()) Log.e(TAG, buildMessage(e.toString(), params), e);
    }

    /**
     * Returns msg unchanged; the params are accepted but never formatted into the text.
     */
    static String buildMessage(String msg, Object... params) {
        return msg;
    }
	public static boolean isDebuggable() {
		return false;
	}
}
