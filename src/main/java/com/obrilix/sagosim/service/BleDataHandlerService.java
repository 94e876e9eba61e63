package com.obrilix.sagosim.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.dataHandler.PreBleDataHandler;
import com.obrilix.sagosim.queue.ReceiveMessageContext;
import com.obrilix.sagosim.queue.VoicePlayQueue;
import com.obrilix.sagosim.util.SDCardUtils;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙接收数据处理服务
 * One thread takes what BluetoothService receives from ReceiveMessageContext. Text comes as
 * *#s2*#, the JSON bytes in pieces, *#e2*#; the pieces are joined as bytes and decoded once the
 * end marker arrives, PreBleDataHandler handles the text first, then the screens get a
 * BleReceiveTextEvent. Anything outside a text frame during a call is a voice packet for
 * VoicePlayQueue.
 */
public class BleDataHandlerService extends Service {
    private Thread receiveThread;

    @Override
    public void onCreate() {
        super.onCreate();
        ReceiveMessageContext context = ReceiveMessageContext.getInstance();
        context.start = Constant.TEXT_START.getBytes();
        context.end = Constant.TEXT_END.getBytes();
        receiveThread = new Thread(new ReceiveRunnable());
        receiveThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * handlerData holds the text frame being joined, null outside a frame. A start marker always
     * begins a new frame, so a frame whose end marker was lost is dropped.
     */
    private void handle(ReceiveMessageContext context) {
        byte[] data = context.currentData;
        if (Arrays.equals(data, context.start)) {
            context.handlerData = new byte[0];
        } else if (Arrays.equals(data, context.end)) {
            if (context.handlerData != null) {
                String text = new String(context.handlerData, Charset.forName("UTF-8"));
                context.handlerData = null;
                handleText(text);
            }
        } else if (context.handlerData != null) {
            byte[] joined = new byte[context.handlerData.length + data.length];
            System.arraycopy(context.handlerData, 0, joined, 0, context.handlerData.length);
            System.arraycopy(data, 0, joined, context.handlerData.length, data.length);
            context.handlerData = joined;
        } else if (AppInfo.isVoice) {
            VoicePlayQueue.getInstance().add(data);
        }
    }

    private void handleText(String text) {
        LogUtils.v("接收到完整数据" + text);
        try {
            PreBleDataHandler.PreHandle(text);
        } catch (RuntimeException e) {
            // A message the handlers cannot take is logged and skipped; the screens still get it.
            e.printStackTrace();
            SDCardUtils.writeToSDCard("handle error: " + text);
        }
        EventBus.getDefault().post(new BleReceiveTextEvent(text));
    }

    class ReceiveRunnable implements Runnable {
        @Override
        public void run() {
            ReceiveMessageContext context = ReceiveMessageContext.getInstance();
            while (true) {
                try {
                    context.currentData = context.take();
                    handle(context);
                } catch (InterruptedException e) {
                    // 服务销毁时线程被中断，结束接收循环
                    return;
                }
            }
        }
    }
}
