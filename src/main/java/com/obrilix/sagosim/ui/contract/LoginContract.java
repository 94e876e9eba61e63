/*
 * Declares the login roles: the presenter logs in with a number and check number, requests that
 * check number and loads user info; the view reports success, navigation, progress and a
 * countdown.
 */
package com.obrilix.sagosim.ui.contract;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;

public interface LoginContract {
    public interface Presenter extends BasePresenter<View> {
        void login(String number, String checkNumber);
        void getCheckNumber(String number);
        void getUserInfo(String token, String code);
    }

    public interface View extends BaseView {
        void loginSuccess();

        void jumpToMain();

        void showProgress();

        void hideProgress();

        void showTimeCount();
    }
}
