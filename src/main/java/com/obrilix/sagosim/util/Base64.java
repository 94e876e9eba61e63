/*
 * Encodes bytes as standard Base64 on a single line, with no line breaks.
 */
package com.obrilix.sagosim.util;

/**
 * @description 用途：Base64 编码（不换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
