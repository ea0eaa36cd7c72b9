package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * 按名字读取字符串资源，找不到时返回空串
 */
public class ResourceUtil {

    public static String getString(Context context, String name) {
        if (context == null) {
            return "";
        }
        // An unknown name gives id 0, which returns "" instead of a Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
