/*
 * Process-wide outgoing byte-message queue, with entry points gated on connection and voice state.
 * Text entry points queue only while AppInfo reports a BLE connection and voice mode is off. Voice
 * data needs only the connection. Raw add skips both checks. Consumers drain with sendPoll or
 * sendTake.
 */
package com.obrilix.sagosim.queue;

import com.obrilix.sagosim.App.AppInfo;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 描述：处理消息队列
 */

public class SendMessageContext {
    private static SendMessageContext ourInstance;
    public byte[] start;
    public byte[] end;
    public byte[] handlerData;
    public byte[] currentData;

    MessageQueue<byte[]> sendQueue = new MessageQueue<>();

    public static SendMessageContext getInstance() {
        if (ourInstance == null)
            ourInstance = new SendMessageContext();
        return ourInstance;
    }

    public boolean isEmpty() {
        return sendQueue.isEmpty();
    }

    /**
     * Always returns true. add on the unbounded queue never fails, and a null list throws before
     * anything is queued.
     */
    public synchronized boolean addMoreMessages(List<byte[]> messages) {
        for (byte[] temp : messages) {
            add(temp);
        }
        return true;
    }

    /**
     * Nothing is queued when any check fails. For example, with isBleConnected true and isVoice
     * true, a call with two arrays returns false and both are dropped.
     */
    public synchronized boolean addTextMessages(byte[]... messages) {
        if (messages == null || !AppInfo.isBleConnected || AppInfo.isVoice) {
            return false;
        } else {
            return addMoreMessages(Arrays.asList(messages));
        }
    }

    /**
     * Queues without the connection or voice checks, so callers that need gating must use the
     * addText or addVoice methods.
     */
    public synchronized boolean add(byte[] e) {
        return sendQueue.add(e);
    }

    /**
     * Same gating as addTextMessages, for a single array. Unlike addTextMessages it is not
     * synchronized.
     */
    public boolean addTextData(byte[] e) {
        if (!AppInfo.isBleConnected) {
            return false;
        } else {
            if (AppInfo.isVoice) {
                return false;
            } else {
                return sendQueue.add(e);
            }
        }
    }

    /**
     * Voice chunks skip the isVoice check, so they still queue while text is being refused.
     */
    public boolean addVoiceData(byte[] e) {
        if (!AppInfo.isBleConnected) {
            return false;
        } else {
            return sendQueue.add(e);
        }
    }

    /**
     * Returns null when the queue is empty.
     */
    public synchronized byte[] sendPoll() {
        return sendQueue.poll();
    }
    /**
     * Blocks until a message is queued.
     */
    public byte[] sendTake() throws InterruptedException {
        return sendQueue.take();
    }

    public void clear() {
        sendQueue.clear();
    }

    public int getSize() {
        return sendQueue.getSize();
    }
}
