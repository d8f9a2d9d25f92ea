/*
 * Writes debug-level log lines under Config.APP, or under the tag given.
 */
package com.braredex.smartlockservant.util;

import android.util.Log;

import com.braredex.smartlockservant.Config;

public class LogUtil {

    public static void log(String msg) {
        log(Config.APP, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(tag, String.valueOf(msg));
    }
}
