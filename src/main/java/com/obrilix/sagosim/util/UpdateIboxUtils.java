/*
 * Keeps a current ibox.zip package on the phone and uploads it. checkIfNeedUpdate asks the update
 * server about AppInfo.IBOX_VERSION; when an update is needed getDownloadUrl either reuses a
 * verified local ibox.zip or downloads a fresh one over Wi-Fi, and on error or no update the chain
 * moves on to UpdateWeiXinUtils.checkIfNeedUpdate. AppInfo.IBOX_READY_UPLOAD and IboxZipReadyEvent
 * signal that the file is in place; upload then sends it and posts IboxUploadSuccessEvent.
 */
package com.obrilix.sagosim.util;

import com.blankj.utilcode.utils.FileUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.base.RxUtils;
import com.obrilix.sagosim.data.bean.ActionBean;
import com.obrilix.sagosim.data.bean.ApkCheckVersionBean;
import com.obrilix.sagosim.data.bean.IboxDownloadUrlBean;
import com.obrilix.sagosim.data.event.IboxUploadSuccessEvent;
import com.obrilix.sagosim.data.event.IboxZipReadyEvent;
import com.obrilix.sagosim.net.HostType;
import com.obrilix.sagosim.net.RetrofitManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * @description 检测更新整机(ibox.zip)类，流程同 UpdateWeiXinUtils
 */

public class UpdateIboxUtils {
    private static String tag = "UpdateIbox";
    /**
     * One name shared by the reuse check, the download target and the upload, so all three address
     * the same file under DOWNLOAD_APK_PATH.
     */
    private static final String FILE_NAME = "ibox.zip";

    /*
    判断整机是否需要更新
     */
    public static void checkIfNeedUpdate() {
        String params = UpdateWeiXinUtils.getParams("check_iboxversion", Constant.IBOX_UPDATE_VERSION_ID, AppInfo.IBOX_VERSION);
        String sign = MD5Util.MD5Encode(params);
        HashMap<String, String> map = HttpUtils.getMapParams(sign);
        RetrofitManager.getInstance(HostType.APK_UPDATE_URL)
                .createService()
                .requestIfNeedUpdate(params, map)
                .compose(RxUtils.<ApkCheckVersionBean>rxSchedulerHelper())
                .subscribe(new Subscriber<ApkCheckVersionBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.v(tag, e.getMessage());
                        // Clearing the flag first means a failed check never leaves an earlier
                        // ready state in place.
                        AppInfo.IBOX_READY_UPLOAD = false;
                        // A failed box check still proceeds to the WeiXin check.
                        UpdateWeiXinUtils.checkIfNeedUpdate();
                    }

                    @Override
                    public void onNext(ApkCheckVersionBean bean) {
                        LogUtils.v(tag, "是否需要升级" + bean.toString());
                        AppInfo.IBOX_READY_UPLOAD = false;
                        // Only "1" takes the box download path, and then the WeiXin check is not
                        // started from here.
                        if ("1".equals(bean.getValue().getResultValue())) {
                            //整机需要进行升级，获取下载地址信息
                            getDownloadUrl();
                        } else {
                            //整机无需升级时才检查微信
                            UpdateWeiXinUtils.checkIfNeedUpdate();
                        }
                    }
                });
    }

    /*
       获取整机下载信息
     */
    private static void getDownloadUrl() {
        String params = UpdateWeiXinUtils.getParams("get_lastversionurl", Constant.IBOX_UPDATE_VERSION_ID, AppInfo.IBOX_VERSION);
        String sign = MD5Util.MD5Encode(params);
        HashMap<String, String> map = HttpUtils.getMapParams(sign);
        RetrofitManager.getInstance(HostType.APK_UPDATE_URL).createService().requestUpdateUrl(params, map)
                .compose(RxUtils.<IboxDownloadUrlBean>rxSchedulerHelper())
                .subscribe(new Subscriber<IboxDownloadUrlBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.v(tag, "整机下载包地址获取失败 " + e.getMessage());
                    }

                    @Override
                    public void onNext(IboxDownloadUrlBean bean) {
                        LogUtils.v(tag, "整机下载接口请求结果" + bean.toString());
                        IboxDownloadUrlBean.ResultValueBean resultValue = bean.getValue().getResultValue();
                        // A null result stops the chain: no download and no WeiXin check.
                        if (resultValue == null) {
                            return;
                        }
                        String version = resultValue.getVersion();
                        // Recorded even when the local package ends up being reused.
                        AppInfo.IboxUpdateVersion = version;
                        // Reuse needs all three: the file exists, its lowercase MD5 from MD5Util
                        // equals the server's MD5 exactly (case-sensitive), and a version was
                        // recorded in preferences when a download began.
                        File file = new File(Constant.DOWNLOAD_APK_PATH, FILE_NAME);
                        //存在且MD5相同并记录过版本，准备开始升级；否则在wifi下重新下载
                        if (file.exists() && resultValue.getMd5().equals(MD5Util.getFileMD5(file))
                                && SharedPreferencesUtil.getInstance().getString("ibox_update_version") != null) {
                            LogUtils.v(tag, "手机已经有此整机升级包");
                            AppInfo.IBOX_READY_UPLOAD = true;
                            EventBus.getDefault().post(new IboxZipReadyEvent());
                        } else {
                            // Deleting first means a mismatched or partial package does not
                            // remain; a missing file makes delete simply return false.
                            file.delete();
                            if (Utils.isWifiConnected()) {
                                // The version is recorded before the download starts, so on a
                                // later pass it is the MD5 match that tells a finished file from
                                // an unfinished one.
                                SharedPreferencesUtil.getInstance().putString("ibox_update_version", version);
                                downloadNewVersion(resultValue.getDownloadUrl());
                                LogUtils.v(tag, "手机wifi可用，正在下载整机包， uri = " + resultValue.getDownloadUrl());
                            } else {
                                // Without Wi-Fi nothing is downloaded and IBOX_READY_UPLOAD stays
                                // false until a later check.
                                LogUtils.v(tag, "wifi不可用");
                            }
                        }
                    }
                });
    }

    /*
        下载整机升级包
       */
    private static void downloadNewVersion(String url) {
        RetrofitManager.getInstance(HostType.APK_UPDATE_URL).createService().downloadApk(url)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.v(tag, "整机包下载失败 " + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Marks the package ready as soon as it is written; the MD5 comparison
                        // happens in getDownloadUrl on a later pass.
                        if (FileUtils.createOrExistsDir(Constant.DOWNLOAD_APK_PATH)
                                && PictureDownloadUtils.writeResponseBodyToDisk(responseBody, new File(Constant.DOWNLOAD_APK_PATH, FILE_NAME))) {
                            AppInfo.IBOX_READY_UPLOAD = true;
                            EventBus.getDefault().post(new IboxZipReadyEvent());
                            LogUtils.v(tag, "整机包下载完成");
                        } else {
                            LogUtils.v(tag, "整机包下载写入失败");
                        }
                    }
                });
    }

    /*
        上传整机升级包
     */
    public static void upload() {
        // The stored localImei value is sent as the upload token.
        String imei = SharedPreferencesUtil.getInstance().getString("localImei");
        final File file = new File(Constant.DOWNLOAD_APK_PATH, FILE_NAME);
        // Computed from the file on disk; if the file is missing this is null and goes into the
        // map as is.
        String fileMD5 = MD5Util.getFileMD5(file);
        Map<String, String> map = new HashMap<>();
        map.put("fileName", FILE_NAME);
        map.put("fileType", "4");
        map.put("md5Code", fileMD5);
        map.put("token", imei);

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The multipart field is named aFile and carries ibox.zip with a multipart/form-data
        // content type.
        MultipartBody.Part body = MultipartBody.Part.createFormData("aFile", FILE_NAME, requestFile);

        RetrofitManager.getInstance(HostType.FILE_UPLOAD).createService().uploadFile(map, body)
                .compose(RxUtils.<ActionBean>rxSchedulerHelper())
                .subscribe(new Subscriber<ActionBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.v(tag, "整机上传失败 ：" + e.getMessage());
                    }

                    @Override
                    public void onNext(ActionBean actionBean) {
                        LogUtils.v(tag, "整机上传成功");
                        // Subscribers learn of success through IboxUploadSuccessEvent; failures
                        // are only logged.
                        EventBus.getDefault().post(new IboxUploadSuccessEvent());
                    }
                });
    }
}
