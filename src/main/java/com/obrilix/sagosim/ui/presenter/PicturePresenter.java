/*
 * Loads the picture list for the view and turns checked rows into delete, download, share and
 * cancel-share requests. Loading follows the same two-endpoint choice and io-to-main threading as
 * the music presenter, and also carries each item's thumbUrl. The action methods take a map from
 * list position to checked state, sort the checked positions and index the PictureBeanData list
 * passed with it. Download, share and cancel-share post the same item objects from that list, not
 * copies. Each result goes out as an EventBus event rather than being handled here.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.BaseRxPresenter;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.bean.DeleteBean;
import com.obrilix.sagosim.data.bean.FileBeanData;
import com.obrilix.sagosim.data.bean.FileShareListBean;
import com.obrilix.sagosim.data.bean.PictureBeanData;
import com.obrilix.sagosim.data.event.FileCancelShareQueueEvent;
import com.obrilix.sagosim.data.event.FileDeleteQueueEvent;
import com.obrilix.sagosim.data.event.FileDownloadQueueEvent;
import com.obrilix.sagosim.data.event.FileShareQueueEvent;
import com.obrilix.sagosim.net.HostType;
import com.obrilix.sagosim.net.RetrofitManager;
import com.obrilix.sagosim.ui.contract.PictureContract;
import com.obrilix.sagosim.util.HashMapUtils;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.tencent.sagosim.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PicturePresenter extends BaseRxPresenter<PictureContract.View> implements PictureContract.Presenter {

    Context context;
    /**
     * Each holds the sorted positions from the latest call of its action and is replaced on every
     * call.
     */
    private List<Integer> downloadValues;
    private List<Integer> shareValues;
    private List<Integer> cancelShareValues;
    private List<Integer> deleteValues;


    @Inject
    public PicturePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(PictureContract.View view) {
        // Stores the view in mView, which every observer callback and toast-free path below uses.
        mView = view;
    }

    @Override
    public void getFileListData(String action) {

        // The shared picture list is chosen unless the box is the user's own and the screen was
        // not opened from a share; only then is action sent to requestFileList.
        if (!AppInfo.isMyIbox||AppInfo.fromShare) {
            Subscription subscribe = RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST)
                    .createService()
                    .requestShareFileList(Constant.PICTURE_SHARE_LIST_REQUEST_TYPE)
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
                        public void onNext(FileShareListBean fileBean) {
                            // Each entry becomes a PictureBeanData in server order, including its
                            // thumbnail URL.
                            List<PictureBeanData> fileBeanList = new ArrayList<>();
                            List<FileShareListBean.DataBean> data = fileBean.getData();
                            for (int i = 0; i <data.size() ; i++) {
                                PictureBeanData file=new PictureBeanData();
                                file.setModifiedTime(data.get(i).getModifiedTime());
                                file.setName(data.get(i).getName());
                                file.setSize(data.get(i).getSize());
                                file.setUrl(data.get(i).getUrl());
                                file.setThumbUrl(data.get(i).getThumbUrl());
                                fileBeanList.add(file);
                            }
                            mView.showFileList(fileBeanList);
                        }
                    });
            addSubscribe(subscribe);

        }else {
            Subscription subscribe = RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST).createService().requestFileList(action)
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
                        public void onNext(FileBeanData fileBean) {
                            List<PictureBeanData> fileBeanList = new ArrayList<>();
                            // A null data field yields an empty list, not an error.
                            if (fileBean.getData() == null) {
                                mView.showFileList(fileBeanList);
                            } else {
                                try {
                                    JSONArray js = new JSONArray(fileBean.getData());
                                    for (int i = 0; i < js.length(); i++) {
                                        JSONObject jsonObject = js.getJSONObject(i);
                                        PictureBeanData file = new PictureBeanData();
                                        file.setModifiedTime((String) jsonObject.get("modifiedTime"));
                                        file.setName((String) jsonObject.get("name"));
                                        file.setSize(jsonObject.get("size"));
                                        file.setUrl((String) jsonObject.get("url"));
                                        // thumbUrl is required here too: a missing key throws
                                        // JSONException, and the whole list is then rejected.
                                        file.setThumbUrl((String) jsonObject.get("thumbUrl"));
                                        fileBeanList.add(file);
                                    }
                                    mView.showFileList(fileBeanList);

                                } catch (JSONException e) {
                                    LogUtils.v(e.getMessage());
                                    e.printStackTrace();
                                    mView.showError(e.getMessage());
                                }
                            }

                        }
                    });
            addSubscribe(subscribe);

        }
    }

    @Override
    public void delete(HashMap<Integer, Boolean> isSelected, List<PictureBeanData> filebeans) {
        List<DeleteBean> deletebeans=new ArrayList<>();
        deleteValues = getSelectedValues(isSelected);
        // With nothing selected the event is still posted, with an empty list.
        if (deleteValues!=null&&deleteValues.size()>0){
            String name;
            int deletePos;
            for (int i = 0; i < deleteValues.size(); i++) {
                DeleteBean deleteBean=new DeleteBean();
                deletePos = deleteValues.get(i);
                name = filebeans.get(deletePos).getName();
                deleteBean.setType(Constant.IMAGE_DELETE_TYPE);
                deleteBean.setName(name);
                // Every bean gets the total selection count, not a per-file size: selecting three
                // rows gives each DeleteBean a size of 3.
                deleteBean.setSize(deleteValues.size());
                deleteBean.setPosition(deletePos);
                deletebeans.add(deleteBean);
            }
        }

        EventBus.getDefault().post(new FileDeleteQueueEvent(deletebeans,false,false));
    }
    /**
     * Keys HashMapUtils.getKeys(true) returns, sorted ascending in place, so events list items in
     * row order.
     */
    public List<Integer> getSelectedValues(HashMap<Integer, Boolean> isSelected) {
        HashMapUtils utils = new HashMapUtils(isSelected);
        List<Integer> temp = utils.getKeys(true);
        Collections.sort(temp);
        return temp;
    }

    @Override
    public void download(HashMap<Integer, Boolean> isSelected, List<PictureBeanData> filebeans) {
        // No true value in the map shows a toast and posts nothing.
        if (!isSelected.containsValue(true)) {
            ToastUtils.showShortSafe(R.string.should_choose_picture);
            return;
        }

        downloadValues = getSelectedValues(isSelected);
        List<PictureBeanData> tempBeans = new ArrayList<>();
        for (int i = 0; i < downloadValues.size(); i++) {
            // Adds the caller's own objects by reference, so later changes to them show in the
            // posted event.
            PictureBeanData fileBean = filebeans.get(downloadValues.get(i));
            tempBeans.add(fileBean);
        }

        EventBus.getDefault().post(new FileDownloadQueueEvent(tempBeans));
    }

    @Override
    public void share(HashMap<Integer, Boolean> isSelected, List<PictureBeanData> filebeans) {
        if (!isSelected.containsValue(true)) {
            ToastUtils.showShortSafe(R.string.should_choose_picture);
            return;
        }
        shareValues = getSelectedValues(isSelected);
        List<PictureBeanData> tempBeans = new ArrayList<>();
        for (int i = 0; i < shareValues.size(); i++) {
            PictureBeanData fileBean = filebeans.get(shareValues.get(i));
            tempBeans.add(fileBean);
        }

        // Tagged with the picture constant that getFileListData uses for the shared list.
        EventBus.getDefault().post(new FileShareQueueEvent(tempBeans,Constant.PICTURE_SHARE_LIST_REQUEST_TYPE));

    }

    @Override
    public void cancelShare(HashMap<Integer, Boolean> isSelected, List<PictureBeanData> filebeans) {
        // Same guard and selection walk as share, for the cancel-share event.
        if (!isSelected.containsValue(true)) {
            ToastUtils.showShortSafe(R.string.should_choose_picture);
            return;
        }
        cancelShareValues = getSelectedValues(isSelected);
        List<PictureBeanData> tempBeans = new ArrayList<>();
        for (int i = 0; i < cancelShareValues.size(); i++) {
            PictureBeanData fileBean = filebeans.get(cancelShareValues.get(i));
            tempBeans.add(fileBean);
        }

        EventBus.getDefault().post(new FileCancelShareQueueEvent(tempBeans,Constant.PICTURE_SHARE_LIST_REQUEST_TYPE));
    }
}
