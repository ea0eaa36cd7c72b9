/*
 * Receives Mi push callbacks and hands each one to the TYPushManager singleton. Pass-through
 * messages are forwarded as a PushMessage, and arrival and click events are reported as feedback
 * with a fixed code. A successful registration saves the returned id as a push token. Other
 * command results only reach the superclass.
 */
package com.alritra.gamecenter.android.third;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.SDKLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver{

	/**
	 * Set only by a successful register result, and stays null otherwise.
	 */
	private String mRegId =null;
	
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        SDKLog.d(miPushMessage.toString());
        // Only the message id is copied into the PushMessage; the Mi message's content is not
        // carried over.
        PushMessage message=new PushMessage();
        message.typushid=miPushMessage.getMessageId();
        TYPushManager.getInstance().onReceivePushMsg(message);
    }
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        // Clicks report code 602 for the message id, and arrivals report 600.
        TYPushManager.getInstance().feedback(miPushMessage.getMessageId(),"602");
    }
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        SDKLog.d(miPushMessage.toString());
        TYPushManager.getInstance().feedback(miPushMessage.getMessageId(),"600");

    }
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);
    }
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The first command argument is taken as the registration id; a null or empty argument
        // list gives null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 leads to the token being saved; any other code, or any command
            // other than register, leaves mRegId as it was and saves nothing.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
                SDKLog.d("regID:" + mRegId);
                // The token is saved with the label mipush and the app id that SDKWrapper holds
                // under MI_PUSH_APP_ID.
                TYPushManager.getInstance().savePushToken(context,mRegId,"mipush",SDKWrapper.getInstance().getStringData("MI_PUSH_APP_ID"));
            }
        }

    }

}
