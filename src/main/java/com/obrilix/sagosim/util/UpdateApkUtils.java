/*
 * Checks the update server for a newer app build, fetches its download details, then downloads,
 * verifies and installs the package. checkIfNeedUpdate and getDownloadUrl each send a params
 * string plus a map built from its MD5; a positive check chains into getDownloadUrl, which stores
 * version and MD5 in AppInfo and posts ApkNeedUpdate. downloadNewVersion is called separately with
 * the URL and verifies against AppInfo.apkMD5Value, so it relies on getDownloadUrl having run
 * first.
 */
package com.obrilix.sagosim.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.NotificationCompat;

import com.blankj.utilcode.utils.FileUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.base.RxUtils;
import com.obrilix.sagosim.data.bean.ApkCheckVersionBean;
import com.obrilix.sagosim.data.bean.IboxDownloadUrlBean;
import com.obrilix.sagosim.data.event.ApkNeedUpdate;
import com.obrilix.sagosim.net.HostType;
import com.obrilix.sagosim.net.RetrofitManager;
import com.obrilix.tencent.sagosim.R;

import java.io.File;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * @description 检测更新APP类
 */

public class UpdateApkUtils {
    private static String tag = "UpdateApk";
    /**
     * The same id posts the download notification and cancels it after writing or on error.
     */
    private static final int NOTIFY_ID = 0x5a0;

    /*
    判断APP是否需要更新
     */
    public static void checkIfNeedUpdate() {
        // Params name the action, the update id and the installed version; the sign is the MD5 of
        // exactly this string, so both must come from the same params.
        String params = UpdateWeiXinUtils.getParams("check_iboxversion", Constant.APK_UPDATE_VERSION_ID, Utils.getVersion());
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
                        LogUtils.v(tag, "APP版本检测失败 " + e.getMessage());
                    }

                    @Override
                    public void onNext(ApkCheckVersionBean bean) {
                        LogUtils.v(tag, "是否需要升级" + bean.toString());
                        // Reset on every answer so a true from an earlier check does not survive a
                        // no-update result; only getDownloadUrl sets it back to true.
                        AppInfo.apkNeedUpdate = false;
                        // Only the string "1" means an update exists; any other result value,
                        // including null, ends the chain here.
                        if ("1".equals(bean.getValue().getResultValue())) {
                            //APP需要进行升级，获取下载地址信息
                            getDownloadUrl();
                        }
                    }
                });
    }

    /*
       获取APP下载信息，通知界面询问是否更新
     */
    private static void getDownloadUrl() {
        String params = UpdateWeiXinUtils.getParams("get_lastversionurl", Constant.APK_UPDATE_VERSION_ID, Utils.getVersion());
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
                        LogUtils.v(tag, "APP下载地址获取失败 " + e.getMessage());
                    }

                    @Override
                    public void onNext(IboxDownloadUrlBean bean) {
                        LogUtils.v(tag, "APP下载接口请求结果" + bean.toString());
                        IboxDownloadUrlBean.ResultValueBean resultValue = bean.getValue().getResultValue();
                        // A null result leaves apkNeedUpdate false and posts nothing.
                        if (resultValue == null) {
                            return;
                        }
                        AppInfo.apkNeedUpdate = true;
                        AppInfo.apkUpdateVersion = resultValue.getVersion();
                        // Stored for downloadNewVersion, which checks the downloaded file against
                        // this MD5.
                        AppInfo.apkMD5Value = resultValue.getMd5();
                        // The event hands the URL and version to its subscribers; nothing
                        // downloads until downloadNewVersion is called.
                        EventBus.getDefault().post(new ApkNeedUpdate(resultValue.getDownloadUrl(), resultValue.getVersion()));
                    }
                });
    }

    /*
        下载新版本到 DOWNLOAD_APK_PATH/fileName，MD5 一致则安装；下载期间通知栏显示 title
     */
    public static void downloadNewVersion(String url, String title, final String fileName) {
        final NotificationManager manager = (NotificationManager) Utils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // An ongoing notification cannot be swiped away by the user; it stays until manager.cancel
        // with NOTIFY_ID.
        Notification notification = new NotificationCompat.Builder(Utils.getContext())
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(title)
                .setContentText(Utils.getResString(R.string.downloading))
                .setOngoing(true)
                .build();
        manager.notify(NOTIFY_ID, notification);
        // Only subscribeOn(Schedulers.io()) is applied here, not rxSchedulerHelper, so no
        // scheduler change for onNext is added by this method.
        RetrofitManager.getInstance(HostType.APK_UPDATE_URL).createService().downloadApk(url)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        manager.cancel(NOTIFY_ID);
                        LogUtils.v(tag, "APP下载失败 " + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Saved under DOWNLOAD_APK_PATH with the caller's file name; an existing
                        // file of that name is overwritten.
                        File file = new File(Constant.DOWNLOAD_APK_PATH, fileName);
                        // The && short-circuit skips writing when the directory cannot be created.
                        boolean written = FileUtils.createOrExistsDir(Constant.DOWNLOAD_APK_PATH)
                                && PictureDownloadUtils.writeResponseBodyToDisk(responseBody, file);
                        manager.cancel(NOTIFY_ID);
                        // Installation starts only when the write succeeded and the file's MD5
                        // matches the stored one, ignoring hex case.
                        if (written && MD5Util.getFileMD5(file).equalsIgnoreCase(AppInfo.apkMD5Value)) {
                            install(file);
                        } else {
                            LogUtils.v(tag, "APP安装包下载写入失败或MD5不一致");
                        }
                    }
                });
    }

    private static void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from Utils.getContext() rather than
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(Utils.getContext(), "com.obrilix.tencent.sagosim.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        Utils.getContext().startActivity(intent);
    }
}
