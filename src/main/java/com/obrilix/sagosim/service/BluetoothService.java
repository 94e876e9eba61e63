/*
 * Keeps one BLE GATT link to the device whose name was saved after the last successful service
 * discovery, and moves byte frames over one characteristic in both directions. Timers started in
 * onStartCommand drive the cycle: the reconnect timer calls bleDisconnectReconnect, which scans,
 * and a scan result whose name matches the saved one calls connect. The GATT callback then finds
 * the characteristic, enables notifications, starts the send thread and hands start-up frames to
 * SendTextDataHandler. Outgoing frames reach writeText, which writes at once only when nothing is
 * in flight and otherwise parks them in FinalSendQueue until onCharacteristicWrite pulls the next
 * one; incoming notifications go to ReceiveMessageContext. Link state is shared through AppInfo
 * flags, and clearQueue resets every queue on each connect and disconnect.
 */
package com.obrilix.sagosim.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.App.StaticData;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.event.BleConnectEvent;
import com.obrilix.sagosim.data.event.BleDisconnectEvent;
import com.obrilix.sagosim.data.event.BleServiceDiscoverEvent;
import com.obrilix.sagosim.data.event.ScanResultEvent;
import com.obrilix.sagosim.data.event.SendBleVoiceData;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.queue.FinalSendQueue;
import com.obrilix.sagosim.queue.ReceiveMessageContext;
import com.obrilix.sagosim.queue.SendMessageContext;
import com.obrilix.sagosim.queue.VoicePlayQueue;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.UpdateIboxUtils;
import com.obrilix.sagosim.util.UpdateWeiXinUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙服务
 */
@TargetApi(21)
public class BluetoothService extends Service {
    /**
     * Created in onCreate, so it posts to the looper of the thread that ran onCreate; it runs the
     * delayed reconnect decision, the timed scan stop, the scan timeout and the start-up sends,
     * and is emptied and nulled in onDestroy.
     */
    private Handler mHandler;
    public BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Address passed to the last connectGatt; connect reuses the existing client through
     * mBluetoothGatt.connect() when asked for this same address again.
     */
    private String mBluetoothDeviceAddress;
    /**
     * Static so that onStartCommand, which only creates a timer while the field is null, schedules
     * each periodic task once however often the service is started; onDestroy cancels both timers
     * and nulls them.
     */
    private static Timer bleHeartTimer;
    private static Timer reconnectTimer;
    /**
     * Lets scanAndReconnect write its "no saved name" line to the log file only on the first of
     * consecutive calls that find no saved name; set back to true once a name is found.
     */
    private static boolean allowNoNameLog = true;//重连日志标记

    private static final int AllowNotFindTime = 6;

    private final IBinder mBinder = new LocalBinder();
    //设置所有的蓝牙一起重连
    volatile List<BluetoothDevice> reconnectList = new ArrayList<>();
    /**
     * Set at the start of initBle whatever its outcome; scanAndReconnect calls initBle only while
     * this is false.
     */
    boolean init = false;
    private BluetoothGattCharacteristic characteristic;
    /**
     * Read by the task that runs two seconds after a disconnect: disconnect(false) sets it false
     * so that one disconnect is not followed by a reconnect, and the task then restores it to
     * true.
     */
    private boolean needReconnected = true;//蓝牙是否需要自己断开后再连的标志
    private PowerManager.WakeLock mWakeLock;
    /**
     * Service filter for the legacy startLeScan path; the API 21+ path uses mScanFilterList, which
     * initBle fills from the same UUID.
     */
    private UUID[] uuidFilter = {Constant.SERVICE_UUID};
    private List<ScanFilter> mScanFilterList = new ArrayList<>();
    private ScanSettings mScanSettings = new ScanSettings.Builder().build();
    /**
     * 心跳
     */
    private static final int DETECTION_FREQUENCY = 80;
    /**
     * True from doWrite until onCharacteristicWrite, so at most one characteristic write is in
     * flight; the GATT callback clears it outside the lock, which is why it is volatile.
     */
    private volatile boolean sIsWriting = false;
    /**
     * Frame that writeCharacteristic refused; writeRefused sends it again from onDescriptorWrite,
     * and clearQueue drops it.
     */
    private byte[] refusedBytes;
    /**
     * Started once by sendMessage and kept across reconnects; onDestroy interrupts it and nulls
     * the field.
     */
    private Thread sendMessageThread;
    boolean isStartSendMessage;
    public byte[] messagebytes;
    /**
     * Reset to 0 on every disconnect so the next connection runs the upgrade check and log purge
     * on its first heartbeat tick.
     */
    private int heartbeatTimes;
    /**
     * Gate for the reconnect timer task, toggled by stopScanTimer and startScanTimer; while false
     * the timer still ticks but does nothing.
     */
    private boolean startScanTimer = true;
    /**
     * True once the current scan has ended, either by the timed stop or by an explicit
     * scanLeDevice(false), so the other path does not stop it a second time.
     */
    private boolean hasStopScan;

    /**
     * Legacy scan callback used below API 21; it handles each result exactly as onScanResult does.
     */
    public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Only devices with both a name and an address are collected, and a device already in
            // the list is not added again.
            if (reconnectList != null && !reconnectList.contains(device) && device.getName() != null && device.getAddress() != null) {
                SDCardUtils.writeToSDCard("发现设备 ==>" + device.getName());
                reconnectList.add(device);
            }
            // Called for every result, unnamed ones included; it connects only when the device
            // name equals the saved name.
            checkReconnectBleDevice(device);
            EventBus.getDefault().post(new ScanResultEvent(device));
        }
    };

    /**
     * Appends by to buffer and keeps the result in messagebytes; e.g. buffer {1,2} and by {3} give
     * a new three-byte array {1,2,3}, while a null buffer makes messagebytes the same by array,
     * not a copy.
     */
    public byte[] put(byte[] buffer, byte[] by) {
        if (buffer == null) {
            messagebytes = by;
        } else {
            messagebytes = new byte[buffer.length +
                    by.length];
            System.arraycopy(buffer, 0, messagebytes, 0, buffer.length);
            System.arraycopy(by, 0, messagebytes, buffer.length,
                    by.length);
        }
        return messagebytes;
    }

    /**
     * Scan callback for API 21+, registered with the service UUID filter in scanLeDevice.
     */
    public ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            if (reconnectList != null && !reconnectList.contains(device) && device.getName() != null && device.getAddress() != null) {
                SDCardUtils.writeToSDCard("发现设备 ==>" + device.getName());
                reconnectList.add(device);
            }
            checkReconnectBleDevice(device);
            EventBus.getDefault().post(new ScanResultEvent(device));

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            LogUtils.v("onBatchScanResults ScanResult result size ==>" + (results != null ? results.size() : 0));
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogUtils.v("onScanFailed errorCode ==>" + errorCode);
            SDCardUtils.writeToSDCard("onScanFailed errorCode ==>" + errorCode);
        }
    };

    /**
     * Counts reconnect checks in a row that find isConnecting set without a link; on the sixth
     * such check the scan is stopped and isConnecting cleared, so the following check can start a
     * fresh scan.
     */
    private volatile int stuckConnectingCount = 0;

    /**
     * Forgets the identity of the device that was linked, so nothing from the old link remains
     * after a disconnect.
     */
    private void clearBoxInfo() {
        AppInfo.isMyIbox = false;
        AppInfo.imei = null;
    }

    // 连接设备使用的回调，设备的接收数据，发送数据以及连接状态的回调都使用的是这个类
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Called on a binder thread for every link change; both the connected and the disconnected
        // branch run clearQueue so no frame meant for the previous link is sent on the next one.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            //这个方法什么时候被回调？  在蓝牙连接状态变化的时候
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 连接成功，则尝试开启服务发现，得到mBluetoothGatt后才能进行通讯
                LogUtils.v("bluetooth  连接上蓝牙");
                SDCardUtils.writeToSDCard("bluetooth  连接上蓝牙 ：" + (gatt != null ? gatt.getDevice().getName() : "null"));

                clearQueue();
                EventBus.getDefault().post(new BleConnectEvent());
                // Discovery is started on the field, not on the gatt parameter; its result arrives
                // in onServicesDiscovered.
                mBluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                //连接状态为未连接状态
                BluetoothDevice device = gatt.getDevice();
                LogUtils.v("bluetooth" + (device == null ? " " : device.getName()) + "== 断开连接");
                SDCardUtils.writeToSDCard("bluetooth" + (device == null ? " " : device.getName()) + "== 断开连接");

                AppInfo.isBleConnected = false;
                AppInfo.isConnecting = false;
                heartbeatTimes = 0;
                EventBus.getDefault().post(new BleDisconnectEvent());
                clearBoxInfo();
                clearQueue();
                // The reconnect decision waits two seconds on the handler, then either runs
                // bleDisconnectReconnect or consumes a one-time needReconnected = false.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (needReconnected) {
                            bleDisconnectReconnect();
                        } else {
                            needReconnected = true;
                        }
                    }
                }, 2000);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                //连接状态为连接中
                LogUtils.v("正在连接蓝牙");
                SDCardUtils.writeToSDCard("正在连接蓝牙");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                //连接状态为断开中
                LogUtils.v("正在断开蓝牙");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            //BLE设备连接成功后，进行onServicesDiscovered回调。
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A null client here means close ran after discovery began, so the link is dropped
                // instead of used.
                if (mBluetoothGatt == null) {
                    LogUtils.v("BluetoothGatt == null ");
                    SDCardUtils.writeToSDCard("BluetoothGatt == null ");
                    disconnect();
                    return;
                }
                // A missing service or characteristic ends the link with gatt.disconnect, which
                // comes back as STATE_DISCONNECTED and so into the reconnect path.
                BluetoothGattService service = mBluetoothGatt.getService(Constant.SERVICE_UUID);
                if (service == null) {
                    LogUtils.v("BluetoothGattService == null ");
                    SDCardUtils.writeToSDCard("BluetoothGattService == null ");
                    gatt.disconnect();
                    return;
                }
                characteristic = service.getCharacteristic(Constant.CHARACTER_UUID);
                if (characteristic == null) {
                    LogUtils.v("bleCharacteristic == null ");
                    SDCardUtils.writeToSDCard("bleCharacteristic == null ");
                    gatt.disconnect();
                    return;
                }
                //记住连接的蓝牙设备的名字
                String connectName = mBluetoothGatt.getDevice().getName();
                LogUtils.v("bluetooth  发现服务 ：" + connectName);
                SDCardUtils.writeToSDCard("bluetooth  发现服务 ：" + connectName);

                // The name saved here is what scanAndReconnect and checkReconnectBleDevice later
                // compare scan results with.
                SharedPreferencesUtil.getInstance().putString("connect_Name:", connectName);

                AppInfo.isConnecting = false;
                AppInfo.isBleConnected = true;
                // Writes the notification descriptors; until each has called back in
                // onDescriptorWrite, a characteristic write may be refused and is then kept in
                // refusedBytes.
                setCharacteristicNotification(characteristic, true);

                // Writes are sent without response, and each onCharacteristicWrite callback still
                // releases the next queued frame.
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //设置MTU
                    gatt.requestMtu(150);
                }
                EventBus.getDefault().post(new BleServiceDiscoverEvent());
                isStartSendMessage = true;
                // After 500 ms the send thread is started and four start-up frames are handed to
                // SendTextDataHandler in this order: the push registration id with user id and app
                // version, then format100031, format100009 and format100035.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Starts the thread only while the field is null, so a reconnect reuses
                        // the thread from the first connection.
                        sendMessage();
                        String deviceToken = PushAgent.getInstance(Utils.getContext()).getRegistrationId();
                        String user_id = String.valueOf(AppInfo.user_id);
                        String version = Utils.getVersion();
                        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100039(deviceToken,user_id,version));

                        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100031());
                        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100009());
                        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100035());
                    }
                }, 500);
            } else {
                // A failed discovery clears both flags and drops the link, which then takes the
                // normal disconnect and reconnect path.
                AppInfo.isConnecting = false;
                AppInfo.isBleConnected = false;
                LogUtils.v("BluetoothGatt connect error ,Status ==  " + status);
                SDCardUtils.writeToSDCard("BluetoothGatt connect error ,Status ==  " + status);
                gatt.disconnect();
            }
        }


        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            //读操作的回调
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            //当某个蓝牙设备的某个Characteristic对象的值改变时
            AppInfo.isConnecting = false;
            byte[] bytes = characteristic.getValue();
            LogUtils.v("接收到数据" + new String(bytes));
            // Raw bytes are passed on unchanged; framing and parsing are done by
            // ReceiveMessageContext.
            ReceiveMessageContext.getInstance().add(bytes);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            //写操作的回调   收到蓝牙写成功回包
            sIsWriting = false;
            nextWrite();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The stack is free again: a write it refused meanwhile goes out now.
            writeRefused();
        }
    };

    /**
     * 清除所有各处存储的蓝牙数据
     */
    private void clearQueue() {
        // Also resets sIsWriting and refusedBytes, so a fresh link starts with no write in flight
        // and no pending retry.
        StaticData.clear();
        AppInfo.isVoice = false;
        sIsWriting = false;
        refusedBytes = null;
        SendMessageContext.getInstance().clear();
        FinalSendQueue.getInstance().clear();
        VoicePlayQueue.getInstance().clear();
    }

    public void sendMessage() {
        if (sendMessageThread == null) {
            sendMessageThread = new Thread(new SendDataRunnable());
            sendMessageThread.start();
        }
    }

    /**
     * Synchronized on the service together with nextWrite, doWrite and writeRefused, so the check
     * and the write happen as one step; e.g. frame A is written and sets sIsWriting, frame B
     * arriving meanwhile is queued, and A's write callback takes B.
     */
    private synchronized void writeText(byte[] bytes) {
        LogUtils.v("写数据" + new String(bytes) + sIsWriting);
        // Before discovery has found the characteristic a frame is dropped, not queued.
        if (characteristic == null) {
            return;
        }
        if (FinalSendQueue.getInstance().isEmpty() && !sIsWriting) {
            doWrite(bytes);
        } else {
            FinalSendQueue.getInstance().add(bytes);
            LogUtils.v("要写的数据 添加到队列了" + new String(bytes));
        }
    }

    private synchronized void nextWrite() {
        if (!FinalSendQueue.getInstance().isEmpty() && !sIsWriting) {
            try {
                byte[] bytes = FinalSendQueue.getInstance().take();
                doWrite(bytes);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sIsWriting is set before the null checks, so a frame dropped by them still leaves it set
     * until a write callback or clearQueue resets it.
     */
    private synchronized void doWrite(byte[] bytes) {
        sIsWriting = true;
        if (characteristic == null || mBluetoothGatt == null || bytes == null) {
            return;
        }
        LogUtils.v("真正开始写数据了" + new String(bytes));
        characteristic.setValue(bytes);
        // false means the stack did not accept the write, so no write callback will come for these
        // bytes.
        if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
            // Refused while the stack is busy with another operation (the descriptor write): no
            // write callback comes, so the bytes go again when that operation has called back.
            refusedBytes = bytes;
        }
    }

    /**
     * Writes again the bytes the stack refused, still ahead of everything queued behind them.
     */
    private synchronized void writeRefused() {
        // Takes the bytes and nulls the field before writing, so a second refusal stores them
        // again instead of being lost.
        if (refusedBytes != null) {
            byte[] bytes = refusedBytes;
            refusedBytes = null;
            doWrite(bytes);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.v("BleService onCreat");
        SDCardUtils.writeToSDCard("BleService onCreat");
        // A partial wake lock keeps the CPU running so the timers, the send thread and the GATT
        // callbacks go on with the screen off; it is held for the life of the service and released
        // in onDestroy.
        final PowerManager manager = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        if (manager != null) {
            mWakeLock = manager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK
                            | android.os.PowerManager.ON_AFTER_RELEASE, this
                            .getClass().getName());
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
        mHandler = new Handler();
        //初始化蓝牙设备
        initBle();
        //注册事件订阅者
        EventBus.getDefault().register(this);
    }

    /**
     * 开始定时检测的任务
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SDCardUtils.writeToSDCard("BluetoothService onStartCommand!");
        // Static timers mean only the first start after creation schedules the periodic tasks.
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            timeReconnectDetect();
        }
        if (bleHeartTimer == null) {
            bleHeartTimer = new Timer();
            timerSendHeartBle();
        }
        return super.onStartCommand(intent,
                Service.START_FLAG_REDELIVERY, startId);
    }

    /**
     * 定时发送ble心跳
     */
    private void timerSendHeartBle() {
        LogUtils.v("开启心跳包检测发送任务");
        SDCardUtils.writeToSDCard("开启心跳包检测发送任务");
        // Runs on the Timer's own thread at once and then every 30 s, sending the format100031
        // heartbeat only while the link is up.
        bleHeartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (AppInfo.isBleConnected) {

                    if (heartbeatTimes % DETECTION_FREQUENCY == 0) {
                        //每80个检测周期检查一次Ibox升级（无需升级时再检查微信）
                        UpdateIboxUtils.checkIfNeedUpdate();
                        //删除7天前的日志
                        SDCardUtils.deletePastFile(7, Constant.LOG_PATH);
                    }
                    //蓝牙连接的时候  每隔30s 发送一次心跳包
                    heartbeatTimes++;
                    LogUtils.v("心跳包发送");
                    SDCardUtils.writeToSDCard("心跳包发送!");
                    SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100031());
                }
            }
        }, 0, 30 * 1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SDCardUtils.writeToSDCard("BluetoothService destory!");
        // Teardown order: stop the send thread and both timers, stop scanning, close the GATT
        // client, release the wake lock, drop pending handler tasks, clear queues and leave
        // EventBus.
        isStartSendMessage = false;
        if (sendMessageThread != null) {
            // The interrupt ends SendDataRunnable through its InterruptedException branch.
            sendMessageThread.interrupt();
            sendMessageThread = null;
        }
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        if (bleHeartTimer != null) {
            bleHeartTimer.cancel();
            bleHeartTimer = null;
        }
        // The scan and the GATT client end with the service, so none of their callbacks reaches
        // it afterwards; a new service starts unlinked and reconnects.
        scanLeDevice(false);
        close();
        AppInfo.isBleConnected = false;
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (mHandler != null) {
            // Removes every pending runnable, so no delayed scan stop, reconnect or start-up send
            // runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        StaticData.clear();
        clearQueue();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 绑定服务
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        SDCardUtils.writeToSDCard("BluetoothService onBind!");
        // Same-process clients reach the running instance through LocalBinder.getService.
        return mBinder;
    }

    /**
     * 连接远程设备
     */
    public boolean connect(final String address) {
        // Returns true when a connection attempt has started; the outcome arrives later in
        // onConnectionStateChange.
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // Previously connected device.  Try to reconnect.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            // Same address with a live client reuses that client; the result of its connect() is
            // returned as is.
            if (mBluetoothGatt.connect()) {
                //已经开始连接
                AppInfo.isConnecting = true;
                return true;
            } else {
                return false;
            }
        }

        // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
        // returning null.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        // We want to directly connect to the device, so we are setting the
        // autoConnect parameter to false.
        AppInfo.isConnecting = true;
        //调用此方法后  会开启连接 并调用mGattCallback里面的方法
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        // The address is stored only after connectGatt, with autoConnect false so a direct attempt
        // is made.
        mBluetoothDeviceAddress = address;
        return true;
    }

    /**
     * 释放
     */
    public void close() {
        // After close this client sends no further callbacks, and with the field null the next
        // connect builds a new client.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * 扫描
     */
    public synchronized void scanLeDevice(final boolean enable) {
        // AppInfo.isBleScanning prevents a second concurrent scan. Every scan stops itself after 4
        // s, and hasStopScan keeps that timed stop and an explicit stop from both running.
        if (enable) {
            // The timed stop is posted before the scan starts, using Constant.SCAN_DURATION_TIME.
            if (!AppInfo.isBleScanning) {
                // 发送一个延迟4s的消息，4s后停止扫描并更新当前蓝牙状态为未扫描
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when an explicit stop already ended this scan.
                        if (!hasStopScan) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                                if (scanner != null) {
                                    scanner.stopScan(mScanCallback);
                                }
                            } else {
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            }
                            SDCardUtils.writeToSDCard("停止扫描");
                            AppInfo.isBleScanning = false;
                            hasStopScan = true;
                        }
                    }
                }, Constant.SCAN_DURATION_TIME);
                SDCardUtils.writeToSDCard("开始扫描");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                    if (scanner != null) {
                        // On API 21+ results are filtered by the service UUID filter built in
                        // initBle. The legacy path filters with uuidFilter.
                        scanner.startScan(mScanFilterList, mScanSettings, mScanCallback);
                    }
                } else {
                    mBluetoothAdapter.startLeScan(uuidFilter, mLeScanCallback);
                }
                AppInfo.isBleScanning = true;
                hasStopScan = false;
            }
        } else {
            // Stops only a scan that is running and has not yet been ended by its timed stop.
            if (AppInfo.isBleScanning && !hasStopScan) {
                AppInfo.isBleScanning = false;
                SDCardUtils.writeToSDCard("停止扫描");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                    if (scanner != null) {
                        scanner.stopScan(mScanCallback);
                    }
                } else {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
                hasStopScan = true;
            }
        }
    }

    /**
     * @return 蓝牙是否初始化好了
     */
    public boolean initBle() {
        init = true; //蓝牙是否创建了
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                LogUtils.v("Unable to initialize BluetoothManager.");
                return false;
            }
        }

        // The adapter is looked up again on every call; without one nothing can scan or connect.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            LogUtils.v("Unable to obtain a BluetoothAdapter.");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Since init becomes true at the start of the first call, later scanAndReconnect calls
            // skip initBle and the list holds a single filter.
            ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(Constant.SERVICE_UUID)).build();
            mScanFilterList.add(scanFilter);
        }
        return true;
    }

    private void bleDisconnectReconnect() {
        // Idle: start a scan. Connecting without a link: count the check, and give up on the
        // attempt after the sixth. Connected: nothing.
        if (!AppInfo.isBleConnected && !AppInfo.isConnecting) {
            //连接可用
            scanAndReconnect();
            stuckConnectingCount = 0;
        } else if (!AppInfo.isBleConnected && AppInfo.isConnecting) {
            //视为连接不可用
            stuckConnectingCount++;
            if (stuckConnectingCount > 5) {
                scanLeDevice(false);
                AppInfo.isConnecting = false;
            }
        }
    }

    /**
     * 扫描并重连符合条件的设备
     */
    public synchronized void scanAndReconnect() {        //只做一个匹配连接的 当用户没有连接过蓝牙时候 提示用户去连接蓝牙   若用户连接过蓝牙设备 则自动找到他 并连接
        // The localized R.string.no text is the default and stands for "no device saved yet".
        String connectName = SharedPreferencesUtil.getInstance().getString("connect_Name:", Utils.getResString(R.string.no));
        LogUtils.v(connectName + "重连");
        // With no saved device there is nothing to look for, so no scan is started and the
        // connecting flag is cleared.
        if (connectName.equals(Utils.getResString(R.string.no))) {
            if (allowNoNameLog) {
                SDCardUtils.writeToSDCard(connectName + " 重连");
                //未连接过的
            }
            AppInfo.isConnecting = false;
            allowNoNameLog = false;
            return;
        }
        SDCardUtils.writeToSDCard(connectName + " 重连");
        allowNoNameLog = true;

        //蓝牙未初始化时先初始化
        if (!init) {
            initBle();
        }
        // Cleared before the scan so the timeout below counts only devices seen in this round.
        reconnectList.clear();
        //开启活动扫描
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //8s后要是没找到 就停止扫描
                if (reconnectList.size() == 0) {
                    // Reached when no named device turned up within Constant.RECONNECT_SCAN.
                    SDCardUtils.writeToSDCard("未扫描到蓝牙设备");
                    scanLeDevice(false);
                    AppInfo.isConnecting = false;
                }
            }
        }, Constant.RECONNECT_SCAN);
        // A no-op if a scan is already running, since scanLeDevice checks AppInfo.isBleScanning.
        scanLeDevice(true);
    }

    /**
     * 对比设备名字 看看是否符合条件
     */
    private synchronized void checkReconnectBleDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        String connectName = SharedPreferencesUtil.getInstance().getString("connect_Name:", Utils.getResString(R.string.no));
        // Acts only while unlinked and only when a device name has been saved.
        if (!AppInfo.isBleConnected && !Utils.getResString(R.string.no).equals(connectName)) {
            String deviceName = device.getName();
            if (connectName != null && connectName.equals(deviceName)) {
                reConnectAddress = device.getAddress();
                LogUtils.v(reConnectAddress + " " + "reConnectAddress" + " " + connectName);
                SDCardUtils.writeToSDCard(reConnectAddress + " " + "reConnectAddress" + " " + connectName);
                if (reConnectAddress != null) {
                    // Stop scanning, drop the old client, then connect; with mBluetoothGatt null
                    // after close, connect takes the connectGatt branch.
                    scanLeDevice(false);
                    close();
                    connect(reConnectAddress);
                } else {
                    AppInfo.isConnecting = false;
                }
            }
        }
    }

    String reConnectAddress;

    /**
     * 启动 定时
     * 每隔 10秒 判断是否连接  没连接的话开启扫描
     */
    public void timeReconnectDetect() {
        LogUtils.v("开启定时重连任务");
        SDCardUtils.writeToSDCard("开启定时重连任务");
        // Runs on the Timer's thread at once and then every
        // Constant.RECONNECT_DETECT_CONNECT_STATUS, and starts a reconnect only while unlinked.
        reconnectTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                if (startScanTimer) {
                    LogUtils.v("重连的timer执行 蓝牙是否连接" + AppInfo.isBleConnected);
                    SDCardUtils.writeToSDCard("重连的timer执行 蓝牙是否连接 isBleConnected = " + AppInfo.isBleConnected + " isConnecting = " + AppInfo.isConnecting);
                    if (!AppInfo.isBleConnected) {
                        //未连接蓝牙的情况下
                        bleDisconnectReconnect();
                    }
                }
            }
        }, 0, Constant.RECONNECT_DETECT_CONNECT_STATUS);
    }


    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        // Enables notification locally, then writes ENABLE_NOTIFICATION_VALUE to every descriptor
        // of the characteristic; each such write calls back in onDescriptorWrite, which retries a
        // refused characteristic write.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        List<BluetoothGattDescriptor> characteristicList = characteristic.getDescriptors();
        for (BluetoothGattDescriptor d : characteristicList) {
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(d);
        }

    }

    /**
     * 断开连接
     */
    public void disconnect() {
        disconnect(true);
    }

    /**
     * 断开
     *
     * @param needReconnect 是否重连
     */
    public void disconnect(boolean needReconnect) {
        // Does nothing unless linked, so needReconnected is left unchanged when there is no link.
        if (mBluetoothAdapter == null || mBluetoothGatt == null || !AppInfo.isBleConnected) {
            return;
        }
        needReconnected = needReconnect;
        LogUtils.v("请求断开蓝牙连接");
        SDCardUtils.writeToSDCard("请求断开蓝牙连接");
        // The resulting STATE_DISCONNECTED callback is where needReconnected is read.
        mBluetoothGatt.disconnect();
    }

    /**
     * 写数据
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void write(SendBleVoiceData event) {
        // EventBus delivers this on a background thread; writeText is synchronized, so it is safe
        // to call together with the send thread.
        byte[] datas = event.data;
        LogUtils.v("写数据" + new String(datas));
        writeText(datas);
    }

    /**
     * 写数据
     */
    public void write(byte[] datas) {
        writeText(datas);

    }

    /**
     * 暂停重连扫描计时器
     */
    public void stopScanTimer() {
        // Pauses automatic reconnects without cancelling the timer.
        startScanTimer = false;
    }

    /**
     * 开启重连扫描计时器
     */
    public void startScanTimer() {
        startScanTimer = true;
    }

    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    /**
     * Loops until interrupted: pause 1 ms, take the next frame from SendMessageContext, hand it to
     * writeText.
     */
    public class SendDataRunnable implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    // SystemClock.sleep does not throw on interrupt, so the interrupt ends the
                    // loop only through sendTake.
                    SystemClock.sleep(1);
                    byte[] datas = SendMessageContext.getInstance().sendTake();
                    LogUtils.v("发送 取数据的队列堆积" + SendMessageContext.getInstance().getSize());
                    writeText(datas);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // 线程被中断时结束发送循环
                    return;
                }
            }
        }

    }

    /**
     * 重新开启蓝牙 （逻辑为先关闭 再去开）
     */
    private void reOpenBle() {
        // Stops a scan tied to a pending connection, turns the adapter off if it is on, then asks
        // for it to be turned on; both adapter calls only start the change, which completes later.
        if (mBluetoothAdapter != null) {
            if (AppInfo.isConnecting) {
                scanLeDevice(false);
                AppInfo.isConnecting = false;
            }
            if (mBluetoothAdapter.isEnabled()) {
                //关闭蓝牙
                mBluetoothAdapter.disable();
                //重置状态
                AppInfo.isBleConnected = false;

                LogUtils.v("关闭蓝牙。。。result = " + false);
                SDCardUtils.writeToSDCard("关闭蓝牙。。。result = " + false);
            }
            //打开蓝牙
            boolean result = BluetoothAdapter.getDefaultAdapter().enable();

            LogUtils.v("关闭蓝牙。。。result = " + result);
            SDCardUtils.writeToSDCard("关闭蓝牙。。。result = " + result);
        }
    }
}
