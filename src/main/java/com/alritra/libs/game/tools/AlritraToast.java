package com.alritra.libs.game.tools;

import android.content.Context;

public class AlritraToast {

    public static void Toast(Context context, String msg) {
        // Must be called on a Looper thread. Unlike SDKToast, nothing is posted to the main
        // thread.
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
