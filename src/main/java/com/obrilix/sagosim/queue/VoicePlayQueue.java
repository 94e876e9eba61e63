/*
 * Process-wide playback buffer that holds at most three byte chunks. Producers never wait: extra
 * chunks are dropped. Consumers block in take or check with poll.
 */
package com.obrilix.sagosim.queue;

import java.util.concurrent.LinkedBlockingQueue;

public class VoicePlayQueue {

    private static VoicePlayQueue ourInstance;
    /**
     * Capacity 3 bounds the playback backlog.
     */
    private LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>(3);

    public static VoicePlayQueue getInstance() {
        if (ourInstance == null)
            ourInstance = new VoicePlayQueue();
        return ourInstance;
    }

    public int getSize() {
        return queue.size();
    }

    public boolean isEmpty() {
        return queue.isEmpty();

    }

    public void clear() {
        queue.clear();

    }

    /**
     * offer does not block. When three chunks are already queued it returns false and this chunk
     * is discarded.
     */
    public synchronized boolean add(byte[] e) {
        return queue.offer(e);
    }

    /**
     * Waits until a chunk is queued.
     */
    public byte[] take() throws InterruptedException {
        return queue.take();

    }

    public byte[] poll() {
        return queue.poll();
    }

}
