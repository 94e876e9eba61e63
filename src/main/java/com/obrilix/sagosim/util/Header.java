/*
 * An OkHttp interceptor that adds the query parameter action=100010 to each outgoing request
 * before passing it on down the chain.
 */
package com.obrilix.sagosim.util;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Header implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();

        // 所有的请求都添加action参数
        return chain.proceed(addParam(oldRequest));

    }

    private Request addParam(Request oldRequest) {
        // setEncodedQueryParameter replaces any existing action values, so a request already
        // carrying action ends up with only this one.
        HttpUrl.Builder urlBuilder = oldRequest.url()
        .newBuilder()
        .setEncodedQueryParameter("action", "100010");
        // Method and body are copied over so POST requests keep their payload; only the URL
        // changes.
        return oldRequest.newBuilder()
        .method(oldRequest.method(), oldRequest.body())
        .url(urlBuilder.build())
        .build();
    }
}
