package com.obrilix.sagosim.data.event;

import android.graphics.Bitmap;

/**
 * Holds a Bitmap and a byte array exactly as given; neither is checked for null.
 */
public class WeixinImageEvent {
    public Bitmap bytes;
    public byte[] bytesss;

    public WeixinImageEvent(Bitmap bytes,byte[] bytesss) {
        this.bytesss = bytesss;
        this.bytes = bytes;
    }
}
