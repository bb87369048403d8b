package com.calrovia.android.ble.core.log;

import android.util.Log;

/**
 * Writes to android.util.Log under "calrovia-" plus the tag name. Info and warning lines are only
 * written while debug is on (BleDeviceManager.setDebug); errors always are.
 */
public class Logger {

    private static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void i(LogTag tag, String message) {
        if (debug) {
            Log.i(name(tag), String.valueOf(message));
        }
    }

    public static void i(LogTag tag, String mac, String message) {
        i(tag, "[" + mac + "] " + message);
    }

    public static void w(LogTag tag, String message) {
        if (debug) {
            Log.w(name(tag), String.valueOf(message));
        }
    }

    public static void e(LogTag tag, String message) {
        Log.e(name(tag), String.valueOf(message));
    }

    public static void e(LogTag tag, String mac, String message) {
        e(tag, "[" + mac + "] " + message);
    }

    private static String name(LogTag tag) {
        return "calrovia-" + tag.name();
    }
}
