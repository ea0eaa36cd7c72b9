package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alritra.component.device.DeviceInfo;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备信息与系统跳转
 */
public class AlriTraUtil {

    // 从设置页返回时要回复的调用方
    private static SDKCallBack.Successful pendingSetting;

    private static Context context() {
        return SDKWrapper.getInstance().getContext();
    }

    private static TelephonyManager telephony() {
        Context context = context();
        // null when the SDK has no context. The telephony getters then throw inside their try
        // blocks and return "".
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getDeviceId() {
        // The SDK-level id wins. DeviceInfo is asked only when that is null or empty.
        String deviceId = SDKWrapper.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.getInstance().getDeviceId();
        }
        return deviceId;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return DeviceInfo.getInstance().getDeviceName();
    }

    // cpu序列号，读不到时为空串
    public static String getCpuId() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    // The first "Serial" line wins. "Serial : abc123" gives "abc123". With no
                    // colon, indexOf gives -1 and the whole trimmed line is returned.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            SDKLog.e("read cpuinfo failed", e);
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNum() {
        try {
            // Missing permission, a null manager or an empty number all give "".
            return TextUtils.isEmpty(telephony().getLine1Number()) ? "" : telephony().getLine1Number();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI() {
        return DeviceInfo.getInstance().getIMEI();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI1() {
        try {
            String imei = telephony().getImei(0);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI2() {
        try {
            String imei = telephony().getImei(1);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        try {
            return TextUtils.isEmpty(telephony().getSubscriberId()) ? "" : telephony().getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getICCID() {
        try {
            return TextUtils.isEmpty(telephony().getSimSerialNumber()) ? "" : telephony().getSimSerialNumber();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        return DeviceInfo.getInstance().getAndroidId();
    }

    // mac地址加密后上报
    public static String getEncryptMac() {
        String mac = CMacAddr2.getins().GetMac();
        // Returns "" instead of encrypting an empty MAC.
        return TextUtils.isEmpty(mac) ? "" : desEncodeString(mac);
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // "" when there is no context or the package cannot be found.
        return info == null ? "" : info.versionName;
    }

    public static int getPackageVersionCode() {
        PackageInfo info = packageInfo(context());
        // 0 when there is no context or the package cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String desEncodeString(String text) {
        return com.alritra.component.network.utils.AlriTraUtil.encode(text);
    }

    /**
     * 通知权限：0 已开启，1 未开启
     */
    public static void checkPushPre(SDKCallBack.Cpp callback) {
        if (callback != null) {
            // 0 means notifications are enabled, 1 means they are not.
            callback.callback(Util.checkPushPermission() ? 0 : 1);
        }
    }

    /**
     * 打开本应用的设置页。打不开时回调1；打开后在回到游戏时按通知权限回调0或1。
     */
    public static void jumpSetting(SDKCallBack.Successful callback) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context().getPackageName(), null));
        // The callback is kept only if the settings page opened. onResume answers it later.
        if (startActivity(intent)) {
            // Only one pending callback is kept. A second call before resuming replaces the first,
            // which then never gets a reply.
            pendingSetting = callback;
        } else if (callback != null) {
            callback.callback(1);
        }
    }

    /**
     * 打开应用市场的本应用页面
     */
    public static void jumpAppMarket() {
        // The result is ignored. If nothing can open market links, the failure is only logged.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context().getPackageName())));
    }

    /**
     * 游戏回到前台
     */
    public static void onResume() {
        SDKCallBack.Successful callback = pendingSetting;
        if (callback != null) {
            // Cleared before the call, so the callback runs once even if it leads to another
            // resume.
            pendingSetting = null;
            callback.callback(Util.checkPushPermission() ? 0 : 1);
        }
    }

    private static boolean startActivity(Intent intent) {
        Activity act = SDKWrapper.getInstance().getAct();
        try {
            if (act != null) {
                act.startActivity(intent);
            } else {
                // Needed when starting an activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context().startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            SDKLog.e("start " + intent + " failed", e);
            return false;
        }
    }
}
