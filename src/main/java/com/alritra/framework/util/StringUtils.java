package com.alritra.framework.util;

import android.util.Base64;

public class StringUtils {

    /**
     * base64 编码，不换行
     */
    public static String base64String(byte[] data) {
        // NO_WRAP leaves out line breaks, giving one line of output.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
