/*
 * Routes messages from the in-app messaging connection to registered handlers.
 * registerZeusReceived subscribes a topic through InappmessagingManager, and each payload that
 * arrives goes to the first handler, in registration order, whose isSupportType accepts it.
 * addHandle appends handlers, and registerCommonReceived installs a connection callback that
 * clears the survey cache when the connection drops. Handlers must be added before messages
 * arrive, because a message that no handler accepts is only logged.
 */
package com.alritra.survey.message;

import android.util.SparseArray;

import com.alritra.inappmessaging.InappmessagingManager;
import com.alritra.inappmessaging.MessageCallback;
import com.alritra.survey.survey.SurveyManager;
import com.alritra.survey.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * mqtt消息的注册管理器
 */

public class SessionManager {

    private final static String TAG = SessionManager.class.getSimpleName();
    /**
     * Keys run 0 to size-1 in the order addHandle assigned them, which lets the dispatch loop use
     * get(i) as a position.
     */
    private SparseArray<Message.HandleMessage> handleContainer = new SparseArray<>();

    public static SessionManager getInstance() {
        return Creator.ins;
    }

    private static class Creator {
        private static final SessionManager ins = new SessionManager();
    }


    public void registerZeusReceived(String topic) {
        InappmessagingManager.getInstance().On(topic, new MessageCallback() {
            @Override
            public void messageArrived(String topicName, MqttMessage message) {
                // The payload bytes are decoded with the platform default charset, here and again
                // for each check and call.
                LogUtils.d(TAG + "messageArrived<<<<<<<<<<<<<<<<<<<<<<<" + topicName + new String(message.getPayload()));
                // Stops at the first matching handler, so later handlers never see that message.
                for (int i = 0; i < handleContainer.size(); i++) {
                    Message.HandleMessage handleMessage = handleContainer.get(i);
                    if (handleMessage.isSupportType(topicName, new String(message.getPayload()))) {
                        handleMessage.handle(topicName, new String(message.getPayload()));
                        return;
                    }
                }
            }

            @Override
            public void messageFailure(Throwable exception) {
                LogUtils.e(TAG + "messageFailure ", exception);
            }
        });
    }

    public void unregisterTopicReceived(String topic) {
        InappmessagingManager.getInstance().UnOn(topic);
    }


    public void addHandle(Message.HandleMessage handleMessage) {
        // Uses the current size as the key; for example, the third handler added gets key 2, which
        // keeps the keys contiguous.
        int i = handleContainer.size();
        handleContainer.put(i, handleMessage);
    }

    /**
     * 注册连接状态回调，连接断开时清除缓存
     */
    public void registerCommonReceived() {
        InappmessagingManager.getInstance().setMqttCallback(new MqttCallbackExtended() {

            @Override
            public void connectComplete(boolean reconnect, String serverURI) {

            }

            @Override
            public void connectionLost(Throwable cause) {
                // Only a lost connection has an effect; the other callbacks are empty.
                SurveyManager.getInstance().clearSurveyCache();
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {

            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });
    }
}
