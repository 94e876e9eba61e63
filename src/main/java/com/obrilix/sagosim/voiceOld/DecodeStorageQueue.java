/*
 * Process-wide bounded queue of decoded PCM frames: the decoders produce into it and their
 * playback loops take from it. It holds at most three frames, so a producer waits in produce until
 * a frame is removed.
 */
package com.obrilix.sagosim.voiceOld;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DecodeStorageQueue {
    public   BlockingQueue<short[]> list = new LinkedBlockingQueue<>(3);

    private DecodeStorageQueue() {
    }

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    static volatile DecodeStorageQueue decodeStorageQueue;
public void removeAll(){
        list.clear();
}
    public static DecodeStorageQueue getInstance() {
        if (decodeStorageQueue == null) {
            synchronized (DecodeStorageQueue.class) {
                if (decodeStorageQueue == null) {
                    decodeStorageQueue = new DecodeStorageQueue();
                    return decodeStorageQueue;
                }
            }
        }
        return decodeStorageQueue;

    }

    public void produce(short[] bytes) throws InterruptedException {
        list.put(bytes);
    }

    public  short[] consume() throws InterruptedException {
        return  list.take();
    }

    /**
     * Returns null at once when the queue is empty, unlike consume, which waits.
     */
    public  short[] poll() {
        return  list.poll();
    }
}
