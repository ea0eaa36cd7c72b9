package com.alritra.gamesdk.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** EventBus hands each publication to every subscriber of its topic, in order, and to no other. */
public class EventBusTest {

    @Test
    public void everySubscriberOfTheTopicGetsTheData() {
        final StringBuilder calls = new StringBuilder();
        EventBus.subscribe("TEST_TOPIC_A", new EventHandler<String>() {
            @Override
            public void call(String data) {
                calls.append("first:").append(data).append(' ');
            }
        });
        EventBus.subscribe("TEST_TOPIC_A", new EventHandler<String>() {
            @Override
            public void call(String data) {
                calls.append("second:").append(data).append(' ');
            }
        });
        EventBus.subscribe("TEST_TOPIC_B", new EventHandler<String>() {
            @Override
            public void call(String data) {
                calls.append("other:").append(data).append(' ');
            }
        });
        EventBus.publish("TEST_TOPIC_A", "x");
        EventBus.publish("TEST_TOPIC_NOBODY", "y");
        assertEquals("first:x second:x ", calls.toString());
    }
}
