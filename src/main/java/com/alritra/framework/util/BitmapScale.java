package com.alritra.framework.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapScale {

    /**
     * 保存成JPG; the file is replaced if it exists.
     */
    public static void savePic(Bitmap bm, String path) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; the method returns nothing, so failures
            // show only in the log.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
