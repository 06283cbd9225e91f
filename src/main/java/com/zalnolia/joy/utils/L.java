package com.zalnolia.joy.utils;

import android.util.Log;

/**
 * Debug log, silent until writeDebugLogs(true).
 */
public final class L {

    private static final String TAG = "Joy";
    private static boolean writeDebugLogs = false;

    private L() {
    }

    public static void writeDebugLogs(boolean writeDebugLogs) {
        L.writeDebugLogs = writeDebugLogs;
    }

    /**
     * The format is used with String.format only when args are given, e.g. d("url (%s)", url).
     */
    public static void d(String format, Object... args) {
        if (writeDebugLogs) {
            // Without args the text skips String.format, so a "%" in a plain message prints as it
            // is.
            Log.d(TAG, args.length > 0 ? String.format(format, args) : format);
        }
    }
}
