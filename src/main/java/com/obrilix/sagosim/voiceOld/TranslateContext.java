/*
 * Singleton holding one outgoing queue of byte messages. add enqueues a message and counts it,
 * sendTake waits for the next message and counts the take, and sendPoll returns one without
 * waiting.
 */
package com.obrilix.sagosim.voiceOld;

import android.util.Log;

import com.blankj.utilcode.utils.LogUtils;

public class TranslateContext {

    MessageQueue<byte[]> sendQueue=new MessageQueue<>();

    private static TranslateContext ourInstance;
    public static TranslateContext getInstance() {
        if(ourInstance==null){
            ourInstance = new TranslateContext();
        }
        return ourInstance;
    }

    @Override
    public String toString() {
        return sendQueue.toString();
    }


    public boolean isEmpty() {
        return  sendQueue.isEmpty();
    }

    private String tag="TranslateContext";

    private long takeSize=0;

    private long putSize=0;

    /**
     * synchronized很重要
     */
    synchronized public boolean add(byte[] o) {
        // Decodes the payload with the platform default charset only for this log line.
        Log.d("revicer message-ok===","ok===: "+new String(o));

        putSize++;
        return sendQueue.add(o);
    }

    synchronized public byte[] sendPoll(){
        return sendQueue.poll();
    }

    public byte[] sendTake() throws InterruptedException {
        // The logged figure is puts minus takes before this take is counted, so it includes the
        // message about to be removed.
        LogUtils.v(tag,"queue size ==>"+(putSize-takeSize));
        takeSize++;
        return sendQueue.take();
    }

    public void clear(){
        sendQueue.clear();
    }
}
