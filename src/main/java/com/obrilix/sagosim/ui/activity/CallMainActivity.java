package com.obrilix.sagosim.ui.activity;

import android.widget.FrameLayout;

import butterknife.Bind;

import com.obrilix.sagosim.base.SimpleActivity;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.ui.fragment.CallingFragment;
import com.obrilix.tencent.sagosim.R;

/**
 * Hosts CallingFragment in fl_container, opened on the tab given by the "pos" extra (0 dial,
 * 1 contacts, 2 call records).
 */
public class CallMainActivity extends SimpleActivity {

    @Bind(R.id.fl_container)
    FrameLayout frameLayout;

    private int pos;

    @Override
    protected void configView() {
        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would duplicate it.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, CallingFragment.newInstance(pos));
        }
    }

    @Override
    protected void initData() {
        // Home opens the dial tab without the extra; the call screen passes 1 for the contacts.
        pos = getIntent().getIntExtra("pos", CallingFragment.FIRST);
    }

    @Override
    protected void setupAppcomponent(AppComponent appComponent) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_main;
    }
}
