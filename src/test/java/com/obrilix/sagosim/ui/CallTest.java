/*
 * Runs the call flows end to end against the IBox: the dial pad and call screen, voice in both
 * directions, incoming calls on the normal and lock screens, and the call records list, detail and
 * deletion. The constructor feeds the shadowed microphone a steady value so voice packets flow,
 * and the Speaker shadow collects what the app plays. Tests reach the screens through CallSteps.
 * Robolectric only records that an activity was started, so each test launches that activity with
 * the intent the app used. The helpers at the end seed call records on the box, dial, open the
 * records tab, ring the phone and capture the MediaPlayers the app creates.
 */
package com.obrilix.sagosim.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.db.DiaRecordDao;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.start.Speaker;
import com.obrilix.sagosim.ui.activity.CallMainActivity;
import com.obrilix.sagosim.ui.activity.CallingActivity;
import com.obrilix.sagosim.ui.activity.IncomeCallActivity;
import com.obrilix.sagosim.ui.activity.IncomeCallActivityLock;
import com.obrilix.sagosim.ui.fragment.CallingFragment;
import com.obrilix.sagosim.ui.fragment.DialAddressFragment;
import com.obrilix.sagosim.ui.fragment.DialDetailFragment;
import com.obrilix.sagosim.ui.fragment.DialFragment;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.tencent.sagosim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls: dial pad, call screen, voice, incoming calls, call records (J12–J18). */
@RunWith(RobolectricTestRunner.class)
public class CallTest extends CallSteps {

    public CallTest() {
        // The microphone: 20 ms of samples (0x1234) per 160-sample read, as the phone's mic gives them.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
                sleep(20);
                Arrays.fill(a, offset, offset + size, (short) 0x1234);
                return size;
            }
        });
    }

    /** J12: dial tab: the typed number shows its contact's name; call sends 100001 and opens the call screen. */
    @Test
    public void dialAndCall() {
        contacts.add("Alice", "10086");
        CallMainActivity call = callMain();
        // The typed 10086 shows as the number, and the contact added before shows as its name.
        press(call, R.id.one, R.id.zero, R.id.zero, R.id.eight, R.id.six);
        assertEquals("10086", text(call, R.id.phone_number_text));
        assertEquals("Alice", text(call, R.id.dial_name));

        press(call, R.id.call);
        CallingActivity calling = host.launch(CallingActivity.class, started(CallingActivity.class));
        IBox.waitUntil(() -> box.lastCommand(100001) != null);
        // The JSON of the 100001 command carries the dialled number.
        assertTrue(box.lastCommand(100001).contains("\"number\":\"10086\""));
        assertEquals("10086", text(calling, R.id.calling_number));
        assertEquals("Alice", text(calling, R.id.calling_name));
    }

    /** J12 rules: an empty number, no SIM or no link is refused with its toast; *#*#…#*#* goes as 100040, not a call. */
    @Test
    public void callRefusedAndEngineeringCode() {
        CallMainActivity call = callMain();
        press(call, R.id.call);
        assertEquals(string(R.string.number_can_not_empty), toast());

        // The multiply and plus keys type the string *#*#1#*#* asserted below; it goes to the box
        // as 100040 and starts no call.
        press(call, R.id.multiply, R.id.plus, R.id.multiply, R.id.plus, R.id.one, R.id.plus, R.id.multiply,
                R.id.plus, R.id.multiply, R.id.call);
        IBox.waitUntil(() -> box.lastCommand(100040) != null);
        assertTrue(box.lastCommand(100040).contains("\"number\":\"*#*#1#*#*\""));

        // A long press on delete clears the whole number before the next case.
        call.findViewById(R.id.delPhoneNumber).performLongClick();
        press(call, R.id.one, R.id.zero);
        // The new SIM type is pushed as a status, so AppInfo.simCard follows it.
        box.simType = "non Subscription";
        box.pushStatus();
        IBox.waitUntil(() -> "non Subscription".equals(AppInfo.simCard));
        press(call, R.id.call);
        assertEquals(string(R.string.simcard_not_exsit), toast());

        box.dropLink();
        IBox.waitUntil(() -> !AppInfo.isBleConnected);
        press(call, R.id.call);
        assertEquals(string(R.string.ble_not_connect), toast());
        // None of the refused attempts sent a call command or started the call screen.
        assertNull(box.lastCommand(100001));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** J13: call screen: ringing, answered with a running timer, keypad tones, speaker, the return notification, hang up. */
    @Test
    public void inCallScreen() {
        CallingActivity calling = dial(callMain(), R.id.one, R.id.zero, R.id.zero, R.id.eight, R.id.six);
        // Once AppInfo.isVoice is set, the state shows call_ring.
        IBox.waitUntil(() -> AppInfo.isVoice); // the far end rings
        assertEquals(string(R.string.call_ring), text(calling, R.id.calling_state));
        box.pushAnswered();
        IBox.waitUntil(() -> calling.calling_timer_layout.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.call_through), text(calling, R.id.calling_state));
        host.idle(2500);
        // After 2.5 s of looper time, the seconds field reads "02".
        assertEquals("02", text(calling, R.id.calling_timer_sec));

        press(calling, R.id.call_keyboard, R.id.five);
        assertEquals("5", text(calling, R.id.calling_name));
        press(calling, R.id.hide_keyboard);
        IBox.waitUntil(() -> box.keys.size() == 3);
        // The three commands come in the order of the presses: opening the keypad, the digit, then
        // hiding the keypad.
        assertEquals(Arrays.asList("*#s3*#%", "*#s3*#5", "*#s3*#&"), box.keys);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        press(calling, R.id.call_louder);
        // Each press of call_louder toggles the speakerphone.
        IBox.waitUntil(audio::isSpeakerphoneOn);
        press(calling, R.id.call_louder);
        IBox.waitUntil(() -> !audio.isSpeakerphoneOn());

        // The user leaves the call screen: a notification leads back to the same live screen.
        host.controller(calling).pause();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pausing the screen posts a notification whose content intent reopens CallingActivity;
        // that activity is declared singleTask, so the same instance receives the intent.
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(string(R.string.in_calling), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent back = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(CallingActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activityInfo(back).launchMode);
        // Delivering the intent to the same controller stands in for the tap; the notification is
        // then gone and the screen still shows the call.
        host.controller(calling).newIntent(back).resume();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("10086", text(calling, R.id.calling_number));

        press(calling, R.id.call_off);
        IBox.waitUntil(() -> box.lastCommand(100003) != null);
        // A short idle lets the screen finish after the hang-up command.
        host.idle(100);
        assertTrue(calling.isFinishing());
        assertEquals(2, box.calls.get(0).type);
    }

    /** J14: 300003 starts the microphone: AMR packets reach the box (none while muted); the box's voice reaches the speaker. */
    @Test
    @Config(shadows = Speaker.class)
    public void voiceBothWays() {
        // Speaker.played is static, so samples from earlier tests are cleared first.
        Speaker.played.clear();
        CallingActivity calling = dial(callMain(), R.id.one, R.id.zero);
        IBox.waitUntil(() -> box.voiceFromApp.size() >= 2);
        byte[] packet = box.voiceFromApp.get(1);
        // 136 bytes are one leading byte plus five 27-byte frames (1 + 5 × 27). The loop checks
        // the first two bytes of each frame, at 1 + 27f and 2 + 27f.
        assertEquals(136, packet.length);
        for (int f = 0; f < 5; f++) {
            assertEquals(0x34, packet[1 + 27 * f]);  // MR102 frame header
            assertEquals(0x12, packet[2 + 27 * f]);
        }

        press(calling, R.id.call_silence);
        // 300 ms lets packets already in flight arrive before the count is taken; the next 500 ms
        // must add none while muted.
        host.idle(300);
        int muted = box.voiceFromApp.size();
        host.idle(500);
        assertEquals(muted, box.voiceFromApp.size());
        press(calling, R.id.call_silence);
        IBox.waitUntil(() -> box.voiceFromApp.size() > muted);

        // Five 27-byte frames, 135 bytes in all with no leading byte; each starts with the frame
        // header and is otherwise filled with 0x21.
        byte[] frames = new byte[135];
        Arrays.fill(frames, (byte) 0x21);
        for (int f = 0; f < 5; f++) {
            frames[27 * f] = 0x34;
        }
        box.sendVoice(frames);
        // Five frames decode to 5 × 160 = 800 samples, and every sample must equal 0x2100.
        IBox.waitUntil(() -> Speaker.played.size() >= 5 * 160);
        assertTrue(Speaker.played.stream().allMatch(s -> s == 0x2100));
    }

    /** J14: a read error of the microphone mid-call costs that read only: the voice goes on. */
    @Test
    public void microphoneErrorKeepsVoiceGoing() {
        AtomicInteger reads = new AtomicInteger();
        // Counts the reads: the tenth returns AudioRecord.ERROR and every other read returns full
        // samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
                sleep(20);
                if (reads.incrementAndGet() == 10) {
                    return AudioRecord.ERROR;
                }
                Arrays.fill(a, offset, offset + size, (short) 0x1234);
                return size;
            }
        });
        dial(callMain(), R.id.one, R.id.zero);
        // With five frames per packet, four packets need at least twenty reads, which goes past
        // the failing tenth.
        IBox.waitUntil(() -> box.voiceFromApp.size() >= 4);
    }

    /** J15: 300001 rings on IncomeCallActivity; answer sends 100002 and opens the call screen; refuse sends 100003. */
    @Test
    public void incomingCallAnsweredOrRefused() {
        contacts.add("Bob", "10010");
        // Registers a 30 s ringtone with the MediaPlayer shadow so that playing it can succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        home();
        IncomeCallActivity income = ring("10010");
        assertEquals("Bob", text(income, R.id.income_phone_number));
        IBox.waitUntil(() -> shadowOf(vibrator).isVibrating());

        press(income, R.id.agree);
        IBox.waitUntil(() -> box.lastCommand(100002) != null);
        // Answering stops the vibration that started with the ring.
        assertFalse(shadowOf(vibrator).isVibrating());
        finished(income);
        Intent answered = started(CallingActivity.class);
        // from_where is 1 for an answered call.
        assertEquals(1, answered.getIntExtra("from_where", 0));
        CallingActivity calling = host.launch(CallingActivity.class, answered);
        assertEquals("Bob", text(calling, R.id.calling_name));
        // The box's 300003 / 300007 came before this screen listened: the call is through, timer and microphone run.
        assertEquals(string(R.string.call_through), text(calling, R.id.calling_state));
        IBox.waitUntil(() -> calling.calling_timer_layout.getVisibility() == View.VISIBLE && box.voiceFromApp.size() >= 1);
        box.pushHangUp();
        finished(calling);

        IncomeCallActivity second = ring("10086");
        press(second, R.id.reject);
        IBox.waitUntil(() -> box.lastCommand(100003) != null);
        finished(second);
        assertEquals(3, box.calls.get(1).type);
        assertEquals(0, SharedPreferencesUtil.getInstance().getInt("unread_call")); // refused, not missed
    }

    /** J15: refused before the pool thread had begun the ring: it never begins. */
    @Test
    public void refusedBeforeTheRingBegan() throws Exception {
        knownRingtone();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        List<MediaPlayer> players = createdPlayers();
        home();
        // The static otherService executor of App is swapped for a PausedExecutorService, so the
        // queued ring task runs only at runAll, after the reject and the finish. The finally block
        // puts the running executor back so later tests use it.
        Field pool = App.class.getDeclaredField("otherService");
        pool.setAccessible(true);
        Object running = pool.get(null);
        PausedExecutorService later = new PausedExecutorService();
        pool.set(null, later); // the pool thread gets to the ring only after the user's tap
        try {
            IncomeCallActivity income = ring("10086");
            press(income, R.id.reject);
            finished(income);
            // Runs the postponed ring task now that the page is gone; it must neither vibrate nor
            // create a player.
            later.runAll();
        } finally {
            pool.set(null, running);
        }
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(players.isEmpty());
    }

    /** J15: the lock-screen call page recreated (the phone turned) while ringing: the old page's ring ends with it. */
    @Test
    public void lockScreenRingEndsWithItsPage() {
        knownRingtone();
        List<MediaPlayer> players = createdPlayers();
        home();
        // With the keyguard locked, the app starts IncomeCallActivityLock instead of the normal
        // incoming screen.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        box.pushIncomingCall("10010");
        IBox.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        IncomeCallActivityLock lock = host.launch(IncomeCallActivityLock.class, started(IncomeCallActivityLock.class));
        IBox.waitUntil(() -> players.size() == 1 && shadowOf(players.get(0)).getState() == State.STARTED);
        // recreate replaces the page, and the new page starts a second player; the first player
        // must then be at END.
        host.controller(lock).recreate();
        IBox.waitUntil(() -> players.size() == 2 && shadowOf(players.get(1)).getState() == State.STARTED);
        assertEquals(State.END, shadowOf(players.get(0)).getState());
    }

    /** J15 rules: hung up before the answer = one missed call (Home badge); a call while busy is refused by the app and counted. */
    @Test
    public void missedCallCount() {
        home();
        IncomeCallActivity income = ring("10086");
        // The box hangs up before any answer, which counts as one missed call and shows on the
        // Home badge.
        box.pushHangUp();
        finished(income);
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("unread_call"));
        assertEquals("1", text(main, R.id.call_unread_num));

        IncomeCallActivity answered = ring("10010");
        press(answered, R.id.agree);
        finished(answered);
        CallingActivity calling = host.launch(CallingActivity.class, started(CallingActivity.class));
        // The app refuses this waiting call with 100003, the count goes to 2, and a missed-call
        // notification names the number; no new screen is started.
        box.pushIncomingCall("10000");  // while the call goes on
        IBox.waitUntil(() -> box.lastCommand(100003) != null);
        IBox.waitUntil(() -> SharedPreferencesUtil.getInstance().getInt("unread_call") == 2);
        host.idle(100);
        assertFalse(calling.isFinishing()); // only the waiting call was refused
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.misscall_remind, "10000"), shadowOf(notifications).getAllNotifications()
                .get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** J16: record tab: 100016 → 200016 shown one row per number (its newest entry, contact name, missed in red); rows kept in the call-log DB; a row calls. */
    @Test
    public void recordsListAndCallFromRow() throws Exception {
        seedRecords();
        // The unread count of 2 is reset to 0 once the record tab opens.
        SharedPreferencesUtil.getInstance().putInt("unread_call", 2);
        CallMainActivity call = callMain();
        RecyclerView list = records(call);
        // One row per number: 10086 twice and 10010 once give two rows, while the DB keeps all
        // three records.
        assertEquals(2, list.getChildCount());
        View alice = list.getChildAt(0);
        assertEquals("Alice", text(alice, R.id.dial_records_name));
        assertEquals("10086", text(alice, R.id.dial_records_number));
        // The newest entry for 10086 is type 1, and its type icon is hidden.
        assertEquals(View.INVISIBLE, alice.findViewById(R.id.dial_records_type).getVisibility()); // newest: incoming
        View missed = list.getChildAt(1);
        // 10010 has no contact, so its number is shown in the name field.
        assertEquals("10010", text(missed, R.id.dial_records_name));
        assertEquals(0xffe51907, ((TextView) missed.findViewById(R.id.dial_records_name)).getCurrentTextColor());
        assertEquals(0, SharedPreferencesUtil.getInstance().getInt("unread_call"));
        assertEquals(3, new DiaRecordDao(app).queryForall().size());

        // Tapping the row calls its number.
        missed.findViewById(R.id.dial_records_container).performClick();
        Intent calling = started(CallingActivity.class);
        assertEquals("10010", calling.getStringExtra("number"));
        IBox.waitUntil(() -> box.lastCommand(100001) != null);
        assertTrue(box.lastCommand(100001).contains("10010"));
    }

    /** J16: a box with no call records answers without a data list: the list is empty and the pull ends. */
    @Test
    public void recordsOfABoxWithNone() {
        SharedPreferencesUtil.getInstance().putInt("unread_call", 1);
        CallMainActivity call = callMain();
        press(call, R.id.record);
        PtrFrameLayout pull = (PtrFrameLayout) call.findViewById(R.id.ptr_dial_records_refresh);
        // Waits for 100016 to have been sent and for the pull-to-refresh to stop, which shows that
        // the empty reply was handled.
        IBox.waitUntil(() -> box.lastCommand(100016) != null && !pull.isRefreshing());
        RecyclerView list = (RecyclerView) call.findViewById(R.id.dial_records_list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, SharedPreferencesUtil.getInstance().getInt("unread_call"));
    }

    /** J17: a row's detail shows that number's records only, and calls it. */
    @Test
    public void recordDetail() {
        seedRecords();
        CallMainActivity call = callMain();
        // Row 0 is 10086, which has two records, so the detail lists two.
        records(call).getChildAt(0).findViewById(R.id.dial_records_about).performClick();
        host.idle(0);
        DialDetailFragment detail = (DialDetailFragment) call.getSupportFragmentManager()
                .findFragmentByTag(DialDetailFragment.class.getName());
        IBox.waitUntil(() -> detail.records.getAdapter() != null);
        assertEquals(2, detail.records.getAdapter().getCount());
        assertEquals("Alice", detail.phone_name.getText().toString());
        assertEquals("10086", detail.number.getText().toString());

        detail.phone_call.performClick();
        assertEquals("10086", started(CallingActivity.class).getStringExtra("number"));
        IBox.waitUntil(() -> box.lastCommand(100001) != null);
    }

    /** J12: the call screen's contacts button opens the contacts tab; the dial tab then shows alone. */
    @Test
    public void tabFromCallScreenHiddenOnSwitch() {
        CallingActivity calling = dial(callMain(), R.id.one, R.id.zero);
        press(calling, R.id.call_address);
        CallMainActivity contacts = host.launch(CallMainActivity.class, started(CallMainActivity.class));
        // CallingFragment holds the tabs as child fragments, found by class-name tag.
        Fragment tabs = contacts.getSupportFragmentManager().findFragmentByTag(CallingFragment.class.getName());
        Fragment address = tabs.getChildFragmentManager().findFragmentByTag(DialAddressFragment.class.getName());
        assertTrue(address.isVisible());
        press(contacts, R.id.dial);
        host.idle(0);
        assertTrue(address.isHidden());
        assertTrue(tabs.getChildFragmentManager().findFragmentByTag(DialFragment.class.getName()).isVisible());
    }

    /** J18: edit › delete a number's records: confirm sends 100029 and the list reloads without it. */
    @Test
    public void deleteRecords() {
        seedRecords();
        CallMainActivity call = callMain();
        RecyclerView list = records(call);
        Host.runMain(2000); // the pull-to-refresh header slides back before the user goes on
        press(call, R.id.title_ope);
        host.idle(0);
        // Row 1 is 10010, the row removed below; in edit mode its delete button shows.
        View delete = list.getChildAt(1).findViewById(R.id.dial_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        host.idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting_sure).performClick();
        IBox.waitUntil(() -> box.lastCommand(100029) != null);
        assertTrue(box.lastCommand(100029).contains("10010"));
        // Waits for the reload to leave one row in both the adapter and the layout.
        IBox.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Alice", text(list.getChildAt(0), R.id.dial_records_name));
        // The title button reads edit again, and the delete buttons are hidden.
        assertEquals(string(R.string.edit), text(call, R.id.title_ope));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.dial_delete).getVisibility());
    }

    // ---- steps ----

    private void knownRingtone() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** The media players the app creates from now on. */
    private static List<MediaPlayer> createdPlayers() {
        // Synchronized because players may be created off the test thread; setting the listener
        // replaces any earlier one.
        List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    private void seedRecords() {
        contacts.add("Alice", "10086");
        // The times order the entries, so 10086's type 1 entry is the newest and 10010 holds the
        // single type 3 entry.
        log("10086", 2, "2024-01-02 08:00:00");
        log("10010", 3, "2024-01-03 09:00:00");
        log("10086", 1, "2024-01-04 10:00:00");
    }

    private void log(String number, int type, String time) {
        IBox.Call c = new IBox.Call();
        c.number = number;
        c.type = type;
        c.time = time;
        box.calls.add(c);
    }

    private CallingActivity dial(CallMainActivity call, int... keys) {
        press(call, keys);
        press(call, R.id.call);
        return host.launch(CallingActivity.class, started(CallingActivity.class));
    }

    private RecyclerView records(CallMainActivity call) {
        press(call, R.id.record);
        RecyclerView list = (RecyclerView) call.findViewById(R.id.dial_records_list);
        // Waits until every adapter item has been laid out as a child, so getChildAt lines up with
        // the data.
        IBox.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** The box pushes 300001; the incoming screen the app starts. */
    private IncomeCallActivity ring(String number) {
        box.pushIncomingCall(number);
        // peek leaves the intent in the queue, so started can take it and check it.
        IBox.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = started(IncomeCallActivity.class);
        // The number arrives in the incomePhone extra.
        assertEquals(number, intent.getStringExtra("incomePhone"));
        return host.launch(IncomeCallActivity.class, intent);
    }

    private ActivityInfo activityInfo(Intent intent) {
        try {
            // Reads the manifest entry for the component so its launch mode can be checked.
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, since the audio read callback
            // cannot throw a checked exception.
            Thread.currentThread().interrupt();
        }
    }
}
