/*
 * Common lifecycle for fragments backed by a presenter. onCreateView inflates getLayoutResId
 * without attaching it to the container. onViewCreated runs the subclass hooks against the bound
 * views. onDestroyView releases the bindings. getFragmentComponent gives initInject a component
 * built on the application's AppComponent.
 */
package com.obrilix.sagosim.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.dagger.component.DaggerFragmentComponent;
import com.obrilix.sagosim.dagger.component.FragmentComponent;

import javax.inject.Inject;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the fragments with a presenter. The view is bound, the presenter injected and attached,
 * then initDatas runs before configViews. Nothing is registered on EventBus here: the subclasses do
 * that themselves.
 */
public abstract class BaseFragment<T extends BasePresenter> extends SupportFragment implements BaseView {

    /**
     * Stays null until a subclass's initInject runs its component's inject. The attachView call in
     * onViewCreated throws NullPointerException if it is still null.
     */
    @Inject
    protected T mPresenter;

    protected Bundle savedInstanceState;
    /**
     * Per-instance helpers for subclasses. The Handler binds to the looper of the thread that
     * constructs the fragment.
     */
    protected Gson gson = new Gson();
    protected Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so the argument-less hooks can see the restored state; it is null on a first
        // creation.
        this.savedInstanceState = savedInstanceState;
        ButterKnife.bind(this, view);
        // Must come before attachView, because mPresenter is only set once injection has run.
        initInject();
        mPresenter.attachView(this);
        initDatas();
        configViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references bound in onViewCreated, so they do not outlive the destroyed
        // view.
        ButterKnife.unbind(this);
    }

    protected FragmentComponent getFragmentComponent() {
        // Each call builds a new component from the application's AppComponent; nothing is cached
        // between calls.
        return DaggerFragmentComponent.builder()
                .appComponent(App.getInstance().getAppComponent())
                .build();
    }

    protected abstract int getLayoutResId();

    protected abstract void initInject();

    protected abstract void configViews();

    protected abstract void initDatas();
}
