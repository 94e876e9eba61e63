/*
 * Declares the home roles: the presenter answers requestIsMyIbox and openWechat for an imei,
 * switches hot wifi, reloads and handles or starts updates, while the view shows the result.
 */
package com.obrilix.sagosim.ui.contract;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;

public interface HomeContract {
    interface View extends BaseView {
        void showIsMyIbox(boolean result);
        void showWeixinUi();
    }

    interface Presenter extends BasePresenter<View> {
        boolean requestIsMyIbox(String imei);
        boolean openWechat(String imei);
        void openHotWifi();
        void reload();
        void handleUpdate(String data, int handleUpdateType);
        void startUpdate(String fileName);
    }
}
