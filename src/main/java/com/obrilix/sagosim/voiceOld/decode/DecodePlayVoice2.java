/*
 * Runs the same decode-and-play pipeline as DecodePlayVoice, but with 27-byte AMR frames, playback
 * on the voice-call stream at full track volume, and a loop that waits on the shared queue instead
 * of polling it. Frames are written only while AppInfo.isVoice is true. The class also requests
 * and abandons audio focus for the voice-call stream, using a listener that ignores focus changes.
 * The audio manager is fetched when the singleton is constructed.
 */
package com.obrilix.sagosim.voiceOld.decode;

import android.app.Service;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.data.event.RequestFocusEvent;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.sagosim.voiceOld.DecodeStorageQueue;

import io.kvh.media.amr.AmrDecoder;

import java.lang.reflect.Method;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.Subscribe;

public class DecodePlayVoice2 {

    static final int PCM_FRAME_SIZE = 160;
    //用来标识音频的采样率，采样率指单位时间传送采样的数量，这个值越大说明频率越高、越精准，
    static final int SAMPLE_RATE = 8000;//单位hz

    private byte[] readBuffer;
    private long mDecoderState;
    private AudioTrack mAudioTrack;
    boolean isPlaying = false;
    private Future<?> audioPlayThread;
    boolean isInit=false;
    boolean isFirst = true;
    Handler handler = new Handler(Looper.getMainLooper());
    private static final int AMR_FRAME_SIZE = 27;
    private static final String TAG = "DecodePlayVoice2";

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    static volatile DecodePlayVoice2 decodePlayVoice;

    public static DecodePlayVoice2 getInstance() {
        if (decodePlayVoice == null) {
            synchronized (DecodePlayVoice2.class) {
                if (decodePlayVoice == null) {
                    decodePlayVoice = new DecodePlayVoice2();
                    return decodePlayVoice;
                }
            }
        }
        return decodePlayVoice;

    }

    private static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * isInit is set first so decode does not re-enter init, and the track is created and started
     * before the loop that writes to it is submitted.
     */
    public void init() {
        isInit=true;
        //初始化解码器，之后解码时使用返回的状态地址
        mDecoderState = AmrDecoder.init();
        readBuffer = new byte[AMR_FRAME_SIZE];
        //播放所需的最小缓冲区
        int playerBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        //使用通话音频流播放
        mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                playerBufferSize,
                AudioTrack.MODE_STREAM);

        // AudioTrack.setVolume exists only from API 21 on, hence the version check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            mAudioTrack.setVolume(AudioTrack.getMaxVolume());
        }
        mAudioTrack.play();
        //子线程播放音頻
        isPlaying = true;
        // isPlaying is already true here, so the loop's condition short-circuits and does not read
        // audioPlayThread before this assignment completes.
        audioPlayThread = App.getVoiceThreadPool().submit(new AudioPlayRunnable());
        setSpeaker(false);

        Log.i(TAG, " fafdfadfadf: "+System.currentTimeMillis());

    }

    public void decode(byte[] bytes ) {
        if(!isInit){
            init();
        }
        // A 54-byte input decodes to two frames; leftover bytes short of 27 are dropped.
        for (int i = 0; i < bytes.length / AMR_FRAME_SIZE; i++) {
            readBuffer = subBytes(bytes, i * AMR_FRAME_SIZE, AMR_FRAME_SIZE);

            //把amr帧解码为pcm格式
            byte[] amrFrame = readBuffer;
            short[] pcmFrame = new short[PCM_FRAME_SIZE];
            AmrDecoder.decode(mDecoderState, amrFrame, pcmFrame);

            //放入存储队列等待播放
            try {
                // Waits while three frames are queued, so decoding runs only as fast as playback
                // frees slots.
                DecodeStorageQueue.getInstance().produce(pcmFrame);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 停止播放
     */
    public void stop() {
        // The loop continues while either isPlaying is true or the future is not cancelled, so
        // stop must both clear the flag and cancel.
        isPlaying = false;
        isInit=false;
        // Clearing drops unplayed frames and unblocks any producer waiting for space.
        DecodeStorageQueue.getInstance().removeAll();
        if (mAudioTrack != null) {
            //释放AudioTrack
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (audioPlayThread != null) {
            // cancel(true) interrupts the loop waiting in consume; the loop catches the
            // InterruptedException, sees both exit conditions met and returns.
            audioPlayThread.cancel(true);
        }
    }

    //放弃音频焦点

    public void abandonAudioFocus(){
        // Passes the same listener instance used in requestFocus, which is how AudioManager
        // matches the request being abandoned.
        audioManager.abandonAudioFocus(afChangeListener);
    }

    AudioManager.OnAudioFocusChangeListener  afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Initialized as a field, so it runs during the first getInstance, and Utils.getContext must
     * already return a context then.
     */
    private AudioManager audioManager = (AudioManager) Utils.getContext().getSystemService(Service.AUDIO_SERVICE);

    /**
     * On the pool thread, the reflective lookup of setForceUse happens before either branch, so if
     * it fails, neither routing change is applied.
     */
    public void setSpeaker(final boolean on) {

            App.getVoiceThreadPool().submit(new Runnable() {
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

    //检查线程
    private static boolean isOnMainThread() {
        // Compares the current thread with the main looper's thread; the playback loop logs the
        // result with each written frame.
        return Thread.currentThread() ==  Looper.getMainLooper().getThread();
    }

    /**
     * 申请音频焦点
     * @param event
     * @return 是否申请成功
     */
    @Subscribe
    public boolean requestFocus(RequestFocusEvent event){
        // STREAM_VOICE_CALL: 用于打电话的声音播放类型。
        // AUDIOFOCUS_GAIN: 申请长期焦点。
        int result = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
//         AUDIOFOCUS_REQUEST_GRANTED表示申请成功。
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Returns true only when the request is granted; any other result gives false.
            return true;
        } else {
            return false;
        }
    }

    class AudioPlayRunnable implements Runnable{
        //从队列中取出pcm数据写入AudioTrack播放
        @Override
        public void run() {

                while(isPlaying || !audioPlayThread.isCancelled()){
                    try {
                        // consume waits until a frame arrives, so this loop idles without spinning
                        // between frames.
                        short[] consume = DecodeStorageQueue.getInstance().consume();
                        // Frames taken while AppInfo.isVoice is false or the track is released are
                        // discarded. stop() may release and clear the field on another thread
                        // meanwhile.
                        AudioTrack track = mAudioTrack;
                        if (AppInfo.isVoice && track != null ) {
                            Log.i("DecodeStorageQueue", "run: 开始播放"+isOnMainThread() );
                            track.write(consume, 0, consume.length);
                            track.flush();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

}
