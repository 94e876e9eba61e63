/*
 * Declares the device-scan roles: the presenter starts or stops the scan and its timer, connects
 * by address, initialises against a BluetoothService and disconnects or clears the link. The view
 * prompts to enable Ble or reports no support.
 */
package com.obrilix.sagosim.ui.contract;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;
import com.obrilix.sagosim.service.BluetoothService;

public interface ScanDeviceContract {
    public interface Presenter extends BasePresenter<View> {
        void startScanTimer(boolean enable);

        void scanDevice(boolean enable);

        void connectDevice(String address);

        boolean initDevice(BluetoothService bluetoothService);

        void disConnect();

        /**
         * The overload takes an extra needReconnect flag.
         */
        void disConnect(boolean needReconnect);

        void clearConnect();
    }

    public interface View extends BaseView {
        void showOpenBleDialog();

        void showNotSupportBle();
    }
}
