/*
 * Presenter lifecycle: BaseActivity calls attachView in onCreate and detachView in onDestroy.
 */
package com.obrilix.sagosim.base;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();
}
