package com.alritra.inappmessaging;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 长链接消息回调：收到消息，或发送、连接失败
 */
public interface MessageCallback {

    /**
     * topicName is the topic the message arrived on.
     */
    void messageArrived(String topicName, MqttMessage message);

    void messageFailure(Throwable cause);
}
