/*
 * Drives MainActivity and its BluetoothService against the IBox installed for each test, end to
 * end. The tests cover pairing, reconnection, settings, the status bar, badges, battery warnings,
 * call handling and message framing. Each test launches through a Host and waits with
 * IBox.waitUntil or await while BLE results arrive and the main looper runs. Screens are found by
 * fragment tag, and dialogs, toasts, notifications and started intents through Robolectric's
 * shadows. The box records what the app writes, so tests assert on box.commands and lastCommand.
 * Tests that restart the app close the Host and assign a new one.
 */
package com.obrilix.sagosim.service;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.App.StaticData;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.activity.IncomeCallActivity;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.fragment.BluetoothSettingFragment;
import com.obrilix.sagosim.ui.fragment.ScanDeviceFragment;
import com.obrilix.sagosim.util.ACache;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.tencent.sagosim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The BLE link with the stand-in iBox: J6–J11, J19 and the framing rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own box, installed
     * before any activity starts.
     */
    private final IBox box = IBox.install();
    /**
     * Not final because restart tests assign a fresh Host. close() then tears down whichever Host
     * is current.
     */
    private Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        host.close();
    }

    private MainActivity start() {
        // Written before the launch so MainActivity reads it as it starts.
        SharedPreferencesUtil.getInstance().putBoolean("first_install_app", false);
        MainActivity main = host.launch(MainActivity.class);
        // Returns only once the service is bound, so callers may use getBluetoothService() without
        // a null check.
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        return main;
    }

    /** Started and linked, the opening commands answered; with a saved name the app links by itself. */
    private MainActivity connected() {
        MainActivity main = start();
        if (SharedPreferencesUtil.getInstance().getString("connect_Name:") == null) {
            main.getBluetoothService().connect(IBox.ADDRESS);
        }
        // Ready means the box has received command 100035 and the app has parsed a status bar.
        // Tests that read the bar or push events rely on both.
        IBox.waitUntil(() -> box.lastCommand(100035) != null && StaticData.getStatusBarBean() != null);
        return main;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int image(View root, int id) {
        // Returns the resource id the drawable was created from, so tests compare against R.mipmap
        // ids rather than bitmaps.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Unlike IBox.waitUntil, this takes an explicit limit in real milliseconds. Each round idles
     * the main looper for 10 ms and sleeps 10 ms, because posted handlers and background BLE
     * threads both have to advance. The test fails once the limit passes.
     */
    static void await(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached in " + millis + " ms", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed and ending the wait early.
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start an activity of this class and returns its intent. */
    private Intent started(Class<?> cls) {
        // The one-element array lets the lambda keep its result, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        IBox.waitUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so intents for other classes
            // are discarded while waiting.
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private <T> T fragment(MainActivity main, Class<T> cls) {
        return cls.cast(main.getSupportFragmentManager().findFragmentByTag(cls.getName()));
    }

    private static AlertDialog passwordDialog() {
        // The dialog must be showing and contain R.id.pass, so other alert dialogs are not
        // mistaken for the password prompt.
        IBox.waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.pass) != null;
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void enter(AlertDialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.pass)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void confirmSweetAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirm button is found by the SweetAlert library's own resource id, not the app's.
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static CharSequence notificationText(NotificationManager nm, int index) {
        // Reads the notification's body text from EXTRA_TEXT.
        return shadowOf(nm).getAllNotifications().get(index).extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** J6: Home › connect lists the box; tapping it connects; a wrong password is refused, the right one cached. */
    @Test
    public void scanConnectAndPassword() {
        MainActivity main = start();
        main.findViewById(R.id.connect).performClick();
        host.idle(0);
        ScanDeviceFragment scan = fragment(main, ScanDeviceFragment.class);
        // The list fills as scan results come in. Clicking row 0 is only possible once at least
        // one entry is present.
        IBox.waitUntil(() -> scan.listview.getAdapter() != null && scan.listview.getAdapter().getCount() > 0);
        ListAdapter list = scan.listview.getAdapter();
        // performItemClick needs a row view, and getView(0, null, ...) builds one as the adapter
        // would.
        scan.listview.performItemClick(list.getView(0, null, scan.listview), 0, 0);
        IBox.waitUntil(box::isConnected);

        AlertDialog first = passwordDialog();
        enter(first, "0000");
        // The wrong password makes the app show a new dialog. Waiting for a different instance
        // proves the first was answered before the toast and the empty cache are checked.
        IBox.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals("password error", ShadowToast.getTextOfLatestToast());
        assertNull(ACache.get().getAsString(box.name));

        enter(passwordDialog(), "1234");
        // The right password is cached under the box's name. The scan screen then closes, and the
        // name is saved as the box to link to later.
        IBox.waitUntil(() -> "1234".equals(ACache.get().getAsString(box.name)));
        IBox.waitUntil(() -> !scan.isAdded());
        assertTrue(AppInfo.isBleConnected);
        assertEquals(box.name, SharedPreferencesUtil.getInstance().getString("connect_Name:"));
    }

    /** J7: a dropped link is found again by its name and reconnected; the heartbeat asks for the status every 30 s. */
    @Test
    public void reconnectAndHeartbeat() {
        connected();
        box.dropLink();
        IBox.waitUntil(() -> !AppInfo.isBleConnected);
        // Cleared while the link is down, so the count below sees only commands sent after
        // reconnecting.
        box.commands.clear();
        IBox.waitUntil(() -> AppInfo.isBleConnected && box.isConnected());
        // Two matching commands need at least one full 30 s interval after the first, so 45 s
        // leaves room for the first to go out.
        await(45000, () -> box.commands.stream().filter(c -> c.contains("\"100031\"")).count() >= 2);
    }

    /** J7: the app closed right after linking leaves no sender behind: the next start's frames all reach the box. */
    @Test
    public void closedRightAfterLinking() {
        start().getBluetoothService().connect(IBox.ADDRESS);
        IBox.waitUntil(() -> AppInfo.isBleConnected);
        host.close();   // before the link's opening commands are due
        // Cleared so connected() below cannot be satisfied by a command recorded during the closed
        // start.
        box.commands.clear();
        host = new Host();
        // Runs a second of main-looper time before relaunching, giving anything left from the
        // closed start the chance to run and show up.
        host.idle(1000);
        connected();
    }

    /** J7: the service ending takes its scan and its link along; the box dropping the link later finds no dead service. */
    @Test
    public void serviceEndsItsScanAndLink() {
        BluetoothLeScanner scanner = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getBluetoothLeScanner();
        SharedPreferencesUtil.getInstance().putString("connect_Name:", "iBox_09"); // a box not in range
        start();
        // The saved name never answers, so the service keeps a scan registered, and the wait ends
        // once it appears.
        IBox.waitUntil(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        host.close();
        // Checked right after close() with no wait, so the scan callback must be unregistered
        // synchronously.
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());

        // Without a saved name, connected() links by hand instead of scanning for the absent box.
        SharedPreferencesUtil.getInstance().remove("connect_Name:");
        host = new Host();
        connected();
        host.close();
        // After close() the box must hold no link. dropLink then reaches the ended service, and
        // runMain lets 2.5 s of main-thread work run so any late callback runs within the test.
        assertFalse(box.isLinked());
        box.dropLink();
        Host.runMain(2500);
    }

    /** J6: a write that the phone's stack refuses while busy (the notification switch) goes out once it is free. */
    @Test
    public void writeRefusedWhileStackBusy() {
        // Holds the notification-switch write for 2 s, so the stack is still busy when the first
        // command is sent.
        box.cccdDelay = 2000;
        connected();
        // The first recorded command must be 100039, which shows the refused write was retried,
        // not dropped or overtaken.
        assertTrue(box.commands.get(0).contains("\"action\":\"100039\""));
    }

    /** J6: a link whose service discovery fails, or that lacks the box's service, is dropped, not left up unusable. */
    @Test
    public void failedDiscoveryDropsTheLink() {
        BluetoothService service = start().getBluetoothService();
        box.discoveryStatus = 129; // GATT_INTERNAL_ERROR, as phones report it
        service.connect(IBox.ADDRESS);
        // discoveries counts service-discovery attempts. Once the failed attempt is counted, the
        // link must already be gone.
        IBox.waitUntil(() -> box.discoveries == 1);
        assertFalse(box.isLinked());

        box.discoveryStatus = BluetoothGatt.GATT_SUCCESS;
        box.dataServiceUp = false; // still starting: its GATT does not list FFF0 yet
        // Ends the earlier attempt before trying again, so the second connect produces the second
        // counted discovery.
        service.close();
        service.connect(IBox.ADDRESS);
        IBox.waitUntil(() -> box.discoveries == 2);
        assertFalse(box.isLinked());
        assertFalse(AppInfo.isBleConnected);
    }

    /** J8: BLE settings rename the box and change its password (it restarts, the app follows); disconnect stays down. */
    @Test
    public void renameChangePasswordDisconnect() {
        // Pre-caching the password lets the settings screen fill it in, which the wait below
        // checks.
        ACache.get().put(box.name, "1234");
        MainActivity main = connected();
        main.findViewById(R.id.connect).performClick();
        host.idle(0);
        fragment(main, ScanDeviceFragment.class).showbluetooth_layout.performClick();
        host.idle(0);
        BluetoothSettingFragment ble = fragment(main, BluetoothSettingFragment.class);
        IBox.waitUntil(() -> "1234".equals(ble.passEditText.getText().toString()));
        // The box starts out named iBox_01.
        assertEquals("iBox_01", ble.nameEditText.getText().toString());

        ble.nameEditText.setText("iBox 02");
        main.findViewById(R.id.done).performClick();
        // The space makes the name invalid, so the toast appears and nothing is sent to the box.
        assertEquals(app.getString(R.string.name_does_not_conform), ShadowToast.getTextOfLatestToast());
        host.idle(0); // the next tap is taken once this one is done
        ble.nameEditText.setText("iBox_02");
        ble.passEditText.setText("5678");
        main.findViewById(R.id.done).performClick();
        // The change goes out only after the confirm prompt. Once 100041 is recorded, the box
        // holds the new name and password, and the cache key has moved to the new name.
        confirmSweetAlert();
        IBox.waitUntil(() -> box.lastCommand(100041) != null);
        assertEquals("iBox_02", box.name);
        assertEquals("5678", box.blePassword);
        assertEquals("5678", ACache.get().getAsString("iBox_02"));
        // The box restarts, so the link first drops and then returns. The scan screen closes once
        // linked again.
        IBox.waitUntil(() -> !AppInfo.isBleConnected);
        IBox.waitUntil(() -> AppInfo.isBleConnected && box.isConnected());
        IBox.waitUntil(() -> fragment(main, ScanDeviceFragment.class) == null);

        main.findViewById(R.id.connect).performClick();
        host.idle(0);
        fragment(main, ScanDeviceFragment.class).showbluetooth_layout.performClick();
        host.idle(0);
        main.findViewById(R.id.disconnect).performClick();
        IBox.waitUntil(() -> !box.isConnected() && !AppInfo.isBleConnected);
        // Disconnect clears the saved name so the app does not link again on its own. 2.5 s of
        // idling then confirms the link stays down.
        assertNull(SharedPreferencesUtil.getInstance().getString("connect_Name:"));
        host.idle(2500);
        assertFalse(box.isConnected());

        // A count of exactly 1 shows the renamed box is listed once. Picking that row reconnects
        // and closes the screen.
        ScanDeviceFragment scan = fragment(main, ScanDeviceFragment.class); // picked again from the list: one link
        IBox.waitUntil(() -> scan.listview.getAdapter() != null && scan.listview.getAdapter().getCount() == 1);
        scan.listview.performItemClick(null, 0, 0);
        IBox.waitUntil(() -> fragment(main, ScanDeviceFragment.class) == null);
        assertTrue(AppInfo.isBleConnected && box.isConnected());
    }

    /** J9: the status bar shows signal, SIM, network, battery, charging, hotspot and the BLE state. */
    @Test
    public void statusBar() {
        // Set before connecting, so the first status carries them. 55 maps to elec_50_w and signal
        // 2 to gsm_2_w, as asserted below.
        box.battery = 55;
        box.gsmSignal = 2;
        box.charging = true;
        MainActivity main = connected();
        View bar = main.findViewById(R.id.status_bar_layout);
        // Waiting on the charging icon ensures the status has been applied before any field is
        // read.
        IBox.waitUntil(() -> bar.findViewById(R.id.charging).getVisibility() == View.VISIBLE);
        assertEquals("CMCC", text(bar, R.id.simType));
        assertEquals("55%", text(bar, R.id.status_battary_number));
        assertEquals("4G", text(bar, R.id.thirdGSignal));
        assertEquals(R.mipmap.gsm_2_w, image(bar, R.id.signal_number));
        assertEquals(R.mipmap.elec_50_w, image(bar, R.id.status_battary_img));
        assertEquals(R.mipmap.bluetooth_w, image(bar, R.id.status_bar_time_img));
        assertEquals(View.GONE, bar.findViewById(R.id.connect_type).getVisibility());

        // With hotspot on, data off and simType "non Subscription", the bar shows the no-SIM text,
        // hides the signal, blanks the network type and shows connect_type.
        box.hotspotOn = true;
        box.mobileDataOn = false;
        box.simType = "non Subscription";
        // Charging arrives as its own push, separate from the status push after it.
        box.pushCharging(false);
        box.pushStatus();
        IBox.waitUntil(() -> bar.findViewById(R.id.connect_type).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_sim_card), text(bar, R.id.simType));
        assertEquals(View.GONE, bar.findViewById(R.id.signal_number).getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.thirdGSignal).getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.charging).getVisibility());

        // A dropped link resets the bar to not_connect, with the empty battery and BLE icons.
        box.dropLink();
        IBox.waitUntil(() -> app.getString(R.string.not_connect).equals(text(bar, R.id.simType)));
        assertEquals(R.mipmap.battary_null, image(bar, R.id.status_battary_img));
        assertEquals(R.mipmap.status_bluetooth_null, image(bar, R.id.status_bar_time_img));
    }

    /** J10: Home badges count the unread SMS and the missed call. */
    @Test
    public void homeBadges() {
        MainActivity main = connected();
        TextView sms = (TextView) main.findViewById(R.id.message_unread_num);
        TextView calls = (TextView) main.findViewById(R.id.call_unread_num);
        // With no call yet, the call badge is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, calls.getVisibility());
        box.pushSms("10086", "hello");
        box.pushSms("10010", "hi");
        IBox.waitUntil(() -> "2".equals(sms.getText().toString()));
        assertEquals(View.VISIBLE, sms.getVisibility());

        box.pushIncomingCall("10010");
        // Robolectric records started activities without running them, so the captured intent is
        // launched by hand.
        host.launch(IncomeCallActivity.class, started(IncomeCallActivity.class));
        box.pushHangUp(); // the caller gave up
        // A call the caller hung up before it was answered counts as missed and raises the call
        // badge to 1.
        IBox.waitUntil(() -> "1".equals(calls.getText().toString()) && calls.getVisibility() == View.VISIBLE);
    }

    /** J11: a low battery level warns once on Home and in a notification; an empty one warns again. */
    @Test
    public void lowBatteryWarning() {
        connected();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 15 warns with the level in its text. 14 adds nothing, while 2 gives the empty-battery
        // text.
        box.battery = 15;
        box.pushStatus();
        IBox.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.low_battery_content, 15), text(warning.getWindow().getDecorView(), R.id.dialog_confirm_title));
        assertEquals(app.getString(R.string.low_battery_content, 15), notificationText(nm, 0).toString());

        box.battery = 14;
        box.pushStatus();
        box.battery = 2;
        box.pushStatus();
        // Waits for a dialog other than the first. Two notifications in all then prove the level
        // of 14 added none.
        IBox.waitUntil(() -> ShadowDialog.getLatestDialog() != warning);
        assertEquals(app.getString(R.string.empty_battery_content),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_confirm_title));
        assertEquals(2, shadowOf(nm).size());
    }

    /** J19: while the phone is in a call of its own, a box call is turned away and counted as missed. */
    @Test
    public void phoneCallStateRejectsBoxCall() {
        MainActivity main = connected();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // OFFHOOK means the phone is in a call of its own, and the app must see this state before
        // the box call arrives.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        IBox.waitUntil(() -> AppInfo.systemCallState == TelephonyManager.CALL_STATE_OFFHOOK);
        box.pushIncomingCall("10010");
        // The app answers with 100003 instead of opening the call screen. The missed-call badge
        // reaches 1, and no activity is started.
        IBox.waitUntil(() -> box.lastCommand(100003) != null);
        IBox.waitUntil(() -> "1".equals(text(main.getWindow().getDecorView(), R.id.call_unread_num)));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        IBox.waitUntil(() -> AppInfo.systemCallState == TelephonyManager.CALL_STATE_IDLE);
        box.pushIncomingCall("10010");
        // Back at IDLE, the same call opens IncomeCallActivity with the number in the
        // "incomePhone" extra.
        assertEquals("10010", started(IncomeCallActivity.class).getStringExtra("incomePhone"));
    }

    /** Rule: a long multi-byte message, split in 100-byte pieces mid-character, is rebuilt whole. */
    @Test
    public void framingRebuildsSplitMultiByteText() {
        connected();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // These characters take 3 bytes each in UTF-8, so 100-byte pieces split some of them
            // mid-character.
            text.append("第").append(i).append("段：短信内容很长，");
        }
        // More than 300 bytes guarantees at least four pieces.
        assertTrue(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length > 300);
        box.pushSms("10086", text.toString());
        IBox.waitUntil(() -> shadowOf(nm).size() == 1);
        // Exact equality fails if any character broken at a split is lost or mangled.
        assertEquals(text.toString(), notificationText(nm, 0).toString());
    }

    /** Rule: malformed messages (a handler that throws, cut JSON, a lost end marker) do not stop the link. */
    @Test
    public void malformedMessagesAreSurvived() {
        MainActivity main = connected();
        // Four malformed inputs are sent in turn. Afterwards a valid SMS must still raise the
        // unread badge to 1, which shows the link survived them all.
        box.sendText("{\"action\":300010,\"content\":\"no parts\"}");
        box.sendText("{\"action\":200031,\"battery\":");
        box.notifyRaw("*#s2*#".getBytes());
        box.notifyRaw("{\"action\":300002,\"data\":[".getBytes());
        box.pushSms("10086", "still here");
        IBox.waitUntil(() -> "1".equals(text(main.getWindow().getDecorView(), R.id.message_unread_num)));
    }
}
