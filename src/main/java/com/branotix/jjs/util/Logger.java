/*
 * Wraps android.util.Log under one fixed tag, with overloads for text and numbers. Each message
 * gets a leading space, and all output is gated by enabled.
 */
package com.branotix.jjs.util;

import android.util.Log;

public class Logger {

    /**
     * Starts true and no code in this class changes it, so every call logs.
     */
    private static boolean enabled = true;
    private static String tag = "wzdTest";

    public static void debug(String str) {
        if (enabled)
            Log.d(tag, " " + str);
    }

    public static void error(String str) {
        if (enabled)
            Log.e(tag, " " + str);
    }

    public static void debug(float data) {
        if (enabled)
            Log.d(tag, " " + data);
    }

    public static void error(double data) {
        if (enabled)
            Log.e(tag, " " + data);
    }


    public static void debug(double data) {
        if (enabled)
            Log.d(tag, " " + data);
    }

    public static void debug(int data) {
        if (enabled)
            Log.d(tag, " " + data);
    }
}
