/*
 * Turns an alarm broadcast into a system notification. For the alarm action, the content extra
 * becomes the notification text. The key extra is put into a broadcast to NotificationReceiver,
 * which fires when the notification is tapped. After posting, the key is passed to
 * NotificationCenter's removeFromMap.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mahjong.danji.mi.mi.R;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @SuppressLint("NewApi")
	@Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so nothing happens unless the action string matches
        // exactly.
        if("notification_alarm_action".equals(intent.getAction())){
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            String content = intent.getStringExtra("content");
            String key = intent.getStringExtra("key");
            Log.e(TAG,"receive alarm with key"+key+" content: "+content);
            Intent notificationIntent = new Intent(context, NotificationReceiver.class);
            notificationIntent.setAction("notification_notification_action");
            notificationIntent.putExtra("key",key);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every alarm and
            // overwrites its key extra, so a tap delivers the key of the latest alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.icon)    //设置图标
                    .setContentTitle("示例斗地主")  //设置标题
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentText(content)  //消息内容
                    .setContentIntent(pendingIntent);

            //自定义通知渠道
            NotificationChannel channel  = new NotificationChannel("001", "my_channel",NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);    //提示灯
            channel.setShowBadge(false);   //角标
            // If a channel with this id already exists, creating it again does not add a second
            // one. The channel must exist before notify posts to it.
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("001");


            // The fixed id 1 makes each new notification replace the one still shown, so at most
            // one from this receiver is visible at a time.
            notificationManager.notify(1, builder.getNotification()); // 通过通知管理器发送通知
            NotificationCenter.getInstance().removeFromMap(key);
        }
    }
}
