/*
 * Stand-in for the MiPush client SDK (com.xiaomi.mipush.sdk), which is not served here: called
 * members only. registerPush answers the app's receiver with a registration id derived from the
 * app id and package; pushMessage hands over a message that a run or a test gives it. Both reach
 * the receivers that the manifest declares for ACTION_RECEIVE_MESSAGE, as the push service's do.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final String KIND_REGISTER = "register";
    static final String KIND_PASS_THROUGH = "pass_through";
    static final String KIND_ARRIVED = "arrived";
    static final String KIND_CLICKED = "clicked";

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage("register", Collections.<String>emptyList(), 1L);
        } else {
            // The SDK gets the registration id from the push service; here it is a name-based UUID
            // of app id and package, so it repeats on every run.
            String regId = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString();
            result = new MiPushCommandMessage("register", Collections.singletonList(regId), 0L);
        }
        send(context, KIND_REGISTER, result);
    }

    /**
     * Hands a message over, as the push service would: a JSON object with messageId, content and
     * kind ("pass_through", the default, "arrived" or "clicked").
     */
    public static void pushMessage(Context context, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        MiPushMessage message = new MiPushMessage(object.optString("messageId"), object.optString("content"));
        send(context, object.optString("kind", KIND_PASS_THROUGH), message);
    }

    /**
     * Delivers to each receiver that the app's manifest declares for the action, on the main
     * looper, as the system does for a manifest receiver.
     */
    private static void send(final Context context, String kind, java.io.Serializable message) {
        final Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_MESSAGE, message);
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            final String name = info.activityInfo.name;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(name).newInstance();
                        receiver.onReceive(context.getApplicationContext(), new Intent(intent).setClassName(context, name));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create push receiver " + name, e);
                    }
                }
            });
        }
    }
}
