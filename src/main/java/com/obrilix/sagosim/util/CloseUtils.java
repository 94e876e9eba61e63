/*
 * Closes any number of closeables in one call, skipping nulls and logging failures.
 */
package com.obrilix.sagosim.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * @description 用途：关闭 IO
 */
public class CloseUtils {

    private CloseUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // A failing close is only logged and the loop goes on, so later closeables
                    // still get closed.
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
