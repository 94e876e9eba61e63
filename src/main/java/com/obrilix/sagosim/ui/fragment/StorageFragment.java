/*
 * Shows used and free storage and a switch for automatic backup, keeping the switch, the static
 * AppInfo.isAllowUpload flag and stored preferences in step. initDatas registers for bus events
 * and loads the saved auto_back flag, and configViews draws the screen from that flag before
 * attaching the change listener. Toggling the switch writes the new state back to preferences and
 * AppInfo. A received BLE text event carrying action 200009 redraws the screen, and the bus
 * registration is dropped in onDestroy.
 */
package com.obrilix.sagosim.ui.fragment;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.tencent.sagosim.R;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StorageFragment extends SimpleFragment implements CompoundButton.OnCheckedChangeListener{
    @Bind(R.id.auto_back)
    public SwitchCompat switchCompat;
    @Bind(R.id.use_storage)
    public TextView use_storage;
    @Bind(R.id.avaliable_storage)
    public TextView avaliable_storage;
    public boolean auto_back;

    public static StorageFragment newInstance() {
        return new StorageFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storage_manager;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void configViews() {
        refreshUi();
        // The listener is attached only after refreshUi sets the initial checked state, so that
        // first setChecked cannot fire onCheckedChanged and rewrite the preferences.
        switchCompat.setOnCheckedChangeListener(this);
    }

    private void refreshUi() {
        if (auto_back){
            switchCompat.setChecked(true);
        }else {
            switchCompat.setChecked(false);
        }

        // Both sizes are divided by 1024 twice and labelled G, so the label matches only if
        // AppInfo holds kibibytes; for example TOTAL 33554432 and FREE 8388608 give 24.0G used and
        // 8.0G available.
        float use = (AppInfo.TOTAL_SPACE - AppInfo.FREE_SPACE)/1024f/1024f;
        float available = AppInfo.FREE_SPACE/1024f/1024f;
        // The 0.0 pattern keeps exactly one decimal, so 7.96 is shown as 8.0.
        DecimalFormat df = new DecimalFormat("0.0");
        use_storage.setText(df.format(use)+"G");
        avaliable_storage.setText(df.format(available)+"G");
    }

    @Override
    protected void initDatas() {
        EventBus.getDefault().register(this);
        auto_back = SharedPreferencesUtil.getInstance().getBoolean("auto_back");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        auto_back = isChecked;
        if (!isChecked) {
            AppInfo.isAllowUpload = false;
            SharedPreferencesUtil.getInstance().putBoolean("auto_back",false);
        } else {
            AppInfo.isAllowUpload = true;
            // Turning the switch on resets both stored date_added markers to 0 before the flag is
            // saved as true.
            SharedPreferencesUtil.getInstance().putLong("image_upload_date_added", 0);
            SharedPreferencesUtil.getInstance().putLong("video_upload_date_added", 0);
            SharedPreferencesUtil.getInstance().putBoolean("auto_back",true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleData(BleReceiveTextEvent event) {
        // This is a plain substring test on the raw text, so the payload must contain the action
        // key and value with no space after the colon.
        if (event.data.contains("\"action\":200009")) {
            refreshUi();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
