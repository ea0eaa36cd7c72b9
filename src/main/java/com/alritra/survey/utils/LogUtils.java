/*
 * Sends SDK log output to android.util.Log under one fixed tag. Error calls log every time because
 * LOGE is a constant true. Warning and debug calls, and the private info and verbose calls, log
 * only when SurveySdkManager reports debug mode, which is checked on each call.
 */
package com.alritra.survey.utils;

import android.util.Log;

import com.alritra.survey.SurveySdkManager;

/**
 * ================================================
 * LOG日志
 * ================================================
 */
public class LogUtils {
    private static final String TAG = "[SURVEY_SDKLOG]: ";
    /**
     * Compile-time switch that gates only the error methods; all other levels are gated by bLog()
     * instead.
     */
    private static final boolean LOGE = true;

    /**
     * The flag is read fresh on every call, so turning the manager's debug mode on or off takes
     * effect on the next log call.
     */
    private static boolean bLog() {
        return SurveySdkManager.getInstance().isDebug();
    }

    public static void e(String msg, Exception e) {
        if (!LOGE) {
            return;
        }
        Log.e(TAG, msg, e);
    }

    public static void e(String aMsg, Throwable aTr) {
        if (!LOGE) {
            return;
        }
        Log.e(TAG, aMsg, aTr);
    }

    public static void e(String aMsg) {
        if (!LOGE) {
            return;
        }
        Log.e(TAG, aMsg);
    }

    public static void w(String aMsg) {
        if (!bLog()) {
            return;
        }
        Log.w(TAG, aMsg);
    }

    public static void w(Throwable aTr) {
        if (!bLog()) {
            return;
        }
        Log.w(TAG, aTr);
    }

    private static void i(String aMsg) {
        if (!bLog()) {
            return;
        }
        Log.i(TAG, aMsg);
    }

    public static void d(String aMsg) {
        if (!bLog()) {
            return;
        }
        Log.d(TAG, aMsg);
    }

    private static void v(String aMsg) {
        if (!bLog()) {
            return;
        }
        Log.v(TAG, aMsg);
    }
}
