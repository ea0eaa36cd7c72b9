/*
 * Wraps a LinkedBlockingQueue, which is unbounded by default. produce waits when a bounded queue
 * is full, consume returns null when the queue is empty, and getAll hands out a snapshot without
 * removing anything.
 */
package com.ads.tuyooads.queue;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 阻塞队列
 */
public class AdBoxQueue<T> {

    private int queueSize = Integer.MAX_VALUE;
    private BlockingQueue<T> queue;

    public AdBoxQueue() {
        queue = new LinkedBlockingQueue<T>(queueSize);
    }

    public AdBoxQueue(int queueSize) {
        this.queueSize = queueSize;
        queue = new LinkedBlockingQueue<T>(queueSize);
    }

    public int getQueueLength() {
        return queue.size();
    }

    public void produce(T data) {
        try {
            queue.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public T consume() {
        return queue.poll();
    }

    public void getAll(Collection<? super T> datas) {
        // Drains a copy, so the queue itself keeps every element.
        LinkedBlockingQueue<T> newQueue = new LinkedBlockingQueue<T>(queue);
        newQueue.drainTo(datas);
    }


}
