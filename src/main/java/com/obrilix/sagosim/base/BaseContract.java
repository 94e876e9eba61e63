/*
 * Groups a View and Presenter pair built on the base MVP interfaces.
 */
package com.obrilix.sagosim.base;

public interface BaseContract {

    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter<View> {

    }
}
