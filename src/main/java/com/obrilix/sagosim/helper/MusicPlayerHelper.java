/*
 * A static front for MusicPlayerService. bindToService binds the service and stores it in sService
 * once onServiceConnected runs; play, pause, next, isPlaying and getCurrentUrl then pass the call
 * on to it. Binding is asynchronous, so a call made right after bindToService, before the
 * connection arrives, does nothing or returns false or null. The returned ServiceToken must later
 * go to unbindFromService.
 */
package com.obrilix.sagosim.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 音乐播放的静态入口：绑定 MusicPlayerService 后把调用转给它；未绑定时不做任何事
 */
public class MusicPlayerHelper {

    /**
     * This one field is shared by every caller. A later binding replaces it when its connection
     * arrives, and unbinding any token clears it for all callers.
     */
    private static MusicPlayerService sService;

    public static ServiceToken bindToService(Context context) {
        // The token keeps this wrapper, so the unbind goes through the same context the bind used.
        ContextWrapper contextWrapper = new ContextWrapper(context);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                sService = ((MusicPlayerService.LocalBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                sService = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running.
        contextWrapper.bindService(new Intent(contextWrapper, MusicPlayerService.class), connection, Context.BIND_AUTO_CREATE);
        return new ServiceToken(contextWrapper, connection);
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        token.mWrappedContext.unbindService(token.mConnection);
        // This is cleared here because onServiceDisconnected is not called on a normal unbind.
        sService = null;
    }

    /**
     * 以 urls 为播放列表，从 position 开始播放
     */
    public static void play(String[] urls, int position) {
        if (sService != null) {
            sService.play(urls, position);
        }
    }

    /**
     * 暂停与继续播放之间切换
     */
    public static void pause() {
        if (sService != null) {
            sService.pause();
        }
    }

    public static void next() {
        if (sService != null) {
            sService.next();
        }
    }

    public static boolean isPlaying() {
        // Returns false both when no service is bound and when the service is not playing.
        return sService != null && sService.isPlaying();
    }

    /**
     * 当前曲目的地址，没有时为 null
     */
    public static String getCurrentUrl() {
        return sService == null ? null : sService.getCurrentUrl();
    }

    public static class ServiceToken {
        /**
         * These fields are package-private, so only this package reads them, through
         * unbindFromService.
         */
        ContextWrapper mWrappedContext;
        ServiceConnection mConnection;

        ServiceToken(ContextWrapper context, ServiceConnection connection) {
            mWrappedContext = context;
            mConnection = connection;
        }
    }
}
