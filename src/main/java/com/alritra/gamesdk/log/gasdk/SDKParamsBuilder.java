/*
 * Keeps process-wide tracking values and starts each event's parameter set with them. The session
 * id is a random UUID fixed when the class loads. The login and order track ids sit in static
 * fields set from outside. newInstance copies their current values into a fresh ParamsBuilder,
 * with an empty string for any that is unset.
 */
package com.alritra.gamesdk.log.gasdk;

import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.UUID;

/**
 * 统一管理参数类，分离多读写的情况。
 */

public class SDKParamsBuilder {
    //登陆跟踪ID
    private static String current_login_trackId;
    //SDK框架标记
    private static final String sdk_c_framework = "hall37";
    //SDK版本号标记
    private static final String sdk_c_version = "v1.2.45.20201119_release";
    //订单跟踪ID
    private static String current_order_trackId;

    //会话ID，进程内唯一
    private static final String current_sessionId = UUID.randomUUID().toString();

    private SDKParamsBuilder() {
    }

    /**
     * Values are read at call time, so a builder made before setOrderTrackId runs keeps the empty
     * order id; a null oaid is also logged as an empty string.
     */
    public static ParamsBuilder newInstance() {
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance();
        paramsBuilder
                .append(SDKLogEventKey.SDK_SESSION_ID, current_sessionId)
                .append(SDKLogEventKey.SDK_ORDER_TRACK_ID, current_order_trackId != null ? current_order_trackId : "")
                .append(SDKLogEventKey.SDK_LOGIN_TRACK_ID, current_login_trackId != null ? current_login_trackId : "")
                //广告id
                .append("sdk_oaid", SDKWrapper.getInstance().getOaid() == null ? "" : SDKWrapper.getInstance().getOaid());
        return paramsBuilder;
    }


    //以下为 set 方法
    public static void setLoginTrackId(String trackId) {
        // Null or empty input is ignored, so the previous id stays in place; once set, the id
        // cannot be cleared to null.
        if (!TextUtils.isEmpty(trackId)) {
            current_login_trackId = trackId;
        }
    }


    public static void setOrderTrackId(String trackId) {
        if (!TextUtils.isEmpty(trackId)) {
            current_order_trackId = trackId;
        }
    }

    public static String getLoginTrackId() {
        return current_login_trackId;
    }

    public static String getOrderTrackId() {
        return current_order_trackId;
    }

    /**
     * Despite the name, this returns the session UUID, not the login or order track id.
     */
    public static String getTrackId() {
        return current_sessionId;
    }

    public static String getSdkFramework() {
        return sdk_c_framework;
    }

    public static String getSdkClientVersion() {
        return sdk_c_version;
    }


}
