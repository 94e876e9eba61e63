/*
 * Drives the home screen: a grid of buttons whose clicks all land in toChildDir, unread badges
 * refreshed from shared preferences, and EventBus subscribers that react to device text messages,
 * battery warnings and update packages. The fragment registers on the bus in initDatas and
 * unregisters in onDestroyView. Device actions first check AppInfo state (Bluetooth connection,
 * imei, local IP) and then ask HomePresenter to talk to the box, with requestIsMyIbox calls made
 * off the main thread. handleUpdateType links the update flow: a ready event sets it to 0 or 1 and
 * sends a query, and the action 200030 reply hands it to the presenter and resets it to -1.
 */
package com.obrilix.sagosim.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blankj.utilcode.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.App.AppManager;
import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.data.bean.CheckIboxStateBean;
import com.obrilix.sagosim.data.event.ApkNeedUpdate;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.data.event.HomeFragmentRefreshEvent;
import com.obrilix.sagosim.data.event.IboxUploadSuccessEvent;
import com.obrilix.sagosim.data.event.IboxZipReadyEvent;
import com.obrilix.sagosim.data.event.LowBatteryEvent;
import com.obrilix.sagosim.data.event.UploadIboxEvent;
import com.obrilix.sagosim.data.event.WeiXinUploadSuccessEvent;
import com.obrilix.sagosim.data.event.WeiXinZipReadyEvent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.ui.activity.CallMainActivity;
import com.obrilix.sagosim.ui.activity.FileListActivity;
import com.obrilix.sagosim.ui.activity.MessageListActivity;
import com.obrilix.sagosim.ui.activity.WeixinShowActivity;
import com.obrilix.sagosim.ui.contract.HomeContract;
import com.obrilix.sagosim.ui.presenter.HomePresenter;
import com.obrilix.sagosim.util.NetworkUtils;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.util.UpdateApkUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.sagosim.widget.ConfirmDialog;
import com.obrilix.tencent.sagosim.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements HomeContract.View so the presenter can report back, for example through showWeixinUi;
 * mPresenter and mHandler are inherited from BaseFragment.
 */
public class HomeFragment extends BaseFragment<HomePresenter> implements HomeContract.View{
    /**
     * Badge for the unread call count, written by handleUnreadCall, which shows it only when the
     * stored count is positive.
     */
    @Bind(R.id.call_unread_num) public TextView unreadCallText;
    @Bind(R.id.message_unread_num) public TextView message_unread_num;
    @Bind(R.id.home_container) LinearLayout container;

    /**
     * Only the low-battery dialog is kept in a field, so a new warning can dismiss the one still
     * on screen; the update dialogs are local and untracked.
     */
    private ConfirmDialog dialog;
    private boolean hasClickWeiXin;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home2;
    }

    @Override
    protected void initInject() {
        // The fragment component fills this fragment's injected members.
        getFragmentComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void configViews() {
        // Asks for all four permissions when the views are set up, but ignores the result; the
        // call button requests the same set again before opening the call screen.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_CONTACTS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Counts are read once when the enter animation ends, passing null because refresh never
        // reads its event; later updates arrive as HomeFragmentRefreshEvent.
        refresh(null);
        UpdateApkUtils.checkIfNeedUpdate();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void apkNeedUpdate(ApkNeedUpdate event) {
        // The key is built from AppInfo.apkUpdateVersion and is set only when the user ticks the
        // checkbox while cancelling, so the prompt stays hidden for that version alone and a newer
        // version prompts again.
        boolean result = SharedPreferencesUtil.getInstance().getBoolean("APK_VERSION:"+AppInfo.apkUpdateVersion,false);
        if (!result) {
            String version = event.version;
            final String downloadUrl = event.downloadUrl;
            ConfirmDialog dialog = new ConfirmDialog(true,getContext(),new ConfirmDialog.Callback() {
                @Override
                public void callback() {
                    UpdateApkUtils.downloadNewVersion(downloadUrl,getString(R.string.update_zyb),"sagosim.apk");
                }

                @Override
                public void cancleCallBack(boolean isChecked) {
                    if (isChecked) {
                        SharedPreferencesUtil.getInstance().putBoolean("APK_VERSION:"+AppInfo.apkUpdateVersion,true);
                    }
                }
            });
            dialog.setContent(getString(R.string.find_new_version,version));
            // Not cancelable, so the prompt closes only through its confirm or cancel action,
            // which is where the skip flag can be saved.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lowBattery(LowBatteryEvent event) {
        int battery = event.battery;
        int type = event.type;
        // Dismisses a warning still on screen so repeated battery events never stack dialogs.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = new ConfirmDialog(getContext(), new ConfirmDialog.Callback() {
            @Override
            public void callback() {
            }
            @Override
            public void cancleCallBack(boolean isChecked) {
            }
        },true);
        /**
         * 0 -- 低电量
         * -1 -- 电量耗尽
         */
        if (type == -1) {
            dialog.setContent(getString(R.string.empty_battery_content));
        } else if (type == 0){
            dialog.setContent(getString(R.string.low_battery_content,battery));
        } else {
            // Any type other than -1 or 0 falls back to the low-battery text; for example type 5
            // with battery 15 shows that message filled with 15.
            dialog.setContent(getString(R.string.low_battery_content,battery));
        }
        dialog.setCancelable(true);
        dialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(BleReceiveTextEvent event) {
        // Each payload is matched by substring on its action field, so one text can trigger
        // several branches; action 300002 only rereads the stored unread message count and never
        // parses the payload.
        if (event.data.contains("\"action\":300002")) {
            handleUnreadMessage();
        }

        if (event.data.contains("\"action\":200030")) {
            // handleUpdateType tells the presenter which package the pending query was for (0
            // after iboxReady, 1 after weiXinReady); resetting it to -1 lets the next ready event
            // send a new query, and a reply with no query pending arrives as -1.
            mPresenter.handleUpdate(event.data,handleUpdateType);
            handleUpdateType = -1;
        }

        if (event.data.contains("\"action\":200045")) {
            try {
                CheckIboxStateBean checkIboxStateBean = new Gson().fromJson(event.data,CheckIboxStateBean.class);
                // Cancels the delayed fallback posted by openWechat so the presenter is called
                // once from here; status "2" only shows the wait toast, and any other status
                // opens.
                mHandler.removeCallbacks(openWeiXinRunnable);
                if ("2".equals(checkIboxStateBean.getStatus())) {
                    ToastUtils.showShort(R.string.wait_for_updating);
                } else {
                    mPresenter.openWechat(AppInfo.imei);
                }
            } catch (JsonSyntaxException e) {
                // Parsing comes before removeCallbacks, so a malformed reply is written out
                // through SDCardUtils and the delayed openWeiXinRunnable still fires.
                SDCardUtils.writeToSDCard(event.data);
            }
        }
    }



    private void handleUnreadCall() {
        // Reads the count stored under unread_call: 3 shows the badge with "3", while 0 or less
        // hides it with INVISIBLE, so the layout keeps the badge's space.
        unreadCall = SharedPreferencesUtil.getInstance().getInt("unread_call");
        LogUtils.v(unreadCall+"unreadCall");

        if (unreadCall > 0) {
            unreadCallText.setVisibility(View.VISIBLE);
            unreadCallText.setText(""+unreadCall);
        } else {
            unreadCallText.setVisibility(View.INVISIBLE);
        }
    }
    private int unreadCall;

    private void handleUnreadMessage()
    {
        int  unreadMessage = SharedPreferencesUtil.getInstance().getInt("unread_message");
        // Skips the update when the field is null, for example after unbind has cleared it.
        if (message_unread_num != null) {
            if (unreadMessage > 0) {
                message_unread_num.setVisibility(View.VISIBLE);
                message_unread_num.setText(""+unreadMessage);
            } else {
                message_unread_num.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initDatas; events posted after this are not delivered to
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initDatas() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeFragmentRefreshEvent event) {
        handleUnreadMessage();
        handleUnreadCall();
    }

    @OnClick({R.id.app_picture, R.id.app_call, R.id.app_file, R.id.app_reload, R.id.app_message, R.id.app_music,
            R.id.app_video, R.id.app_share, R.id.app_wechat, R.id.app_setting, R.id.connect, R.id.xiaoman})
    public void toChildDir(View view) {
        // One intent to FileListActivity is built up front, but only the startToFile branches use
        // it.
        final Intent intent = new Intent(Utils.getContext(),FileListActivity.class);
        switch (view.getId()) {
            case R.id.app_picture:
                // The second argument becomes the from extra: pictures 0, video 1, files 2, music
                // 3, while share (4) takes a separate path in startToFile.
                startToFile(intent,0);
                break;
            case R.id.app_video:
                startToFile(intent,1);
                break;
            case R.id.app_file:
                startToFile(intent,2);
                break;
            case R.id.app_music:
                startToFile(intent,3);
                break;
            case R.id.app_share:
                startToFile(intent,4);
                break;
            case R.id.app_wechat:
                checkAndOpenWeiXin();
                break;
            case R.id.app_message:
                startActivity(new Intent(_mActivity,MessageListActivity.class));
                break;
            case R.id.app_call:
                requestReadContactPermission();
                break;
            case R.id.app_setting:
                start(SettingFragment.newInstance());
                break;
            case R.id.xiaoman:
                openXiaoMan();
                break;
            case R.id.app_reload:
                //判断是否连接蓝牙
                if (!AppInfo.isBleConnected) {
                    ToastUtils.showShortSafe(R.string.ble_not_connect);
                    return;
                }

                // openHotWifi is sent only while Bluetooth is connected; the dialog then offers to
                // open the system Wi-Fi settings.
                mPresenter.openHotWifi();
                dialogConnectHotWifi();
                break;
            case R.id.connect:
                start(ScanDeviceFragment.newInstance());
                break;
        }
    }

    public void dialogConnectHotWifi() {
        SweetAlertDialog progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText(getString(R.string.hos_wifi_info));
        progressDialog.setCancelable(true);
        progressDialog.setConfirmText(getString(R.string.sure));
        progressDialog.setCancelText(getString(R.string.cancel));
        progressDialog.setContentText(getString(R.string.hos_wifi_is_oped_and_connected));

        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Confirm opens the system Wi-Fi settings screen and then closes the dialog;
                // cancel only closes it.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                sweetAlertDialog.dismiss();
            }
        });
        progressDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        progressDialog.show();
    }

    public void requestReadContactPermission() {
        RxPermissions rxPermissions = new RxPermissions(_mActivity);
        // RxPermissions emits true only when every requested permission is granted, so any denial
        // leaves the user on the home screen with no message.
        rxPermissions.request(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            startActivity(new Intent(_mActivity,CallMainActivity.class));
                        }
                    }
                });
    }


    public void openXiaoMan() {
        try {
            // Any failure to look up or launch the package, including when it is not installed,
            // ends in the install toast.
            Intent intent = _mActivity.getPackageManager().getLaunchIntentForPackage("com.xiaoman.activity");
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortSafe(R.string.should_install_xiaoman);
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fallback that mHandler runs 3000 ms after openWechat sends its state query; receiveMessage
     * removes it when the action 200045 reply comes first, so the presenter opens only once.
     */
    private Runnable openWeiXinRunnable = new Runnable() {
        @Override
        public void run() {
            mPresenter.openWechat(AppInfo.imei);
        }
    };

    private void checkAndOpenWeiXin() {
        // Requests RECORD_AUDIO through AppManager's current activity; a denial or an error calls
        // AppManager's finishActivity instead of continuing.
        final RxPermissions rxPermissions = new RxPermissions(AppManager.getAppManager().currentActivity());
        rxPermissions
                .request(Manifest.permission.RECORD_AUDIO)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppManager.getAppManager().finishActivity();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            //判断是否连接蓝牙
                            if (!AppInfo.isBleConnected) {
                                ToastUtils.showShortSafe(R.string.please_connect_ble);
                            } else {
                                // first_open_weixin defaults to true, and only the positive button
                                // stores false, so closing the dialog another way shows it again
                                // next time.
                                boolean firstOpenWeiXin = SharedPreferencesUtil.getInstance().getBoolean("first_open_weixin",true);
                                if (firstOpenWeiXin) {
                                    new AlertDialog.Builder(getContext())
                                            .setMessage(R.string.open_weixin_attention)
                                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    SharedPreferencesUtil.getInstance().putBoolean("first_open_weixin",false);
                                                    openWechat();
                                                }
                                            })
                                            .show();
                                } else {
                                    openWechat();
                                }
                            }
                        } else {
                            AppManager.getAppManager().finishActivity();
                        }
                    }
                });
    }

    private void openWechat() {
        // Proceeds only when the phone's local IP equals the fixed address the code expects;
        // otherwise it shows the please-connect-wifi toast.
        if (NetworkUtils.getlocalip(getContext()).equals("192.168.43.1")) {
            App.getWeixinThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    // Runs on the weixin thread pool because requestIsMyIbox returns its answer
                    // synchronously; the toast below has to be posted back to the UI thread.
                    boolean isMyIbox = mPresenter.requestIsMyIbox(AppInfo.imei);
                    // A null IBOX_VERSION fails this test and shows the wifi toast just like a box
                    // that isn't the user's.
                    if (isMyIbox && AppInfo.IBOX_VERSION != null) {
                        //判断版本是否大于等于2017071303
                        if (AppInfo.IBOX_VERSION.compareToIgnoreCase("2017071303") >= 0) {
                            // compareToIgnoreCase compares version strings character by character,
                            // so it is a valid order only while versions keep the same fixed-width
                            // digit form. At or above the threshold, a 100045 query is sent and
                            // the open is deferred so that the reply can arrive; older boxes open
                            // at once.
                            SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100045("5"));
                            mHandler.postDelayed(openWeiXinRunnable,3000);
                        } else {
                            mPresenter.openWechat(AppInfo.imei);
                        }
                    } else {
                        _mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortSafe(R.string.please_connect_wifi);
                            }
                        });
                    }
                }
            });
        } else {
            ToastUtils.showShortSafe(R.string.please_connect_wifi);
        }
    }

    public String getWifiSsid() {
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = null;
        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ssid = wifiInfo.getSSID();
        }

        // getSSID wraps a UTF-8 name in double quotes, so the first and last characters are
        // stripped; for example "\"box\"" becomes box.
        return ssid.substring(1,ssid.length()-1);
    }

    /**
     * -1 means no update query is pending; iboxReady sets 0 and weiXinReady sets 1, and
     * receiveMessage resets it when the action 200030 reply arrives.
     */
    private int handleUpdateType = -1;

    private void startToFile(final Intent intent, final int from) {
        String getlocalip = NetworkUtils.getlocalip(getContext());
        LogUtils.v("getlocalip"+getlocalip);
        if (NetworkUtils.getlocalip(getContext()).equals("192.168.43.1")) {
            //判断是否连接蓝牙才能开启分享文件功能
            if (from == 4) {

                // Share mode also needs Bluetooth and a known imei. The check runs on the other
                // thread pool and reads AppInfo.isMyIbox after the request rather than the call's
                // return value.
                if (!AppInfo.isBleConnected) {
                    ToastUtils.showShortSafe("请连接蓝牙");
                } else {
                    intent.putExtra("page",FileListFragment.SHARE_PAGE);
                    if (AppInfo.imei == null) {
                        ToastUtils.showShortSafe("请连接设备对应wifi");
                    } else {
                        //判读是不是自己的ibox
                        App.getOtherThreadPool().submit(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.v("imeiiiii"+AppInfo.imei);
                                mPresenter.requestIsMyIbox(AppInfo.imei);
                                if (AppInfo.isMyIbox){
                                    AppInfo.fromShare = true;
                                    startActivity(intent);
                                } else {
                                    _mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showShortSafe("请连接设备对应wifi");
                                        }
                                    });
                                }
                            }
                        });
                    }
                }

            } else {
                // Normal pages carry the page and from extras, plus TYPE 1 when no imei is known;
                // with an imei, the ownership request runs first and the activity starts whatever
                // its result.
                intent.putExtra("page",FileListFragment.NORMAL_PAGE);
                intent.putExtra("from", from);
                AppInfo.fromShare = false;
                if (AppInfo.imei == null) {
                    intent.putExtra("TYPE", 1);
                    startActivity(intent);
                } else {
                    //判读是不是自己的ibox
                    final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            mPresenter.requestIsMyIbox(AppInfo.imei);
                            startActivity(intent);
                            return null;
                        }
                    };

                    // THREAD_POOL_EXECUTOR runs the task in parallel instead of on AsyncTask's
                    // default serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            ToastUtils.showShortSafe("请连接设备对应wifi");
        }
    }

    @Override
    public void showIsMyIbox(boolean b) {

    }


    @Override
    public void showWeixinUi() {
        // Presenter callback that opens the weixin screen once the presenter decides it can be
        // shown.
        startActivity(new Intent(_mActivity,WeixinShowActivity.class));
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void complete() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void iboxReady(IboxZipReadyEvent event) {
        // Sends a query only when none is pending; for example, with handleUpdateType at 1 an ibox
        // ready event is dropped, so the pending value still names the package the reply belongs
        // to.
        if (handleUpdateType==-1) {
            String fileName = "ibox.zip";
            handleUpdateType = 0;
            SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100030(fileName));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void iboxUploadSuccess(IboxUploadSuccessEvent event) {
        // Per-version skip flag stored under the IOBX_VERSION prefix, as in apkNeedUpdate; the
        // prompt also needs AppInfo.BATTERY above 20, so at 20 or less nothing is shown or saved.
        boolean result = SharedPreferencesUtil.getInstance().getBoolean("IOBX_VERSION:"+AppInfo.IboxUpdateVersion,false);
        if (!result) {
            if (AppInfo.BATTERY > 20) {
                ConfirmDialog dialog = new ConfirmDialog(true, getContext(), new ConfirmDialog.Callback() {
                    @Override
                    public void callback() {
                        // Confirming clears IBOX_READY_UPLOAD, posts UploadIboxEvent and only then
                        // starts the presenter's update with the ibox package.
                        AppInfo.IBOX_READY_UPLOAD = false;
                        EventBus.getDefault().post(new UploadIboxEvent());
                        mPresenter.startUpdate("ibox.zip");
                    }

                    @Override
                    public void cancleCallBack(boolean isChecked) {
                        if (isChecked) {
                            SharedPreferencesUtil.getInstance().putBoolean("IOBX_VERSION:" + AppInfo.IboxUpdateVersion, true);
                        }
                    }
                });
                dialog.setContent("ibox硬件安装包准备好,是否安装?\n安装中会重启，大概需要两分钟。");
                dialog.setCancelable(false);
                dialog.show();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weiXinReady(WeiXinZipReadyEvent event) {
        if (handleUpdateType==-1) {
            String fileName = "weixin.zip";
            handleUpdateType = 1;
            SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100030(fileName));
            LogUtils.v("UpdateWeiXin","检测盒子是否有此微信安装包！");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weiXinUploadSuccess(WeiXinUploadSuccessEvent event) {
        // The ready flag is cleared whether or not the update starts; while WeixinShowActivity is
        // the current activity, the update is skipped and this method does not retry it.
        AppInfo.WEIXIN_READY_UPLOAD = false;
        if (!AppManager.getAppManager().currentActivity().getClass().equals(WeixinShowActivity.class)) {
            //升级微信
            mPresenter.startUpdate("weixin.zip");
            LogUtils.v("UpdateWeiXin","微信上传成功, 开始升级微信");
        } else {
            LogUtils.v("UpdateWeiXin","正处于微信界面，暂不升级！");
        }

    }
}
