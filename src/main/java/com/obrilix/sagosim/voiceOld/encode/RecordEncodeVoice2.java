/*
 * Captures microphone audio at 8000 Hz through one shared instance, encodes it to AMR mode MR102
 * and hands it on in numbered 136-byte packets. The synchronized start() opens the recorder and
 * encoder in init() and submits a record task and a translate task to the voice thread pool. The
 * record task queues encoded 160-sample frames in TranslateContext. The translate task packs five
 * of them behind a sequence byte and queues a copy in SendMessageContext. setSilence() pauses
 * reading without closing the recorder, and stop() clears the flags, releases the recorder at once
 * and cancels both tasks.
 */
package com.obrilix.sagosim.voiceOld.encode;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.queue.SendMessageContext;
import com.obrilix.sagosim.voiceOld.TranslateContext;

import io.kvh.media.amr.AmrEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

public class RecordEncodeVoice2 {
    private static final String TAG = "RecordEncodeVoice2";
    private static final int FRAME_SIZE = 160;
    /**
     * Multiplier for both the sample rate and the samples per read; at 1 this gives 8000 Hz and
     * 160 samples, 20 ms per frame.
     */
    private static int size = 1;
    private static final int SAMPLE_RATE = size * 8000;

    private volatile AudioRecord audioRecord;
    private short[] audioBuffer;
    private short[] tmpBuffer;
    private boolean isInit;
    private volatile boolean isRecording;
    private volatile boolean isTranslating;
    private boolean isRunning;
    private Future<?> recordThread;
    private Future<?> translateThread;

    /**
     * While true, the record task sleeps in 50 ms steps instead of reading, so no frames are
     * encoded; stop() resets it to false.
     */
    private volatile boolean silence = false;

    public static RecordEncodeVoice2 getInstance() {
        return RecordEncodeHolder.INSTANCE;
    }

    static class RecordEncodeHolder {
        static RecordEncodeVoice2 INSTANCE = new RecordEncodeVoice2();
    }

    private static boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    private void init() {
        Log.i(TAG, "init: " + System.currentTimeMillis());
        isInit = true;
        int bufferSizeInByte = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSizeInByte);

        audioBuffer = new short[1600];
        tmpBuffer = new short[FRAME_SIZE];

        AmrEncoder.init(0);

        isRecording = true;
        isTranslating = true;
        audioRecord.startRecording();
        Log.i(TAG, "init: " + System.currentTimeMillis());
    }

    /**
     * Synchronized so that two concurrent calls cannot both see isInit false and each open a
     * recorder.
     */
    public synchronized void start() {
        if (!isInit) {
            init();
            if (!isRunning) {
                recordThread = App.getVoiceThreadPool().submit(new RecordRunnable());
                translateThread = App.getVoiceThreadPool().submit(new TranslateRunnable());
            }
        }
    }

    public void stop() {
        // The flags are cleared before the release so both loops stop at their next check;
        // cancel(true) also interrupts a translate task that is blocked in sendTake().
        isInit = false;
        silence = false;
        isRecording = false;
        isTranslating = false;
        isRunning = false;

        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (recordThread != null) {

            recordThread.cancel(true);
        }
        if (translateThread != null) {

            translateThread.cancel(true);
        }
    }

    class RecordRunnable implements Runnable {
        @Override
        public void run() {
            // This run's recorder: stop() releases it and clears the field while read() may be
            // running, and a later start() puts a new one there.
            AudioRecord record = audioRecord;
            while (isRecording && AppInfo.isVoice && record == audioRecord) {
                if (silence) {
                    SystemClock.sleep(50);
                    continue;
                }
                // Reads size * FRAME_SIZE samples; readSize is the count actually read, at most
                // 160 here, which fits tmpBuffer.
                int readSize = record.read(audioBuffer, 0, size * FRAME_SIZE);
                // Every error code is negative; a dead recorder gives nothing more in this run.
                if (readSize == AudioRecord.ERROR_DEAD_OBJECT) {
                    break;
                }
                if (readSize < 0) {
                    continue;
                }

                System.arraycopy(audioBuffer, 0, tmpBuffer, 0, readSize);
                byte[] bytes = new byte[readSize];
                // Encodes with mode MR102 into a buffer as long as the sample count; encode is the
                // number of encoded bytes written.
                int encode = AmrEncoder.encode(AmrEncoder.Mode.MR102.ordinal(), tmpBuffer, bytes);
                Log.i("tempArray", "encodedLength: " + encode + RecordEncodeVoice2.isOnMainThread());
                byte[] tempArray = new byte[encode];
                System.arraycopy(bytes, 0, tempArray, 0, encode);
                if (encode > 0) {
                    TranslateContext.getInstance().add(tempArray);
                }

            }
            // Shuts the encoder down when this run ends, so init() must run again before more
            // frames are encoded.
            AmrEncoder.exit();
        }
    }

    private int count;

    private List<byte[]> dataLists = new ArrayList<>();

    /**
     * One sequence byte plus five 27-byte frames: 1 + 135 = 136 bytes.
     */
    private byte[] packet = new byte[136];
    private byte[] finalBytes = new byte[135];

    class TranslateRunnable implements Runnable {
        @Override
        public void run() {
            // Ends when stop() clears isTranslating or AppInfo.isVoice turns false. An interrupt
            // only breaks a blocked sendTake(), after which the condition is checked again.
            while (isTranslating && AppInfo.isVoice) {
                try {
                    byte[] tempArray = TranslateContext.getInstance().sendTake();

                    Log.i("listBytes", "run: " + Arrays.toString(tempArray));
                    // A one-element list, so each pass adds exactly one frame.
                    List<byte[]> listBytes = Arrays.asList(tempArray);
                    dataLists.addAll(listBytes);
                    // On the fifth frame, frame i fills bytes 27*i to 27*i+26, so frame 4 fills
                    // bytes 108 to 134 of the 135.
                    if (dataLists.size() > 4) {
                        for (int i = 0; i < dataLists.size(); i++) {
                            byte[] bytes = dataLists.get(i);
                            System.arraycopy(bytes, 0, finalBytes, 27 * i, 27);
                        }

                        addFirst(packet);
                        System.arraycopy(finalBytes, 0, packet, 1, 135);
                        if (AppInfo.isVoice) {
                            // A copy: the next packet is built in this same array while this one
                            // may still wait in the send queues.
                            SendMessageContext.getInstance().add(packet.clone());
                        }
                        dataLists.clear();

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    // Writes a rolling sequence number into the first byte of the packet
    private void addFirst(byte[] src) {
        // Writes 0 up to 126, then -1 down to -127, then starts again at 0; only the translate
        // task calls this.
        if (count >= 127) {
            count = -1;
        }
        if (count <= -128) {
            count = 0;
        }
        src[0] = (byte) count;
        if (count >= 0) {
            count++;
        } else {
            count--;
        }
    }

    /**
     * 设置静音
     *
     * @param silence
     */
    public void setSilence(boolean silence) {
        // The record task reads this volatile field on its next pass and then either sleeps or
        // resumes reading.
        this.silence = silence;
    }
}
