/*
 * Part of the printer SDK replacement in stubs/: the SDK's log switch, writing through
 * android.util.Log unless the level is NOTHING.
 */
package com.printer.sdk.utils;

import android.util.Log;

public class XLog {
    public static final int NOTHING = 0;
    private static final int ALL = 1;
    private static int level = ALL;

    public static void setLEVEL(int newLevel) {
        level = newLevel;
    }

    public static void d(String tag, String msg) {
        if (level != NOTHING) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level != NOTHING) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (level != NOTHING) {
            Log.e(tag, msg);
        }
    }
}
