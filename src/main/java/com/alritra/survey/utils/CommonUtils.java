package com.alritra.survey.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alritra.component.device.DeviceUtils;
import com.alritra.survey.SurveySdkManager;

import java.util.UUID;

/**
 * 防沉迷SDK工具类，Context取自SurveySdkManager
 */
public class CommonUtils {

    /**
     * 本次初始化的追踪id
     */
    public static String getTruckId() {
        // A fresh random id on every call, so one id per init only if the caller keeps the first.
        return UUID.randomUUID().toString();
    }

    /**
     * 运营商名称
     */
    public static String getNetworkOperatorName() {
        TelephonyManager tm = (TelephonyManager) SurveySdkManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when there is no telephony service.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * 网络类型，与BI日志的网络类型相同
     */
    public static String getNetworkType() {
        return DeviceUtils.getNetworkType(SurveySdkManager.getInstance().getContext());
    }
}
