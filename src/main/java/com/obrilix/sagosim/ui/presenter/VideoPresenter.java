/*
 * Drives the video file screen. It loads a file list over the network, from the box's own listing
 * or from the shared listing, turns each entry into a FileBean and hands the list to the view.
 * delete, share and cancelShare turn the selected positions from a position-to-flag map into beans
 * and post them as EventBus queue events. The positions index the same filebeans list the view
 * shows, and the work itself happens wherever those events are handled.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.BaseRxPresenter;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.bean.DeleteBean;
import com.obrilix.sagosim.data.bean.FileBean;
import com.obrilix.sagosim.data.bean.FileBeanData;
import com.obrilix.sagosim.data.bean.FileShareListBean;
import com.obrilix.sagosim.data.bean.PictureBeanData;
import com.obrilix.sagosim.data.event.FileCancelShareQueueEvent;
import com.obrilix.sagosim.data.event.FileDeleteQueueEvent;
import com.obrilix.sagosim.data.event.FileShareQueueEvent;
import com.obrilix.sagosim.net.HostType;
import com.obrilix.sagosim.net.RetrofitManager;
import com.obrilix.sagosim.ui.contract.VideoContract;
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

public class VideoPresenter extends BaseRxPresenter<VideoContract.View> implements VideoContract.Presenter {
    Context context;

    @Inject
    public VideoPresenter(Context context) {
        this.context = context;
    }

    /**
     * Uses the named listing only when AppInfo.isMyIbox is true and AppInfo.fromShare is false;
     * otherwise it requests the shared list for the video type and ignores name. Both
     * subscriptions are registered through addSubscribe.
     */
    @Override
    public void getFileListData(String name) {
        if (AppInfo.isMyIbox && !AppInfo.fromShare) {
            Subscription rxSubscription = RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST).createService()
                    .requestFileList(name)//借助Retrofit 实例化创建
                    .subscribeOn(Schedulers.io())//在子线程中进行Http访问
                    .observeOn(AndroidSchedulers.mainThread())//IO 线程访问网络获取到数据后，回到主线程进行数据展示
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
                            List<FileBean> beans = new ArrayList<>();
                            // A null data field is shown as an empty list, not as an error.
                            if (fileBean.getData() == null) {
                                mView.showFileList(beans);
                            } else {
                                try {
                                    // Data arrives as a JSON array string. A missing modifiedTime,
                                    // name, size or url key makes get() throw JSONException, which
                                    // is handled below.
                                    JSONArray js = new JSONArray(fileBean.getData());
                                    for (int i = 0; i < js.length(); i++) {
                                        JSONObject jsonObject = js.getJSONObject(i);
                                        FileBean myBean = new FileBean();
                                        myBean.setModifiedTime((String) jsonObject.get("modifiedTime"));
                                        myBean.setName((String) jsonObject.get("name"));
                                        // size is passed without a cast, as whatever type the JSON
                                        // value has.
                                        myBean.setSize(jsonObject.get("size"));
                                        myBean.setUrl((String) jsonObject.get("url"));
                                        beans.add(myBean);
                                    }
                                    mView.showFileList(beans);
                                } catch (JSONException e) {
                                    // On a parse error showFileList is not called; the view shows
                                    // the error instead.
                                    e.printStackTrace();
                                    mView.showError(e.getMessage());
                                }
                            }
                        }
                    });
            addSubscribe(rxSubscription);
        } else {
            // Shared-list branch: the request uses the video share type constant instead of the
            // name argument.
            Subscription rxSubscription = RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST).createService()
                    .requestShareFileList(Constant.VIDEO_SHARE_LIST_REQUEST_TYPE)//借助Retrofit 实例化创建
                    .subscribeOn(Schedulers.io())//在子线程中进行Http访问
                    .observeOn(AndroidSchedulers.mainThread())//IO 线程访问网络获取到数据后，回到主线程进行数据展示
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
                            List<FileBean> beans = new ArrayList<>();
                            // Each DataBean field is copied one to one into a FileBean, so the
                            // view gets the same bean type from both branches.
                            List<FileShareListBean.DataBean> dataBeans = fileBean.getData();
                            for (int i = 0; i < dataBeans.size(); i++) {
                                FileBean myBean = new FileBean();
                                myBean.setModifiedTime(dataBeans.get(i).getModifiedTime());
                                myBean.setName(dataBeans.get(i).getName());
                                myBean.setSize(dataBeans.get(i).getSize());
                                myBean.setUrl(dataBeans.get(i).getUrl());
                                beans.add(myBean);
                            }
                            mView.showFileList(beans);
                        }
                    });
            addSubscribe(rxSubscription);
        }
    }

    /**
     * Holds the sorted positions from the most recent delete.
     */
    private List<Integer> deleteValues;

    /**
     * 删除逻辑 删除的时候可能删除一个，也可能删除多个
     */
    @Override
    public void delete(HashMap<Integer, Boolean> isSelected, List<FileBean> filebeans) {
        // Unlike share and cancelShare, there is no guard for an empty selection, so an event with
        // an empty list is still posted. For example, {3:true, 0:true, 5:false} gives the
        // positions [0, 3] and two DeleteBeans for filebeans[0] and filebeans[3].
        deleteValues = getSelectedValues(isSelected);
        List<DeleteBean> deletebeans = new ArrayList<>();
        if (deleteValues != null && deleteValues.size() > 0) {
            for (int i = 0; i < deleteValues.size(); i++) {
                DeleteBean deleteBean = new DeleteBean();
                int pos = deleteValues.get(i);
                // Each position must be a valid index into filebeans, or get() throws
                // IndexOutOfBoundsException.
                String name = filebeans.get(pos).getName();
                // Every entry carries type 1 along with the file name and its position in filebeans.
                deleteBean.setType(Constant.VIDEO_DELETE_TYPE);
                deleteBean.setName(name);
                deleteBean.setPosition(pos);
                deletebeans.add(deleteBean);
            }
        }
        // The method only queues the deletion. The two false flags are passed unchanged to
        // FileDeleteQueueEvent.
        EventBus.getDefault().post(new FileDeleteQueueEvent(deletebeans, false, false));
    }

    /**
     * 获取选择的pos
     */
    public List<Integer> getSelectedValues(HashMap<Integer, Boolean> isSelected) {
        HashMapUtils utils = new HashMapUtils(isSelected);
        List<Integer> temp = utils.getKeys(true);
        Collections.sort(temp);
        return temp;
    }

    private List<Integer> shareValues;

    /**
     * 分享选中的视频
     */
    @Override
    public void share(HashMap<Integer, Boolean> isSelected, List<FileBean> filebeans) {
        // If no entry is marked true, a toast is shown and no event is posted.
        if (!isSelected.containsValue(true)) {
            ToastUtils.showShort(R.string.should_choose_video);
            return;
        }
        shareValues = getSelectedValues(isSelected);
        List<PictureBeanData> tempbeans = new ArrayList<>();
        for (int i = 0; i < shareValues.size(); i++) {
            PictureBeanData pictureBeanData = new PictureBeanData();
            // Each selected position must be a valid index into filebeans, or get() throws
            // IndexOutOfBoundsException.
            FileBean fileBean = filebeans.get(shareValues.get(i));
            pictureBeanData.setName(fileBean.getName());
            pictureBeanData.setUrl(fileBean.getUrl());
            pictureBeanData.setModifiedTime(fileBean.getModifiedTime());
            pictureBeanData.setSize(fileBean.getSize());
            tempbeans.add(pictureBeanData);
        }
        // The share queue event carries the video share list request type, the same constant used
        // to fetch the shared list.
        EventBus.getDefault().post(new FileShareQueueEvent(tempbeans, Constant.VIDEO_SHARE_LIST_REQUEST_TYPE));
    }

    private List<Integer> cancelShareValues;

    /**
     * 取消分享选中的视频
     */
    @Override
    public void cancelShare(HashMap<Integer, Boolean> isSelected, List<FileBean> filebeans) {
        if (!isSelected.containsValue(true)) {
            // Same guard as share, but the toast goes through showShortSafe.
            ToastUtils.showShortSafe(R.string.should_choose_video);
            return;
        }
        cancelShareValues = getSelectedValues(isSelected);
        List<PictureBeanData> tempbeans = new ArrayList<>();
        for (int i = 0; i < cancelShareValues.size(); i++) {
            PictureBeanData pictureBeanData = new PictureBeanData();
            FileBean fileBean = filebeans.get(cancelShareValues.get(i));
            pictureBeanData.setName(fileBean.getName());
            pictureBeanData.setUrl(fileBean.getUrl());
            pictureBeanData.setModifiedTime(fileBean.getModifiedTime());
            pictureBeanData.setSize(fileBean.getSize());
            tempbeans.add(pictureBeanData);
        }
        // Posts the same bean fields as share, wrapped in a cancel-share event with the same type
        // constant.
        EventBus.getDefault().post(new FileCancelShareQueueEvent(tempbeans, Constant.VIDEO_SHARE_LIST_REQUEST_TYPE));
    }
}
