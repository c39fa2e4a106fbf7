/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.obbedex.services.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "ObbedexServices";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
