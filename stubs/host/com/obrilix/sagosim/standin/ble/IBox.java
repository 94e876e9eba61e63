/*
 * Stand-in for the iBox as a BLE device: a simulated peripheral under Robolectric's Bluetooth
 * shadows. It advertises service FFF0 to the default adapter's LE scanner, so the app's own
 * BluetoothService finds it by scanning; each connectGatt to it gets a GATT with FFF0 / FFF3
 * (write without response + notify, with a CCCD). It reads the app's framed commands
 * (*#s2*# ... *#e2*#), answers each one in the same framing with the reply computed from the
 * command and its small state (SMS store, call log, hotspot and BLE name / password, battery and
 * status, storage), pushes the box's own events when a test asks, and carries voice packets both
 * ways (it keeps what the app sends; it can send 136-byte packets).
 *
 * Use: IBox box = IBox.install(); ... IBox.waitUntil(() -> AppInfo.isBleConnected);
 *      box.pushIncomingCall("10086"); box.pushSms("10086", "hi"); ...
 */

package com.obrilix.sagosim.standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.obrilix.sagosim.start.Host;

import static org.robolectric.Shadows.shadowOf;

public class IBox {
    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final byte[] START = "*#s2*#".getBytes();
    private static final byte[] END = "*#e2*#".getBytes();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ---- state (tests may set these before or between steps) ----
    public volatile String name = "iBox_01";
    public volatile String blePassword = "1234";
    public volatile String ssid = "iBox_01_wifi";
    public volatile String wifiPwd = "12345678";
    public volatile boolean hotspotOn = false;
    public volatile boolean mobileDataOn = true;
    public volatile int battery = 80;
    public volatile boolean charging = false;
    public volatile String simType = "CMCC";          // "non Subscription" = no SIM
    public volatile int gsmSignal = 3;
    public volatile String imei = "861234567890123";
    public volatile String manufacturer = "11";        // "11" = paged SMS protocol (100043)
    public volatile String version = "2017071303";
    public volatile String wechatVersion = "1.0";
    public volatile String realFirmware = "V1.0.0";
    public volatile String phoneNumber = "13800138000";
    public volatile int totalSpace = 16 * 1024 * 1024;  // KB
    public volatile int freeSpace = 8 * 1024 * 1024;    // KB
    public volatile String wechatStatus = "0";          // 200045 status, "2" = updating
    public volatile boolean poweredOn = true;
    /** false: the box is still starting and its GATT lists only Generic Access, not FFF0. */
    public volatile boolean dataServiceUp = true;
    /** The status of the phone's service discovery, e.g. 129 (GATT_INTERNAL_ERROR) when it fails. */
    public volatile int discoveryStatus = BluetoothGatt.GATT_SUCCESS;
    /**
     * How long the box takes to confirm the notification switch (the CCCD write); till then the
     * phone's stack is busy with it and refuses other writes.
     */
    public volatile long cccdDelay = 0;
    /** Files the box holds (name -> md5), asked about by 100030. */
    public final Map<String, String> files = Collections.synchronizedMap(new HashMap<String, String>());
    public final List<Sms> sms = Collections.synchronizedList(new ArrayList<Sms>());
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    // ---- what the app sent ----
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> keys = Collections.synchronizedList(new ArrayList<String>());
    public final List<byte[]> voiceFromApp = Collections.synchronizedList(new ArrayList<byte[]>());
    /** Service discoveries the app ran on this box. */
    public volatile int discoveries;

    public static class Sms {
        public int id;
        public String uuid, number, content, time;
        public int type;            // 0 sent, 1 received
        public boolean unread;
        public String status = "0"; // "0" ok
    }

    public static class Call {
        public String number, time, uuid = UUID.randomUUID().toString();
        public int type;            // 1 in, 2 out, 3 missed
        public long connectedAt;
        public int duration;        // seconds
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private BluetoothDevice device;
    private volatile Link link;     // the GATT the app uses now
    private ByteArrayOutputStream frame;
    private Call call;              // the call in progress, if any
    private Call waiting;           // a second incoming call while one goes on
    private boolean incomingRinging;
    private int nextSmsId = 1;
    private int voiceSeq;

    /** Makes the box visible to the app's LE scan (adapter switched on). */
    public static IBox install() {
        IBox box = new IBox();
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        shadowOf(adapter).setEnabled(true);
        box.device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(box.device).setName(box.name);
        shadowOf(box.device).setGattConnectionInterceptor(box::accept);
        byte[] nameBytes = box.name.getBytes(UTF8);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF}, 0, 7);
        adv.write(nameBytes.length + 1);
        adv.write(0x09);
        adv.write(nameBytes, 0, nameBytes.length);
        ScanResult result = new ScanResult(box.device, ScanRecord.parseFromBytes(adv.toByteArray()),
                -50, SystemClock.elapsedRealtimeNanos());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        return box;
    }

    /** Runs the main looper (its clock kept with real time) until the condition holds, 15 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            Host.runMain(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Host.runMain(0);
    }

    // ---- link ----

    private synchronized void accept(BluetoothGatt gatt) {
        if (!poweredOn) {
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        shadow.addDiscoverableService(dataServiceUp ? service
                : new BluetoothGattService(GENERIC_ACCESS, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadow.allowCharacteristicNotification(data);
        final Link l = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(l);
        // connectGatt has not returned yet: the app only gets its BluetoothGatt afterwards.
        main.post(() -> shadowOf(l.gatt).notifyConnection(ADDRESS));
    }

    /** The box drops the link (out of range, restart); the app sees STATE_DISCONNECTED. */
    public void dropLink() {
        final Link l = link;
        if (l != null) {
            main.post(() -> shadowOf(l.gatt).notifyDisconnection(ADDRESS));
        }
    }

    public boolean isConnected() {
        Link l = link;
        return l != null && l.notifying && shadowOf(l.gatt).isConnected() && !shadowOf(l.gatt).isClosed();
    }

    /** A GATT link with the app is up, whether or not the app has set it up for use. */
    public boolean isLinked() {
        Link l = link;
        return l != null && shadowOf(l.gatt).isConnected() && !shadowOf(l.gatt).isClosed();
    }

    /** One notification on FFF3, as the box's radio sends it. */
    public synchronized void notifyRaw(byte[] value) {
        Link l = link;
        if (l == null || !isConnected()) {
            return;
        }
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.setValue(value);
        l.app.onCharacteristicChanged(l.gatt, c);
    }

    /** Sends one text message in the app's framing: start marker, pieces of 100 bytes, end marker. */
    public synchronized void sendText(String text) {
        byte[] bytes = text.getBytes(UTF8);
        notifyRaw(START);
        for (int i = 0; i < bytes.length; i += 100) {
            notifyRaw(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 100)));
        }
        notifyRaw(END);
    }

    /** Sends one voice packet: a sequence byte and the given AMR frames (5 x 27 bytes). */
    public synchronized void sendVoice(byte[] frames) {
        byte[] packet = new byte[frames.length + 1];
        packet[0] = (byte) voiceSeq;
        voiceSeq = (voiceSeq + 1) % 127;
        System.arraycopy(frames, 0, packet, 1, frames.length);
        notifyRaw(packet);
    }

    private synchronized void received(byte[] value) {
        if (Arrays.equals(value, START)) {
            frame = new ByteArrayOutputStream();
        } else if (Arrays.equals(value, END)) {
            if (frame != null) {
                String text = new String(frame.toByteArray(), UTF8);
                frame = null;
                command(text);
            }
        } else if (frame != null) {
            frame.write(value, 0, value.length);
        } else if (new String(value, UTF8).startsWith("*#s3*#")) {
            keys.add(new String(value, UTF8));
        } else {
            voiceFromApp.add(value);
        }
    }

    private synchronized void linkDown(Link l) {
        if (l == link) {
            link = null;
            frame = null;
            if (call != null) {
                endCall();
            }
            waiting = null;
        }
    }

    // ---- commands ----

    private void command(String text) {
        commands.add(text);
        JsonObject o;
        try {
            o = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String action = str(o, "action");
        switch (action) {
            case "100031":
                sendText(status());
                break;
            case "100009":
                sendText(json(200009, "error", "0", "battery", battery, "imei", imei, "manufacturer", manufacturer,
                        "version", version, "wechatVersion", wechatVersion, "real_firmware", realFirmware,
                        "nativePhoneNumber", phoneNumber, "totalSpace", totalSpace, "freeSpace", freeSpace,
                        "isWifiHotOpen", hotspotOn ? 1 : 0, "signal", gsmSignal));
                break;
            case "100035":
                sendText(json(200035, "isCharging", charging ? "0" : "1"));
                break;
            case "100024":
                if (blePassword.equals(str(o, "newPwd"))) {
                    sendText(json(200024, "error", "0"));
                } else {
                    sendText(json(200024, "error", "1", "message", "password error"));
                }
                break;
            case "100037":
                sendText(json(200037, "bluetoothPwd", blePassword));
                break;
            case "100026":
                name = str(o, "newName");
                blePassword = str(o, "newPwd");
                shadowOf(device).setName(name);
                sendText(json(200026, "error", "0", "message", "ok"));
                break;
            case "100041":        // BLE restart: the link drops, the new name is advertised
                dropLink();
                break;
            case "100034":        // shutdown
                poweredOn = false;
                dropLink();
                break;
            case "100025":        // factory reset
                sms.clear();
                calls.clear();
                break;
            case "100027":
                sendText(json(200027, "ssid", ssid, "wifiPwd", wifiPwd));
                break;
            case "100008":
                ssid = str(o, "ssid");
                wifiPwd = str(o, "wifiPwd");
                break;
            case "100007":
                hotspotOn = "1".equals(str(o, "isOpen"));
                break;
            case "100022":
                mobileDataOn = "1".equals(str(o, "isOpen"));
                break;
            case "100030":
                String md5 = files.get(str(o, "fileName"));
                sendText(json(200030, "error", "0", "isHave", md5 != null ? "0" : "1", "md5", md5 != null ? md5 : ""));
                break;
            case "100045":
                sendText(json(200045, "status", wechatStatus));
                break;
            case "100016":
                sendText(callLog());
                break;
            case "100029":
                synchronized (calls) {
                    calls.removeIf(c -> c.number.equals(str(o, "number")));
                }
                break;
            case "100006":
                sendText(smsSince(str(o, "fromTime")));
                break;
            case "100043":
                sendText(smsPage(str(o, "number"), str(o, "lastId"), Integer.parseInt(str(o, "showCount"))));
                break;
            case "100005":
                boolean sent = !"non Subscription".equals(simType);
                Sms s = addSms(str(o, "number"), str(o, "content"), 0, false);
                s.uuid = str(o, "uuid");
                s.status = sent ? "0" : "1";
                sendText(json(200005, "uuid", s.uuid, "error", s.status));
                break;
            case "100033":
                synchronized (sms) {
                    for (Sms m : sms) {
                        if (m.number.equals(str(o, "number"))) {
                            m.unread = false;
                        }
                    }
                }
                sendText(json(200033, "number", str(o, "number")));
                break;
            case "100028":
                String uuid = str(o, "uuid");
                synchronized (sms) {
                    sms.removeIf(m -> uuid.isEmpty() ? m.number.equals(str(o, "number")) : uuid.equals(m.uuid));
                }
                sendText(json(200028, "error", "0"));
                break;
            case "100001":        // dial: the network rings the other side a moment later
                final Call dialed = call = new Call();
                call.number = str(o, "number");
                call.type = 2;
                call.time = now();
                if (!"non Subscription".equals(simType)) {
                    main.postDelayed(() -> {
                        synchronized (IBox.this) {
                            if (call == dialed) {
                                pushRinging();
                            }
                        }
                    }, 1000);
                }
                break;
            case "100002":        // answer the incoming call
                if (call != null && incomingRinging) {
                    incomingRinging = false;
                    call.connectedAt = System.currentTimeMillis();
                    sendText(json(300003));
                    sendText(json(300007));
                }
                break;
            case "100003":        // hang up / reject; a waiting call is refused alone
                if (waiting != null) {
                    waiting.type = 3;
                    calls.add(waiting);
                    waiting = null;
                } else if (call != null) {
                    endCall();
                    sendText(json(300004));
                }
                break;
            default:              // 100039 (token), 100040 (engineering code), 100021, 100038: nothing to answer
                break;
        }
    }

    private String status() {
        return json(200031, "error", "0", "simType", simType, "manufacturer", manufacturer, "gsmSignal", gsmSignal,
                "wifiSignal", 0, "thirdGSignal", mobileDataOn ? "4G" : "", "isWifiHotOpen", hotspotOn ? "1" : "0",
                "battery", battery);
    }

    private String callLog() {
        JsonArray data = new JsonArray();
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                Call c = calls.get(i);
                data.add(obj("number", c.number, "type", c.type, "time", c.time, "uuid", c.uuid,
                        "duration", String.valueOf(c.duration)));
            }
        }
        // With no records the box sends no data list.
        return data.size() == 0 ? json(200016, "error", "0") : json(200016, "error", "0", "data", data);
    }

    /** 100006: every message newer than fromTime, newest first (the app stores the batch from its end). */
    private String smsSince(String fromTime) {
        JsonArray data = new JsonArray();
        String toTime = fromTime;
        synchronized (sms) {
            for (int i = sms.size() - 1; i >= 0; i--) {
                Sms m = sms.get(i);
                if (fromTime.isEmpty() || m.time.compareTo(fromTime) > 0) {
                    data.add(obj("uuid", m.uuid, "number", m.number, "content", m.content, "read", m.unread ? "0" : "1",
                            "type", m.type, "status", m.status, "time", m.time, "recordId", m.id));
                    toTime = m.time.compareTo(toTime) > 0 ? m.time : toTime;
                }
            }
        }
        return json(200006, "recordId", 1, "toTime", toTime, "data", data);
    }

    /**
     * 100043: newest first, ids below lastId, showCount rows. Without a number: the latest message of
     * each conversation, its "read" being the count of unread ones; with a number: that thread.
     */
    private String smsPage(String number, String lastId, int showCount) {
        List<Sms> list = new ArrayList<>();
        Map<String, Integer> unread = new HashMap<>();
        int noRead = 0;
        synchronized (sms) {
            Map<String, Sms> latest = new LinkedHashMap<>();
            for (int i = sms.size() - 1; i >= 0; i--) {
                Sms m = sms.get(i);
                if (m.unread) {
                    noRead++;
                    unread.merge(m.number, 1, Integer::sum);
                }
                if (number.isEmpty()) {
                    latest.putIfAbsent(m.number, m);
                } else if (number.equals(m.number)) {
                    list.add(m);
                }
            }
            if (number.isEmpty()) {
                list.addAll(latest.values());
            }
        }
        int total = list.size();
        if (!lastId.isEmpty()) {
            list.removeIf(m -> m.id >= Integer.parseInt(lastId));
        }
        JsonArray rows = new JsonArray();
        for (Sms m : list.subList(0, Math.min(showCount, list.size()))) {
            String read = number.isEmpty() ? String.valueOf(unread.getOrDefault(m.number, 0)) : (m.unread ? "1" : "0");
            rows.add(obj("id", String.valueOf(m.id), "uuid", m.uuid, "number", m.number, "content", m.content,
                    "read", read, "type", String.valueOf(m.type), "status", m.status, "time", m.time));
        }
        int page = lastId.isEmpty() ? 0 : (total - list.size()) / Math.max(showCount, 1);
        JsonObject data = obj("currentPage", page, "showCount", showCount,
                "totalPage", (total + showCount - 1) / Math.max(showCount, 1), "totalResult", total, "rows", rows);
        return json(200043, "noReadCount", noRead, "recordId", 1, "data", data);
    }

    private Sms addSms(String number, String content, int type, boolean unread) {
        Sms m = new Sms();
        synchronized (sms) {
            m.id = nextSmsId++;
            m.uuid = UUID.randomUUID().toString();
            m.number = number;
            m.content = content;
            m.type = type;
            m.unread = unread;
            m.time = now();
            sms.add(m);
        }
        return m;
    }

    private void endCall() {
        if (call.connectedAt > 0) {
            call.duration = (int) ((System.currentTimeMillis() - call.connectedAt) / 1000);
        } else if (call.type == 1) {
            call.type = 3;
        }
        calls.add(call);
        call = null;
        incomingRinging = false;
    }

    // ---- the box's own events ----

    /** 300001: a call comes in; while another goes on, it waits. */
    public synchronized void pushIncomingCall(String number) {
        Call c = new Call();
        c.number = number;
        c.type = 1;
        c.time = now();
        if (call != null) {
            waiting = c;
        } else {
            call = c;
            incomingRinging = true;
        }
        sendText(json(300001, "number", number));
    }

    /** 300003: the other side rings (voice channel open). */
    public synchronized void pushRinging() {
        sendText(json(300003));
    }

    /** 300007: the other side answered an outgoing call. */
    public synchronized void pushAnswered() {
        if (call != null) {
            call.connectedAt = System.currentTimeMillis();
        }
        sendText(json(300007));
    }

    /** 300004: the call ended on the box's side (or the caller gave up: a missed call). */
    public synchronized void pushHangUp() {
        if (call != null) {
            endCall();
        }
        sendText(json(300004));
    }

    /** 300002: an SMS arrives; it is kept in the store as unread. */
    public synchronized Sms pushSms(String number, String content) {
        Sms m = addSms(number, content, 1, true);
        String read = "11".equals(manufacturer) ? "1" : "0";
        JsonArray data = new JsonArray();
        data.add(obj("uuid", m.uuid, "number", m.number, "content", m.content, "read", read, "type", 1,
                "status", m.status, "time", m.time));
        sendText(json(300002, "data", data));
        return m;
    }

    /** 300002 carrying several SMS at once, given as number, content, number, content, ...; each is kept as unread. */
    public synchronized void pushSmsTogether(String... numbersAndContents) {
        String read = "11".equals(manufacturer) ? "1" : "0";
        JsonArray data = new JsonArray();
        for (int i = 0; i < numbersAndContents.length; i += 2) {
            Sms m = addSms(numbersAndContents[i], numbersAndContents[i + 1], 1, true);
            data.add(obj("uuid", m.uuid, "number", m.number, "content", m.content, "read", read, "type", 1,
                    "status", m.status, "time", m.time));
        }
        sendText(json(300002, "data", data));
    }

    /** 300005: charging started ("0") or stopped ("1"). */
    public synchronized void pushCharging(boolean charging) {
        this.charging = charging;
        sendText(json(300005, "charge", charging ? "0" : "1"));
    }

    /** 200031 sent unasked, e.g. after battery or signal changed. */
    public synchronized void pushStatus() {
        sendText(status());
    }

    /** 300010: a WeChat notice. */
    public synchronized void pushWeChat(String title, String message) {
        sendText(json(300010, "content", "title=" + title + "#msg=" + message + "#applicationinfo=com.tencent.mm"));
    }

    /** Back on after a shutdown (100034): connections are accepted again. */
    public void powerOn() {
        poweredOn = true;
    }

    /** The last command of this action the app sent, or null. */
    public String lastCommand(int action) {
        synchronized (commands) {
            for (int i = commands.size() - 1; i >= 0; i--) {
                if (commands.get(i).contains("\"action\":\"" + action + "\"")) {
                    return commands.get(i);
                }
            }
        }
        return null;
    }

    // ---- helpers ----

    private String now() {
        return timeFormat.format(new Date());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String json(int action, Object... keyValues) {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        return GSON.toJson(fill(o, keyValues));
    }

    private static JsonObject obj(Object... keyValues) {
        return fill(new JsonObject(), keyValues);
    }

    private static JsonObject fill(JsonObject o, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            JsonElement e = v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v));
            o.add((String) keyValues[i], e);
        }
        return o;
    }

    /** The box's end of one GATT: passes every callback on to the app and keeps what the app writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        volatile boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                synchronized (IBox.this) {
                    link = this;
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                notifying = false;
                linkDown(this);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            discoveries++;
            app.onServicesDiscovered(g, status == BluetoothGatt.GATT_SUCCESS ? discoveryStatus : status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCCD.equals(d.getUuid())) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            long delay = cccdDelay;
            if (delay > 0) {
                shadowOf(g).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
                main.postDelayed(() -> {
                    shadowOf(g).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
                    app.onDescriptorWrite(g, d, status);
                }, delay);
                return;
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (this == link) {
                received(c.getValue().clone());
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
