/*
 * Forwards each logging-interceptor message to LogUtils at info level.
 */
package com.obrilix.sagosim.net;

import com.blankj.utilcode.utils.LogUtils;

public class Logger implements LoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        LogUtils.i(message);
    }
}
