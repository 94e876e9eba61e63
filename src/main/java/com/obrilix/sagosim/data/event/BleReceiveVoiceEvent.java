package com.obrilix.sagosim.data.event;

/**
 * Wraps a byte array; the constructor keeps the array reference rather than copying it.
 */
public class BleReceiveVoiceEvent {

    public byte[] data;

    public BleReceiveVoiceEvent(byte[] data) {
        this.data = data;
    }
}
