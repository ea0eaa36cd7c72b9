/*
 * Wraps android.util.Log and stays silent until debug(true) is called; the overloads without a tag
 * build one from the stack, so each line shows the calling class, method and line number.
 */
package com.alritra.component.network.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志打印工具
 *
 */
public class SDKLog {

    private static boolean isLog = false;

    public static boolean bLog() {
        return isLog;
    }

    public static void debug(boolean debug) {
        isLog = debug;
    }

    public static void i(String info) {
        if (bLog())
            Log.i(getTag(), info);
    }

    public static void i(String aTag, String aMsg){
        if (bLog())
            Log.i(aTag, aMsg);
    }

    public static void e(String aTag, String aMsg){
        if (bLog())
            Log.e(aTag, aMsg);
    }

    public static void e(String info) {
        if (bLog())
            Log.e(getTag(), info);
    }

    /**
     * Anonymous classes have an empty simple name, so this climbs to the enclosing class until it
     * finds a name, and returns an empty string when no class is left.
     */
    private static String getClassName(Class clas) {
        if (clas != null) {
            if (!TextUtils.isEmpty(clas.getSimpleName()))
                return clas.getSimpleName();
            else
                return getClassName(clas.getEnclosingClass());
        }
        return "";
    }

    private static String getTag() {
        String tagStr = "[SDKLOG]: ";
        String className = SDKLog.class.getName();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        boolean found = false;
        // Frames before the first SDKLog frame, such as getStackTrace itself, are skipped, then
        // further SDKLog frames, including nested ones, since startsWith also matches the SDKLog$
        // prefix; the first frame left is the caller.
        for (StackTraceElement ste : elements) {
            if (!found) {
                if (ste.getClassName().startsWith(className))
                    found = true;
                continue;
            }
            if (ste.getClassName().startsWith(className))
                continue;
            // If no caller frame's class can be loaded, the tag stays the plain default.
            try {
                Class clazz = Class.forName(ste.getClassName());
                tagStr = "[SDKLOG]: [" + getClassName(clazz) + ":" + ste.getMethodName() + ":" + ste.getLineNumber() + "]: ";
                break;
            } catch (ClassNotFoundException e) {
                // class of this frame can't be loaded, try the next one
            }
        }
        return tagStr;
    }
}
