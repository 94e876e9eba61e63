/*
 * Controls Bluetooth device scanning and connection by passing calls to a BluetoothService.
 * initDevice must first succeed in storing a non-null service; until then every other method does
 * nothing. The stored service is kept and reused by later calls.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import com.obrilix.sagosim.base.BaseRxPresenter;
import com.obrilix.sagosim.service.BluetoothService;
import com.obrilix.sagosim.ui.contract.ScanDeviceContract;

import javax.inject.Inject;

public class ScanDevicePresenter extends BaseRxPresenter<ScanDeviceContract.View> implements ScanDeviceContract.Presenter {
    Context context;
    private BluetoothService bluetoothService;

    @Inject
    public ScanDevicePresenter(Context context) {
        this.context = context;
    }


    @Override
    public boolean initDevice(BluetoothService bluetoothService) {
        // A null service returns false and leaves any service stored earlier in place.
        if (bluetoothService == null) {
            return false;
        } else {
            this.bluetoothService = bluetoothService;
            // The service is stored before initBle runs, so it stays stored even when initBle
            // returns false.
            return bluetoothService.initBle();
        }
    }

    @Override
    public void scanDevice(boolean scan) {
        if (bluetoothService != null) {
            bluetoothService.scanLeDevice(scan);
        }
    }

    @Override
    public void connectDevice(String address) {
        if (bluetoothService != null) {
            bluetoothService.connect(address);
        }
    }

    @Override
    public void clearConnect() {
        if (bluetoothService != null) {
            bluetoothService.close();
        }
    }

    @Override
    public void disConnect() {
        if (bluetoothService != null) {
            bluetoothService.disconnect();
        }
    }

    @Override
    public void disConnect(boolean needConnect) {
        if (bluetoothService != null) {
            bluetoothService.disconnect(needConnect);
        }
    }

    /**
     * true starts the service's scan timer and false stops it; with no service stored, neither
     * runs.
     */
    @Override
    public void startScanTimer(boolean startScan) {
        if (bluetoothService != null) {
            if (startScan) {
                bluetoothService.startScanTimer();
            } else {
                bluetoothService.stopScanTimer();
            }
        }
    }
}
