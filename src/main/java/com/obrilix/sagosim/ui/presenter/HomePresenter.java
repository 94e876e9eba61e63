/*
 * Presenter for the home screen. It sends framed text commands through the shared
 * SendTextDataHandler, and it asks the server whether the current IMEI's box belongs to the user,
 * waiting until the answer arrives. It also decides whether a downloaded ibox or weixin zip should
 * be reported as ready or uploaded. handleUpdate parses the server's JSON and picks the zip by
 * type. Its background task then re-checks ownership, compares MD5 hashes and sets AppInfo flags,
 * posting EventBus events or starting an upload. openWechat starts a two-request chain, unlock
 * then start, whose outcome reaches the view later.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.blankj.utilcode.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.BaseRxPresenter;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.base.RxUtils;
import com.obrilix.sagosim.data.bean.ActionBean;
import com.obrilix.sagosim.data.bean.HaveUploadFile;
import com.obrilix.sagosim.data.bean.NoBodyEntity;
import com.obrilix.sagosim.data.bean.SelfIboxBean;
import com.obrilix.sagosim.data.event.IboxUploadSuccessEvent;
import com.obrilix.sagosim.data.event.WeiXinUploadSuccessEvent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.net.HostType;
import com.obrilix.sagosim.net.RetrofitManager;
import com.obrilix.sagosim.ui.contract.HomeContract;
import com.obrilix.sagosim.util.MD5Util;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.sagosim.util.UpdateIboxUtils;
import com.obrilix.sagosim.util.UpdateWeiXinUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class HomePresenter extends BaseRxPresenter<HomeContract.View> implements HomeContract.Presenter{
    Context context;

    @Inject
    public HomePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(HomeContract.View view) {
        super.attachView(view);
        // Keeps mView pointing at the attached view, because the Rx callbacks below read mView
        // directly.
        mView = view;
    }

    @Override
    public boolean requestIsMyIbox(String imei) {
        // Blocks until request gets an answer: server state "1" gives true, while any other state
        // or a network error gives false.
        return request(imei)==1;
    }

    @Override
    public void openHotWifi() {
        // format100007(1) builds the command text and addStartAndEnd wraps it before it goes
        // through the shared handler.
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100007(1));
    }

    @Override
    public boolean openWechat(String imei) {
        unlockScreen();
        // Returns false at once; the unlock and start requests finish later and report through
        // showWeixinUi or showError.
        return false;
    }

    @Override
    public void handleUpdate(String data, final int handleUpdateType) {
        String fileName = null;
        try {
            final HaveUploadFile haveUploadFile = new Gson().fromJson(data, HaveUploadFile.class);
            // Empty data parses to null.
            if (haveUploadFile == null) {
                return;
            }
            final String isHave=haveUploadFile.getIsHave();
            // Only type 0 (ibox.zip) and type 1 (weixin.zip) name a file; -1 stops before any file
            // work.
            if(handleUpdateType==-1){
                return;
            }else if(handleUpdateType==0){
                fileName ="ibox.zip";
            }else if (handleUpdateType==1){
                fileName="weixin.zip";
            }
            final File file = new File(Constant.DOWNLOAD_APK_PATH, fileName);
            final String localMd5 = MD5Util.getFileMD5(file);
            // When the zip isn't in the download folder, nothing further happens and no flag
            // changes.
            if(file.exists()) {
                // Runs on the thread pool because requestIsMyIbox sleeps in a loop until the
                // network answer arrives.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Ownership is fetched again on every call instead of reusing the previous
                        // AppInfo value.
                        AppInfo.isMyIbox = requestIsMyIbox(AppInfo.imei);
                        /**
                         * 是否已经上传过该文件
                         * 0代表已经上传过
                         * 1代表没有上传过
                         */
                        if (isHave.equals("0")) {
                            // The hash check runs only while BLE is connected and the box is
                            // owned; otherwise the NEED_UPDATE flags keep their old values.
                            if (AppInfo.isBleConnected && AppInfo.isMyIbox) {
                                // 判断本地的文件和是否和服务器的MD5一致，来判断是否于服务器的文件一致需要更新
                                if (haveUploadFile.getMd5().toLowerCase().equals(localMd5)) {
                                    if(handleUpdateType==0){
                                        AppInfo.IBOX_NEED_UPDATE = true;
                                        EventBus.getDefault().post(new IboxUploadSuccessEvent());
                                    }else if(handleUpdateType ==1){
                                        AppInfo.WEIXIN_NEED_UPDATE=true;
                                        EventBus.getDefault().post(new WeiXinUploadSuccessEvent());
                                    }
                                } else {
                                    if(handleUpdateType==0){
                                        AppInfo.IBOX_NEED_UPDATE = false;
                                    }else if(handleUpdateType ==1){
                                        AppInfo.WEIXIN_NEED_UPDATE=false;
                                    }
                                }
                            }
                        } else {
                            // IBOX_READY_UPLOAD is tested first: while it is true, the weixin
                            // branch is skipped even for type 1, so UpdateWeiXinUtils.upload runs
                            // only when the ibox flag is false.
                            if (AppInfo.IBOX_READY_UPLOAD) {
                                if (AppInfo.isMyIbox && handleUpdateType == 0) {
                                    UpdateIboxUtils.upload();
                                }
                            } else if (AppInfo.WEIXIN_READY_UPLOAD) {
                                if (handleUpdateType == 1) {
                                    UpdateWeiXinUtils.upload();
                                }
                            }
                        }
                           return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON isn't processed further; the raw text is passed to
            // SDCardUtils.writeToSDCard.
            SDCardUtils.writeToSDCard(data);
        }
    }

    @Override
    public void startUpdate(String fileName) {
        // Sends a 100021 command carrying the given file name, framed by addStartAndEnd.
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100021(fileName));
    }

    private void unlockScreen() {
        // Sends the unlock request with argument "123"; success chains into startWeixin, and
        // failure passes the message to showError.
        RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST).createService().unlockScreen("123").compose(RxUtils.rxSchedulerHelper()).subscribe(new Observer<NoBodyEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.v("Throwable" + e.getMessage() + "  " + e.getCause());
                mView.showError(e.getMessage());
            }

            @Override
            public void onNext(NoBodyEntity noBodyEntity) {
               startWeixin();
            }
        });
    }

    private void startWeixin() {
        // Errors are ignored here; only a successful response switches the view with showWeixinUi.
        addSubscribe(RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST).createService().startWeixin("com.tencent.mm")
                .compose(RxUtils.rxSchedulerHelper()).subscribe(new Observer<ActionBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ActionBean actionBean) {
                        mView.showWeixinUi();
                    }
                }));
    }

    /**
     * Turns the asynchronous ownership request into a blocking call: -1 means no answer yet, 1
     * means owned, 0 means not owned or the request failed. Each callback also sets
     * AppInfo.isMyIbox.
     */
    private int request(String imei){
        LogUtils.v("requestimei" + imei);
        // An AtomicInteger, so the value the observer writes on the main thread is seen by the
        // polling thread.
        final AtomicInteger result = new AtomicInteger(-1);
        addSubscribe(RetrofitManager.getInstance(HostType.FILE_LIST_REQUEST).createService().requestIsMyBox(imei).compose(RxUtils.rxSchedulerHelper())
                .subscribe(new Observer<SelfIboxBean>() {

                    @Override
                    public void onNext(SelfIboxBean selfIboxBean) {
                        String state = selfIboxBean.getData().getState();
                        // Comparing "1".equals(state) means a null state counts as not owned.
                        if("1".equals(state)){
                            AppInfo.isMyIbox = true;
                            result.set(1);
                        }else{
                            AppInfo.isMyIbox =false;
                            result.set(0);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppInfo.isMyIbox =false;
                        result.set(0);
                    }
                }));
        // Checks every 10 ms; an interrupt only prints the stack trace, and waiting continues
        // until a callback sets 0 or 1.
        while(result.get() == -1){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result.get();
    }

    @Override
    public void reload(){
        // Sends a 100038 command, framed the same way as the other commands.
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100038());
    }

}
