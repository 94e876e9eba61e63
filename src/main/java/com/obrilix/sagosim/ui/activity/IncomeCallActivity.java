/*
 * Shows an incoming call above the lock screen, names the caller from the intent's number, and
 * rings and vibrates from a pool thread until the call is answered, refused, silenced or ended by
 * a 300004 message, or the screen goes off. Answering sends 100002 and hands the number to
 * CallingActivity. Refusing, or being denied any permission requested on resume, sends 100003.
 * Every path ends in stopRing, which shares the player, vibrator and ringStopped flag with
 * startRingAndVibrate under the activity's lock, so a stop that wins the race keeps the ring from
 * ever starting.
 */
package com.obrilix.sagosim.ui.activity;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.base.SimpleActivity;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.data.event.HomeFragmentRefreshEvent;
import com.obrilix.sagosim.data.event.RequestFocusEvent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.HandlerHelper;
import com.obrilix.sagosim.util.ScreenListener;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class IncomeCallActivity extends SimpleActivity {
    /**
     * Raw number from the "incomePhone" extra, null or empty for an unknown caller; answering
     * forwards it to CallingActivity as "number".
     */
    private String incomeNumber;
    private MediaPlayer mMediaPlayer;
    private Vibrator vibrator;
    /**
     * Set by the first stopRing and never cleared, so after any stop a later startRingAndVibrate
     * returns at once.
     */
    private boolean ringStopped;
    @Bind(R.id.income_phone_number)
    public TextView phoneNumber;
    private ScreenListener listener;
    String name;
    /**
     * Guards the missed-call count: it becomes true after the first 300004 is handled, or early in
     * reject, so the box's reply to a refusal is not counted.
     */
    boolean is300004First;
    /**
     * Only a working copy of the stored "unread_call" count, read again before each increment.
     */
    int unreadCall = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the page show above the keyguard, wake the screen and keep it on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerScreenOnOff();
        EventBus.getDefault().post(new RequestFocusEvent());//请求
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listener.unregister();//注销屏幕监听
        // However the page closes, its ring and vibration end with it.
        stopRing();
    }

    private void registerScreenOnOff() {
        listener = new ScreenListener(this);
        listener.register(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {//当锁屏后
                // Stopping is handed to the pool like the start, so the screen-off callback never
                // waits on the activity's lock.
                App.getOtherThreadPool().execute(new Runnable() {
                    @Override
                    public void run() { //锁屏停止振动铃声
                        stopRing();
                    }
                });
            }

            @Override
            public void onUserPresent() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        final RxPermissions rxPermissions = new RxPermissions(this);
        // Requested again on every resume. RxPermissions emits one combined result that is true
        // only when all three are granted; false refuses the call through reject.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            reject();
                        }
                    }
                });
    }

    @Override
    protected void configView() {

    }

    /**
     * Runs from the pool task posted in initData. The player is set up and prepared here and
     * starts only in onPrepared, once preparation finishes.
     */
    private synchronized void startRingAndVibrate() {
        // Answered, refused, silenced or closed before this pool task ran: it rings no more.
        if (ringStopped) {
            return;
        }
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, uri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            // Looping keeps the ringtone repeating until stopRing stops or releases the player.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();
                }
            });
            // 开启振动
            vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            //频率
            long[] pattern = {800, 150, 400, 130};
            // Repeat index 2 plays the 800 ms wait and 150 ms buzz once, then loops the 400 ms off
            // / 130 ms on pair until cancel.
            if (vibrator != null) {
                //off on,off on...... หมายถึง รอ 800ms แล้ว vibrate 150ms 然后关闭 400 ms, vibrate 130ms
                vibrator.vibrate(pattern, 2);
            }
        } catch (Exception e) {
            // Any failure during setup is only printed; the page stays up without the ring, and
            // the vibration may not have started.
            e.printStackTrace();
        }
    }

    /**
     * Can be called more than once from screen-off, volume keys, answer, reject, 300004 and
     * onDestroy, also before the pool task has started the ring, which then does not start.
     * Nulling both fields makes later calls no-ops and keeps a released player from being reused.
     */
    public synchronized void stopRing() {
        ringStopped = true;
        if (mMediaPlayer != null) {
            // Not while it is still preparing, where stop() is not allowed; release ends it too.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;

        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    protected void initData() {
        // A missing extra yields null, which TextUtils.isEmpty treats like an empty string.
        incomeNumber = getIntent().getStringExtra("incomePhone");
        if (TextUtils.isEmpty(incomeNumber)) {
            //未知号码
            name = Utils.getResString(R.string.unknow_number);
        } else {
            //通过手机号获得联系人名称
            name = ContactsUtils.getNameAsPhoneNumber(this, incomeNumber);
        }
        phoneNumber.setText(name);
        // Ringing starts on the pool so ringtone lookup and player setup stay off the main thread;
        // a stop that comes before this task runs leaves ringStopped set, so nothing rings.
        App.getOtherThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                startRingAndVibrate();//开始响铃和震动
            }
        });
    }

    @Override
    protected void setupAppcomponent(AppComponent appComponent) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income2;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleData(BleReceiveTextEvent event) {
        // Matches the raw text of the message. Text without this action, or any 300004 after the
        // first, does nothing.
        if (event.data.contains("\"action\":300004") && !is300004First) {
            stopRing();

            is300004First = true;
            // Counts the call as missed. For example, a stored count of 2 becomes 3, then the home
            // page is told to refresh.
            unreadCall = SharedPreferencesUtil.getInstance().getInt("unread_call", 0);
            unreadCall += 1;
            SharedPreferencesUtil.getInstance().putInt("unread_call", unreadCall);
            EventBus.getDefault().post(new HomeFragmentRefreshEvent());//更新未接来电
            //收到300004之后，延时50毫秒关闭页面
            HandlerHelper.postDelayedFinish(this, 50);
        }
    }

    @OnClick({R.id.agree, R.id.reject})
    public void click(View v) {
        if (v.getId() == R.id.agree) {
            // Sends the answer command 100002, wrapped by addStartAndEnd, before the ring stops
            // and the calling page opens.
            SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100002());
            //接听
            AppInfo.isVoice = true;
            stopRing();
            Intent intent = new Intent(IncomeCallActivity.this, CallingActivity.class);
            intent.putExtra("number", incomeNumber);
            intent.putExtra("from_where", Constant.FROM_INCOME);//1是来电
            startActivity(intent);
            // Closes this page so it does not remain under CallingActivity; the stopRing in
            // onDestroy then finds nothing left to stop.
            finish();
        } else {
            reject();
        }
    }

    /**
     * Used by the reject button and by a denied permission request: it sends 100003, silences ring
     * and vibration, and closes the page 50 ms later.
     */
    private void reject() {
        //拒绝
        AppInfo.isVoice = false;
        // The box's 300004 answer to this 100003 is no missed call.
        is300004First = true;
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100003());
        stopRing();
        HandlerHelper.postDelayedFinish(this, 50);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys silence the ringing on a pool thread, and Back is swallowed; both return
        // true so the key goes no further. Every other key gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                //静音
                App.getOtherThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        stopRing();
                    }
                });
                break;
            // The page cannot be left with Back, only by answering, refusing or a 300004.
            case KeyEvent.KEYCODE_BACK:  //对返回键进行阻止
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }


}
