/*
 * Presenter for the general file list. It loads the list from the server, turns selection maps
 * into delete, share and unshare queue events, and downloads a file to local storage so it can be
 * opened. Loading picks either the shared-file list or the action-specific list from the AppInfo
 * flags. Either response is converted into FileBean objects on the main thread and handed to the
 * view. Delete, share and unshare only post events on the event bus and make no network call here.
 * All three Rx subscriptions are registered through addSubscribe.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.utils.FileUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.BaseRxPresenter;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.base.RxUtils;
import com.obrilix.sagosim.data.bean.DeleteBean;
import com.obrilix.sagosim.data.bean.FileBean;
import com.obrilix.sagosim.data.bean.FileBeanData;
import com.obrilix.sagosim.data.bean.FileShareListBean;
import com.obrilix.sagosim.data.bean.PictureBeanData;
import com.obrilix.sagosim.data.event.FileCancelShareQueueEvent;
import com.obrilix.sagosim.data.event.FileDeleteQueueEvent;
import com.obrilix.sagosim.data.event.FileShareQueueEvent;
import com.obrilix.sagosim.net.ApiConstants;
import com.obrilix.sagosim.net.HostType;
import com.obrilix.sagosim.net.RetrofitManager;
import com.obrilix.sagosim.ui.contract.FileContract;
import com.obrilix.sagosim.util.HashMapUtils;
import com.obrilix.sagosim.util.PictureDownloadUtils;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FilePresenter extends BaseRxPresenter<FileContract.View> implements FileContract.Presenter {
    Context context;
    /**
     * These hold the sorted selected indices from the latest delete, share or unshare call, and
     * each is overwritten on the next call.
     */
    private List<Integer> deleteValues;
    private List<Integer> shareValues;
    private List<Integer> cancelShareValues;

    @Inject
    public FilePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getFileListData(String action) {
        // The shared list is loaded unless this is the user's own box outside the share view. For
        // example, isMyIbox=false gives the shared list, and isMyIbox=true with fromShare=false
        // gives the action list.
        if (!AppInfo.isMyIbox || AppInfo.fromShare) {
            // The request runs on the io scheduler and callbacks run on the main thread, so the
            // observer may update mView directly.
            Subscription subscription = RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST)
                    .createService()
                    .requestShareFileList(Constant.FILE_SHARE_LIST_REQUEST_TYPE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FileShareListBean>() {
                        @Override
                        public void onCompleted() {
                            mView.complete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.showError(e.getMessage());
                        }

                        @Override
                        public void onNext(final FileShareListBean fileBean) {
                            // Copies four fields of each shared entry into a FileBean; an empty
                            // data array yields an empty list, which the view shows as empty.
                            List<FileBean> fileBeanList = new ArrayList<FileBean>();
                            List<FileShareListBean.DataBean> data = fileBean.getData();
                            for (int i = 0; i < data.size(); i++) {
                                FileBean file = new FileBean();
                                file.setModifiedTime(data.get(i).getModifiedTime());
                                file.setName(data.get(i).getName());
                                file.setSize(data.get(i).getSize());
                                file.setUrl(data.get(i).getUrl());
                                fileBeanList.add(file);
                            }
                            mView.showFileList(fileBeanList);

                        }
                    });
            addSubscribe(subscription);
        } else {
            Subscription subscription = RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST)
                    .createService()
                    .requestFileList(action)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FileBeanData>() {
                        @Override
                        public void onCompleted() {
                            mView.complete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.showError(e.getMessage());
                        }

                        @Override
                        public void onNext(final FileBeanData fileBean) {
                            //解析FileBeanData
                            List<FileBean> fileBeanList = new ArrayList<FileBean>();
                            // A null data payload is treated as an empty list rather than as an
                            // error.
                            if (fileBean.getData() == null) {
                                mView.showFileList(fileBeanList);
                            } else {
                                try {
                                    // data holds JSON array text. get throws JSONException for a
                                    // missing key, which is reported through showError. size is
                                    // passed on without a cast.
                                    JSONArray js = new JSONArray(fileBean.getData());
                                    for (int i = 0; i < js.length(); i++) {
                                        JSONObject jsonObject = js.getJSONObject(i);
                                        FileBean file = new FileBean();
                                        file.setModifiedTime((String) jsonObject.get("modifiedTime"));
                                        file.setName((String) jsonObject.get("name"));
                                        file.setSize(jsonObject.get("size"));
                                        file.setUrl((String) jsonObject.get("url"));
                                        fileBeanList.add(file);
                                    }
                                    mView.showFileList(fileBeanList);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mView.showError(e.getMessage());
                                }


                            }


                        }
                    });
            addSubscribe(subscription);
        }
    }

    @Override
    public void delete(HashMap<Integer, Boolean> isSelected, List<FileBean> filebeans) {
        // The indices come sorted ascending, so the delete beans follow list order.
        deleteValues = getSelectedValues(isSelected);
        List<DeleteBean> deletebeans = new ArrayList<>();
        // With nothing selected the loop is skipped, and an event with an empty queue is still
        // posted.
        if (deleteValues != null && deleteValues.size() > 0) {
            for (int i = 0; i < deleteValues.size(); i++) {
                DeleteBean deleteBean = new DeleteBean();
                int deletePos = deleteValues.get(i);
                // Each index must be valid in filebeans; the bean keeps both the name and the
                // original position.
                String name = filebeans.get(deletePos).getName();
                deleteBean.setType(Constant.FILE_DELETE_TYPE);
                deleteBean.setName(name);
                deleteBean.setPosition(deletePos);
                deletebeans.add(deleteBean);
            }
        }
        // The actual removal is left to whatever handles FileDeleteQueueEvent.
        EventBus.getDefault().post(new FileDeleteQueueEvent(deletebeans, false, false));
    }

    /**
     * Sorts the keys from getKeys(true) ascending in place; for example, keys 4 and 1 become [1,
     * 4].
     */
    private List<Integer> getSelectedValues(HashMap<Integer, Boolean> isSelected) {
        HashMapUtils utils = new HashMapUtils(isSelected);
        List<Integer> temp = utils.getKeys(true);
        Collections.sort(temp);
        return temp;
    }

    @Override
    public void share(HashMap<Integer, Boolean> isSelected, List<FileBean> filebeans) {
        // If no value in the map is true, nothing is selected: a toast is shown and no event is
        // posted, unlike delete.
        if (!isSelected.containsValue(true)) {
            ToastUtils.showShortSafe(R.string.should_choose_picture);
            return;
        }
        shareValues = getSelectedValues(isSelected);

        // Each selected FileBean is copied field by field into a PictureBeanData for the share
        // queue, tagged with the file share list type.
        List<PictureBeanData> tempBeans = new ArrayList<>();
        for (int i = 0; i < shareValues.size(); i++) {
            PictureBeanData pictureBeanData = new PictureBeanData();
            FileBean fileBean = filebeans.get(shareValues.get(i));
            pictureBeanData.setName(fileBean.getName());
            pictureBeanData.setUrl(fileBean.getUrl());
            pictureBeanData.setModifiedTime(fileBean.getModifiedTime());
            pictureBeanData.setSize(fileBean.getSize());
            tempBeans.add(pictureBeanData);
        }
        EventBus.getDefault().post(new FileShareQueueEvent(tempBeans, Constant.FILE_SHARE_LIST_REQUEST_TYPE));

    }

    @Override
    public void cancelShare(HashMap<Integer, Boolean> isSelected, List<FileBean> filebeans) {
        if (!isSelected.containsValue(true)) {
            ToastUtils.showShortSafe(R.string.should_choose_picture);
            return;
        }
        cancelShareValues = getSelectedValues(isSelected);
        // Builds the unshare queue the same way as share, tagged with the same list type.
        List<PictureBeanData> tempBeans = new ArrayList<>();
        for (int i = 0; i < cancelShareValues.size(); i++) {
            PictureBeanData pictureBeanData = new PictureBeanData();
            FileBean fileBean = filebeans.get(cancelShareValues.get(i));
            pictureBeanData.setName(fileBean.getName());
            pictureBeanData.setUrl(fileBean.getUrl());
            pictureBeanData.setModifiedTime(fileBean.getModifiedTime());
            pictureBeanData.setSize(fileBean.getSize());
            tempBeans.add(pictureBeanData);
        }
        EventBus.getDefault().post(new FileCancelShareQueueEvent(tempBeans, Constant.FILE_SHARE_LIST_REQUEST_TYPE));
    }

    /**
     * Downloads the base URL plus url and writes the body into a local folder under name.
     * showOpenFile receives the file on success, or null on a request error or when name resolves
     * outside the folder.
     */
    @Override
    public void downloadFile(String url, final String name, long size) {
        addSubscribe(RetrofitManager.getInstance(HostType.FILE_DOWNLOAD)
                .createService()
                .downloadFile(ApiConstants.PICTURE_DOWNLOAD_URL + url)
                .compose(RxUtils.<ResponseBody>rxSchedulerHelper())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.v("打开文件失败 " + e.getMessage());
                        mView.showOpenFile(null);
                    }

                    @Override
                    public void onNext(final ResponseBody responseBody) {
                        File file;
                        File dir;
                        boolean bExists = false;
                        // Emulated external storage selects the fixed download path; otherwise the
                        // app's external cache directory is used.
                        if (Environment.isExternalStorageEmulated()) {
                            //有sd卡，构建文件存储在sd卡存储地址
                            bExists = FileUtils.createOrExistsDir(Constant.DOWNLOAD_IMG_PATH);
                            dir = new File(Constant.DOWNLOAD_IMG_PATH);
                            file = new File(Constant.DOWNLOAD_IMG_PATH, name);
                        } else {
                            //没有sd卡，保存在 Utils.getContext().getExternalCacheDir()
                            dir = Utils.getContext().getExternalCacheDir();
                            bExists = FileUtils.createOrExistsDir(dir);
                            file = new File(dir, name);
                        }

                        // If the folder could not be created, nothing is written and showOpenFile
                        // is not called.
                        if (bExists) {
                            //如果文件夹存在
                            if (!isInsideDir(dir, file)) {
                                LogUtils.v("打开文件失败 " + name);
                                mView.showOpenFile(null);
                                return;
                            }
                            // The write runs on the shared file pool, but future.get() waits for
                            // it on the current thread, so showOpenFile always follows a finished
                            // write.
                            final Future<Boolean> future = App.getFileOpeThreadPool().submit(new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    return PictureDownloadUtils.writeResponseBodyToDisk(responseBody, file);
                                }
                            });
                            try {
                                // Only a true result opens the file; false does nothing, and an
                                // exception from the write is only printed.
                                if (future.get() != null && future.get()) {
                                    LogUtils.v("下载成功");
                                    mView.showOpenFile(file);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. A separator is appended to
     * the base so that a sibling such as /a/bc does not match /a/b. For example, dir /d and name
     * "../e" give /e, which is not under /d/, so the result is false. A null dir or an IOException
     * also gives false.
     */
    private static boolean isInsideDir(File dir, File file) {
        if (dir == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
