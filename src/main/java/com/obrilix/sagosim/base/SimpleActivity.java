/*
 * Base activity that places a shared status bar above every subclass layout and keeps it in step
 * with status messages received over Bluetooth. onCreate replaces the window content with a
 * vertical container, inflates the status bar into it and routes setContentView into that
 * container. It then binds views and calls the subclass hooks in a fixed order. Text events
 * carrying status, charging or disconnect data update the bar, write flags to AppInfo and cache
 * the last status in StaticData, which onResume reapplies. onDestroy undoes what onCreate
 * registered.
 */
package com.obrilix.sagosim.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleActivity extends SupportActivity {

    @Bind(R.id.status_bar_time_text)
    protected TextView status_time;
    @Bind(R.id.status_bar_time_img)
    protected ImageView statusBluetoothState;
    @Bind(R.id.status_battary_number)
    protected TextView battery_text;
    @Bind(R.id.simType)
    protected TextView simType_text;
    @Bind(R.id.status_battary_img)
    protected ImageView battery_img;
    @Bind(R.id.signal_number)
    protected ImageView signal_number;
    @Bind(R.id.charging)
    protected ImageView charging;
    @Bind(R.id.connect_type)
    protected ImageView connect_type;
    @Bind(R.id.thirdGSignal)
    protected TextView thirdGSignal;
    /**
     * Parses status messages into StatusBarBean in onReceiveBleData.
     */
    protected Gson gson = new Gson();

    protected RelativeLayout status_bar_layout;

    /**
     * Available to subclasses; onDestroy removes every pending callback and message posted to it.
     */
    protected Handler mHandler = new Handler();
    protected Bundle savedInstanceState;
    /**
     * Created in initContentView; both setContentView overrides add to it, so they work only after
     * initContentView has run.
     */
    private LinearLayout contentLayout;
    /**
     * 24-hour hours and minutes, so 2:05 pm shows as 14:05; the clock text changes only when
     * updateStatusBar runs.
     */
    private SimpleDateFormat spdf = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;
        //添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        // Hook that runs before the window content is replaced and before any view exists; empty
        // by default.
        initBeforeSetContentView();

        // Must come before setContentView(getLayoutId()), since the override inflates into
        // contentLayout, which is null until this runs.
        initContentView();
        setContentView(getLayoutId());
        // Subscribers use ThreadMode.MAIN, so events posted from other threads reach them only
        // after onCreate returns and the views are bound.
        EventBus.getDefault().register(this);

        // Fills the @Bind fields from the status bar and the subclass layout, which are both now
        // in the window.
        ButterKnife.bind(this);
        init();
        // The component is passed in before initData and configView, so anything set up from it is
        // ready for those hooks.
        setupAppcomponent(App.getInstance().getAppComponent());
        initData();
        configView();
    }

    protected void initBeforeSetContentView() {

    }

    /**
     * 初始化代码块，添加状态栏并且把内容全部内容添加到代码块中
     */
    private void initContentView() {
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        // Clears whatever was in the content root before the container is added.
        rootView.removeAllViews();
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(contentLayout);
        // attachToRoot is true, so the status bar becomes the first child of the vertical
        // container and every subclass layout is appended below it.
        LayoutInflater.from(this).inflate(R.layout.status_bar, contentLayout, true);
        status_bar_layout = (RelativeLayout) findViewById(R.id.status_bar_layout);
        status_bar_layout.setBackgroundColor(getResources().getColor(R.color.status_bar_bac));
    }

    //处理充电状态变化
    private void notifyCharging(String datas){
        // The text "0" means charging; any other value clears the flag. For example charge "0"
        // shows the charging icon, and "1" hides it.
        if (datas.equals("0")){
            AppInfo.isCharging = true;
            charging.setVisibility(View.VISIBLE);
            charging.setImageResource(R.mipmap.elec_charging_w);
        }else {
            AppInfo.isCharging = false;
            charging.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public void setContentView(int layoutResID) {
        // Inflates into contentLayout instead of replacing the window content, which keeps the
        // status bar on top; super is not called.
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
    }

    @Override
    public void setContentView(View customContentView) {
        contentLayout.addView(customContentView);
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void setupAppcomponent(AppComponent appComponent);

    protected abstract void configView();

    private void init() {

    }

    @Override
    protected void onResume() {
        // Reapplies the last cached status, so an activity resumed after missing events still
        // shows the latest values and a fresh time.
        super.onResume();
        StatusBarBean statusBarBean = StaticData.getStatusBarBean();
        if (statusBarBean != null){
            updateStatusBar(statusBarBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleData(BleReceiveTextEvent event) {
        String data = event.data;
        // Actions are found by substring, and the three checks are separate ifs, so one message
        // can run more than one branch.
        if (data.contains(BleDataConstants.RESULT_ACTION_200031)) {
            try {
                StatusBarBean statusBarBean = gson.fromJson(data, StatusBarBean.class);
                getStatusBarData(statusBarBean);
            } catch (JsonSyntaxException jse) {
                // Text that names the status action but is not valid JSON for the bean is written
                // to the SD card rather than shown.
                SDCardUtils.writeToSDCard(data);
            }
        }
        if (data.contains(BleDataConstants.RESULT_ACTION_300005)){
            try {
                JSONObject object = new JSONObject(data);
                // The two charging messages carry the flag under different keys, charge here and
                // isCharging below; a missing key throws JSONException, which is printed and
                // otherwise ignored.
                String temp = object.getString("charge");
                notifyCharging(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (data.contains(BleDataConstants.RESULT_ACTION_200035)){
            try {
                JSONObject object = new JSONObject(data);
                String temp = object.getString("isCharging");
                notifyCharging(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    //获取状态栏通知的数据
    public void getStatusBarData(StatusBarBean statusBarBean) {
        String isWifiHotOpen = statusBarBean.getIsWifiHotOpen();
        // Only the exact string "1" counts as hotspot on; null or any other value turns it off.
        if ("1".equals(isWifiHotOpen)) {
            AppInfo.isHotWifiOpen = true;
        } else {
            AppInfo.isHotWifiOpen = false;
        }
        // Only an empty string sets 4G off; "".equals(null) is false, so a null signal counts as
        // open.
        if ("".equals(statusBarBean.getThirdGSignal())) {
            AppInfo.is4gOpen = false;
        } else {
            AppInfo.is4gOpen = true;
        }
        updateStatusBar(statusBarBean);
        // The bar is drawn first and the bean cached afterwards for onResume.
        StaticData.setStatusBarBean(statusBarBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleDisconnect(BleDisconnectEvent event) {
        clearStatusBar();
    }

    /**
     * Resets only the views; AppInfo flags and the cached bean stay as they were, so the next
     * onResume redraws the last received status.
     */
    public void clearStatusBar() {
        signal_number.setVisibility(View.INVISIBLE);
        simType_text.setText(R.string.not_connect);
        status_time.setVisibility(View.GONE);
        battery_text.setVisibility(View.GONE);
        battery_img.setImageResource(R.mipmap.battary_null);
        connect_type.setVisibility(View.GONE);
        statusBluetoothState.setImageResource(R.mipmap.status_bluetooth_null);
        charging.setVisibility(View.INVISIBLE);
        thirdGSignal.setVisibility(View.INVISIBLE);
    }


    protected void updateStatusBar(StatusBarBean statusBarBean) {
        // Making these visible first undoes what clearStatusBar hid.
        signal_number.setVisibility(View.VISIBLE);
        battery_text.setVisibility(View.VISIBLE);
        status_time.setVisibility(View.VISIBLE);
        thirdGSignal.setVisibility(View.VISIBLE);

        //是否正在充电
        if (AppInfo.isCharging) {
            charging.setVisibility(View.VISIBLE);
            charging.setImageResource(R.mipmap.elec_charging_w);
        } else {
            charging.setVisibility(View.INVISIBLE);
        }

        //是否热点打开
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

        //更新时间
        String time = spdf.format(new Date());
        status_time.setText(time);

        // With a null bean only the flag icons and clock refresh; the signal, battery and SIM
        // views keep their previous content.
        if (statusBarBean != null) {
            int battery = statusBarBean.getBattery();
            String simType = statusBarBean.getSimType();
            int signal = statusBarBean.getGsmSignal();
            boolean sim = judgeSim(simType);
            if (!sim){
                signal_number.setVisibility(View.GONE);
            }else {
                signal_number.setVisibility(View.VISIBLE);
                showSignalImg(signal);
            }

            //有无SIM卡，都设置图标
            showSignalImg(signal);
            //更新电量
            showBatteryImg(battery);
            // A battery of 75 shows as "75%".
            battery_text.setText(battery + "%");
            //sim卡类型
            if (sim) {
                simType_text.setText(simType);
            } else {
                simType_text.setText(R.string.no_sim_card);
            }

            //4G信号 的显示
            if (!TextUtils.isEmpty(statusBarBean.getThirdGSignal())) {
                thirdGSignal.setText(statusBarBean.getThirdGSignal());
            } else {
                thirdGSignal.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Values 0 to 4 each pick an icon; any other value leaves the previous image in place.
     */
    protected void showSignalImg(int signal) {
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

    /**
     * 100 shows full, 81 to 99 the 90 icon, 61 to 80 the 70 icon, 41 to 60 the 50 icon, 21 to 40
     * the 30 icon, and 20 or less, negatives included, the 10 icon. For example 85 fails the first
     * test and passes battery > 80, so it shows elec_90_w, and 101 does the same.
     */
    protected void showBatteryImg(int battery) {
        battery_img.setVisibility(View.VISIBLE);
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
        // Any text other than the localized non_subscription string counts as a SIM being present;
        // simType must not be null or equals throws.
        return (!simType.equals(getString(R.string.non_subscription)));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound views, so pending handler work that touches them is removed on the next
        // line.
        ButterKnife.unbind(this);// Activity销毁Butterknife
        mHandler.removeCallbacksAndMessages(null);
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
    }

}
