package com.obrilix.sagosim.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.obrilix.sagosim.data.event.ReleaseFoucusEvent;
import com.obrilix.sagosim.data.event.VoicePlayModeEvent;
import com.obrilix.sagosim.queue.VoicePlayQueue;
import com.obrilix.sagosim.voiceOld.decode.DecodePlayVoice2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 语音播放服务
 * Plays the call voice the box sends: each packet from VoicePlayQueue is one sequence byte and
 * five 27-byte AMR frames; the frames go to DecodePlayVoice2. It also switches speaker/earpiece
 * and gives up audio focus for the call screens, and registers DecodePlayVoice2 so that its
 * RequestFocusEvent handler runs.
 */
public class VoiceService extends Service {
    private Thread playThread;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(DecodePlayVoice2.getInstance());
        playThread = new Thread(new PlayRunnable());
        playThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(DecodePlayVoice2.getInstance());
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * true = speaker, false = earpiece.
     */
    @Subscribe
    public void playMode(VoicePlayModeEvent event) {
        DecodePlayVoice2.getInstance().setSpeaker(event.mode);
    }

    @Subscribe
    public void releaseFocus(ReleaseFoucusEvent event) {
        DecodePlayVoice2.getInstance().abandonAudioFocus();
    }

    class PlayRunnable implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    byte[] packet = VoicePlayQueue.getInstance().take();
                    // 去掉第一个字节（包序号）
                    byte[] frames = new byte[packet.length - 1];
                    System.arraycopy(packet, 1, frames, 0, frames.length);
                    DecodePlayVoice2.getInstance().decode(frames);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
