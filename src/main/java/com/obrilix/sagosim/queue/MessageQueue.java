/*
 * Thin generic wrapper over an unbounded LinkedBlockingQueue. Context classes use it as their
 * message buffer, and each method delegates directly to the queue.
 */
package com.obrilix.sagosim.queue;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <p>
 * 描述：消息队列
 */


public class MessageQueue<B> {

    /**
     * No capacity is given, so put and add never wait for space.
     */
    LinkedBlockingQueue<B> dataQueue = new LinkedBlockingQueue<>();

    /**
     * Equivalent to add here, since an unbounded queue always has room.
     */
    public void put(B e) throws InterruptedException {
        dataQueue.put(e);
    }

    /**
     * Blocks the caller until an element is available.
     */
    public B take() throws InterruptedException {
        return dataQueue.take();
    }

    public int getSize() {
        return dataQueue.size();
    }


    public void clear() {
        dataQueue.clear();
    }

    //移除并返回队列头部的元素 如果队列为空，则返回null
    public B poll() {
        return dataQueue.poll();
    }

    /**
     * Removes one matching element, compared with equals. For byte arrays that means the same
     * array object, not equal contents.
     */
    public boolean remove(B o) {
        return dataQueue.remove(o);
    }

    public boolean add(B e) {
        return dataQueue.add(e);
    }

    /**
     * Unlike poll, this throws NoSuchElementException when the queue is empty.
     */
    public B remove() {
        return dataQueue.remove();
    }

    public boolean addAll(Collection c) {
        return dataQueue.addAll(c);
    }

    public boolean isEmpty() {
        return dataQueue.isEmpty();
    }

    public boolean removeAll(Collection c) {
        return dataQueue.removeAll(c);
    }


    /**
     * Returns the live queue, so changes through it bypass this wrapper.
     */
    public LinkedBlockingQueue getDataQueue() {
        return dataQueue;
    }

    /**
     * Swaps in a new queue; elements left in the old one are no longer reachable through this
     * object.
     */
    public void setDataQueue(LinkedBlockingQueue dataQueue) {
        this.dataQueue = dataQueue;
    }
}
