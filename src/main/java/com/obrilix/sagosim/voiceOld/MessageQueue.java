/*
 * Generic wrapper that hands its queue operations to an unbounded LinkedBlockingQueue, so put
 * never waits for space while take waits for an element.
 */
package com.obrilix.sagosim.voiceOld;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageQueue<B> {
    public MessageQueue() {

    }
    LinkedBlockingQueue<B> dataQueue=new LinkedBlockingQueue<B>();

    public void put(B o) throws InterruptedException {
            dataQueue.put(o);
    }

    /**
     * Synchronized on this wrapper, so a second caller of take waits for the monitor while the
     * first is blocked; the other methods are not synchronized and keep working meanwhile.
     */
    synchronized public  B take() throws InterruptedException {
        return dataQueue.take();
    }

    public  void clear() {
        dataQueue.clear();
    }

    public  B poll() {
        return dataQueue.poll();
    }

    public  boolean remove(B o) {
        return dataQueue.remove(o);
    }

    public  boolean add(B o) {
        return dataQueue.add(o);
    }

    public  B remove() {
        return dataQueue.remove();
    }

    public  boolean addAll(Collection c) {
        return dataQueue.addAll(c);
    }

    public  boolean isEmpty() {
        return dataQueue.isEmpty();
    }


    public  boolean removeAll(Collection c) {
        return dataQueue.removeAll(c);
    }

    public  LinkedBlockingQueue getDataQueue() {
        return dataQueue;
    }

    /**
     * Replaces the backing queue; items left in the old queue can no longer be reached through
     * this wrapper.
     */
    public  void setDataQueue(LinkedBlockingQueue dataQueue) {
        this.dataQueue = dataQueue;
    }

    public  int getDataQueueSize() {
        return dataQueue.size();
    }

    @Override
    public  String toString() {
        return null;
    }


}
