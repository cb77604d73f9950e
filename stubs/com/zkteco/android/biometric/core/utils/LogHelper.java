/*
 * Stand-in for the ZKTeco fingerprint reader SDK's log helper: the native SDK can't be had here.
 * It writes through android.util.Log, dropping messages below the level set (Log.VERBOSE and up).
 */
package com.zkteco.android.biometric.core.utils;

import android.util.Log;

public class LogHelper {

    private static final String TAG = "FingerprintReader";
    private static int level = Log.INFO;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String message) {
        if (level <= Log.DEBUG) Log.d(TAG, message);
    }

    public static void i(String message) {
        if (level <= Log.INFO) Log.i(TAG, message);
    }

    public static void e(String message) {
        if (level <= Log.ERROR) Log.e(TAG, message);
    }
}
