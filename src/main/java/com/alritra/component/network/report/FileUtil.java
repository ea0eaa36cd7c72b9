package com.alritra.component.network.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;

/**
 * 缓存日志文件的读取和删除
 */
public class FileUtil {

    /**
     * 以UTF-8读出整个文件，读不到时返回空字符串
     */
    public static String readFile2String(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Stops on -1 at end of stream; with a non-empty buffer a read never returns 0.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A missing file counts as deleted, so true means the path is gone afterwards; false only
        // when delete fails.
        return !file.exists() || file.delete();
    }
}
