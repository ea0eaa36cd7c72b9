package com.calrivik.log.thread;

import com.calrivik.log.manager.TrackTaskManager;

/**
 * 循环执行 TrackTaskManager 中的事件任务，setStop(true) 后在下一次取任务时结束
 */
public class TrackTaskManagerThread implements Runnable {

    /**
     * An idle poll returns within 500 ms, so setStop(true) is noticed within about that time.
     */
    private static final long POLL_INTERVAL = 500;

    private final TrackTaskManager mTrackTaskManager = TrackTaskManager.getInstance();
    /**
     * volatile lets a setStop call from another thread reach this loop.
     */
    private volatile boolean isStop = false;

    @Override
    public void run() {
        while (!isStop) {
            try {
                Runnable task = mTrackTaskManager.pollTrackEventTask(POLL_INTERVAL);
                // A stop that arrives while waiting is checked again after the poll. A task taken
                // then goes back to the tail, behind any tasks added meanwhile.
                if (task != null && !isStop) {
                    task.run();
                } else if (task != null) {
                    // 已停止：任务放回队列，留给下一个线程
                    mTrackTaskManager.addTrackEventTask(task);
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the thread at once.
                return;
            } catch (Exception e) {
                // A task that throws is printed and the loop keeps running.
                e.printStackTrace();
            }
        }
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }
}
