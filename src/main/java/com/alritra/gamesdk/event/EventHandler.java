package com.alritra.gamesdk.event;

/**
 * 事件处理者，由EventBus在发布线程上调用
 */
public interface EventHandler<T> {
    /**
     * Long work here blocks whoever published the event.
     */
    void call(T data);
}
