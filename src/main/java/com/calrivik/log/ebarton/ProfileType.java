package com.calrivik.log.ebarton;

/**
 * 用户属性事件的类型，作为 PROFILE 事件的事件名上报
 */
public enum ProfileType {
    /**
     * There are no constants, so null is the only value a ProfileType can hold.
     */
    ;

    private final String eventType;

    ProfileType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
