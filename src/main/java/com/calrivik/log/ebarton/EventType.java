package com.calrivik.log.ebarton;

/**
 * 事件类型，作为事件的 type 字段上报
 */
public enum EventType {
    TRACK("track"),
    PAY("pay"),
    LOGIN("login"),
    PROFILE("profile");

    private final String eventType;

    EventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        // This lowercase string is what gets reported. Renaming a constant keeps the data;
        // changing the string does not.
        return eventType;
    }
}
