/*
 * Writes SDK log lines under one tag: errors always, and warnings and debug lines only after
 * setIsDebug(true).
 */
package com.alritra.inappmessaging;

import android.util.Log;

public class LogUtils {
    /**
     * This is a constant true, so every e overload logs regardless of the debug switch.
     */
    private static final boolean LOGE = true;
    private static final String TAG = "[ZEUS_SDKLOG]: ";
    /**
     * Off until Init or setDebug turns it on; it gates w, i, d and v.
     */
    private static boolean isDebug = false;

    public static void setIsDebug(boolean isDebug){
        LogUtils.isDebug = isDebug;
    }

    public static void e(String msg, Exception e) {
        if (LOGE) {
            Log.e(TAG, msg, e);
        }
    }

    public static void e(String aMsg, Throwable aTr) {
        if (LOGE) {
            Log.e(TAG, aMsg, aTr);
        }
    }

    public static void e(String aMsg) {
        if (LOGE) {
            Log.e(TAG, aMsg);
        }
    }

    public static void w(String aMsg) {
        if (isDebug) {
            Log.w(TAG, aMsg);
        }
    }

    public static void w(Throwable aTr) {
        if (isDebug) {
            Log.w(TAG, aTr);
        }
    }

    private static void i(String aMsg) {
        if (isDebug) {
            Log.i(TAG, aMsg);
        }
    }

    public static void d(String aMsg) {
        if (isDebug) {
            Log.d(TAG, aMsg);
        }
    }

    private static void v(String aMsg) {
        if (isDebug) {
            Log.v(TAG, aMsg);
        }
    }
}
