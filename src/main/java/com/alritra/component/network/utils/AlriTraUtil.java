/*
 * Encodes by running a string through the native desEncode and then Base64, and decodes by
 * reversing both steps; the static block loads the native library before any native method can
 * run.
 */
package com.alritra.component.network.utils;

import android.text.TextUtils;

public class AlriTraUtil {
    static {
        System.loadLibrary("nicai");
    }

    public static String encode(String str) {
        // Null and empty input come back unchanged, so the native call never sees them.
        if (str == null || str.equals(""))
            return str;
        else {
            byte[] tmp = desEncode(str);
            return Base64.encode(tmp);
        }
    }

    public static String decode(String str) {
        if (!TextUtils.isEmpty(str)) {
            byte[] baseOf64 = Base64.decode(str);
            // A null Base64 result returns the input as it was; the decoded bytes become a String
            // in the platform default charset.
            if (baseOf64!=null) {
                String data1 = new String(desDecode(baseOf64));
                return data1;
            }
        }
        return str;
    }

    public native static byte[] desEncode(String desContent);

    /**
    * 解密
    */

    public native static byte[] desDecode(byte[] src);
}
