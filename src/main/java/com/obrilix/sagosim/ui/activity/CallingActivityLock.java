/*
 * Runs the screen for a call that can appear over the lock screen, driven by BleReceiveTextEvent
 * messages delivered on the main thread. initData reads the number, gets a name from
 * ContactsUtils.getNameAsPhoneNumber and posts the initial play mode, and configView fills the
 * call view from those values. Incoming actions 300003, 300007 and 300004 move the screen through
 * ringing, connected (with a once-a-second timer on handler) and ended. Buttons send keypad
 * characters through SendTextDataHandler, mute through RecordEncodeVoice2 and speaker mode through
 * EventBus. Boolean flags keep each stage one-shot, and onDestroy tears down the queues,
 * recording, audio mode and timer.
 */
package com.obrilix.sagosim.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.base.SimpleActivity;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.data.event.BleReceiveVoiceEvent;
import com.obrilix.sagosim.data.event.ReleaseFoucusEvent;
import com.obrilix.sagosim.data.event.RequestFocusEvent;
import com.obrilix.sagosim.data.event.VoicePlayModeEvent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.queue.ClearQueue;
import com.obrilix.sagosim.queue.SendMessageContext;
import com.obrilix.sagosim.queue.VoicePlayQueue;
import com.obrilix.sagosim.ui.fragment.CallingFragment;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.HandlerHelper;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.sagosim.voiceOld.encode.RecordEncodeVoice2;
import com.obrilix.sagosim.widget.CallBacImage;
import com.obrilix.tencent.sagosim.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallingActivityLock extends SimpleActivity {

    /**
     * Notification id shared by startNotify and cancelNotify, so a cancel removes exactly the
     * notification that onPause posted.
     */
    private static final int CALL_NOTIFY = 100;

    /**
     * Read from the "from_where" extra and defaults to Constant.FROM_CALL. Only that value lets
     * configView and the ring message change callingState's text.
     */
    private int from_where;

    @Bind(R.id.calling_state)
    public TextView callingState;

    @Bind(R.id.calling_timer_layout)
    public LinearLayout calling_timer_layout;

    @Bind(R.id.call_off)
    public ImageView call_off;

    @Bind(R.id.keyboard_ur)
    public LinearLayout keyboard_ui;

    @Bind(R.id.calling_ui)
    public LinearLayout calling_ui;

    @Bind(R.id.calling_timer_sec)
    public TextView calling_timer_sec;

    @Bind(R.id.calling_timer_min)
    public TextView calling_timer_min;

    @Bind(R.id.calling_timer_hour)
    public TextView calling_timer_hour;

    @Bind(R.id.calling_number)
    public TextView calling_number;

    @Bind(R.id.calling_name)
    public TextView calling_name;

    @Bind(R.id.call_silence)
    public CallBacImage call_silence;

    @Bind(R.id.call_louder)
    public CallBacImage call_louder;

    @Bind(R.id.call_state_layout)
    LinearLayout call_state_layout;

    /**
     * Fetched lazily on the first startNotify. cancelNotify skips the call while it is still null,
     * and at that point nothing has been posted.
     */
    NotificationManager mgr;
    private AudioManager audioManager;

    /**
     * Keys typed on the in-call keypad, in press order. Nothing in this class clears it, so
     * characters keep accumulating across openings of the keypad.
     */
    private StringBuffer buffer;

    /**
     * Created with the activity on the main thread, so timerRunnable runs there and may touch
     * views.
     */
    Handler handler = new Handler();
    /**
     * Timer parts kept as text. setTimerUi parses and rewrites them on each tick, and the initial
     * unpadded "0" parses to 0 just as "00" would.
     */
    String sec = "0";//秒
    String min = "0";//分
    String hour = "0";//时
    private String name;

    /**
     * Relies on initData having already set number, name and from_where. A null number shows the
     * unknow_number string, while calling_name shows whatever the name lookup returned.
     */
    @Override
    protected void configView() {

        calling_ui.setVisibility(View.VISIBLE);
        keyboard_ui.setVisibility(View.GONE);
        if (from_where == Constant.FROM_CALL) {
            callingState.setText(R.string.dialing);
        }
        if (number == null) {
            calling_number.setText(R.string.unknow_number);
        } else {
            calling_number.setText(number);
        }
        calling_name.setText(name);

    }

    /**
     * Posts VoicePlayModeEvent(false) first, matching loudPlay's initial false so the speaker
     * button and play mode start in step. onDestroy posts true on the way out.
     */
    @Override
    protected void initData() {
        //初始化扬声器
        EventBus.getDefault().post(new VoicePlayModeEvent(false));
        // getStringExtra yields null when the extra is absent, and that null is also what the name
        // lookup below receives.
        number = getIntent().getStringExtra("number");
        buffer = new StringBuffer();
        from_where = getIntent().getIntExtra("from_where", Constant.FROM_CALL);
        name = ContactsUtils.getNameAsPhoneNumber(this, number);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calling2;
    }

    /**
     * The window flags wake the screen, keep it on and let the activity show above the keyguard.
     * Routing volume control to STREAM_VOICE_CALL makes the volume keys adjust the call stream
     * while this screen is in front.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only onDestroy uses audioManager, so fetching it after super.onCreate is early enough.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Set from the launching intent in initData and read by configView.
     */
    private String number;

    /**
     * Clears the notification and both message queues before super.onDestroy. It then stops the
     * timer and recorder, returns audio to MODE_NORMAL, posts the focus release and
     * VoicePlayModeEvent(true), and resets AppInfo.isVoice.
     */
    @Override
    protected void onDestroy() {
        cancelNotify();
        VoicePlayQueue.getInstance().clear();
        SendMessageContext.getInstance().clear();
        super.onDestroy();
        // Passing null removes every pending callback and message, including a timerRunnable that
        // would otherwise keep re-posting itself after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        RecordEncodeVoice2.getInstance().stop();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        EventBus.getDefault().post(new ReleaseFoucusEvent());
        EventBus.getDefault().post(new VoicePlayModeEvent(true));
        AppInfo.isVoice = false;
        ClearQueue.clearQueue();
    }

    @Override
    protected void setupAppcomponent(AppComponent appComponent) {

    }


    /**
     * Each keypad key does three things in order: it sends CALL_OPE_NUMBER plus the key's
     * character through SendTextDataHandler, appends the character to buffer, and shows the whole
     * buffer in calling_name. Pressing one and then plus sends the suffixes "1" and "#" and leaves
     * calling_name showing "1#".
     */
    @OnClick({R.id.one, R.id.zero, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.multiply, R.id.plus, R.id.call_keyboard,
            R.id.call_silence, R.id.call_louder, R.id.call_off,R.id.hide_keyboard,R.id.call_address})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.one:
                writeOpeNumber("1");
                // append(int) writes the decimal digit, so the buffer holds the same character
                // that was just sent.
                buffer.append(1);
                calling_name.setText(buffer.toString());
                break;
            case R.id.two:
                writeOpeNumber("2");
                buffer.append(2);
                calling_name.setText(buffer.toString());
                break;
            case R.id.three:
                writeOpeNumber("3");
                buffer.append(3);
                calling_name.setText(buffer.toString());
                break;
            case R.id.four:
                writeOpeNumber("4");
                buffer.append(4);
                calling_name.setText(buffer.toString());
                break;
            case R.id.five:
                writeOpeNumber("5");
                buffer.append(5);
                calling_name.setText(buffer.toString());
                break;
            case R.id.six:
                writeOpeNumber("6");
                buffer.append(6);
                calling_name.setText(buffer.toString());
                break;
            case R.id.seven:
                writeOpeNumber("7");
                buffer.append(7);
                calling_name.setText(buffer.toString());
                break;
            case R.id.eight:
                writeOpeNumber("8");
                buffer.append(8);
                calling_name.setText(buffer.toString());
                break;
            case R.id.nine:
                writeOpeNumber("9");
                buffer.append(9);
                calling_name.setText(buffer.toString());
                break;
            case R.id.zero:
                writeOpeNumber("0");
                buffer.append(0);
                calling_name.setText(buffer.toString());
                break;
            case R.id.multiply:
                writeOpeNumber("*");
                buffer.append("*");
                calling_name.setText(buffer.toString());
                break;
            // The plus key is sent and shown as #, and multiply above as *.
            case R.id.plus:
                writeOpeNumber("#");
                buffer.append("#");
                calling_name.setText(buffer.toString());
                break;
            case R.id.hide_keyboard:
                closeSmallKeyBoard();
                break;
            case R.id.call_silence:
                // Flips mute on each press and hands the new state to the recorder. The button
                // image is left as it is.
                silence = !silence;
                RecordEncodeVoice2.getInstance().setSilence(silence);
                break;
            case R.id.call_keyboard:
                openSmallKeyBoard();
                break;
            case R.id.call_louder:
                // loudPlay starts false, so the first press sets the pressed image and posts
                // VoicePlayModeEvent(true). The next press reverses both.
                if (!loudPlay) {
                    call_louder.setPressed(true, R.mipmap.man_call_loud_press);
                    EventBus.getDefault().post(new VoicePlayModeEvent(true));
                    loudPlay = true;
                } else {
                    call_louder.setPressed(false, R.mipmap.man_call_loud);
                    EventBus.getDefault().post(new VoicePlayModeEvent(false));
                    loudPlay = false;
                }


                break;
            case R.id.call_off:
                callOff();
                break;
            case R.id.call_address:
                // Opens CallMainActivity with pos set to CallingFragment.SECOND. This screen goes
                // to the background, so onPause posts the in-call notification unless a hang-up is
                // already under way.
                Intent intent = new Intent(this,CallMainActivity.class);
                        intent.putExtra("pos",CallingFragment.SECOND);
                        startActivity(intent);
                break;
        }
    }

    /**
     * Key presses are not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called, so the Activity's default key-down handling is skipped
        // for every key.
        return false;
    }

    /**
     * Posts the in-call notification whenever the screen is paused mid-call. isReadyCallOff, set
     * on both hang-up paths, stops a finishing call from posting one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isReadyCallOff)
            startNotify();
    }

    /**
     * Coming back removes the notification, so it exists only while the call screen is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cancelNotify();
    }

    /**
     * Swaps the call view for the keypad, shows the characters typed so far and sends
     * SHOW_KEYBOARD. closeSmallKeyBoard mirrors each step with HIDE_KEYBOARD and puts the name
     * back.
     */
    private void openSmallKeyBoard() {
        calling_name.setText(buffer.toString());
        calling_ui.setVisibility(View.GONE);
        keyboard_ui.setVisibility(View.VISIBLE);
        SendTextDataHandler.getInstance().addVoice(Constant.SHOW_KEYBOARD.getBytes());
    }

    private void closeSmallKeyBoard() {
        calling_name.setText(name);
        calling_ui.setVisibility(View.VISIBLE);
        keyboard_ui.setVisibility(View.GONE);
        SendTextDataHandler.getInstance().addVoice(Constant.HIDE_KEYBOARD.getBytes());
    }

    /**
     * Local hang-up makes the same screen changes as a received 300004. It also sends the 100003
     * message framed by addStartAndEnd and stops the recorder itself. isReadyCallOff is set before
     * finishing, so the onPause that follows posts no notification.
     */
    public void callOff() {
        callOff = true;
        AppInfo.isVoice = false;
        call_state_layout.setVisibility(View.VISIBLE);
        calling_timer_layout.setVisibility(View.INVISIBLE);
        callingState.setText(R.string.has_hand_up);
        isReadyCallOff = true;
        // Drops the queued timer tick, so the timer stops advancing and keeps its last value.
        handler.removeCallbacks(timerRunnable);
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100003());
        RecordEncodeVoice2.getInstance().stop();
        HandlerHelper.postDelayedFinish(this, 50);
    }

    /**
     * The parameter shadows the number field: it holds one key character. That character is
     * appended to CALL_OPE_NUMBER and encoded with the platform default charset by getBytes().
     */
    public void writeOpeNumber(String number) {

        SendTextDataHandler.getInstance().addVoice((Constant.CALL_OPE_NUMBER + number).getBytes());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getVoiceData(BleReceiveVoiceEvent event) {
    }

    /**
     * Every text event first posts RequestFocusEvent, and then the payload is checked by plain
     * substring for three actions. The checks are independent, so a payload holding several
     * actions runs each matching block in the order ring, connected, ended.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleData(BleReceiveTextEvent event) {
        EventBus.getDefault().post(new RequestFocusEvent());
        String data = event.data;
        // isRingFirst makes the ring step one-shot: later 300003 messages neither restart the
        // recorder nor rewrite the state text.
        if (data.contains("\"action\":300003") && !isRingFirst) {
            AppInfo.isVoice = true;
            isRingFirst = true;
            if (from_where == Constant.FROM_CALL) {
                callingState.setText(R.string.call_ring);
            }
            RecordEncodeVoice2.getInstance().start();
        }

        // isFirstCall is cleared here, so a second 300007 cannot post a second timerRunnable. Two
        // runnables would advance the timer twice per second.
        if (data.contains("\"action\":300007") && isFirstCall) {
            callingState.setText(R.string.call_through);
            call_state_layout.setVisibility(View.INVISIBLE);
            startRecordTime();
            isFirstCall = false;
        }

        // Remote hang-up sends nothing back and leaves stopping the recorder to onDestroy. It has
        // no one-shot guard, so each 300004 schedules another delayed finish.
        if (data.contains("\"action\":300004")) {
            callOff = true;
            call_state_layout.setVisibility(View.VISIBLE);
            calling_timer_layout.setVisibility(View.INVISIBLE);
            callingState.setText(R.string.call_off);
            isReadyCallOff = true;
            handler.removeCallbacks(timerRunnable);
            HandlerHelper.postDelayedFinish(this, 50);
        }
    }

    /**
     * Adds one second with carries, keeping seconds and minutes as two-digit text. Starting from
     * hour "00", min "59", sec "59": intSec becomes 60, so sec is "00" and intMin becomes 60. min
     * then becomes "00" and intHour becomes 1, so the fields show 01, 00, 00.
     */
    private void setTimerUi() {
        // Integer.valueOf accepts the zero-padded strings written on earlier ticks, so "09" parses
        // back to 9.
        Integer intSec = Integer.valueOf(sec);
        Integer intMin = Integer.valueOf(min);
        Integer intHour = Integer.valueOf(hour);
        intSec++;
        if (intSec > 9) {
            if (intSec > 59) {
                sec = "00";
                intMin++;
            } else {
                sec = intSec + "";
            }
        } else {
            sec = "0" + intSec;
        }


        if (intMin > 9) {
            if (intMin > 59) {
                min = "00";
                intHour++;
            } else {
                min = intMin + "";
            }
        } else {
            min = "0" + intMin;
        }

        // Hours are padded only below 10 and have no upper bound, so ten hours shows "10" and a
        // hundred shows "100".
        if (intHour > 9) {
            hour = intHour + "";
        } else {
            hour = "0" + intHour;
        }

        calling_timer_hour.setText(hour);
        calling_timer_min.setText(min);
        calling_timer_sec.setText(sec);
    }

    /**
     * Re-posts itself 1000 ms after each tick, so it runs until removeCallbacks or onDestroy
     * clears it. Because the next tick is scheduled only after this one's work, each period is
     * slightly longer than a second.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            setTimerUi();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Set on both hang-up paths, and onPause reads it to skip the notification.
     */
    boolean isReadyCallOff;


    boolean callOff;

    boolean loudPlay;

    boolean silence;

    boolean isRingFirst;

    /**
     * Starts true because the connected step clears it rather than setting it.
     */
    boolean isFirstCall = true;

    /**
     * The first update lands one second after the connected message, when sec becomes "01".
     */
    private void startRecordTime() {
        calling_timer_layout.setVisibility(View.VISIBLE);
        handler.postDelayed(timerRunnable, 1000);
    }

    /**
     * Builds an auto-cancelling notification whose tap reopens CallingActivityLock through a
     * PendingIntent with request code 0 and FLAG_UPDATE_CURRENT. Repeated pauses reuse that
     * PendingIntent, and with the fixed CALL_NOTIFY id each new notification replaces the earlier
     * one instead of stacking.
     */
    public void startNotify() {
        Intent resultIntent = new Intent(Utils.getContext(), CallingActivityLock.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(Utils.getContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notify = new Notification.Builder(Utils.getContext())
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(getString(R.string.call))
                .setContentText(getString(R.string.in_calling))
                .setContentIntent(resultPendingIntent).build();
        if (mgr == null) {
            mgr = (NotificationManager) Utils.getContext().getSystemService(NOTIFICATION_SERVICE);
        }
        mgr.notify(CALL_NOTIFY, notify);
    }

    public void cancelNotify() {
        if (mgr != null) {
            mgr.cancel(CALL_NOTIFY);
        }
    }
}
