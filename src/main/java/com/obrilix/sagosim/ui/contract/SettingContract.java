package com.obrilix.sagosim.ui.contract;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;

import java.util.concurrent.ExecutionException;

public interface SettingContract {
    interface Presenter extends BasePresenter<View>{
        //        打开或者关闭热点
        void switchHotWifi(boolean open);

        //        打开或者关闭流量
        void switchMobile(boolean open);

        /**
         * Both methods declare ExecutionException and InterruptedException, so callers must handle
         * a failed or interrupted background task.
         */
        boolean sendLogEmail(String versionName) throws ExecutionException, InterruptedException;

        //        压缩日志文件
        String zipFiles(String type) throws ExecutionException, InterruptedException;
    }

    interface View extends BaseView {

    }
}
