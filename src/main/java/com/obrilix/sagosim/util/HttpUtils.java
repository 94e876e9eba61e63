/*
 * Builds the common request parameters and downloads a whole file synchronously through the
 * update-host Retrofit service.
 */
package com.obrilix.sagosim.util;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.net.HostType;
import com.obrilix.sagosim.net.RetrofitManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;
import rx.functions.Func1;

/**
 * @description 用途：云端请求的公共参数与同步下载
 */
public class HttpUtils {

    /**
     * 公共参数：sign、time、lang、source，以及已注册时的 device_token（不放 null 值）
     */
    public static HashMap<String, String> getMapParams(String sign) {
        HashMap<String, String> map = new HashMap<>();
        map.put(Constant.PARAM_SIGN, sign);
        // The current epoch time in milliseconds, so each call gives a fresh value.
        map.put(Constant.PARAM_TIME, String.valueOf(System.currentTimeMillis()));
        map.put(Constant.PARAM_LANG, Constant.PARAM_LANG_ZH_CN);
        map.put(Constant.PARAM_SOURCE, Constant.PARAM_SOURCE_FROM_ANDROID);
        if (AppInfo.DEVICE_TOKEN != null) {
            map.put(Constant.PARAM_DEVICE_TOKEN, AppInfo.DEVICE_TOKEN);
        }
        return map;
    }

    /**
     * 同步下载整个文件，失败返回 null；须在子线程调用
     */
    public static byte[] getByteArray(String url) {
        // toBlocking().single() waits on the calling thread and throws when the stream errors or
        // does not end with exactly one item; each such failure becomes a null result below.
        try {
            // The body is read in onNext: once the single item is taken the call is cancelled,
            // which closes the socket of a @Streaming body not read yet.
            return RetrofitManager.getInstance(HostType.APK_UPDATE_URL).createService()
                    .downloadApk(url).map(new Func1<ResponseBody, byte[]>() {
                        @Override
                        public byte[] call(ResponseBody body) {
                            try {
                                // bytes() reads the whole body into memory; an IOException is
                                // wrapped because Func1 cannot throw checked exceptions, and it
                                // surfaces in the catch below.
                                return body.bytes();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }).toBlocking().single();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
