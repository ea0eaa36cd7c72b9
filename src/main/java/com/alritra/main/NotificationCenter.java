package com.alritra.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地通知：按 key 定时，到点由 AlarmReceiver 发出通知。The map holds the alarms that have not
 * gone off yet.
 */
public class NotificationCenter {
    private static final String TAG = NotificationCenter.class.getSimpleName();
    private static NotificationCenter _instance = null;

    private final Map<String, PendingIntent> mAlarms = new HashMap<String, PendingIntent>();

    public static synchronized NotificationCenter getInstance() {
        if (_instance == null) {
            _instance = new NotificationCenter();
        }
        return _instance;
    }

    /**
     * 定时通知：delaySeconds 秒后显示 content。A key that is already scheduled is replaced.
     */
    public synchronized void addNotification(String key, String content, int delaySeconds) {
        Context context = AppContext.getIns();
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("notification_alarm_action");
        intent.putExtra("content", content);
        intent.putExtra("key", key);
        // The request code comes from key.hashCode(). With FLAG_UPDATE_CURRENT the same key reuses
        // the PendingIntent with new extras, so the older alarm is replaced. Keys with equal
        // hashes, e.g. "Aa" and "BB", share one alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, key.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 1000L makes the product a long, so large delays do not overflow, e.g. 3,000,000 s gives
        // 3,000,000,000 ms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, pendingIntent);
        // The entry stays until removeFromMap is called.
        mAlarms.put(key, pendingIntent);
        Log.d(TAG, "addNotification key:" + key + " delay:" + delaySeconds);
    }

    public synchronized void removeFromMap(String key) {
        // This only drops the map entry. It does not cancel an alarm still pending.
        mAlarms.remove(key);
    }
}
