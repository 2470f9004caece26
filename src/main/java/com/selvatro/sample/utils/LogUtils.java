/*
 * Writes error and debug messages under one fixed tag; String.valueOf turns a null message into
 * "null".
 */
package com.selvatro.sample.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "selvatro";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
