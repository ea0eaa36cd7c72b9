package com.calrivik.log.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 待处理的事件任务队列，由 TrackTaskManagerThread 依次取出执行
 */
public class TrackTaskManager {

    /**
     * The queue is unbounded, so adding a task never blocks or fails for lack of room.
     */
    private final LinkedBlockingQueue<Runnable> mTrackEventTasks = new LinkedBlockingQueue<>();

    private TrackTaskManager() {
    }

    /**
     * The holder class creates the instance on the first getInstance() call. Class initialisation
     * makes this thread-safe without locking.
     */
    private static class Holder {
        private static final TrackTaskManager INSTANCE = new TrackTaskManager();
    }

    public static TrackTaskManager getInstance() {
        return Holder.INSTANCE;
    }

    public void addTrackEventTask(Runnable trackEventTask) {
        // A null task makes LinkedBlockingQueue throw NullPointerException.
        mTrackEventTasks.add(trackEventTask);
    }

    /**
     * 取出下一个任务，等待至多 timeoutMillis，没有则返回 null
     */
    public Runnable pollTrackEventTask(long timeoutMillis) throws InterruptedException {
        // A timeout of zero or less returns at once.
        return mTrackEventTasks.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
