package com.alritra.inappmessaging;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * 长链接工具类，Context取自InappmessagingManager
 */
public class CommonUtils {

    /**
     * 当前进程名，取不到时返回null
     */
    public static String getCurrentProcessName() {
        // From API 28 the name is read directly, with no Context needed.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        // Below API 28 the InappmessagingManager context must already be set, or this throws.
        Context context = InappmessagingManager.getInstance().getmContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int myPid = android.os.Process.myPid();
        // This matches this process's pid. If nothing matches, the result is null.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == myPid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }
}
