/*
 * Captures microphone audio at 8000 Hz mono 16-bit PCM through one shared instance, encodes it to
 * AMR and hands it on in numbered packets. start() opens the recorder and AMR encoder in init()
 * and submits two tasks to the voice thread pool. The record task reads 160-sample frames, encodes
 * each with mode MR515 and queues the result in TranslateContext. The translate task takes those
 * frames back, groups five of them into a 71-byte packet and queues it in SendMessageContext.
 * stop() clears the run flags, and the recorder and tasks are released a second later through the
 * handler.
 */
package com.obrilix.sagosim.voiceOld.encode;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.queue.SendMessageContext;
import com.obrilix.sagosim.voiceOld.TranslateContext;

import io.kvh.media.amr.AmrEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

public class RecordEncodeVoice {

    /**
     * Samples per second; with FRAME_SIZE at 160, each read covers 20 ms of audio (160 / 8000).
     */
    static final int SAMPLE_RATE = 8000;
    static final int FRAME_SIZE = 160;
    private volatile AudioRecord audioRecord;
    private short[] audioBuffer;
    private short[] tmpBuffer;
    private int bufferSizeInByte;
    boolean isInit;
    volatile boolean isRecording;
    volatile boolean isTranslating;
    boolean isRunning;
    private Future<?> recordThread;
    private Future<?> translateThread;
    /**
     * The cleanup that stop() posted, until it has run.
     */
    private Runnable pendingRelease;

    /**
     * Encoded frames the translate task gathers until five are ready; in this class only that task
     * touches the list.
     */
    List<byte[]> dataLists = new ArrayList<>();


    public static RecordEncodeVoice getInstance() {
        return RecordEncodeHolder.INSTANCE;
    }

    static class RecordEncodeHolder {
        /**
         * Built on the first getInstance() call, so the handler field binds to the looper of that
         * calling thread.
         */
        static RecordEncodeVoice INSTANCE = new RecordEncodeVoice();
    }

    public void init() {
        // The smallest buffer the platform accepts for this format becomes the recorder's internal
        // buffer size.
        bufferSizeInByte = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSizeInByte);

        audioBuffer = new short[1600];
        tmpBuffer = new short[FRAME_SIZE];

        // The encoder must be set up before the record task calls encode(); that task calls exit()
        // when its loop ends.
        AmrEncoder.init(0);

        isRecording = true;
        isTranslating = true;
        audioRecord.startRecording();
        // Set last, so start() treats the recorder as open only once startRecording() has been
        // called.
        isInit = true;
    }

    public void start() {
        if (!isInit) {
            // A stop() less than a second ago: its cleanup of the old recorder and tasks runs now,
            // before this run's recorder and tasks take their fields.
            if (pendingRelease != null) {
                handler.removeCallbacks(pendingRelease);
                pendingRelease.run();
            }
            init();
            if (!isRunning) {
                recordThread = App.getVoiceThreadPool().submit(new RecordRunnable());
                translateThread = App.getVoiceThreadPool().submit(new TranslateRunnable());
            }
        }
    }

    public void stop() {
        if (isInit) {
            isInit = false;
            isRecording = false;
            isTranslating = false;
            isRunning = false;
            // The flags are cleared first so both loops end. The 1000 ms delay gives the record
            // loop time to leave read() before the recorder is released and the tasks are
            // cancelled; a start() within that second runs this cleanup at once.
            pendingRelease = new Runnable() {
                @Override
                public void run() {
                    pendingRelease = null;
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
            };
            handler.postDelayed(pendingRelease, 1000);
        }
    }

    class RecordRunnable implements Runnable {
        @Override
        public void run() {
            // This run's recorder: a start() within a second of stop() puts a new one in the field.
            AudioRecord record = audioRecord;
            // Besides the flag that stop() clears, the loop also ends when AppInfo.isVoice turns
            // false or a newer recorder replaces this one.
            while (isRecording && AppInfo.isVoice && record == audioRecord) {

                // Reads one 160-sample frame into the front of the 1600-sample buffer; readSize is
                // the number of samples actually read.
                int readSize = record.read(audioBuffer, 0, FRAME_SIZE);
                if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize == AudioRecord.ERROR_BAD_VALUE) {
                    continue;
                }

                short[] tempArray = new short[readSize];
                System.arraycopy(audioBuffer, 0, tempArray, 0, readSize);
                Log.i("tempArray1", "run: " + tempArray.length);
                byte[] bytes = new byte[readSize];
                // Encodes the PCM frame with AMR mode MR515 into a buffer as long as the sample
                // count; encode is the number of encoded bytes written.
                int encode = AmrEncoder.encode(AmrEncoder.Mode.MR515.ordinal(), tempArray, bytes);
                byte[] tempArray2 = new byte[encode];
                System.arraycopy(bytes, 0, tempArray2, 0, encode);
                Log.i("tempArray1", "run: " + tempArray2.length);
                // Only frames that produced output are queued for the translate task.
                if (encode > 0) {

                    TranslateContext.getInstance().add(tempArray2);
                }
            }
            // The encoder is shut down when the record loop ends, so init() must run again before
            // recording resumes; a newer run's encoder is left to it.
            if (record == audioRecord || audioRecord == null) {
                AmrEncoder.exit();
            }

        }
    }

    int count;


    /**
     * Outgoing packet: one sequence byte followed by five 14-byte frames, 1 + 70 bytes.
     */
    byte[] packet = new byte[71];
    byte[] finalBytes = new byte[70];

    class TranslateRunnable implements Runnable {
        @Override
        public void run() {
            // Ends with its run's recorder, as the record loop does.
            AudioRecord record = audioRecord;
            while (isTranslating && AppInfo.isVoice && record == audioRecord) {
                try {
                    // Blocks until the record task queues a frame. An interrupt from cancel(true)
                    // in stop()'s cleanup lands in the catch below, and then the loop condition is
                    // checked again.
                    byte[] tempArray = TranslateContext.getInstance().sendTake();

                    Log.i("listBytes", "run: " + Arrays.toString(tempArray));
                    // Arrays.asList of a single byte[] gives a one-element list, so each pass adds
                    // exactly one frame.
                    List<byte[]> listBytes = Arrays.asList(tempArray);
                    dataLists.addAll(listBytes);
                    // Fires on the fifth frame. Frame i fills bytes i*14 to i*14+13, so frame 4
                    // fills bytes 56 to 69 of the 70.
                    if (dataLists.size() > 4) {

                        for (int i = 0; i < dataLists.size(); i++) {
                            byte[] bytes = dataLists.get(i);
                            System.arraycopy(bytes, 0, finalBytes, i * 14, 14);
                        }

                        // The sequence byte goes in slot 0, and the 70 frame bytes follow from
                        // slot 1.
                        addFirst(packet);
                        System.arraycopy(finalBytes, 0, packet, 1, 70);


                        if (AppInfo.isVoice) {
                            SendMessageContext.getInstance().add(packet);
                        }

                        dataLists.clear();

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Appends data to a .amr file in external storage and writes the six-byte AMR header only on
     * this instance's first call.
     */
    private void writeToFile(byte[] data) {

        String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        byte[] bytes = {'#', '!', 'A', 'M', 'R', '\n'};
        File file = new File(sdCardDir, "ddddd         .amr");

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            if (isFirst) {
                fileOutputStream.write(bytes);
                isFirst = false;
            }
            fileOutputStream.write(data);
            fileOutputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    boolean isFirst = true;
    Handler handler = new Handler();


    // Writes a rolling sequence number into the first byte of the packet
    public byte[] addFirst(byte[] src) {
        // Cycle: 0 up to 126 are written. Then count reaches 127 and jumps to -1, so -1 down to
        // -127 follow. After -127 count is -128, which resets it to 0.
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
        return src;
    }
}
