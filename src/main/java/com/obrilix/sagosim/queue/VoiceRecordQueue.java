/*
 * Process-wide unbounded FIFO of recorded byte chunks, created on first getInstance. Producers add
 * without waiting, and consumers block in take or get null from poll.
 */
package com.obrilix.sagosim.queue;

import java.util.concurrent.LinkedBlockingQueue;

public class VoiceRecordQueue{

    private static VoiceRecordQueue ourInstance;
    /**
     * No capacity bound, so add always succeeds and the backlog can grow while no consumer is
     * draining it.
     */
    LinkedBlockingQueue<byte[]> receiveQueue = new LinkedBlockingQueue<>();

    public static VoiceRecordQueue getInstance() {
        if (ourInstance == null)
            ourInstance = new VoiceRecordQueue();
        return ourInstance;
    }

    public boolean isEmpty() {
        return receiveQueue.isEmpty();
    }

    public synchronized boolean add(byte[] e) {
        return receiveQueue.add(e);
    }

    public void clear() {
        receiveQueue.clear();
    }

    /**
     * Waits until a chunk arrives; interruption throws InterruptedException.
     */
    public byte[] take() throws InterruptedException {
        return receiveQueue.take();
    }

    /**
     * Returns null at once when empty.
     */
    public byte[] poll() {
        return receiveQueue.poll();
    }

    public int getSize(){
        return receiveQueue.size();
    }

}
