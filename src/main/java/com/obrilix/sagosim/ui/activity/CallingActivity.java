/*
 * Runs the in-call screen. It reads the number and the call direction from the launching Intent,
 * shows the caller's details, and reacts to text events from EventBus by matching action codes in
 * the raw text. Ringing starts RecordEncodeVoice2 and sets AppInfo.isVoice, and connecting starts
 * a one-second timer chain on the shared Handler. Ending the call, either from the hang-up button
 * or from a device message, stops that chain and passes the activity to
 * HandlerHelper.postDelayedFinish. Keypad presses are sent through SendTextDataHandler and echoed
 * on screen, and a notification is shown while the screen is paused before hang-up.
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

public class CallingActivity extends SimpleActivity {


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
     * Holds the symbols typed on the in-call keypad. It is never cleared, so reopening the keypad
     * shows everything typed so far in this screen.
     */
    private StringBuffer buffer;
    /**
     * Comes from the "number" extra and may be null; in that case configView shows the
     * unknow_number text and the contact lookup receives null.
     */
    private String number;
    private String name;
    private AudioManager audioManager;
    /**
     * isRingFirst becomes true on the first ringing() call and keeps later 300003 messages from
     * restarting the recorder. isReadyCallOff is set by either hang-up path and stops onPause from
     * posting the notification.
     */
    boolean isRingFirst,isReadyCallOff;
    /**
     * Defaults to Constant.FROM_CALL when the extra is absent. The value FROM_INCOME makes
     * configView run ringing and callThrough at once.
     */
    private int from_where;
    /**
     * Mirrors the last VoicePlayModeEvent posted by the loudspeaker button. It starts false,
     * matching the false event posted in initData.
     */
    boolean loudPlay;
    boolean silence;
    /**
     * Created on the thread that constructs the activity and carries the timer chain. onDestroy
     * removes every callback on it, so no tick runs after teardown.
     */
    Handler handler = new Handler();
    /**
     * The notification id shared by startNotify and cancelNotify; posting again with it replaces
     * the previous notification instead of adding a second one.
     */
    private static final int CALL_NOTIFY = 100;
    /**
     * Fetched lazily by startNotify. While it is null, cancelNotify does nothing, since no
     * notification has been posted yet.
     */
    NotificationManager mgr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // These flags turn the display on, show the screen over the lock screen and keep the
        // display on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // While this screen is in front, the volume keys adjust the voice-call stream instead of
        // the media stream.
        this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    protected void configView() {
        // Relies on initData having already set from_where, number and name. The screen starts
        // with the call panel shown and the keypad hidden.
        calling_ui.setVisibility(View.VISIBLE);
        keyboard_ui.setVisibility(View.GONE);
        if (from_where == Constant.FROM_CALL)
            callingState.setText(R.string.dialing);
        // An incoming call (1) is through once the user answered: its 300003 and 300007 may
        // have come before this screen listened.
        if (from_where == Constant.FROM_INCOME) {
            ringing();
            callThrough();
        }
        if (number == null)
            calling_number.setText(R.string.unknow_number);
        else calling_number.setText(number);
        // calling_name is reused to show typed keypad symbols, and closeSmallKeyBoard puts this
        // name back.
        calling_name.setText(name);
    }

    @Override
    protected void initData() {
        // Posts false first, the same mode the loudspeaker button posts when switched off;
        // onDestroy posts true when the screen goes away.
        EventBus.getDefault().post(new VoicePlayModeEvent(false));
        number = getIntent().getStringExtra("number");
        buffer = new StringBuffer();
        from_where = getIntent().getIntExtra("from_where",Constant.FROM_CALL);
        name = ContactsUtils.getNameAsPhoneNumber(this, number);
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes what the call set up, in this order: notification, queues, pending timer
        // ticks, recorder, audio mode, focus, play mode and AppInfo.isVoice.
        cancelNotify();
        VoicePlayQueue.getInstance().clear();
        SendMessageContext.getInstance().clear();
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        RecordEncodeVoice2.getInstance().stop();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // Balances the RequestFocusEvent that onReceiveBleData posts for every incoming message.
        EventBus.getDefault().post(new ReleaseFoucusEvent());
        EventBus.getDefault().post(new VoicePlayModeEvent(true));
        AppInfo.isVoice = false;
        ClearQueue.clearQueue();
    }

    @Override
    protected void setupAppcomponent(AppComponent appComponent) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calling2;
    }


    // All keys are swallowed while a call is in progress.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @OnClick({
            R.id.zero,
            R.id.one,
            R.id.two,
            R.id.three,
            R.id.four,
            R.id.five,
            R.id.six,
            R.id.seven,
            R.id.eight,
            R.id.nine,
            R.id.multiply,
            R.id.plus,
            R.id.call_off,
            R.id.call_address,
            R.id.call_keyboard,
            R.id.call_silence,
            R.id.call_louder,
            R.id.hide_keyboard})

    public void click(View v) {
        // Each keypad key does three things in order: it sends the symbol to the device, appends
        // it to buffer, and shows the whole buffer in calling_name. For example, pressing 1, 2 and
        // then plus sends "1", "2" and "#" one at a time and leaves "12#" on screen.
        switch (v.getId()) {

            case R.id.zero:
                writeOpeNumber("0");
                buffer.append(0);
                calling_name.setText(buffer.toString());
                break;
            case R.id.one:
                writeOpeNumber("1");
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
            case R.id.multiply:
                writeOpeNumber("*");
                buffer.append("*");
                calling_name.setText(buffer.toString());
                break;
            case R.id.plus:
                writeOpeNumber("#");
                buffer.append("#");
                calling_name.setText(buffer.toString());
                break;
            case R.id.call_off:
                callOff();
                break;
            // Opens CallMainActivity on the CallingFragment.SECOND page without finishing this
            // screen. The resulting onPause posts the notification unless the call has already
            // ended.
            case R.id.call_address:
                Intent intent = new Intent(CallingActivity.this, CallMainActivity.class);
                intent.putExtra("pos", CallingFragment.SECOND);
                startActivity(intent);
                break;
            case R.id.call_silence:
                // After the if/else, the new state goes both to the button and to
                // RecordEncodeVoice2.setSilence, which keeps the icon and the recorder in step.
                if (!silence) {
                    call_silence.setPressed(true, R.mipmap.man_silence_press);
                    silence = true;
                }
                else {
                    call_silence.setPressed(false,R.mipmap.man_silence);
                    silence = false;
                }
                RecordEncodeVoice2.getInstance().setSilence(silence);
                break;
            case R.id.call_keyboard:
                openSmallKeyBoard();
                break;
            case R.id.call_louder:
                // Posts true when switching on and false when switching off, and loudPlay keeps
                // the button icon aligned with the mode that was last posted.
                if (!loudPlay){
                    call_louder.setPressed(true,R.mipmap.man_call_loud_press);
                    EventBus.getDefault().post(new VoicePlayModeEvent(true));
                    loudPlay = true;
                }
                else{
                    call_louder.setPressed(false,R.mipmap.man_call_loud);
                    EventBus.getDefault().post(new VoicePlayModeEvent(false));
                    loudPlay = false;
                }
                break;
            case R.id.hide_keyboard:
                closeSmallKeyBoard();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The notification's intent reopens CallingActivity. Once a hang-up path has set
        // isReadyCallOff, later pauses post nothing.
        if (!isReadyCallOff)
        startNotify();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume cancels it, the notification exists only while the screen is paused.
        cancelNotify();
    }

    /**
     * Swaps the call panel for the keypad, shows the symbols typed so far in place of the name,
     * and sends the SHOW_KEYBOARD bytes. closeSmallKeyBoard reverses each step and sends
     * HIDE_KEYBOARD.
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

    boolean callOff;
    /**
     * Local hang-up. It sets isReadyCallOff so that a pause during the finish posts no
     * notification, sends the format100003 frame wrapped by addStartAndEnd, stops the recorder,
     * and passes the activity to HandlerHelper.postDelayedFinish with 50.
     */
    public void callOff() {
        callOff = true;
        AppInfo.isVoice = false;
        call_state_layout.setVisibility(View.VISIBLE);
        calling_timer_layout.setVisibility(View.INVISIBLE);
        callingState.setText(getString(R.string.has_hand_up));
        isReadyCallOff = true;
        // Each tick reposts itself, so removing the one pending post ends the whole chain.
        handler.removeCallbacks(timerRunnable);

        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100003());
        RecordEncodeVoice2.getInstance().stop();
        HandlerHelper.postDelayedFinish(this, 50);
    }


    // Sends a keypad digit to the device, prefixed with the keypad command marker.
    public void writeOpeNumber(String number) {
        SendTextDataHandler.getInstance().addVoice((Constant.CALL_OPE_NUMBER + number).getBytes());
    }

    /**
     * Runs on the main thread, so it may touch views. Every message posts RequestFocusEvent first,
     * and the three substring checks are independent, so one text can trigger several branches in
     * this order.
     */
    @Subscribe(threadMode =ThreadMode.MAIN)
    @Override
    public void onReceiveBleData(BleReceiveTextEvent event){
        EventBus.getDefault().post(new RequestFocusEvent());
        String data = event.data;
        // The text must contain "action":300003 exactly as written, with no space after the colon,
        // and isRingFirst lets only the first such message call ringing.
        if (data.contains("\"action\":300003") && !isRingFirst){
            ringing();
        }
        // isFirstCall lets only the first 300007 message start the timer. A second startRecordTime
        // would post a second self-repeating runnable, and the clock would then advance two
        // seconds every second.
        if (data.contains("\"action\":300007") && isFirstCall) {
            callThrough();
        }
        // Makes the same screen changes as callOff but with the call_off text. It sends nothing
        // back and leaves stopping the recorder and clearing AppInfo.isVoice to onDestroy.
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
     * For outgoing calls the state text changes to call_ring, while incoming calls keep their
     * text; both cases start RecordEncodeVoice2.
     */
    private void ringing() {
        AppInfo.isVoice = true;
        isRingFirst = true;
        if (from_where == Constant.FROM_CALL)
            callingState.setText(R.string.call_ring);
        RecordEncodeVoice2.getInstance().start();
    }

    /**
     * Clears isFirstCall, which the 300007 check relies on to avoid starting a second clock.
     */
    private void callThrough() {
        callingState.setText(R.string.call_through);
        call_state_layout.setVisibility(View.INVISIBLE);
        startRecordTime();
        isFirstCall = false;
    }

    /**
     * The timer digits are stored as strings and parsed back on every tick. On the first tick they
     * become "00", "00" and "01".
     */
    String sec = "0";
    String min = "0";
    String hour = "0";
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            setTimerUi();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Adds one second and carries into minutes and hours. For example, sec "59" and min "09" give
     * intSec 60, so sec becomes "00" and intMin becomes 10, shown as "10". Values below 10 get a
     * leading zero, and hours above 99 simply show more digits.
     */
    private void setTimerUi() {
        Integer intSec = Integer.valueOf(sec);
        Integer intMin = Integer.valueOf(min);
        Integer intHour = Integer.valueOf(hour);
        intSec++;
        if (intSec > 9) {
            if (intSec > 59) {
                sec = "00";
                intMin++;
            } else
                sec = intSec + "";
        } else {
            sec = "0" + intSec;
        }
        if (intMin > 9) {
            if (intMin > 59) {
                min = "00";
                intHour++;
            } else
                min = intMin + "";
        } else {
            min = "0" + intMin;
        }
        if (intHour > 9) {
            hour = intHour + "";
        } else {
            hour = "0" + intHour;
        }

        calling_timer_hour.setText(hour);
        calling_timer_min.setText(min);
        calling_timer_sec.setText(sec);
    }

    boolean isFirstCall = true;

    /**
     * The first visible update comes one second after the call connects.
     */
    private void startRecordTime() {
        calling_timer_layout.setVisibility(View.VISIBLE);
        handler.postDelayed(timerRunnable, 1000);
    }


    public void startNotify() {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across pauses. Tapping
        // the notification starts CallingActivity, and setAutoCancel removes the notification at
        // that moment.
        Intent resultIntent = new Intent(Utils.getContext(), CallingActivity.class);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(Utils.getContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notify = new Notification.Builder(Utils.getContext())
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(getString(R.string.call))
                .setContentText(getString(R.string.in_calling))

                .setContentIntent(resultPendingIntent)
                .build();
        if (null == mgr)
            mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mgr.notify(CALL_NOTIFY, notify);
    }

    public void cancelNotify() {
        if (null != mgr)
            mgr.cancel(CALL_NOTIFY);
    }


}
