package com.alritra.gamesdk.util;

import android.app.Activity;
import android.os.Build;

import java.util.HashMap;

/**
 * 模拟器检测，结果随登录请求上报
 */
public class AntiEmulatorUtil {

    private static final AntiEmulatorUtil ins = new AntiEmulatorUtil();

    private final HashMap<String, String> antiMap = new HashMap<String, String>();

    public static AntiEmulatorUtil getInstance() {
        return ins;
    }

    public synchronized void init(Activity activity) {
        // String.valueOf turns a null Build field into "null", so the startsWith and contains
        // checks below never throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || String.valueOf(Build.MODEL).contains("Android SDK built for");
        // Every value in the map is a string, so the flag is stored as "1" or "0". Calling init
        // again overwrites all three keys.
        antiMap.put("isEmulator", emulator ? "1" : "0");
        antiMap.put("fingerprint", fingerprint);
        antiMap.put("hardware", hardware);
    }

    /**
     * 每次返回一个新的map，调用方可以往里加参数
     */
    public synchronized HashMap<String, String> getAntiMap() {
        // The copy is taken under the same lock as init, so a caller never sees a half-filled map.
        return new HashMap<String, String>(antiMap);
    }
}
