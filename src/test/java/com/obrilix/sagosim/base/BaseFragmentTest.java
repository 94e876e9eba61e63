/*
 * Launches MainActivity, links it to the installed IBox over BLE, and checks two fragments from
 * Home: each fragment's presenter holds that same fragment as its view. ScanDeviceFragment must
 * also show the linked box's name. The Host field launches the activity, drives the main looper
 * and is closed after the test.
 */
package com.obrilix.sagosim.base;

import android.widget.TextView;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.fragment.HomeFragment;
import com.obrilix.sagosim.ui.fragment.ScanDeviceFragment;
import com.obrilix.tencent.sagosim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The order BaseFragment runs its subclasses' steps in: the presenter is injected and attached,
 * and configViews sees what initDatas read.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void presenterIsAttachedAndConfigViewsSeesWhatInitDatasRead() {
        // The box is installed before the launch, and the returned instance supplies the name
        // expected at the end.
        IBox box = IBox.install();
        MainActivity main = host.launch(MainActivity.class);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertSame(home, home.mPresenter.mView);
        // The service may still be null right after launch, so connect() is called only once
        // getBluetoothService() returns it. The next wait holds until the app flags the link as
        // up.
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        main.getBluetoothService().connect(IBox.ADDRESS);
        IBox.waitUntil(() -> AppInfo.isBleConnected);

        // Home › connect: ScanDeviceFragment reads the linked box's name in initDatas and shows it
        // in configViews.
        main.findViewById(R.id.connect).performClick();
        // idle(0) lets the click's pending main-thread work run, so the fragment can be found by
        // its class-name tag.
        host.idle(0);
        ScanDeviceFragment scan = (ScanDeviceFragment) main.getSupportFragmentManager().findFragmentByTag(ScanDeviceFragment.class.getName());
        assertSame(scan, scan.mPresenter.mView);
        assertEquals(box.name, ((TextView) scan.getView().findViewById(R.id.showbluetooth)).getText().toString());
    }
}
