/*
 * Scans for Bluetooth devices, lists them, and connects to the one the user taps; it then checks
 * for a stored password or asks for one before closing the screen. initDatas registers for bus
 * events, gets the adapter and calls scan. Once location permission is granted, scan runs a
 * repeating timer that asks the presenter to scan and, one second later, hands the devices
 * collected in compareDevices to the list adapter. Connect, disconnect, service-discovery and
 * received-text events drive the dialogs, the connected-name label and the shared AppInfo flags.
 * onDestroyView stops the scan, the timer and the bus subscription.
 */
package com.obrilix.sagosim.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.event.BleConnectEvent;
import com.obrilix.sagosim.data.event.BleDisconnectEvent;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.data.event.BleServiceDiscoverEvent;
import com.obrilix.sagosim.data.event.ScanResultEvent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.service.BluetoothService;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.adapter.ScanDeviceAdapter;
import com.obrilix.sagosim.ui.contract.ScanDeviceContract;
import com.obrilix.sagosim.ui.presenter.ScanDevicePresenter;
import com.obrilix.sagosim.util.ACache;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.sagosim.widget.ListViewForScrollView;
import com.obrilix.tencent.sagosim.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ScanDeviceFragment extends BaseFragment<ScanDevicePresenter> implements ScanDeviceContract.View {
    public static ScanDeviceFragment newInstance() {
        return new ScanDeviceFragment();
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    /**
     * Filled by the view binder and set to null again on unbind, which is why onEnterAnimationEnd
     * checks it before use.
     */
    @Bind(R.id.device_scan_lv)
    public ListViewForScrollView listview;
    /**
     * Created only in onEnterAnimationEnd, so the timer callback and showScanDevices both check it
     * for null first.
     */
    private ScanDeviceAdapter adapter;
    private BluetoothService bluetoothService;
    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1;
    @Bind(R.id.showbluetooth)
    public TextView showBlueTooth;
    private RxPermissions rxPermissions;
    private SweetAlertDialog progressDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In the fragment lifecycle this runs after onDestroyView, so scanning and the timer are
        // already stopped when the presenter detaches.
        mPresenter.detachView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_scan_device;
    }

    @Override
    protected void configViews() {
        // showInitView dereferences connectedName, so it depends on initDatas having set it first.
        showInitView();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        adapter = new ScanDeviceAdapter();
        if (listview != null) { // 这里有可能会出现空指针
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<BluetoothDevice> list = adapter.getList();
                    // Setting this flag makes the timer task skip its scans while the connection
                    // is being made.
                    AppInfo.isStopScanning = true;
                    clickAddress = list.get(position).getAddress();
                    // When already connected, clickAddress is kept, and showBleDisConnectEvent
                    // connects to it once the old link reports the disconnect.
                    if (AppInfo.isBleConnected) {
                        // The new connection is not started here: clickAddress stays set, and the
                        // next BleDisconnectEvent uses it. The 50 ms sleep blocks the UI thread
                        // between the two presenter calls.
                        mPresenter.disConnect();
                        SystemClock.sleep(50);
                        mPresenter.clearConnect();
                    } else {
                        AppInfo.isConnecting = true;
                        showDialog();
                        mPresenter.connectDevice(clickAddress);
                        // Cleared so that a later disconnect event does not reconnect to this
                        // device.
                        clickAddress = null;
                    }

                }
            });
        }
    }

    /**
     * Address waiting to be connected once the current link drops. It is non-null only between a
     * tap made while connected and the next BleDisconnectEvent.
     */
    private String clickAddress;
    /**
     * Saved name of the connected device, or the "no" string when nothing is stored.
     */
    private String connectedName;

    public void scan() {
        // A new RxPermissions is made on each call; onActivityResult calls scan again after
        // Bluetooth is enabled. On denial (grant false) or error nothing happens, so no scan runs.
        rxPermissions = new RxPermissions(getActivity());
        rxPermissions
            .request(Manifest.permission.ACCESS_COARSE_LOCATION)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean grant) {
                    if (grant) {
                        // A call made after the timer exists schedules another task on the same
                        // timer. onDestroyView cancels them all together.
                        if (timer == null) {
                            timer = new Timer();
                        }
                        // The first run is immediate (delay 0), and later runs follow every
                        // Constant.SCAN_PERIOD_TIME ms. They run on the timer's background thread,
                        // which is why the UI work is posted to mHandler.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // While a connection is pending or the app is in the background,
                                // the period keeps ticking but no scan is issued.
                                if (!AppInfo.isStopScanning && !Utils.isBackground()) {
                                    mPresenter.scanDevice(true);
                                    // The result from one second of ScanResultEvents is applied on
                                    // mHandler's thread.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!Utils.isBackground()) {
                                                AppInfo.isConnecting = false;
                                            }
                                            if (adapter != null) {
                                                // Passes the devices seen this round to the adapter,
                                                // then empties the list so each period collects
                                                // afresh.
                                                adapter.setCompareDevices(compareDevices);
                                                compareDevices.clear();
                                            }
                                        }
                                    }, 1000);
                                }
                            }
                        }, 0, Constant.SCAN_PERIOD_TIME); //每隔5s执行一次任务
                    }
                }
            });

    }

    List<BluetoothDevice> lastDevicesList = new ArrayList<>();//暂时没用
    List<BluetoothDevice> showList = new ArrayList<>();//暂时没用

    @Override
    protected void initDatas() {
        // The cast requires a MainActivity host; the BluetoothService it exposes is handed to the
        // presenter.
        MainActivity activity = (MainActivity) getActivity();
        this.bluetoothService = activity.getBluetoothService();
        // Unregistered in onDestroyView; every @Subscribe method here receives its events on the
        // main thread.
        EventBus.getDefault().register(this);
        compareDevices = Collections.synchronizedList(new ArrayList<>());
        initBluetooth();
        // Without an adapter the fragment has popped itself, so nothing is scanned.
        if (mBluetoothAdapter != null) {
            mPresenter.initDevice(bluetoothService);
            scan();
        }
        // The "no" string is the default, and showInitView compares against that same string.
        connectedName = SharedPreferencesUtil.getInstance().getString("connect_Name:", getString(R.string.no));

    }

    /**
     * Used from the timer task to reach its looper's thread, and to delay pop() calls.
     */
    Handler mHandler = new Handler();

    private void initBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) _mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        // With no manager or no adapter, the screen closes. mBluetoothAdapter stays null, so
        // initDatas skips scanning.
        if (mBluetoothAdapter == null) {
            Toast.makeText(_mActivity, R.string.ble_not_support, Toast.LENGTH_SHORT).show();
            pop();
            return;
        }
        // If Bluetooth is off, the system is asked to enable it. The answer arrives in
        // onActivityResult under REQUEST_ENABLE_BT.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBleConnectEvent(BleConnectEvent event) {
        // A link came up, so the periodic scan may resume.
        AppInfo.isStopScanning = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBleDisConnectEvent(BleDisconnectEvent event) {
        // After a disconnect the name row stays inert until services are discovered again.
        showBlueToothClickStatus = false;
        // Example: the user taps device B while A is connected. The tap stores B's address and
        // disconnects A; this handler then connects to B and clears clickAddress.
        if (clickAddress != null) {
            AppInfo.isConnecting = true;
            showDialog();
            mPresenter.connectDevice(clickAddress);
            clickAddress = null;
        } else {
            // A plain disconnect resumes scanning and closes any connecting dialog.
            AppInfo.isStopScanning = false;
            AppInfo.isConnecting = false;
            dismissDialog();
        }
        showBlueTooth.setText(R.string.no);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBleServiceDiscoverEvent(BleServiceDiscoverEvent event) {
        // Services were discovered, so the row now opens settings and scanning may resume. The
        // name is read again from preferences.
        showBlueToothClickStatus = true;
        AppInfo.isStopScanning = false;
        connectedName = SharedPreferencesUtil.getInstance().getString("connect_Name:", getString(R.string.no));
        dismissDialog();
        showBlueTooth.setText(connectedName);
        String blePwr = ACache.get().getAsString(connectedName);
        // With no password cached under this name the user is prompted; otherwise the screen
        // closes after 500 ms.
        if (blePwr == null) {
            dialogShow();
        } else {
            LogUtils.v("蓝牙 ：" + connectedName + "密码已存在");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(R.string.connect_success);
                    pop();
                }
            }, 500);
        }

    }

    /**
     * Holds the typed password until the device replies; on success it is cached under the saved
     * device name.
     */
    private String password;

    /**
     * Shows a prompt that cannot be cancelled. OK sends the entered password through
     * SendTextDataHandler and shows progressDialog2 until showBleServiceDataReceiveEvent gets the
     * reply. Cancel drops the link and removes the saved device name.
     */
    private void dialogShow() {
        View inflate = View.inflate(getContext(), R.layout.ble_pwr_input, null);
        final EditText pass = (EditText) inflate.findViewById(R.id.pass);
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.please_input_ble_password)
            .setView(inflate)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    password = pass.getText().toString();
                    dialog.dismiss();
                    progressDialog2 = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                    progressDialog2.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    progressDialog2.setTitleText(getString(R.string.connecting));
                    progressDialog2.setCancelable(true);
                    progressDialog2.show();
                    SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100024(password));
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mPresenter.disConnect();
                    AppInfo.isConnecting = false;
                    SharedPreferencesUtil.getInstance().remove("connect_Name:");
                }
            }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBleServiceDataReceiveEvent(BleReceiveTextEvent event) {
        String data = event.data;
        // Only messages that carry this action are handled, and any such reply closes
        // progressDialog2.
        if (data.contains("\"action\":200024")) {
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing key throws JSONException, which is only printed and leaves the screen
                // open.
                String errorCode = (String) jsonObject.get("error");
                // For "0", the typed password is cached under the saved name and the screen closes
                // after 500 ms. Any other code shows the device's message and prompts again.
                if ("0".equals(errorCode)) {
                    String connectName = SharedPreferencesUtil.getInstance().getString("connect_Name:");
                    ACache.get().put(connectName, password);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pop();
                        }
                    }, 500);
                } else {
                    String message = (String) jsonObject.get("message");
                    ToastUtils.showShortSafe(message);
                    dialogShow();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isTianyu() {
        return "9".equals(AppInfo.ibox_type);
    }

    /**
     * Set while a link has discovered services, or when one was up at view setup. It gates setBle.
     */
    private boolean showBlueToothClickStatus;

    @OnClick(R.id.showbluetooth_layout)
    public void setBle() {
        // The settings screen opens only while a device is connected.
        if (showBlueToothClickStatus) {
            start(BluetoothSettingFragment.newInstance());
        }
    }

    private Timer timer;
    private List<BluetoothDevice> deviceList = new ArrayList<>();
    /**
     * Devices reported since the last timer round. It is created as a synchronized list in
     * initDatas and emptied after each round.
     */
    private List<BluetoothDevice> compareDevices;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showScanDevices(ScanResultEvent scanResultEvent) {
        BluetoothDevice device = scanResultEvent.device;
        if (adapter != null) {
            // BluetoothDevice equality is by address, so a device reported several times in a
            // round is stored once; the adapter still receives every report.
            if (!compareDevices.contains(device)) {
                compareDevices.add(device);
            }
            adapter.addDevice(device);
        }
    }


    @Override
    public void showError(String msg) {
    }

    @Override
    public void complete() {
    }

    @Override
    public void showNotSupportBle() {
        ToastUtils.showShortSafe(getResources().getString(R.string.not_support_ble));
        // pop runs one second after the toast is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pop();
            }
        }, 1000);
    }

    @Override
    public void showOpenBleDialog() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Uses the same request code as initBluetooth, so onActivityResult handles both requests.
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    @Bind(R.id.circle)
    public ImageView circle;
    @Bind(R.id.showbluetooth_layout)
    public RelativeLayout showbluetooth_layout;

    private void showInitView() {
        // Shows the saved name only when one is stored and AppInfo reports a live link; otherwise
        // it shows "no".
        if (connectedName.equals(getString(R.string.no)) || !AppInfo.isBleConnected) {
            showBlueTooth.setText(getString(R.string.no));
            showBlueToothClickStatus = false;
        } else {
            showBlueTooth.setText(connectedName);
            showBlueToothClickStatus = true;
        }
        rotateBle();
    }

    private RotateAnimation rotateAnimation;

    private void rotateBle() {
        // Spins the circle image about its centre, one turn per second, repeating until
        // onDestroyView cancels it.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        circle.startAnimation(rotateAnimation);
    }

    boolean rotate;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user enabled Bluetooth, scanning starts after 100 ms; if they refused, the screen
        // closes. Other request codes are ignored.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scan();
                }
            }, 100);
        } else if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            pop();
        }
    }

    /**
     * Shown while waiting for the password reply; progressDialog covers connecting instead.
     */
    private SweetAlertDialog progressDialog2;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.scanDevice(false);
        if (timer != null) {
            // Timer.cancel discards scheduled tasks, though a task already running finishes its
            // run.
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    public void showDialog() {
        // Each call makes a new dialog and overwrites progressDialog, so dismissDialog reaches
        // only the latest one.
        progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText(getString(R.string.connecting));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog was created or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
