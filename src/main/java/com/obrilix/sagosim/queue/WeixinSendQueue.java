/*
 * Process-wide FIFO of string-array commands, created on first getInstance. Each added array is
 * stored as its own copy, so the caller can refill its array right away. Consumers block in take
 * or get null from poll.
 */
package com.obrilix.sagosim.queue;

import java.util.concurrent.LinkedBlockingQueue;

public class WeixinSendQueue{

    private static WeixinSendQueue ourInstance;

    /**
     * Elements are String arrays, one per queued command.
     */
    LinkedBlockingQueue<String[]> queue = new LinkedBlockingQueue<>();

    public static WeixinSendQueue getInstance() {
        if (ourInstance == null)
            ourInstance = new WeixinSendQueue();
        return ourInstance;
    }

    public int getSize() {
        return queue.size();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public synchronized boolean add(String[] e) {
        // WeixinShowView2 fills one array for every touch: each command is queued as its own copy
        return queue.add(e.clone());
    }

    public void clear() {
        queue.clear();
    }

    /**
     * Returns the stored copy. Since Strings are immutable, changing the caller's original array
     * afterwards cannot alter it.
     */
    public String[] take() throws InterruptedException {
        return queue.take();
    }

    /**
     * Returns null at once when no command is waiting.
     */
    public String[] poll() {
        return queue.poll();
    }
}
