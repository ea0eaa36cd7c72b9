package com.alritra.framework.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把相册返回的 Uri 转成文件路径
 */
public class PicUriUtil {

    /**
     * A file Uri gives its path; a content Uri gives the file path that its provider lists in the
     * DATA column. Anything else gives null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The scheme match ignores case; a Uri without a scheme matches neither branch and gives
        // null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // Only the first row is read; an empty cursor gives null, and a missing DATA
                // column throws, is logged, then gives null.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return above.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
