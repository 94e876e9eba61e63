/*
 * Application entry point that, on start, initializes the utility and preference helpers, builds
 * the Dagger component, loads the saved device type and IMEI into AppInfo and registers for Umeng
 * push, storing the returned device token in AppInfo. It also hands out process-wide cached thread
 * pools, each created on first request and kept in a static field, plus a static reference to the
 * running instance.
 */
package com.obrilix.sagosim.App;

import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.dagger.component.DaggerAppComponent;
import com.obrilix.sagosim.dagger.module.AppModule;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.Utils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.wasabeef.takt.Takt;

public class App extends MultiDexApplication {

    private static ExecutorService weixinService, voiceService, otherService;
    /**
     * Set in onCreate, so getInstance returns null until the application has started.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * 获取微信线程池
     */
    public static ExecutorService getWeixinThreadPool() {
        if (weixinService == null) {
            // A cached pool reuses idle threads and starts new ones as tasks arrive, with no upper
            // bound on the thread count.
            weixinService = Executors.newCachedThreadPool();
        }
        return weixinService;
    }

    /**
     * 获取语音播放线程池
     */
    public static ExecutorService getVoiceThreadPool() {
        if (voiceService == null) {
            voiceService = Executors.newCachedThreadPool();//为空就新建一个可缓存线程池
        }
        return voiceService;
    }

    /**
     * 获取文件操作线程池
     */
    public static ExecutorService getFileOpeThreadPool() {
        // Shares otherService with getOtherThreadPool, so file operations and other work run on
        // the same pool, whichever getter creates it first.
        if (otherService == null) {
            otherService = Executors.newCachedThreadPool();
        }
        return otherService;
    }


    public static ExecutorService getOtherThreadPool() {
        if (otherService == null) {
            otherService = Executors.newCachedThreadPool();
        }
        return otherService;
    }

    private AppComponent appComponent;
    public AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //init util
        Utils.init(this);
        // Must come before initLocal, which reads saved values through
        // SharedPreferencesUtil.getInstance().
        SharedPreferencesUtil.init(this, "sagosim_pref", Context.MODE_PRIVATE);
        instance = this;
        initAppComponent();
        initLocal();
        initPush();
    }


    /**
     * 友盟推送
     */
    private void initPush() {

        PushAgent mPushAgent = PushAgent.getInstance(this);

        // Registration finishes asynchronously, so AppInfo.DEVICE_TOKEN stays null until onSuccess
        // runs; on failure it is never set and only a log line is written.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {

                AppInfo.DEVICE_TOKEN = deviceToken;
                LogUtils.v("deviceToken==>" + deviceToken + " : " + getApplicationContext().getPackageName());
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.v("deviceToken==>onFailure" + s + " " + s1);
            }
        });

        mPushAgent.setDebugMode(false);

        mPushAgent.getRegistrationId();

    }

    /**
     * 得到本地整机类型和imei
     */
    private void initLocal() {
        // The stored strings are copied into AppInfo as they are; a missing key yields whatever
        // getString returns by default.
        String local_ibox_type = SharedPreferencesUtil.getInstance().getString("local_ibox_type");
        String localImei = SharedPreferencesUtil.getInstance().getString("localImei");
        AppInfo.ibox_type = local_ibox_type;
        AppInfo.imei = localImei;
    }

    /**
     * 测试模式检测
     */
    private void initStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectCustomSlowCalls() //API等级11，使用StrictMode.noteSlowCode
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyDialog() //弹出违规提示对话框
                .penaltyLog() //在Logcat 中打印违规异常信息
                .penaltyFlashScreen() //API等级11
                .build());
    }

    @Override
    public void onTerminate() {
        Takt.finish();
        super.onTerminate();
    }

    private void initAppComponent() {
        // Built once in onCreate; getAppComponent returns null before this runs.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }
}
