package com.obrilix.sagosim.start;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;

/**
 * The host's LE scanner (robolectric.properties): as on a phone, a scan's results reach the
 * app's callback on the main thread, after startScan has returned. Robolectric's own scanner
 * calls it at once on the calling thread, so a scan started from the app's reconnect timer
 * would connect from the timer's thread.
 */
@Implements(BluetoothLeScanner.class)
public class MainThreadLeScanner extends ShadowBluetoothLeScanner {

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> super.startScan(filters, settings, callback));
    }
}
