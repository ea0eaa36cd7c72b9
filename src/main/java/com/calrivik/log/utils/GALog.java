package com.calrivik.log.utils;

import android.util.Log;

public class GALog {

    private static final String TAG = "GALog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(Object who, String msg) {
        // A null who gives the bare message. An anonymous class has an empty simple name, so it
        // gives ": msg".
        Log.i(TAG, (who == null ? "" : who.getClass().getSimpleName() + ": ") + msg);
    }
}
