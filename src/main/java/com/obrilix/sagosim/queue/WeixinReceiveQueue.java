/*
 * Process-wide unbounded FIFO of received byte chunks, created on first getInstance. Producers add
 * without waiting, and consumers block in take or get null from poll when it is empty.
 */
package com.obrilix.sagosim.queue;

import java.util.concurrent.LinkedBlockingQueue;

public class WeixinReceiveQueue {
    private static WeixinReceiveQueue ourInstance;
    /**
     * Unbounded, so add never fails for lack of space.
     */
    LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

    public static WeixinReceiveQueue getInstance() {
        if (ourInstance == null)
            ourInstance = new WeixinReceiveQueue();
        return ourInstance;
    }


    public int getSize() {
        return queue.size();
    }

    public boolean isEmpty() {
        return queue.isEmpty();

    }

    public synchronized boolean add(byte[] e) {
        return queue.add(e);
    }

    public void clear() {
        queue.clear();
    }

    /**
     * Waits until a chunk is queued.
     */
    public byte[] take() throws InterruptedException {
        return queue.take();
    }

    /**
     * Returns null immediately if the queue is empty.
     */
    public byte[] poll() {
        return queue.poll();
    }

}
