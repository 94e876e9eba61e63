package com.obrilix.sagosim.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the view and the running requests. detachView cancels the requests and drops the view; it
 * may be called more than once, and addSubscribe still works after it.
 */
public class BaseRxPresenter<T extends BaseView> implements BasePresenter<T> {

    protected T mView;
    private CompositeSubscription mCompositeSubscription;

    protected synchronized void addSubscribe(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void attachView(T view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        synchronized (this) {
            if (mCompositeSubscription != null) {
                mCompositeSubscription.unsubscribe();
                mCompositeSubscription = null;
            }
        }
        this.mView = null;
    }
}
