/*
 * An OkHttp interceptor that logs each request's method and url through the supplied Logger. It
 * then logs the response code, message, final url, the time taken and the declared body length.
 */
package com.obrilix.sagosim.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * 描述：打印请求与响应行（不读取 body，下载流不受影响）
 */
public class LoggingInterceptor implements Interceptor {

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;

    public LoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.log("--> " + request.method() + " " + request.url());
        // Timing starts just before proceed, so it covers the rest of the chain and the network
        // round trip.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED: " + e);
            // The exception is thrown again so the caller still sees the failure after it is
            // logged.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        // contentLength gives the declared length without reading the body; it is -1 when the
        // length is unknown.
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms, " + response.body().contentLength() + "-byte body)");
        return response;
    }
}
