/*
 * About screen that shows the app version and the box firmware version, and an update panel when
 * AppInfo.IBOX_READY_UPLOAD is set. Pressing start_update asks the server, keyed by AppInfo.imei,
 * whether the box belongs to the user; state "1" sets AppInfo.isMyIbox and posts
 * IboxUploadSuccessEvent, and any other state or an error shows a toast. An UploadIboxEvent closes
 * the screen after 500 ms. EventBus is registered in initDatas and unregistered in onDestroy,
 * while pending handler work is cleared in onDestroyView.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.RxUtils;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.bean.SelfIboxBean;
import com.obrilix.sagosim.data.event.IboxUploadSuccessEvent;
import com.obrilix.sagosim.data.event.UploadIboxEvent;
import com.obrilix.sagosim.net.HostType;
import com.obrilix.sagosim.net.RetrofitManager;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

public class DeviceAboutFragment extends SimpleFragment {
    @Bind(R.id.app_version)
    public TextView app_version;
    @Bind(R.id.ibox_current_version)
    public TextView ibox_current_version;
    @Bind(R.id.ibox_update_version)
    public TextView ibox_update_version;
    @Bind(R.id.about_change_text)
    public TextView about_change_text;
    @Bind(R.id.update_layout)
    public LinearLayout updateLayout;

    /**
     * Created on the first update press and reused; each later press adds another subscription to
     * it.
     */
    private CompositeSubscription compositeSubscription;

    public static DeviceAboutFragment newInstance() {
        return new DeviceAboutFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_device_about2;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void configViews() {
        app_version.setText(AppUtils.getAppVersionName(getContext()));
        // Example with update version "2.1" and REAL_FIRMWARE "B7": the update field reads the
        // will_update text followed by "2.1(B7)"; without firmware it ends at "2.1".
        if (AppInfo.IBOX_READY_UPLOAD) {
            updateLayout.setVisibility(View.VISIBLE);
            // This screen only reads the "ibox_update_version" preference; it never writes it.
            String updateVersion = SharedPreferencesUtil.getInstance().getString("ibox_update_version");
            ibox_current_version.setText(AppInfo.IBOX_VERSION);
            String text;
            if (AppInfo.REAL_FIRMWARE != null) {
                text = Utils.getResString(R.string.will_update) + updateVersion + "(" + AppInfo.REAL_FIRMWARE + ")";
            } else {
                text = Utils.getResString(R.string.will_update) + updateVersion;
            }
            ibox_update_version.setText(text);
            about_change_text.setText(R.string.the_ibox_sysytem_need_to_update);
        } else {
            // Up to date: the current and update fields show the same string.
            updateLayout.setVisibility(View.GONE);

            String current_version;

            if (AppInfo.REAL_FIRMWARE != null) {
                // Example: IBOX_VERSION "1.0" and REAL_FIRMWARE "B7" give "1.0(B7)".
                current_version = AppInfo.IBOX_VERSION + "(" + AppInfo.REAL_FIRMWARE + ")";
            } else {
                current_version = AppInfo.IBOX_VERSION;
            }
            ibox_current_version.setText(current_version);
            ibox_update_version.setText(current_version);
            about_change_text.setText(R.string.ifi_is_last_version);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pop(UploadIboxEvent e) {
        // Closing goes through mHandler with a 500 ms delay; onDestroyView removes the pending run
        // so it cannot fire after the view is gone.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pop();
            }
        }, 500);
    }

    @OnClick(R.id.start_update)
    public void update() {
        updateIbox(AppInfo.imei);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message on mHandler, including a delayed
        // pop.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initDatas() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onDestroyView keeps the fragment receiving
        // UploadIboxEvent for as long as it exists.
        EventBus.getDefault().unregister(this);
    }

    private void updateIbox(String imei) {
        LogUtils.v("requestimei" + imei);

        final int[] result = {-1};
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        // The box check is composed with RxUtils.rxSchedulerHelper before subscribing, and the
        // subscription is kept in compositeSubscription.
        compositeSubscription.add(RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST).createService().requestIsMyBox(imei)
                .compose(RxUtils.<SelfIboxBean>rxSchedulerHelper())
                .subscribe(new Observer<SelfIboxBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request failure is treated as not the user's box, with the same
                        // toast as a non-"1" state.
                        AppInfo.isMyIbox = false;
                        result[0] = 0;
                        ToastUtils.showShort(R.string.connect_your_ibox_first);

                    }

                    @Override
                    public void onNext(SelfIboxBean selfIboxBean) {
                        String state = selfIboxBean.getData().getState();
                        // Comparing as "1".equals(state) sends a null state to the else branch
                        // instead of throwing.
                        if ("1".equals(state)) {
                            AppInfo.isMyIbox = true;
                            result[0] = 1;
                            EventBus.getDefault().post(new IboxUploadSuccessEvent());

                        } else {
                            ToastUtils.showShort(R.string.connect_your_ibox_first);
                            AppInfo.isMyIbox = false;
                            result[0] = 0;
                        }
                    }

                }));
    }


}
