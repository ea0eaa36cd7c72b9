/*
 * Stand-in for the MiPush client SDK (com.xiaomi.mipush.sdk), which is not served here: called
 * members only. The app's receiver extends this class and is declared in the manifest for the
 * action MiPushClient.ACTION_RECEIVE_MESSAGE; onReceive hands each broadcast to the matching callback.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(MiPushClient.EXTRA_KIND);
        if (MiPushClient.KIND_REGISTER.equals(kind)) {
            MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE);
            onCommandResult(context, command);
            onReceiveRegisterResult(context, command);
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE);
        if (MiPushClient.KIND_ARRIVED.equals(kind)) {
            onNotificationMessageArrived(context, message);
        } else if (MiPushClient.KIND_CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
