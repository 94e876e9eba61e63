/*
 * Shows a fixed usage-guide layout; the fragment supplies only its layout resource and leaves its
 * injection, view setup and data hooks empty, so it keeps no state and handles no events.
 */
package com.obrilix.sagosim.ui.fragment;

import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.tencent.sagosim.R;

public class UseGuideFragment extends SimpleFragment {
    public static UseGuideFragment newInstance() {
        return new UseGuideFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_use_guide;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void configViews() {

    }

    @Override
    protected void initDatas() {

    }
}
