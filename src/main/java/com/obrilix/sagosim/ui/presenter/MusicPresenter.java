/*
 * Loads the music file list for the view and turns the user's checked rows into delete, share and
 * cancel-share requests. getFileListData picks one of two list endpoints from AppInfo flags, runs
 * the call on the io scheduler and delivers results on the main thread. Each response is reshaped
 * into FileBean items and handed to mView.showFileList. The action methods read a map from list
 * position to checked state and index into the FileBean list passed with it, so both must describe
 * the same rows. They post an EventBus event rather than doing the work here. Play/pause and next
 * go straight to MusicPlayerHelper.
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
import com.obrilix.sagosim.helper.MusicPlayerHelper;
import com.obrilix.sagosim.net.HostType;
import com.obrilix.sagosim.net.RetrofitManager;
import com.obrilix.sagosim.ui.contract.MusicContract;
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

public class MusicPresenter extends BaseRxPresenter<MusicContract.View> implements MusicContract.Presenter {

    Context context;
    /**
     * Each holds the sorted positions from the most recent call of its action and is overwritten
     * on every call.
     */
    private List<Integer> shareValues;
    private List<Integer> cancelShareValues;
    private List<Integer> deleteValues;

    @Inject
    public MusicPresenter(Context context) {

        this.context = context;
    }

    @Override
    public void getFileListData(String action) {
        // The shared music list is used when the box is not the user's own or the screen was
        // opened from a share, and the action argument is then ignored; only isMyIbox true with
        // fromShare false sends action to requestFileList.
        if(!AppInfo.isMyIbox||AppInfo.fromShare) {
            // Work runs on the io scheduler and the observer runs on the main thread, so the view
            // is touched only on the UI thread; addSubscribe hands the subscription to the base
            // presenter.
            Subscription subscribe = RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST)
                    .createService()
                    .requestShareFileList(Constant.MUSIC_SHARE_LIST_REQUEST_TYPE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FileShareListBean>() {
                        @Override
                        public void onCompleted() {
                            // Under the RxJava contract this runs after onNext on success only; a
                            // failed request reaches onError instead, so complete is not called
                            // then.
                            mView.complete();

                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.showError(e.getMessage());
                        }

                        @Override
                        public void onNext(FileShareListBean fileBean) {
                            // Copies the four fields of each entry into a FileBean and keeps the
                            // server's order, so list positions match the response.
                            List<FileBean> fileBeanList = new ArrayList<>();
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
                            List<FileBean> fileBeanList = new ArrayList<>();
                            // A null data field shows an empty list rather than an error, so the
                            // view still gets a list to display.
                            if(fileBean.getData()==null){
                                mView.showFileList(fileBeanList);

                            }else {
                                try {
                                    // The data field is a JSON array held as a string.
                                    // JSONObject.get throws JSONException for a missing key, and
                                    // the casts fail on non-string values. size is passed through
                                    // uncast.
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
            addSubscribe(subscribe);

        }
    }
    @Override
    public void onPlayPauseClick() {
        // The button state is chosen from isPlaying before pause is called: playing gives false,
        // anything else gives true.
        if (MusicPlayerHelper.isPlaying()) {
            mView.setPlayPauseButton(false);
        } else {
            mView.setPlayPauseButton(true);
        }
        MusicPlayerHelper.pause();
    }

    @Override
    public void onNextClick() {
        MusicPlayerHelper.next();
    }


    @Override
    public void delete(HashMap<Integer, Boolean> isSelected, List<FileBean> filebeans) {
        // Positions come back sorted ascending, so DeleteBeans are built in list order, each with
        // its row's name and position.
        deleteValues = getSelectedValues(isSelected);
        List<DeleteBean> deletebeans=new ArrayList<>();
        // An empty selection is not rejected here; the event is still posted, with an empty list.
        if (deleteValues!=null&&deleteValues.size()>0){
            String name;
            int deletePos;
            for (int i = 0; i < deleteValues.size(); i++) {
                DeleteBean deleteBean=new DeleteBean();
                deletePos = deleteValues.get(i);
                name = filebeans.get(deletePos).getName();
                deleteBean.setType(Constant.MUSIC_DELETE_TYPE);
                deleteBean.setName(name);
                deleteBean.setPosition(deletePos);
                deletebeans.add(deleteBean);
            }
        }

        EventBus.getDefault().post(new FileDeleteQueueEvent(deletebeans,false,false));
    }

    /**
     * Returns the keys HashMapUtils.getKeys(true) reports, sorted ascending in place; the list it
     * returns must be mutable for Collections.sort.
     */
    public List<Integer> getSelectedValues(HashMap<Integer, Boolean> isSelected) {
        HashMapUtils utils = new HashMapUtils(isSelected);
        List<Integer> temp = utils.getKeys(true);
        Collections.sort(temp);
        return temp;
    }
    @Override
    public void share(HashMap<Integer, Boolean> isSelected, List<FileBean> filebeans) {
        // An empty map or one with no true value shows a toast and posts nothing.
        if (!isSelected.containsValue(true)) {
            ToastUtils.showShortSafe(R.string.should_choose_music);
        } else {

            shareValues = getSelectedValues(isSelected);
            // Each selected FileBean is copied field by field into a PictureBeanData, the type the
            // share event carries. A position outside filebeans throws IndexOutOfBoundsException.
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

            // Tagged with the same music constant that getFileListData uses to request the shared
            // list.
            EventBus.getDefault().post(new FileShareQueueEvent(tempBeans,Constant.MUSIC_SHARE_LIST_REQUEST_TYPE));
        }
    }

    @Override
    public void cancelShare(HashMap<Integer, Boolean> isSelected, List<FileBean> filebeans) {
        // Same guard as share, written as an early return.
        if (!isSelected.containsValue(true)) {
            ToastUtils.showShortSafe(R.string.should_choose_music);
            return;
        }

        // Builds the same PictureBeanData copies as share, in ascending position order.
        cancelShareValues = getSelectedValues(isSelected);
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

        EventBus.getDefault().post(new FileCancelShareQueueEvent(tempBeans,Constant.MUSIC_SHARE_LIST_REQUEST_TYPE));
    }
}
