/*
 * Wraps android.util.Log with one shared tag and writes debug, error and info messages only while
 * TGameSDK.isShowLog is true, checking the flag on every call so it can be switched at runtime.
 */
package common.util;

import ai.infinity.game.api.TGameSDK;

import android.util.Log;

public class Logger {
    public static String tag = "Game==》";
    public static void logDebug(String msg) {
        if (TGameSDK.isShowLog) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String msg) {
        if (TGameSDK.isShowLog) {
            Log.e(tag, msg);
        }
    }

    public static void logInfo(String msg) {
        if (TGameSDK.isShowLog) {
            Log.i(tag, msg);
        }
    }
}
