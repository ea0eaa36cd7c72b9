package com.alritra.gamesdk.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK内部的事件总线：按主题订阅，发布时在发布线程上依次交给该主题的每个订阅者
 */
public class EventBus {

    /**
     * Nothing here removes a handler, and a handler subscribed twice runs twice per publish.
     */
    private static final Map<String, List<EventHandler<?>>> handlers = new HashMap<String, List<EventHandler<?>>>();

    public static <T> void subscribe(String topic, EventHandler<T> handler) {
        synchronized (handlers) {
            List<EventHandler<?>> list = handlers.get(topic);
            if (list == null) {
                list = new ArrayList<EventHandler<?>>();
                handlers.put(topic, list);
            }
            list.add(handler);
        }
    }

    @SuppressWarnings("unchecked")
    public static void publish(String topic, Object data) {
        List<EventHandler<?>> list;
        synchronized (handlers) {
            List<EventHandler<?>> subscribed = handlers.get(topic);
            if (subscribed == null) {
                return;
            }
            // Handlers run from a copy, outside the lock, so they may subscribe or publish without
            // deadlock.
            list = new ArrayList<EventHandler<?>>(subscribed);
        }
        // A handler of the wrong type fails with a ClassCastException inside its own call.
        for (EventHandler<?> handler : list) {
            ((EventHandler<Object>) handler).call(data);
        }
    }
}
