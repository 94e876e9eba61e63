/*
 * Carries an image as both a Bitmap and a byte array in one event object.
 */
package com.obrilix.sagosim.data.event;

import android.graphics.Bitmap;

public class WeixinImageEvent {
    public Bitmap bitmap;
    public byte[] bytes;

    public WeixinImageEvent(Bitmap bitmap,byte[] bytes) {
        this.bytes = bytes;
        this.bitmap = bitmap;
    }
}
