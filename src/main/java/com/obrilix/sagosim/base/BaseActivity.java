/*
 * Base activity that places every screen under a shared status bar showing SIM type, signal,
 * battery, charging, hotspot, Bluetooth and the clock, fed by BLE text messages arriving on
 * EventBus. onCreate builds a vertical container with the bar on top and routes the subclass
 * layout into it. It then binds views, lets the subclass set up its component, attaches the
 * presenter and calls initData and configView. Status shared across screens lives in AppInfo flags
 * and in the last StatusBarBean cached in StaticData, so onResume can repaint the bar on any
 * activity. Subclasses supply the layout id and the three setup hooks.
 */
package com.obrilix.sagosim.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.App.AppManager;
import com.obrilix.sagosim.App.StaticData;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.bean.StatusBarBean;
import com.obrilix.sagosim.data.event.BleDisconnectEvent;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.tencent.sagosim.R;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity<T extends BasePresenter> extends SupportActivity implements BaseView {

    protected Bundle savedInstanceState;
    protected Gson gson = new Gson();
    protected Handler mHandler = new Handler();
    /**
     * 24-hour clock text for the bar, e.g. 14:05; refreshed only when updateStatusBar runs.
     */
    private SimpleDateFormat spdf = new SimpleDateFormat("HH:mm");

    @Bind(R.id.simType)
    TextView simType_text;

    @Bind(R.id.status_bar_time_text)
    TextView status_time;

    @Bind(R.id.status_battary_number)
    TextView battery_text;

    @Bind(R.id.status_battary_img)
    ImageView battery_img;

    @Bind(R.id.signal_number)
    ImageView signal_number;

    @Bind(R.id.charging)
    ImageView charging;

    @Bind(R.id.connect_type)
    ImageView connect_type;

    @Bind(R.id.status_bar_time_img)
    ImageView statusBluetoothState;

    @Inject
    protected T mPresenter;

    /**
     * Vertical container under android.R.id.content; its first child is the status bar, and both
     * setContentView overrides add views below it.
     */
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        AppManager.getAppManager().addActivity(this);
        // Must come before setContentView, because the overridden setContentView inflates into
        // contentLayout, which this call creates.
        initContentView();
        setContentView(getLayoutId());
        EventBus.getDefault().register(this);
        // Bound after the layouts are in place so the status bar views and the subclass's views
        // can be found; a missing required id fails here.
        ButterKnife.bind(this);//如果你是在Activity绑定ButterKnife，那就需要在Activity的onCreate方法中添加。
        init();
        setupAppcomponent(App.getInstance().getAppComponent());
        // setupAppcomponent has to fill the injected mPresenter before this line, or attachView
        // throws a NullPointerException.
        mPresenter.attachView(this);
        initData();
        configView();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }


    private void initContentView() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Clears anything already in the content frame so the new container is its only child.
        content.removeAllViews();
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(contentLayout);
        LayoutInflater.from(this).inflate(R.layout.status_bar, contentLayout, true);

    }

    private void notifyCharging(String datas) {
        // Only a value of exactly "0" is treated as charging; any other text, including empty,
        // clears the flag and hides the icon.
        if (datas.equals("0")) {
            AppInfo.isCharging = true;
            charging.setVisibility(View.VISIBLE);
            charging.setImageResource(R.mipmap.elec_charging);
        } else {
            AppInfo.isCharging = false;
            charging.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void setContentView(int layoutResID){
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
    }

    @Override
    public void setContentView(View customContentView) {
        contentLayout.addView(customContentView);
    }

    protected abstract int getLayoutId();

    protected abstract void configView();

    protected abstract void setupAppcomponent(AppComponent appComponent);

    protected abstract void initData();

    private void init() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints from the last cached message so a screen opened or resumed after an update
        // still shows the latest state.
        StatusBarBean statusBarBean = StaticData.getStatusBarBean();
        if (statusBarBean != null) {
            updateStatusBar(statusBarBean);
        }
    }

    /**
     * EventBus接受蓝牙返回的数据，并进行处理
     *
     * @param event 接收的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleData(BleReceiveTextEvent event) {
        String data = event.data;
        // Messages are matched by substring, so one text can enter more than one branch; a status
        // message Gson can't parse is written to the SD card and the bar is left unchanged.
        if (data.contains(BleDataConstants.RESULT_ACTION_200031)) {
            try {
                StatusBarBean statusBarBean = gson.fromJson(data, StatusBarBean.class);
                getStatusBarData(statusBarBean);
            } catch (JsonSyntaxException e) {
                SDCardUtils.writeToSDCard(data);
            }

        }

        if (data.contains(BleDataConstants.RESULT_ACTION_300005)) {
            //此处为开启充电模式
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Both charging messages go through notifyCharging but read different keys, charge
                // here and isCharging below; a missing key throws JSONException, which is printed,
                // and the charging state stays as it was.
                String charge = jsonObject.getString("charge");
                notifyCharging(charge);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (data.contains(BleDataConstants.RESULT_ACTION_200035)) {
            //此处为开启充电模式
            try {
                JSONObject jsonObject = new JSONObject(data);
                String charge = jsonObject.getString("isCharging");
                notifyCharging(charge);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取状态栏的数据
     *
     * @param statusBarBean 状态栏的数据实体
     */
    public void getStatusBarData(StatusBarBean statusBarBean) {
        // The bar is drawn once the flags below are set from this message. The message is then
        // cached for onResume.
        if (statusBarBean.getIsWifiHotOpen().equals("1")) {
            AppInfo.isHotWifiOpen = true;
        } else {
            AppInfo.isHotWifiOpen = false;
        }
        // Only an empty string counts as 4G off; a null value makes this check false, so is4gOpen
        // becomes true.
        if ("".equals(statusBarBean.getThirdGSignal())) {
            AppInfo.is4gOpen = false;

        } else {
            AppInfo.is4gOpen = true;
        }
        updateStatusBar(statusBarBean);
        StaticData.setStatusBarBean(statusBarBean);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleDisconnect(BleDisconnectEvent event) {
        clearStatusBar();
    }

    public void clearStatusBar() {
        // INVISIBLE keeps the signal and charging icons' space in the layout, while GONE collapses
        // the time, the battery text and the hotspot icon.
        signal_number.setVisibility(View.INVISIBLE);
        simType_text.setText(R.string.not_connect);
        status_time.setVisibility(View.GONE);
        battery_text.setVisibility(View.GONE);
        battery_img.setImageResource(R.mipmap.battary_null);
        connect_type.setVisibility(View.GONE);
        statusBluetoothState.setImageResource(R.mipmap.status_bluetooth_null);
        charging.setVisibility(View.INVISIBLE);
    }

    public void updateStatusBar(StatusBarBean statusBarBean) {
        // The charging, hotspot and Bluetooth icons follow the AppInfo flags, and the clock is
        // reset on every call; with a null bean only these parts change.
        signal_number.setVisibility(View.VISIBLE);
        battery_text.setVisibility(View.VISIBLE);
        status_time.setVisibility(View.VISIBLE);

        if (AppInfo.isCharging) {
            charging.setVisibility(View.VISIBLE);
            charging.setImageResource(R.mipmap.elec_charging_w);
        } else {
            charging.setVisibility(View.INVISIBLE);
        }
        if (AppInfo.isHotWifiOpen) {
            connect_type.setVisibility(View.VISIBLE);
            connect_type.setImageResource(R.mipmap.hotspots_w);

        } else {
            connect_type.setVisibility(View.GONE);

        }

        if (AppInfo.isBleConnected) {
            statusBluetoothState.setImageResource(R.mipmap.bluetooth_w);
        } else {
            statusBluetoothState.setImageResource(R.mipmap.status_bluetooth_null);
        }
        String time = spdf.format(new Date());
        status_time.setText(time);
        if (statusBarBean != null) {
            int battery = statusBarBean.getBattery();
            String simType = statusBarBean.getSimType();
            int signal = statusBarBean.getGsmSignal();
            // A SIM type of exactly "non Subscription" hides the signal icon and shows the no-SIM
            // text; any other value, even empty, counts as a SIM.
            boolean sim = judgeSim(simType);
            if (!sim) {
                signal_number.setVisibility(View.GONE);
            } else {
                signal_number.setVisibility(View.VISIBLE);
                showSignalImg(signal);
            }


            // The signal image is set in both cases; with no SIM it goes onto a view that is
            // already GONE.
            showSignalImg(signal);
            showBatteryImg(battery);
            // For battery 57 this shows "57%", and showBatteryImg picks the 50 image, since 57 is
            // over 40 but not over 60.
            battery_text.setText(battery + "%");
            if (sim) {
                simType_text.setText(simType);
            } else {
                simType_text.setText(R.string.no_sim_card);
            }

        }
    }

    protected void showSignalImg(int signal) {
        // Only levels 0 to 4 have images; any other value leaves the previous image in place.
        if (signal == 0) {
            signal_number.setImageResource(R.mipmap.gsm_0_w);
        } else if (signal == 1) {
            signal_number.setImageResource(R.mipmap.gsm_1_w);
        } else if (signal == 2) {
            signal_number.setImageResource(R.mipmap.gsm_2_w);
        } else if (signal == 3) {
            signal_number.setImageResource(R.mipmap.gsm_3_w);
        } else if (signal == 4) {
            signal_number.setImageResource(R.mipmap.gsm_4_w);
        }
    }

    protected void showBatteryImg(int battery) {
        battery_img.setVisibility(View.VISIBLE);
        // Only exactly 100 gets the full image. 81 to 99 and any value above 100 get the 90 image,
        // and 20 or less, including negatives, get the lowest one.
        if (battery == 100) {
            battery_img.setImageResource(R.mipmap.elec_100_w);
        } else if (battery > 80) {
            battery_img.setImageResource(R.mipmap.elec_90_w);
        } else if (battery > 60) {
            battery_img.setImageResource(R.mipmap.elec_70_w);
        } else if (battery > 40) {
            battery_img.setImageResource(R.mipmap.elec_50_w);
        } else if (battery > 20) {
            battery_img.setImageResource(R.mipmap.elec_30_w);
        } else {
            battery_img.setImageResource(R.mipmap.elec_10);
        }
    }

    private boolean judgeSim(String simType) {
        boolean flag = true;
        if (simType.equals("non Subscription")) {
            flag = false;
        }
        return flag;
    }


    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: views are unbound, and pending Handler callbacks are dropped
        // so none run on the destroyed screen. The activity then leaves AppManager and EventBus,
        // and the presenter is detached if it was ever injected.
        super.onDestroy();
        ButterKnife.unbind(this);
        mHandler.removeCallbacksAndMessages(null);
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
        if (mPresenter != null)
            mPresenter.detachView();
    }


}
