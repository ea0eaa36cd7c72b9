package com.alritra.gamesdk.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alritra.gamesdk.notify.model.PushMessage;

/**
 * 点击通知启动游戏时带来的推送消息：先保存，等游戏设置了推送接收者后再交给它
 */
public class TyNotifyReceiver {

    private static final String PREFS = "typush_message";

    /**
     * There is a single slot, so a new message overwrites one that has not been taken. apply()
     * writes asynchronously.
     */
    public static void persistPushMsg(Context context, PushMessage msg) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("alert", msg.alert)
                .putString("typushid", msg.typushid)
                .putString("payload", msg.payload)
                .putInt("state", msg.state)
                .apply();
    }

    /**
     * 取出保存的消息并清除，没有时返回null
     */
    public static PushMessage takePushMsg(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A message with neither payload nor alert counts as none, even if typushid was saved.
        if (TextUtils.isEmpty(sp.getString("payload", null)) && TextUtils.isEmpty(sp.getString("alert", null))) {
            return null;
        }
        PushMessage msg = new PushMessage();
        msg.alert = sp.getString("alert", null);
        msg.typushid = sp.getString("typushid", null);
        msg.payload = sp.getString("payload", null);
        // 3 is used when no state was stored.
        msg.state = sp.getInt("state", 3);
        // Cleared after reading, so a stored message is delivered once.
        sp.edit().clear().apply();
        return msg;
    }
}
