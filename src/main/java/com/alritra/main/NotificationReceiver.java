package com.alritra.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alritra.libs.log.Log;

/**
 * 点击本地通知：把游戏带到前台
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is handled. Any other action is ignored.
        if ("notification_notification_action".equals(intent.getAction())) {
            String key = intent.getStringExtra("key");
            Log.d(TAG, "notification clicked, key: " + key);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is needed when starting from a receiver context. SINGLE_TOP reuses the
            // activity already on top instead of stacking a new one.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launch);
        }
    }
}
