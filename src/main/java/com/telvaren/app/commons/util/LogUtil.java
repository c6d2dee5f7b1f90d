package com.telvaren.app.commons.util;

import android.util.Log;

/**
 * The app's log lines, under one tag.
 */
public class LogUtil {

    private static final String TAG = "TelvarenApp";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
