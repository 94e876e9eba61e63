/*
 * A single process-wide FIFO of byte arrays. Producers add without blocking, and a consumer waits
 * in take for the next one.
 */
package com.obrilix.sagosim.queue;

import java.util.concurrent.LinkedBlockingQueue;

public class FinalSendQueue {
    /**
     * Static, so every FinalSendQueue object reads and writes this same queue.
     */
    private static final LinkedBlockingQueue<byte[]> sWriteQueue = new LinkedBlockingQueue<>();

    static FinalSendQueue instance;

    public static FinalSendQueue getInstance() {
        if (instance == null)
            instance = new FinalSendQueue();
        return instance;
    }

    /**
     * The queue is unbounded, so add never blocks.
     */
    public void add(byte[] e) {
        sWriteQueue.add(e);
    }

    public void clear() {
        sWriteQueue.clear();
    }

    public boolean isEmpty() {
        return sWriteQueue.isEmpty();

    }

    /**
     * Waits until an element arrives and throws InterruptedException if the waiting thread is
     * interrupted.
     */
    public byte[] take() throws InterruptedException {
        return sWriteQueue.take();
    }
}
