/*
 * Keeps one ApiService built by Retrofit for each host type; all of them share a single
 * OkHttpClient with header and logging interceptors. getInstance looks up the cached manager for a
 * host type and builds it on first use, taking the base url from ApiConstants.getHost. Responses
 * pass through NullOnEmptyConverterFactory before Gson, so an empty body gives null instead of a
 * parse error, and calls are adapted to RxJava.
 */
package com.obrilix.sagosim.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <p>
 * 描述：每个 HostType 一个 Retrofit 实例（按 host type 缓存，不按 HostType.TYPE_COUNT 定长）
 */
public class RetrofitManager {

    private static final Map<Integer, RetrofitManager> sInstanceManager = new HashMap<>();
    /**
     * The first manager builds this client and every later one reuses it. getOkHttpClient is only
     * reached from the constructor, which runs inside the synchronized getInstance.
     */
    private static OkHttpClient sOkHttpClient;

    private final ApiService mApiService;

    private RetrofitManager(@HostType.HostTypeChecker int hostType) {
        // Converter order matters: the null-on-empty factory is asked first and hands non-empty
        // bodies on to the Gson converter registered after it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.getHost(hostType))
                .client(getOkHttpClient())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mApiService = retrofit.create(ApiService.class);
    }

    private static OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new LoggingInterceptor(new Logger()))
                    .build();
        }
        return sOkHttpClient;
    }

    public static synchronized RetrofitManager getInstance(@HostType.HostTypeChecker int hostType) {
        RetrofitManager retrofitManager = sInstanceManager.get(hostType);
        // The first call for a host type builds and caches the manager; later calls get the same
        // one.
        if (retrofitManager == null) {
            retrofitManager = new RetrofitManager(hostType);
            sInstanceManager.put(hostType, retrofitManager);
        }
        return retrofitManager;
    }

    public ApiService createService() {
        return mApiService;
    }

    /**
     * 空响应体（如 unlockScreen 的 NoBodyEntity）交给 onNext 一个 null，而不是解析出错
     */
    private static class NullOnEmptyConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // nextResponseBodyConverter skips this factory and returns the next matching
            // converter, here the Gson one.
            final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    // An unknown length is -1, not 0, so a chunked body still goes to Gson even if
                    // it turns out to be empty.
                    if (body.contentLength() == 0) return null;
                    return delegate.convert(body);
                }
            };
        }
    }
}
