/*
 * Settings screen for a connected Bluetooth device. While no device is connected it greys out and
 * disables the device rows and both switches. When a connection is reported it restores them,
 * showing the stored device name and the saved switch states. The starting state comes from
 * AppInfo.isBleConnected when the views are configured. Later changes arrive as EventBus events,
 * with registration in initDatas and unregistration in onDestroy. The switches write AppInfo flags
 * that showConnectedView reads back, and they report each change to SettingPresenter. Row clicks
 * either open sub-fragments or show confirmation dialogs whose callbacks send commands through
 * SendTextDataHandler.
 */
package com.obrilix.sagosim.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.App.AppManager;
import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.data.event.BleDisconnectEvent;
import com.obrilix.sagosim.data.event.BleServiceDiscoverEvent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.service.BluetoothService;
import com.obrilix.sagosim.ui.activity.LoginActivity;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.presenter.SettingPresenter;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.sagosim.widget.SettingDialog;
import com.obrilix.tencent.sagosim.R;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingFragment extends BaseFragment<SettingPresenter> {
    @Bind(R.id.hot_wifi_setting)
    public RelativeLayout hot_wifi_setting;//wifi设置
    @Bind(R.id.storage_manager)
    public RelativeLayout storage_manager;//存储器管理
    @Bind(R.id.device_backfactory)
    public RelativeLayout device_backfactory;

    @Bind(R.id.device_about)
    public RelativeLayout device_about;

    @Bind(R.id.device_about_dot)
    public TextView device_about_dot;//关于设备中的小红点

    @Bind(R.id.connect_device)
    public RelativeLayout connect_device;//连接设备

    @Bind(R.id.use_guide)
    public RelativeLayout use_guide;//使用指南

    @Bind(R.id.send_log)
    public RelativeLayout send_log;       //发送日志

    @Bind(R.id.device_logout)
    public RelativeLayout device_logout;//注销

    @Bind(R.id.log_off)
    public TextView log_off;//未连接设备时置灰

    @Bind(R.id.setting_device_name)
    public TextView setting_device_name;//设备的名字

    @Bind(R.id.device_about_text)
    public TextView device_about_text;

    @Bind(R.id.device_backfactory_text)
    public TextView device_backfactory_text;

    @Bind(R.id.hot_wifi_storage_text)
    public TextView hot_wifi_storage_text;

    @Bind(R.id.hot_wifi_setting_text)
    public TextView hot_wifi_setting_text;

    @Bind(R.id.use_guide_text)
    public TextView use_guide_text;

    @Bind(R.id.wifi_data_text)
    public TextView wifi_data_text;

    @Bind(R.id.mobile_data_text)
    public TextView mobile_data_text;

    @Bind(R.id.tv_send_log)
    public TextView tv_send_log;
    /**
     * Filled by initInject through the fragment component and null before that, while both switch
     * listeners call it.
     */
    @Inject
    SettingPresenter mPresenter;

    @Bind(R.id.mobile_data)
    public RelativeLayout mobile_data;

    /**
     * Start value, in seconds, of the send-log countdown run by emailTagHandler.
     */
    private static final int SEND_EMAIL_TAG = 60;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected void configViews() {
        // showViewAsStatus runs before setClickListener, so its setChecked calls happen while the
        // switches have no listener. Restoring the saved states then neither calls the presenter
        // nor opens the hot-Wi-Fi dialog. Swapping these two lines would replay each restored
        // state as a user toggle.
        showViewAsStatus();
        setClickListener();
    }


    @Bind(R.id.switch_hot_wifi)
    public SwitchCompat open_hotwifi;
    @Bind(R.id.switch_mobile_net)
    public SwitchCompat open_4g;

    private void setClickListener() {
        // CompoundButton also calls this listener for setChecked from code whenever the checked
        // state actually changes. The setChecked calls in showNotConnectView and showConnectedView
        // therefore reach the presenter too, and turning hot Wi-Fi on from code opens the dialog.
        open_hotwifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The presenter is told before AppInfo.isHotWifiOpen changes. The flag is what
                // showConnectedView later uses to set this switch.
                mPresenter.switchHotWifi(isChecked);
                if (isChecked) {
                    AppInfo.isHotWifiOpen = true;
                    dialogConnectHotWifi();
                } else {
                    AppInfo.isHotWifiOpen = false;
                }
            }
        });

        open_4g.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppInfo.is4gOpen = true;
                } else {
                    AppInfo.is4gOpen = false;
                }
                mPresenter.switchMobile(isChecked);
            }
        });

    }


    @Override
    public void showError(String msg) {

    }

    @Override
    public void complete() {

    }

    /**
     * Shown each time the hot-Wi-Fi switch turns on. Confirm opens the system Wi-Fi settings
     * through Settings.ACTION_WIFI_SETTINGS and then dismisses; cancel only dismisses.
     * setCancelable(true) also lets the back key close it.
     */
    public void dialogConnectHotWifi() {
        SweetAlertDialog mDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
        mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        mDialog.setTitleText(getString(R.string.hos_wifi_info));
        mDialog.setCancelable(true);
        mDialog.setConfirmText(getString(R.string.sure));
        mDialog.setCancelText(getString(R.string.cancel));
        mDialog.setContentText(getString(R.string.hos_wifi_is_oped_and_connected));
        mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                sweetAlertDialog.dismiss();
            }
        });
        mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void showViewAsStatus() {
        if (AppInfo.isBleConnected) {
            showConnectedView();
        }else {
            showNotConnectView();
        }
    }

    @Subscribe
    public void bleConnect(BleServiceDiscoverEvent event) {
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConnectedView();
            }
        });
    }

    @Subscribe
    public void bleDisconnect(BleDisconnectEvent event) {
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNotConnectView();
            }
        });
    }

    private void showNotConnectView(){
        // Views are null after unbind, and a disconnect event can still arrive then, as in
        // showConnectedView.
        if(setting_device_name==null){
            return;
        }
        setting_device_name.setText(R.string.not_connect);
        mobile_data_text.setTextColor(Color.parseColor("#B3B3B3"));
        wifi_data_text.setTextColor(Color.parseColor("#B3B3B3"));
        hot_wifi_setting_text.setTextColor(Color.parseColor("#B3B3B3"));
        hot_wifi_storage_text.setTextColor(Color.parseColor("#B3B3B3"));
        device_backfactory_text.setTextColor(Color.parseColor("#B3B3B3"));
        device_about_text.setTextColor(Color.parseColor("#B3B3B3"));
        log_off.setTextColor(Color.parseColor("#B3B3B3"));
        // Unchecking before disabling fires the listeners for a switch that was on. They report
        // off to the presenter and clear AppInfo.isHotWifiOpen or AppInfo.is4gOpen, so the next
        // showConnectedView leaves that switch off.
        open_4g.setChecked(false);
        open_hotwifi.setChecked(false);
        open_4g.setEnabled(false);
        open_hotwifi.setEnabled(false);
        // connect_device, use_guide and send_log are not made unclickable here, so scanning, the
        // guide and the log screen stay reachable while disconnected.
        device_backfactory.setClickable(false);
        device_about.setClickable(false);
        device_logout.setClickable(false);
        mobile_data.setClickable(false);
        storage_manager.setClickable(false);
        hot_wifi_setting.setClickable(false);
        device_about_dot.setVisibility(View.INVISIBLE);
    }

    private void showConnectedView(){
        if(setting_device_name!=null){
            // Shows the name stored under the key "connect_Name:" (colon included), or R.string.no
            // when none is stored. dialogLogoff removes the same key.
            String connectName = SharedPreferencesUtil.getInstance().getString("connect_Name:", getString(R.string.no));
            setting_device_name.setText(connectName);
            mobile_data_text.setTextColor(Color.parseColor("#4D4D4D"));
            wifi_data_text.setTextColor(Color.parseColor("#4D4D4D"));
            hot_wifi_setting_text.setTextColor(Color.parseColor("#4D4D4D"));
            hot_wifi_storage_text.setTextColor(Color.parseColor("#4D4D4D"));
            device_backfactory_text.setTextColor(Color.parseColor("#4D4D4D"));
            device_about_text.setTextColor(Color.parseColor("#4D4D4D"));
            log_off.setTextColor(Color.parseColor("#4D4D4D"));
            open_4g.setEnabled(true);
            open_hotwifi.setEnabled(true);
            connect_device.setClickable(true);
            device_backfactory.setClickable(true);
            device_about.setClickable(true);
            device_logout.setClickable(true);
            mobile_data.setClickable(true);
            hot_wifi_setting.setClickable(true);
            storage_manager.setClickable(true);
            if(AppInfo.isHotWifiOpen){
                open_hotwifi.setChecked(true);
            }else {
                open_hotwifi.setChecked(false);
            }

            if(AppInfo.is4gOpen){
                open_4g.setChecked(true);
            }else {
                open_4g.setChecked(false);
            }


            if(AppInfo.IBOX_READY_UPLOAD){
                device_about_dot.setVisibility(View.VISIBLE);
            }else {
                device_about_dot.setVisibility(View.INVISIBLE);
            }
        }
    }
    @Override
    protected void initDatas() {
        // EventBus throws if this object is already registered, so this must run once per instance
        // before the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the queued countdown messages keeps emailTagHandler from running against this
        // fragment after it is destroyed.
        emailTagHandler.removeMessages(SEND_EMAIL_TAG_WHAT);
        EventBus.getDefault().unregister(this);
    }

    Handler handler = new Handler();

    @OnClick({R.id.connect_device, R.id.device_backfactory,
            R.id.hot_wifi_setting, R.id.device_about,
            R.id.use_guide, R.id.send_log, R.id.device_logout,
            R.id.storage_manager})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.connect_device:
                start(ScanDeviceFragment.newInstance());
                break;
            case R.id.hot_wifi_setting:
                start(HotWifiManagerFragment.newInstance());
                break;
            case R.id.storage_manager:
                // Sends command format100009, framed by addStartAndEnd, then starts
                // StorageFragment 50 ms later. The local handler here hides the field of the same
                // name.
                SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100009());
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start(StorageFragment.newInstance());
                    }
                }, 50);
                break;
            case R.id.device_backfactory:
                //恢复出厂设置需要弹出alert,进一步确定
                dialogBackFactory();
                break;
            case R.id.device_about:
                start(DeviceAboutFragment.newInstance());
                break;
            case R.id.use_guide:
                start(UseGuideFragment.newInstance());
                break;
            case R.id.send_log:
                start(SendLogFragment.newInstance());
                break;
            case R.id.device_logout:
                dialogLogoff();
                break;
        }

    }

    /**
     * The shut-down command format100034 is sent only from the dialog callback, not on the click
     * itself.
     */
    private void dialogDeviceOff() {
        SettingDialog dialog = new SettingDialog(getContext(), new SettingDialog.Callback() {
            @Override
            public void callback() {
                deviceOff();
            }
        });
        dialog.setContent(getString(R.string.sure_shut_down));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void deviceOff() {
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100034());
    }

    /**
     * Factory reset follows the same pattern: format100025 goes out only when the SettingDialog
     * callback runs.
     */
    private void dialogBackFactory() {
        SettingDialog dialog = new SettingDialog(getContext(), new SettingDialog.Callback() {
            @Override
            public void callback() {
                backFactory();
            }
        });
        dialog.setContent(getString(R.string.sure_to_factory_reset));
        dialog.setCancelable(false);
        dialog.show();

    }

    private void backFactory() {
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100025());
    }

    private void dialogLogoff() {
        SettingDialog dialog = new SettingDialog(getContext(), new SettingDialog.Callback() {
            @Override
            public void callback() {
                SharedPreferencesUtil.getInstance().remove("user_token");
                AppManager.getAppManager().finishAllActivity();
                // getActivity is cast to MainActivity, so a different host activity throws
                // ClassCastException at this point.
                MainActivity mainActivity = (MainActivity) getActivity();
                BluetoothService bluetoothService = mainActivity.getBluetoothService();
                if(bluetoothService!=null){
                    bluetoothService.disconnect();
                    // The saved device name is removed only when a service exists; with no
                    // service, "connect_Name:" survives the log-off.
                    SharedPreferencesUtil.getInstance().remove("connect_Name:");
                    bluetoothService.close();
                }
                startActivity(new Intent(Utils.getContext(),LoginActivity.class));
            }
        });
        dialog.setContent(getString(R.string.sure_login_out));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Seconds left in the send-log countdown; it is reset to SEND_EMAIL_TAG when it reaches zero.
     */
    private int time = SEND_EMAIL_TAG;
    private static final int SEND_EMAIL_TAG_WHAT = 257;
    /**
     * Each SEND_EMAIL_TAG_WHAT message either shows one second less and posts the next message
     * 1000 ms later, or restores the row once time is 0. Trace from 60: the first message shows
     * 59秒 and the sixtieth shows 0秒. The sixty-first resets time to 60, recolours the label, makes
     * send_log clickable and shows the plain text.
     */
    private Handler emailTagHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEND_EMAIL_TAG_WHAT) {
                // Returning here also ends the chain, because no further message is posted once
                // the views are gone.
                if(tv_send_log==null){
                    return ;
                }
                if (time <= 0) {
                    time = SEND_EMAIL_TAG;
                    tv_send_log.setTextColor(Color.parseColor("#4D4D4D"));
                    send_log.setClickable(true);
                    tv_send_log.setText(getString(R.string.send_log));
                    // Also drops a queued message from a second chain, if one was started, so that
                    // chain ends here too.
                    removeMessages(SEND_EMAIL_TAG_WHAT);
                } else {
                    time--;
                    tv_send_log.setText(getString(R.string.send_log) + "  " + time + "秒");
                    sendEmptyMessageDelayed(SEND_EMAIL_TAG_WHAT, 1000);
                }
            }
        }
    };

}
