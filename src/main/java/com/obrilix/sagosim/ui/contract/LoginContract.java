package com.obrilix.sagosim.ui.contract;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;

public interface LoginContract {
    /**
     * This presenter interface is lowercase; implementations must use the name as written.
     */
    public interface presenter extends BasePresenter<View> {
        void login(String userName, String password);
        void getCheckNumber(String userName);
        void getUserInfo(String token, String agentId);
    }

    public interface View extends BaseView {
        void loginSuccess();

        void jumpToMain();

        /**
         * Implementations must match the spelling showPorgress exactly to override it.
         */
        void showPorgress();

        void hideProgress();

        void showTimeCount();
    }
}
