package com.obrilix.sagosim.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.base.BaseRxPresenter;
import com.obrilix.sagosim.data.event.WeixinImageEvent;
import com.obrilix.sagosim.net.ApiConstants;
import com.obrilix.sagosim.queue.WeixinReceiveQueue;
import com.obrilix.sagosim.queue.WeixinSendQueue;
import com.obrilix.sagosim.ui.contract.WeixinContract;
import com.obrilix.sagosim.util.SDCardUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Future;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat mirror. One TCP connection to the box on WEIXIN_RECEIVE_PORT carries both ways:
 * box to phone, frames as a 4-byte big-endian length followed by that many bytes of a JPEG or PNG
 * image; phone to box, text in UTF-8: the touch commands of WeixinShowView2 exactly as queued
 * ("d|m|u …" and "c" lines), microphone audio as a line "a <n>\n" followed by n bytes of 16-bit
 * little-endian mono PCM at 8000 Hz, and "startJetty\n".
 */
public class WeixinPresenter extends BaseRxPresenter<WeixinContract.View> implements WeixinContract.Presenter {

    private static final int SAMPLE_RATE = 8000;
    private static final int CONNECT_TIMEOUT = 5000;

    Context context;

    /**
     * Guards socket and isRunning, so stop() cannot miss a socket that is just being opened.
     */
    private final Object socketLock = new Object();
    /**
     * Keeps a touch command or an audio block in one piece on the stream.
     */
    private final Object writeLock = new Object();
    private volatile boolean isRunning;
    private Socket socket;
    /**
     * Set while connected. Commands and audio written without a connection are dropped.
     */
    private volatile OutputStream outputStream;
    private Future<?> receiveThread;
    private Future<?> decodeThread;
    private Future<?> sendThread;
    private RecordRunnable recordRunnable;

    @Inject
    public WeixinPresenter(Context context) {
        this.context = context;
    }

    /**
     * Connects to the box and keeps three tasks running until stop(): reading frames, decoding them
     * into WeixinImageEvent, and sending the queued touch commands.
     */
    @Override
    public void startReceiveAndSendWork() {
        isRunning = true;
        WeixinReceiveQueue.getInstance().clear();
        WeixinSendQueue.getInstance().clear();
        receiveThread = App.getWeixinThreadPool().submit(new ReceiveRunnable());
        decodeThread = App.getWeixinThreadPool().submit(new DecodeRunnable());
        sendThread = App.getWeixinThreadPool().submit(new SendRunnable());
    }

    @Override
    public void stop() {
        stopRecord();
        synchronized (socketLock) {
            isRunning = false;
            closeSocket();
        }
        // Interrupts the tasks waiting on the queues.
        if (receiveThread != null) {
            receiveThread.cancel(true);
        }
        if (decodeThread != null) {
            decodeThread.cancel(true);
        }
        if (sendThread != null) {
            sendThread.cancel(true);
        }
        WeixinReceiveQueue.getInstance().clear();
        WeixinSendQueue.getInstance().clear();
    }

    /**
     * Tells the box, on a connection of its own, that mirroring is over so it starts its Jetty file
     * server again.
     */
    @Override
    public void startJetty() {
        App.getWeixinThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Socket jettySocket = new Socket();
                try {
                    jettySocket.connect(new InetSocketAddress(ApiConstants.BASE_URL, ApiConstants.WEIXIN_RECEIVE_PORT), CONNECT_TIMEOUT);
                    OutputStream out = jettySocket.getOutputStream();
                    out.write("startJetty\n".getBytes("UTF-8"));
                    out.flush();
                } catch (IOException e) {
                    SDCardUtils.writeToSDCard("weixin startJetty: " + e.getMessage());
                } finally {
                    try {
                        jettySocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the microphone to the box while the mirror screen is visible.
     */
    public void startRecord() {
        stopRecord();
        recordRunnable = new RecordRunnable();
        App.getWeixinThreadPool().execute(recordRunnable);
    }

    public void stopRecord() {
        if (recordRunnable != null) {
            recordRunnable.isRecording = false;
            recordRunnable = null;
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    /**
     * Writes the parts back to back without another writer in between.
     */
    private void write(byte[] head, byte[] body, int bodyLength) {
        synchronized (writeLock) {
            OutputStream out = outputStream;
            if (out == null) {
                return;
            }
            try {
                out.write(head);
                if (body != null) {
                    out.write(body, 0, bodyLength);
                }
                out.flush();
            } catch (IOException e) {
                SDCardUtils.writeToSDCard("weixin send: " + e.getMessage());
            }
        }
    }

    class ReceiveRunnable implements Runnable {
        @Override
        public void run() {
            while (true) {
                Socket current;
                synchronized (socketLock) {
                    if (!isRunning) {
                        return;
                    }
                    socket = new Socket();
                    current = socket;
                }
                try {
                    current.connect(new InetSocketAddress(ApiConstants.BASE_URL, ApiConstants.WEIXIN_RECEIVE_PORT), CONNECT_TIMEOUT);
                    outputStream = current.getOutputStream();
                    DataInputStream in = new DataInputStream(new BufferedInputStream(current.getInputStream()));
                    while (isRunning) {
                        int length = in.readInt();
                        byte[] frame = new byte[length];
                        in.readFully(frame);
                        WeixinReceiveQueue.getInstance().add(frame);
                    }
                } catch (IOException e) {
                    // Also the way out after stop() closed the socket.
                    SDCardUtils.writeToSDCard("weixin receive: " + e.getMessage());
                } finally {
                    outputStream = null;
                    try {
                        current.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The box may not listen yet right after WeChat was started on it.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    class DecodeRunnable implements Runnable {
        @Override
        public void run() {
            while (isRunning) {
                try {
                    byte[] frame = WeixinReceiveQueue.getInstance().take();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                    // WeixinShowView2 needs a bitmap; a frame that does not decode is skipped.
                    if (bitmap != null) {
                        EventBus.getDefault().post(new WeixinImageEvent(bitmap, frame));
                    }
                } catch (InterruptedException e) {
                    // stop() interrupts the wait; isRunning then ends the loop.
                }
            }
        }
    }

    class SendRunnable implements Runnable {
        @Override
        public void run() {
            while (isRunning) {
                try {
                    String[] command = WeixinSendQueue.getInstance().take();
                    StringBuilder sb = new StringBuilder();
                    for (String line : command) {
                        sb.append(line);
                    }
                    write(sb.toString().getBytes("UTF-8"), null, 0);
                } catch (InterruptedException e) {
                    // stop() interrupts the wait; isRunning then ends the loop.
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class RecordRunnable implements Runnable {
        /**
         * One flag per run, so a run that is still ending cannot stop the next one.
         */
        volatile boolean isRecording = true;

        @Override
        public void run() {
            AudioRecord audioRecord = null;
            try {
                int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                byte[] buffer = new byte[bufferSize];
                audioRecord.startRecording();
                long startTime = System.nanoTime();
                long recordedBytes = 0;
                while (isRecording) {
                    int readSize = audioRecord.read(buffer, 0, buffer.length);
                    if (readSize < 0) {
                        break;
                    }
                    if (readSize == 0) {
                        continue;
                    }
                    write(("a " + readSize + "\n").getBytes("UTF-8"), buffer, readSize);
                    // A microphone read returns at the pace of the recording; this holds back a
                    // source that answers at once, so the box never gets audio ahead of time.
                    recordedBytes += readSize;
                    long aheadMillis = recordedBytes * 1000 / (SAMPLE_RATE * 2) - (System.nanoTime() - startTime) / 1000000;
                    if (aheadMillis > 0) {
                        Thread.sleep(aheadMillis);
                    }
                }
            } catch (Exception e) {
                // No microphone (permission refused or none usable): the mirror goes on without it.
                SDCardUtils.writeToSDCard("weixin record: " + e.getMessage());
            } finally {
                if (audioRecord != null) {
                    audioRecord.release();
                }
            }
        }
    }
}
