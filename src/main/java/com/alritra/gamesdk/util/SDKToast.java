package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * SDK提示，可在任意线程调用
 */
public class SDKToast {

    public static void Toast(final String msg) {
        final Context context = SDKWrapper.getInstance().getContext();
        // With no context or an empty message, the message is only logged and no toast is shown.
        if (context == null || TextUtils.isEmpty(msg)) {
            SDKLog.w("toast skipped: " + msg);
            return;
        }
        // Posting to the main looper lets any thread call this. The toast shows later, even when
        // called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
}
