package com.alritra.framework.util;

import android.content.Context;

import java.io.File;

public class AndroidFileOperation {

    private static AndroidFileOperation _instance = null;
    private Context mContext = null;

    public static synchronized AndroidFileOperation getInstance() {
        if (_instance == null) {
            _instance = new AndroidFileOperation();
        }
        return _instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Creates the file and its missing parent folders. Returns true when the file exists
     * afterwards.
     */
    public boolean createFile(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The results of mkdirs and createNewFile are left aside because the final exists()
            // decides; an existing file returns true.
            if (!file.exists()) {
                file.createNewFile();
            }
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
