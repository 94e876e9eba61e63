package com.obrilix.sagosim.data.event;

import android.bluetooth.BluetoothDevice;

/**
 * Wraps one Android BluetoothDevice reference given to the constructor.
 */
public class ScanResultEvent {

    public BluetoothDevice device;

    public ScanResultEvent(BluetoothDevice device) {
        this.device = device;

    }
}
