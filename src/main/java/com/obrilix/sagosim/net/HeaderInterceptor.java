/*
 * Adds three fixed headers to upload requests and passes every other request through untouched. A
 * request counts as an upload only when its full URL text equals the upload base URL plus the
 * platform file separator. The device token comes from AppInfo at request time, so a token set
 * later applies to later uploads.
 */
package com.obrilix.sagosim.net;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * 描述：为文件上传请求添加md5Code、device_token和lang请求头
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request request;
        // The comparison is an exact string match. A request with a query string or a longer path
        // than the upload root gets no headers.
        String url = originRequest.url().toString();
        if (url.equals(ApiConstants.FILE_UPLOAD_URL + File.separator)) {
            // OkHttp rejects null header values, so a missing device token is sent as an empty
            // string.
            request = originRequest.newBuilder()
                    .addHeader(Constant.PARAM_MD5_CODE, "10")
                    .addHeader(Constant.PARAM_DEVICE_TOKEN, AppInfo.DEVICE_TOKEN == null ? "" : AppInfo.DEVICE_TOKEN)
                    .addHeader(Constant.PARAM_LANG,Constant.PARAM_LANG_ZH_CN)
                    .build();
        } else {
            request = originRequest;
        }
        return chain.proceed(request);
    }
}
