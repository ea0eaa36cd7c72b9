/*
 * On a message whose what is 1, reconnects the InappmessagingManager singleton with its stored
 * callback if it is disconnected.
 */
package com.alritra.inappmessaging;

import android.os.Handler;
import android.os.Message;

public class ConnectHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		if(msg.what==1){
			try {
				if(!InappmessagingManager.getInstance().isConnected()){
					InappmessagingManager.getInstance().connect(InappmessagingManager.getInstance().getmConnectCallback());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
