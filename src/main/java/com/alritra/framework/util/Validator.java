package com.alritra.framework.util;

/**
 * 字符串校验
 */
public class Validator {

    /**
     * A string is valid when it is not null and not empty.
     */
    public static boolean isValidString(String str) {
        // Whitespace-only strings such as " " count as valid; only null and empty fail.
        return str != null && str.length() > 0;
    }
}
