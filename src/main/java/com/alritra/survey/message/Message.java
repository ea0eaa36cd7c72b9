/*
 * Contract for MQTT message handlers: isSupportType decides whether a handler takes a topic and
 * body, and handle processes them.
 */
package com.alritra.survey.message;

public interface Message<T> {

    interface Base {

        void handle(String topic, String content);

        boolean isSupportType(String topic, String content);
    }

    interface HandleMessage extends Base {
    }

}
