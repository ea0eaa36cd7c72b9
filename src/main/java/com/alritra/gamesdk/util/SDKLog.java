package com.alritra.gamesdk.util;

import android.util.Log;

/**
 * SDK日志
 */
public class SDKLog {

    private static final String TAG = "AlriTraSDK";

    public static void i(String msg) {
        // String.valueOf logs "null" instead of handing a null message to android.util.Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        // The caller's tag is used as given, in place of TAG.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
