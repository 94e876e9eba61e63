package com.obrilix.sagosim.data.event;

/**
 * Wraps a byte array that can be reached both as a public field and through getData and setData.
 */
public class SendBleVoiceData {
    public byte[] data;

    public SendBleVoiceData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
