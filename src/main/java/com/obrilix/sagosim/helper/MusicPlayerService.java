/*
 * Plays a list of urls with one MediaPlayer, preparing each track asynchronously and starting it
 * in onPrepared. The prepared flag guards the calls that need a ready player: pause, isPlaying and
 * postStatus check it. A Handler loop started in onCreate posts a MusicStatusEvent every
 * STATUS_PERIOD milliseconds until onDestroy, and each play also posts a MusciRefreshEvent. When a
 * track ends, onCompletion calls next, which goes back to the first track after the last.
 */
package com.obrilix.sagosim.helper;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.data.event.MusciRefreshEvent;
import com.obrilix.sagosim.data.event.MusicStatusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定式音乐播放服务：用 MediaPlayer 串流播放列表，每秒发送一次 MusicStatusEvent，换曲时发送 MusciRefreshEvent
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * The interval of the status loop, in milliseconds.
     */
    private static final long STATUS_PERIOD = 1000;

    private final IBinder mBinder = new LocalBinder();
    /**
     * This Handler is created while onCreate runs, so the status loop runs on the service's main
     * thread.
     */
    private final Handler mHandler = new Handler();
    private MediaPlayer mediaPlayer;
    private String[] urls;
    /**
     * This stays -1 until the first play, which sets it together with urls, so getCurrentUrl never
     * reads it while urls is null.
     */
    private int currentIndex = -1;
    private boolean prepared;

    private final Runnable statusRunnable = new Runnable() {
        @Override
        public void run() {
            postStatus();
            // The runnable posts itself again to keep the loop going; only removeCallbacks in
            // onDestroy stops it.
            mHandler.postDelayed(this, STATUS_PERIOD);
        }
    };

    public class LocalBinder extends Binder {
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mHandler.post(statusRunnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(statusRunnable);
        // The player is released after the loop is removed, so no status post touches a released
        // player.
        mediaPlayer.release();
        super.onDestroy();
    }

    public void play(String[] urls, int index) {
        this.urls = urls;
        currentIndex = index;
        // This is cleared before reset, so pause and postStatus leave the player alone until
        // onPrepared sets it again.
        prepared = false;
        EventBus.getDefault().post(new MusciRefreshEvent());
        try {
            // reset lets setDataSource run again on a player that already had a source.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(urls[index]);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.v("音乐播放失败 " + e.getMessage());
        }
        // This posts at once with zero duration and position, because the new track is not ready
        // yet.
        postStatus();
    }

    public void pause() {
        if (!prepared) {
            return;
        }
        // A playing track pauses and a paused one starts again.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        postStatus();
    }

    public void next() {
        if (urls == null || urls.length == 0) {
            return;
        }
        // This goes back to the start: with 3 urls and currentIndex 2, (2 + 1) % 3 gives 0, the
        // first track.
        play(urls, (currentIndex + 1) % urls.length);
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public String getCurrentUrl() {
        // Before any play, urls is null, so this returns null instead of indexing with -1.
        return urls == null ? null : urls[currentIndex];
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Playback starts only here, once prepareAsync has finished.
        mp.start();
        postStatus();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        next();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.v("音乐播放出错 " + what + " " + extra);
        prepared = false;
        postStatus();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and skip to the next track.
        return true;
    }

    private void postStatus() {
        // Nothing is posted before the first play.
        if (urls == null) {
            return;
        }
        // Duration and position are read only when prepared, because an unprepared player has no
        // valid values for them.
        long duration = prepared ? mediaPlayer.getDuration() : 0;
        long position = prepared ? mediaPlayer.getCurrentPosition() : 0;
        EventBus.getDefault().post(new MusicStatusEvent(duration, position, isPlaying(), currentIndex));
    }
}
