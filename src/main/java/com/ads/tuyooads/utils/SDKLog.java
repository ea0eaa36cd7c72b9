/*
 * Wraps android.util.Log behind one static switch, which is on by default and changed by debug();
 * every logging method checks it first. The one-argument forms build their tag from the call
 * stack, so each line names the calling class, method and line.
 */
package com.ads.tuyooads.utils;

import android.text.TextUtils;
import android.util.Log;

public class SDKLog {

    private static boolean isLog = true;

    public static boolean bLog()
    {
        return isLog;
    }

    public static void debug(boolean islog)
    {
        isLog = islog;
    }

    public static void i(String info)
    {
        if(bLog()) {
            String tag = getTag();
            Log.i(tag, info);
        }
    }

    public static void i(String aTag, String aMsg) {
        if(bLog()) {
            Log.i(aTag, aMsg);
        }
    }

    public static void e(String aTag, String aMsg) {
        if(bLog()) {
            Log.e(aTag, aMsg);
        }
    }

    public static void e(String info)
    {
        if(bLog()) {
            String tag = getTag();
            Log.i(tag, info);
        }
    }

    /**
     * Walks the stack, skipping frames until the first SDKLog frame; the next frame whose class
     * name does not start with SDKLog's is taken as the caller. Classes that cannot be loaded are
     * passed over, and if no caller is found the bare prefix is returned.
     */
    private static String getTag() {
        String className = SDKLog.class.getName();

        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        boolean found = false;
        for (StackTraceElement traceElement : trace) {
            try {
                if (found) {
                    if (!traceElement.getClassName().startsWith(className)) {
                        Class<?> clazz = Class.forName(traceElement.getClassName());
                        return "[SDKLOG]: [" + getClassName(clazz) + ":"
                                + traceElement.getMethodName() + ":" + traceElement.getLineNumber() + "]: ";
                    }
                } else if (traceElement.getClassName().startsWith(className)) {
                    found = true;
                    continue;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }

        return "[SDKLOG]: " ;
    }

    /**
     * Anonymous classes have an empty simple name, so this climbs to the enclosing class;
     * ADBoxTimer$1$1 resolves through ADBoxTimer$1 to ADBoxTimer.
     */
    private static String getClassName(Class<?> clazz) {
        if (clazz != null) {
            if (!TextUtils.isEmpty(clazz.getSimpleName())) {
                return clazz.getSimpleName();
            }

            return getClassName(clazz.getEnclosingClass());
        }

        return "";
    }
}
