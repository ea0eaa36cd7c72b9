package com.calrivik.log.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class NetworkUtil {

    /**
     * 主进程名：清单中 application 的进程名，默认即包名
     */
    public static String getMainProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }

    /**
     * 当前进程是否为给定名字的进程
     */
    public static boolean isMainProcess(Context context, String mainProcessName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager or no process list, the answer is false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the entry with this pid counts, and a null process name gives false.
            if (info.pid == pid) {
                return info.processName != null && info.processName.equals(mainProcessName);
            }
        }
        // A pid missing from the list also gives false, so false can mean "unknown" as well as
        // "not main".
        return false;
    }
}
