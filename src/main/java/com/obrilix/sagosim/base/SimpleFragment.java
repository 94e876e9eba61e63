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
import com.obrilix.sagosim.dagger.component.AppComponent;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the fragments without a presenter. The view is bound before initDatas, and initDatas
 * runs before configViews, so configViews can use what initDatas read. Nothing is registered on
 * EventBus here: the subclasses do that themselves.
 */
public abstract class SimpleFragment extends SupportFragment {

    protected Bundle savedInstanceState;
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
        this.savedInstanceState = savedInstanceState;
        ButterKnife.bind(this, view);
        setupActivityComponent(App.getInstance().getAppComponent());
        initDatas();
        configViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    protected abstract int getLayoutResId();

    protected abstract void setupActivityComponent(AppComponent appComponent);

    protected abstract void configViews();

    protected abstract void initDatas();
}
