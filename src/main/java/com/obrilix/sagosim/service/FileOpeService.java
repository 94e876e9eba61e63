/*
 * Runs file jobs against the box's file server for the file screens: deleting, downloading
 * pictures, sharing and cancelling shares, and backing up new photos and videos. Each handler
 * makes its requests with toBlocking, so the items of one event are handled strictly one after
 * another, and it reports through start, per-item and finish events. The timer calls checkUpload,
 * which posts FileUploadQueueEvent from the timer thread, and upload then records each file's
 * date-added so the next check only sees newer media. AppInfo.isAllowUpload is read by both
 * checkUpload and upload.
 */
package com.obrilix.sagosim.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.blankj.utilcode.utils.FileUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.google.gson.Gson;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.bean.ActionBean;
import com.obrilix.sagosim.data.bean.DeleteBean;
import com.obrilix.sagosim.data.bean.MediaBean;
import com.obrilix.sagosim.data.bean.PictureBeanData;
import com.obrilix.sagosim.data.event.DeleteMessageEvent;
import com.obrilix.sagosim.data.event.DeleteSingleSuccessEvent;
import com.obrilix.sagosim.data.event.DeleteStartEvent;
import com.obrilix.sagosim.data.event.DownloadFinishEvent;
import com.obrilix.sagosim.data.event.DownloadSingleSuccessEvent;
import com.obrilix.sagosim.data.event.DownloadStartEvent;
import com.obrilix.sagosim.data.event.FileCancelShareQueueEvent;
import com.obrilix.sagosim.data.event.FileCancelSingleEvent;
import com.obrilix.sagosim.data.event.FileCancelSuccessEvent;
import com.obrilix.sagosim.data.event.FileDeleteQueueEvent;
import com.obrilix.sagosim.data.event.FileDownloadQueueEvent;
import com.obrilix.sagosim.data.event.FileShareQueueEvent;
import com.obrilix.sagosim.data.event.FileShareStartEvent;
import com.obrilix.sagosim.data.event.FileShareSuccessEvent;
import com.obrilix.sagosim.data.event.FileUploadQueueEvent;
import com.obrilix.sagosim.net.ApiConstants;
import com.obrilix.sagosim.net.HostType;
import com.obrilix.sagosim.net.RetrofitManager;
import com.obrilix.sagosim.util.MD5Util;
import com.obrilix.sagosim.util.MediaUtil;
import com.obrilix.sagosim.util.PictureDownloadUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.ToastUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 文件操作服务：删除、下载、分享、取消分享iBox上的文件，以及自动备份手机照片和视频到iBox
 * The screens' queue events run one after the other on EventBus's background thread and post the
 * progress events the file screens wait for; the backup runs on its timer's thread.
 */
public class FileOpeService extends Service {
    /**
     * Created in onCreate and cancelled in onDestroy; cancel stops later checks but does not
     * interrupt a check or an upload already running on its thread.
     */
    private Timer uploadTimer;
    /**
     * Turns the share lists into the JSON string that the share and cancel-share requests send.
     */
    private Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the timer starts, because the first check runs at once (delay 0) and
        // its upload events need this subscriber.
        EventBus.getDefault().register(this);
        // The switch state is kept in the pref, the flag is only set by StorageFragment.
        AppInfo.isAllowUpload = SharedPreferencesUtil.getInstance().getBoolean("auto_back");
        uploadTimer = new Timer();
        // Delay 0 then a fixed period: one check right away, then one every Constant.UPLOAD_PERIOD
        // milliseconds.
        uploadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkUpload();
            }
        }, 0, Constant.UPLOAD_PERIOD);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Without this the timer thread would keep checking after the service is gone.
        uploadTimer.cancel();
    }

    /**
     * 删除
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void delete(FileDeleteQueueEvent event) {
        // DeleteSingleSuccessEvent extends FileDeleteQueueEvent: our own success comes back here.
        if (event instanceof DeleteSingleSuccessEvent || event.deleteBeans == null || event.deleteBeans.size() == 0) {
            // An empty or missing list posts nothing at all, not even a start or message event.
            return;
        }
        List<DeleteBean> deleteBeans = event.deleteBeans;
        // The type comes from the first bean only, and the count is the whole list size.
        EventBus.getDefault().post(new DeleteStartEvent(deleteBeans.get(0).getType(), deleteBeans.size()));
        // Overwritten on every request, so the final DeleteMessageEvent carries the last request's
        // message or the exception's message, not a summary of the batch.
        String message = null;
        for (DeleteBean deleteBean : deleteBeans) {
            try {
                ActionBean actionBean = RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST).createService()
                        .deleteFile(Constant.DELETE_LIST_REQUEST_ACTION, deleteBean.getName(), deleteBean.getType())
                        .toBlocking().first();
                message = actionBean.getMessage();
                // "0" means success; a non-zero error posts no success event, but the loop still
                // goes on to the next item.
                if ("0".equals(actionBean.getError())) {
                    EventBus.getDefault().post(new DeleteSingleSuccessEvent(deleteBean.getPosition(), deleteBean.getName(),
                            deleteBean.getType(), deleteBean.getSize()));
                }
            } catch (Exception e) {
                LogUtils.v("删除失败 " + e.getMessage());
                message = e.getMessage();
                // An exception ends the batch: later items are neither deleted nor reported, and
                // the exception text becomes the final message.
                break;
            }
        }
        EventBus.getDefault().post(new DeleteMessageEvent(message));
    }

    /**
     * 下载图片
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void download(FileDownloadQueueEvent event) {
        final List<PictureBeanData> data = event.data;
        if (data == null || data.size() == 0) {
            return;
        }
        // The start event carries the total, and each DownloadSingleSuccessEvent carries the same
        // total rather than an index.
        EventBus.getDefault().post(new DownloadStartEvent(data.size()));
        // The folder must exist before any picture is written into it.
        FileUtils.createOrExistsDir(Constant.DOWNLOAD_IMG_PATH);
        for (final PictureBeanData bean : data) {
            try {
                // The streamed body must be written in onNext: the call is cancelled once it completes.
                RetrofitManager.getInstance(HostType.FILE_DOWNLOAD).createService()
                        .downloadFile(ApiConstants.PICTURE_DOWNLOAD_URL + bean.getUrl())
                        .toBlocking().forEach(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody responseBody) {
                                // The file is named after the bean's name, and a success event is
                                // posted only when the write reports true.
                                if (PictureDownloadUtils.writeResponseBodyToDisk(responseBody, new File(Constant.DOWNLOAD_IMG_PATH, bean.getName()))) {
                                    EventBus.getDefault().post(new DownloadSingleSuccessEvent(data.size()));
                                }
                            }
                        });
            } catch (Exception e) {
                // One failed picture is only logged, and the loop goes on, so DownloadFinishEvent
                // follows any non-empty list.
                LogUtils.v("下载失败 " + e.getMessage());
            }
        }
        EventBus.getDefault().post(new DownloadFinishEvent());
    }

    /**
     * 分享
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void share(FileShareQueueEvent event) {
        if (event.tempBeans == null || event.tempBeans.size() == 0) {
            return;
        }
        // Unlike delete and cancel, the whole list goes in one request.
        EventBus.getDefault().post(new FileShareStartEvent());
        try {
            ActionBean actionBean = RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST).createService()
                    .addShareFile(event.type, gson.toJson(event.tempBeans))
                    .toBlocking().first();
            // On success only FileShareSuccessEvent is posted; on a server error or an exception,
            // the message is toasted and no completion event follows the start event.
            if ("0".equals(actionBean.getError())) {
                EventBus.getDefault().post(new FileShareSuccessEvent());
            } else {
                ToastUtils.showShortSafe(actionBean.getMessage());
            }
        } catch (Exception e) {
            LogUtils.v("分享失败 " + e.getMessage());
            ToastUtils.showShortSafe(e.getMessage());
        }
    }

    /**
     * 取消分享
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void cancelShare(FileCancelShareQueueEvent event) {
        if (event.tempBeans == null || event.tempBeans.size() == 0) {
            return;
        }
        // One request per item, each wrapped in a one-element list so its JSON has the same list
        // shape as the share request.
        for (PictureBeanData bean : event.tempBeans) {
            try {
                ActionBean actionBean = RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST).createService()
                        .cancelShareFile(event.type, gson.toJson(Collections.singletonList(bean)))
                        .toBlocking().first();
                if (!"0".equals(actionBean.getError())) {
                    ToastUtils.showShortSafe(actionBean.getMessage());
                    // The first failure ends the loop without FileCancelSuccessEvent; the items
                    // cancelled before it have already had their FileCancelSingleEvent.
                    return;
                }
                EventBus.getDefault().post(new FileCancelSingleEvent(event.type, bean.getName()));
            } catch (Exception e) {
                LogUtils.v("取消分享失败 " + e.getMessage());
                ToastUtils.showShortSafe(e.getMessage());
                return;
            }
        }
        // Reached only when every item succeeded.
        EventBus.getDefault().post(new FileCancelSuccessEvent());
    }

    /**
     * 自动备份：查找上次备份之后新增的照片和视频
     */
    private void checkUpload() {
        // With backup off, neither media query runs.
        if (!AppInfo.isAllowUpload) {
            return;
        }
        // The saved date-added of the last uploaded image is the cut-off for the query.
        List<MediaBean> images = MediaUtil.getImages(this, SharedPreferencesUtil.getInstance().getLong("image_upload_date_added"));
        if (images.size() > 0) {
            // Images and videos go as separate events, so each advances its own preference key.
            EventBus.getDefault().post(new FileUploadQueueEvent(images, Constant.UPLOAD_FILE_IMAGE));
        }
        List<MediaBean> videos = MediaUtil.getVideos(this, SharedPreferencesUtil.getInstance().getLong("video_upload_date_added"));
        if (videos.size() > 0) {
            EventBus.getDefault().post(new FileUploadQueueEvent(videos, Constant.UPLOAD_FILE_VIDEO));
        }
    }

    /**
     * 上传到iBox，成功一个记录一个的添加时间
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void upload(FileUploadQueueEvent event) {
        // Only null is rejected; an empty list simply runs the loop zero times.
        if (event.medias == null) {
            return;
        }
        // The type picks both the fileType sent and the preference key that records progress.
        boolean isImage = Constant.UPLOAD_FILE_IMAGE.equals(event.type);
        String imei = SharedPreferencesUtil.getInstance().getString("localImei");
        for (MediaBean mediaBean : event.medias) {
            // Checked before every file, so turning backup off stops after the file being sent.
            if (!AppInfo.isAllowUpload) {
                return;
            }
            File file = new File(mediaBean.getData());
            Map<String, String> map = new HashMap<>();
            map.put("fileName", file.getName());
            map.put("fileType", isImage ? Constant.IMAGE_FILE_UPLOAD_TYPE : Constant.VIDEO_FILE_UPLOAD_TYPE);
            // The MD5 of the file's content is sent with the file.
            map.put("md5Code", MD5Util.getFileMD5(file));
            map.put("token", imei);

            // The file itself is the body of the aFile part.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("aFile", file.getName(), requestFile);
            try {
                ActionBean actionBean = RetrofitManager.getInstance(HostType.FILE_UPLOAD).createService()
                        .uploadFile(map, body)
                        .toBlocking().first();
                // A server error stops the rest, and the cut-off is not advanced, so the next
                // timer check starts again from this file.
                if (!"0".equals(actionBean.getError())) {
                    LogUtils.v("备份失败 " + actionBean.getMessage());
                    return;
                }
                // The cut-off moves after each success. Example: files added at 100, 200 and 300,
                // with 300 failing, leave 200 stored, so the next check resumes at 300. This holds
                // only if the media come in ascending date order. A non-numeric value throws here
                // and ends the loop through the catch.
                SharedPreferencesUtil.getInstance().putLong(isImage ? "image_upload_date_added" : "video_upload_date_added",
                        Long.parseLong(mediaBean.getData_added()));
            } catch (Exception e) {
                LogUtils.v("备份失败 " + e.getMessage());
                return;
            }
        }
    }
}
