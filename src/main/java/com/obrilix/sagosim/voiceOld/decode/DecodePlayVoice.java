/*
 * Decodes a stream of fixed-size AMR frames into 8 kHz mono 16-bit PCM and plays it through a
 * streaming AudioTrack. The first decode call runs init, which creates the native decoder state,
 * starts the track, submits a playback loop to the voice thread pool and routes audio to the
 * earpiece. decode pushes each frame's 160 samples into the shared DecodeStorageQueue, and the
 * loop polls them out and writes them to the track. stop clears the flags and the queue, frees the
 * decoder state and releases the track, so the next decode initializes everything again.
 */
package com.obrilix.sagosim.voiceOld.decode;

import android.app.Service;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.sagosim.voiceOld.DecodeStorageQueue;

import io.kvh.media.amr.AmrDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.Future;

public class DecodePlayVoice {

    /**
     * 160 samples at 8000 Hz is 20 ms of audio per decoded frame.
     */
    static final int PCM_FRAME_SIZE = 160;
    //用来标识音频的采样率，采样率指单位时间传送采样的数量，这个值越大说明频率越高、越精准，
    static final int SAMPLE_RATE = 8000;


    private byte[] readBuffer;
    /**
     * Handle returned by AmrDecoder.init; decode uses it until stop passes it to AmrDecoder.exit,
     * and only init gives it a new value.
     */
    private long mDecoderState;
    private AudioTrack mAudioTrack;
    /**
     * Read by the playback loop on a pool thread, which exits once stop sets it false.
     */
    boolean isPlaying = false;
    private Future<?> audioPlayThread;
    boolean isInit=false;
    Handler handler = new Handler(Looper.getMainLooper());
    private static final int AMR_FRAME_SIZE = 14;
    private static final String TAG = "DecodePlayVoice";

    static volatile DecodePlayVoice decodePlayVoice;

    public static DecodePlayVoice getInstance() {
        if (decodePlayVoice == null) {
            synchronized (DecodePlayVoice.class) {
                if (decodePlayVoice == null) {
                    decodePlayVoice = new DecodePlayVoice();
                    return decodePlayVoice;
                }
            }
        }
        return decodePlayVoice;

    }

    /**
     * Throws an index-out-of-bounds exception when begin plus count exceeds src.length, so callers
     * must keep each frame inside the array.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    private AudioManager audioManager;

    /**
     * The routing runs on the voice thread pool. If it runs before init has fetched audioManager,
     * the resulting exception is caught and only printed. A failure to find
     * AudioSystem.setForceUse by reflection is thrown before either branch, so then no routing
     * change is applied.
     */
    public void setSpeaker(final boolean on) {
        App.getVoiceThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 通过反射获取 AudioSystem.setForceUse
                    Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
                    Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);

                    if (on) {
                        //使用扬声器
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMode(AudioManager.MODE_NORMAL);// MODE_NORMAL = 0 为正常音频

                    } else {
                        //使用receiver
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(AudioManager.MODE_NORMAL);

                        setForceUse.invoke(null, 0, 0);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);// MODE_IN_CALL = 3 是 VIOP聊天模式
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

    }

    /**
     * Ignores every focus change, since its switch has only a default branch.
     */
    private AudioManager.OnAudioFocusChangeListener listener =new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                    default:
                        break;
            }

        }
    };

    /**
     * isInit is set first so decode does not run init again. audioManager is fetched before the
     * final setSpeaker(false), whose task depends on it.
     */
    public void init() {
        isInit=true;
        //初始化解码器，之后解码时使用返回的状态地址
        mDecoderState = AmrDecoder.init();
        readBuffer = new byte[AMR_FRAME_SIZE];
        //播放所需的最小缓冲区
        int playerBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                playerBufferSize,
                AudioTrack.MODE_STREAM);
        mAudioTrack.play();
        audioManager = (AudioManager) Utils.getContext().getSystemService(Service.AUDIO_SERVICE);
//子线程播放音頻
        isPlaying = true;
        audioPlayThread = App.getVoiceThreadPool().submit(new AudioPlayRunnable());
        setSpeaker(false);

    }

    public void setSilence() {

    }

    /**
     * Input is cut into whole 14-byte frames: a 70-byte buffer yields 5 frames, any trailing bytes
     * short of a frame are dropped, and an input under 14 bytes decodes nothing.
     */
    public void decode(byte[] bytes ) {
        if(!isInit){
            init();
        }

        Log.i("DecodeStorageQueue", "decode: 收到蓝牙数据");
        for (int i = 0; i < bytes.length / AMR_FRAME_SIZE; i++) {
            readBuffer = subBytes(bytes, i * AMR_FRAME_SIZE, AMR_FRAME_SIZE);

            //把amr帧解码为pcm格式
            byte[] amrFrame = readBuffer;
            short[] pcmFrame = new short[PCM_FRAME_SIZE];
            AmrDecoder.decode(mDecoderState, amrFrame, pcmFrame);

            //放入存储队列等待播放
            try {
                // produce waits while three frames are already queued, so decode blocks here until
                // the playback loop frees a slot; an interrupt drops only this frame.
                DecodeStorageQueue.getInstance().produce(pcmFrame);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }


    class AudioPlayRunnable implements Runnable{
        //从队列中取出pcm数据写入AudioTrack播放
        @Override
        public void run() {
            // poll returns null at once on an empty queue, so the loop keeps re-checking without
            // waiting until a frame arrives or stop clears isPlaying.
            while(isPlaying){
                short[] consume = DecodeStorageQueue.getInstance().poll();
                // stop() may release and clear the field on another thread meanwhile.
                AudioTrack track = mAudioTrack;
                if (track != null && consume!=null) {
                    track.write(consume, 0, consume.length);
                    Log.i("DecodeStorageQueue","run: 开始播放");
                }
            }
        }
    }

    /**
     * Discards audio written to the track but not yet played.
     */
    public void flushAudioTrack() {
        if (mAudioTrack != null) {
            mAudioTrack.flush();
        }

    }

    //添加pcm数据到集合中
    private short[] addPcmInList(short[] pcmFrames, short[] pcmFrame, int i) {

        // Copies the first 14 samples of pcmFrame into pcmFrames starting at i times 14; both
        // arrays must be long enough or arraycopy throws.
        System.arraycopy(pcmFrame, 0, pcmFrames, i * AMR_FRAME_SIZE, AMR_FRAME_SIZE);

        return pcmFrames;
    }

    /**
     * 停止播放
     */
    public void stop() {
        // The flags are cleared first so the playback loop stops and the next decode runs init
        // again.
        isPlaying = false;
        isInit=false;

        // Clearing drops unplayed frames and frees room for any producer waiting in produce.
        DecodeStorageQueue.getInstance().removeAll();
        //停止播放后退出解码，把mDecoderState地址指向的对象销毁
        AmrDecoder.exit(mDecoderState);
        if (mAudioTrack != null) {
            //停止播放
            mAudioTrack.stop();
            //释放AudioTrack
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (audioPlayThread != null) {
            // cancel(true) interrupts the pool thread running the loop if it is still running.
            audioPlayThread.cancel(true);
        }
    }

    boolean isFirst = true;

    /**
     * Appends the raw bytes to a file at the external storage root, opening and closing it on each
     * call; isFirst limits the header to the first write by this instance.
     */
    private void writeToFile(byte[] bytes) {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        //AMR文件头部标识“#!AMR\n”，ascii 码分别为 35 33 65 77 82 10，写入第一段数据前要先写入这六个字节
        byte[] header = {35, 33, 65, 77, 82, 10};
        File f = new File(absolutePath, "aaaa.amr");
        try {
            FileOutputStream fos = new FileOutputStream(f, true);
            if (isFirst) {
                fos.write(header);
                isFirst = false;
            }
            fos.write(bytes);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
