package com.alritra.framework.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录：每个产品一个子目录，放在应用的外部文件目录下（没有时用内部文件目录）。
 */
public class BufDir {

    private static Context sContext = null;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Returns the product's folder, created if missing.
     */
    public static String GetBufDir(String product) {
        // init must run first. getExternalFilesDir gives null when shared storage is unavailable;
        // then the internal files folder is used.
        File root = sContext.getExternalFilesDir(null);
        if (root == null) {
            root = sContext.getFilesDir();
        }
        File dir = new File(root, product);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
