/*
 * Process-wide buffer for incoming byte messages, created lazily on first getInstance. Producers
 * add chunks, and consumers either block in take or check with poll.
 */
package com.obrilix.sagosim.queue;

public class ReceiveMessageContext {


    private static ReceiveMessageContext ourInstance;
    /**
     * Public scratch fields that this class never reads or writes.
     */
    public byte[] end;
    public byte[] start;
    public byte[] handlerData;
    public byte[] currentData;

    MessageQueue<byte[]> receiveQueue = new MessageQueue<>();


    public static ReceiveMessageContext getInstance() {
        if (ourInstance == null)
            ourInstance = new ReceiveMessageContext();
        return ourInstance;
    }

    public boolean isEmpty() {
        return receiveQueue.isEmpty();
    }

    /**
     * Synchronized on the singleton, but take and poll are not. Ordering still comes from the
     * underlying blocking queue.
     */
    public synchronized boolean add(byte[] e) {
        return receiveQueue.add(e);
    }

    public void clear() {
        receiveQueue.clear();
    }

    /**
     * Waits until a chunk arrives.
     */
    public byte[] take() throws InterruptedException {
        return receiveQueue.take();
    }

    /**
     * Returns null immediately when nothing is queued.
     */
    public byte[] poll() {
        return receiveQueue.poll();
    }

}
