package com.obrilix.sagosim.data.event;

public class SendBleVoiceData {
    public byte[] datassss;

    /**
     * Keeps the caller's array itself, so later writes to it show here.
     */
    public SendBleVoiceData(byte[] datasssss) {
        datassss = datasssss;
    }

    public byte[] getDatassss() {
        return datassss;
    }

    public void setDatassss(byte[] datassss) {
        this.datassss = datassss;
    }
}
