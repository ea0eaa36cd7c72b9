package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * 设备的mac地址和本地uuid
 */
public class CMacAddr2 {

    private static final CMacAddr2 ins = new CMacAddr2();

    private String uuid;

    public static CMacAddr2 getins() {
        return ins;
    }

    /**
     * 首次生成后保存在本地，之后保持不变
     */
    public synchronized String getUuid() {
        // After the first success the value is cached in memory. An empty cache means the lookup
        // is tried again.
        if (TextUtils.isEmpty(uuid)) {
            Context context = SDKWrapper.getInstance().getContext();
            // Without a context nothing is cached, so a later call that has a context still loads
            // or creates the uuid.
            if (context == null) {
                return "";
            }
            SharedPreferences sp = context.getSharedPreferences("alritra_device", Context.MODE_PRIVATE);
            uuid = sp.getString("uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                // apply writes in the background, but the value is already in memory, so this
                // process keeps returning the same uuid.
                sp.edit().putString("uuid", uuid).apply();
            }
        }
        return uuid;
    }

    /**
     * wlan0的mac地址，取不到时为空串
     */
    public String GetMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // getByName gives null when there is no wlan0, and getHardwareAddress may also give
            // null. Both cases return "".
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte becomes two uppercase hex digits, e.g. 0x0A becomes "0A", so six bytes
                // give "0A:1B:2C:3D:4E:5F".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, e.g. a SocketException, gives "", the same as the not-found case.
            return "";
        }
    }
}
