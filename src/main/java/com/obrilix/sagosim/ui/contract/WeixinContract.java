/*
 * Declares the Weixin roles: a presenter that stops, starts Jetty and starts receive-and-send
 * work.
 */
package com.obrilix.sagosim.ui.contract;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;

public interface WeixinContract {
    interface View extends BaseView {

    }
    interface Presenter extends BasePresenter<View> {
        void stop();
        void startJetty();
        void startReceiveAndSendWork();
    }
}
