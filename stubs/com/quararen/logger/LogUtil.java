/* Stand-in for the maker's logger library: writes to android.util.Log under one tag. */
package com.quararen.logger;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "app";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void log(String msg) {
        d(msg);
    }
}
