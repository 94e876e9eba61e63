/*
 * Hosts the settings screen as one fragment inside the activity_message layout. configView loads a
 * new SettingFragment into the container only on first creation, when savedInstanceState is null.
 * Recreation after a configuration change therefore reuses the restored fragment and does not add
 * another one on top.
 */
package com.obrilix.sagosim.ui.activity;

import android.content.Intent;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.obrilix.sagosim.base.SimpleActivity;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.service.BluetoothService;
import com.obrilix.sagosim.ui.fragment.SettingFragment;
import com.obrilix.tencent.sagosim.R;

public class SettingtActivity extends SimpleActivity {


    @Bind(R.id.fl_container)
    FrameLayout frameLayout;

    @Override
    protected void configView() {
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, SettingFragment.newInstance());
        }
    }

    @Override
    protected void initData() {
        new Intent(this, BluetoothService.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setupAppcomponent(AppComponent appComponent) {

    }

    @Override
    protected int getLayoutId() {
            return R.layout.activity_message;
    }
}
