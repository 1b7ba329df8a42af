/*
 * Wraps android.util.Log under the fixed tag "CYS-SDK" at info, warning and error levels.
 */
package com.sdk;

import android.util.Log;

public final class CysSDKLog {

    public static final String TAG = "CYS-SDK";

    public static void Info(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * The Format variants build the text with String.format before logging, so a format mismatch
     * throws here and nothing is logged.
     */
    public static void FormatInfo(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void Warnning(String msg) {
        Log.w(TAG, msg);
    }

    public static void FormatWarnning(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void Error(String msg) {
        Log.e(TAG, msg);
    }

    public static void FormatError(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
