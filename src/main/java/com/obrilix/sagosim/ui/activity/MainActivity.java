/*
 * Hosts the main screen: it puts the home fragment into fg_container, shows a one-time notice on
 * first run, starts the app's background services and binds to the music player and
 * BluetoothService. The ServiceConnection stores the bound BluetoothService, and
 * getBluetoothService hands it out to other code. It is null before the connection is made and
 * after the connection drops. onDestroy undoes both bindings.
 */
package com.obrilix.sagosim.ui.activity;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.base.SimpleActivity;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.dagger.component.DaggerOtherComponent;
import com.obrilix.sagosim.helper.MusicPlayerHelper;
import com.obrilix.sagosim.service.BleDataHandlerService;
import com.obrilix.sagosim.service.BluetoothService;
import com.obrilix.sagosim.service.FileOpeService;
import com.obrilix.sagosim.service.TelephoneStatesService;
import com.obrilix.sagosim.service.VoiceService;
import com.obrilix.sagosim.ui.fragment.HomeFragment;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.tencent.sagosim.R;

public class MainActivity extends SimpleActivity
{
    @Bind(R.id.fg_container)
    FrameLayout container;
    private BluetoothService mBluetoothService;
    private MusicPlayerHelper.ServiceToken mToken;

    /**
     * Returns null until onServiceConnected has run, and again after onServiceDisconnected.
     */
    public BluetoothService getBluetoothService()
    {
        return mBluetoothService;
    }

    @Override
    protected void configView()
    {
        // A recreated activity gets its fragments back from the saved state, so the root fragment
        // is added only on a fresh start, which avoids a second copy.
        if (savedInstanceState == null)
        {
            loadRootFragment(R.id.fg_container, HomeFragment.newInstance());
        }
        // The flag defaults to true when never stored and becomes false only when the positive
        // button is pressed. Because the dialog cannot be cancelled, the notice keeps returning on
        // later starts until the user presses that button.
        boolean firstInstall = SharedPreferencesUtil.getInstance().getBoolean("first_install_app", true);
        if (firstInstall)
        {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.use_biref_read)
                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            SharedPreferencesUtil.getInstance().putBoolean("first_install_app", false);
                        }
                    }).show();
        }

    }

    @Override
    protected void initData()
    {
        /*启动所有相关的service*/
        mToken = MusicPlayerHelper.bindToService(this);
        startService(new Intent(this, VoiceService.class));
        startService(new Intent(this, FileOpeService.class));
        startService(new Intent(this, BleDataHandlerService.class));
        startService(new Intent(this, TelephoneStatesService.class));
        Intent intent = new Intent(this, BluetoothService.class);
        // Starting BluetoothService as well as binding it keeps it running after unbindService in
        // onDestroy, since a started service lives until it is stopped.
        startService(intent);
        bindService(intent, conn, Service.BIND_AUTO_CREATE);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void setupAppcomponent(AppComponent appComponent)
    {
        DaggerOtherComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unbindService(conn);
        MusicPlayerHelper.unbindFromService(mToken);
    }

    private ServiceConnection conn = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            LogUtils.v("BleService service connect");
            SDCardUtils.writeToSDCard("BleService service connect");
            // The binder is cast to BluetoothService.LocalBinder to reach the service object
            // directly.
            mBluetoothService = ((BluetoothService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            LogUtils.v("BleService service disconnect");
            SDCardUtils.writeToSDCard("BleService service disconnect");
            mBluetoothService = null;
        }
    };
}
