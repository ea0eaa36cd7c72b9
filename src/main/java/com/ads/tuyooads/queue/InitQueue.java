/*
 * Singleton that records, in two unbounded queues, the channels whose init succeeded and the
 * channels whose init failed. The getters append a queue's entries to the caller's list in
 * insertion order and leave the queue intact. A channel added twice is listed twice.
 */
package com.ads.tuyooads.queue;

import com.ads.tuyooads.channel.AlriTraChannel;

import java.util.ArrayList;

/**
 * 初始化成功/失败队列
 */
public class InitQueue {

    private InitQueue() {

    }

    public static InitQueue getInstance() {
        return InitQueue.Holder.initQueue;
    }

    private final AdBoxQueue<AlriTraChannel> successQueue = new AdBoxQueue<>();
    private final AdBoxQueue<AlriTraChannel> failedQueue = new AdBoxQueue<>();

    private static final class Holder {
        private static final InitQueue initQueue = new InitQueue();
    }

    public void addInitSuccessChannel(AlriTraChannel channelId) {
        successQueue.produce(channelId);
    }

    public void addInitFailedChannel(AlriTraChannel channelId) {
        failedQueue.produce(channelId);
    }

    public void getSuccessQueue(ArrayList<AlriTraChannel> list) {
        successQueue.getAll(list);
    }

    public void getFailedQueue(ArrayList<AlriTraChannel> list) {
        failedQueue.getAll(list);
    }
}
