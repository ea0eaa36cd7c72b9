package com.alritra.component.network.utils;

/**
 * 标准Base64（无换行），decode 遇到非法输入返回 null
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        try {
            return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Malformed input becomes null here, so callers check for null instead of catching.
            return null;
        }
    }
}
