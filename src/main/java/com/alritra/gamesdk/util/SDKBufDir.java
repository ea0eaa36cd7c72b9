package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * SDK在外部存储上的缓存目录。只给出路径，不创建目录。
 */
public class SDKBufDir {

    private static final String ACCOUNT_DIR = "alritra" + File.separator + "account";

    public static String GetBufDir(String name) {
        // The path is under the external storage root, e.g. name "alritra/account" gives
        // "<root>/alritra/account".
        return new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath();
    }

    public static String readFile(String path) {
        try {
            // The whole file is read into memory at once.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SDKLog.e("read " + path + " failed", e);
            // A missing or unreadable file gives "", the same as an empty file.
            return "";
        }
    }

    // 账号库目录，所有appId共用
    public static String GetAccountDBFile(Context context) {
        // context is not used. The path depends only on external storage.
        return GetBufDir(ACCOUNT_DIR);
    }

    // 账号库目录，按appId区分
    public static String GetAccountDBFile(Context context, String appId) {
        return GetBufDir(ACCOUNT_DIR + File.separator + appId);
    }

    // 旧版本的账号库目录，在应用私有目录下
    public static String GetOldAccountDBFile(Context context) {
        // This is the parent of the database file, i.e. the app's databases directory. The file
        // need not exist.
        return context.getDatabasePath("alritra_account").getParent();
    }
}
