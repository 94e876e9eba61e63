/*
 * Hosts the message list as a single fragment in the activity_message layout. configView loads a
 * new MessageListFragment into the container only when savedInstanceState is null, so a recreated
 * activity keeps its restored fragment and does not stack a second one.
 */
package com.obrilix.sagosim.ui.activity;

import android.widget.FrameLayout;

import butterknife.Bind;

import com.obrilix.sagosim.base.SimpleActivity;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.ui.fragment.MessageListFragment;
import com.obrilix.tencent.sagosim.R;

public class MessageListActivity extends SimpleActivity {


    @Bind(R.id.fl_container)
    FrameLayout frameLayout;

    @Override
    protected void configView() {
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, MessageListFragment.newInstance());
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupAppcomponent(AppComponent appComponent) {

    }

    @Override
    protected int getLayoutId() {
            return R.layout.activity_message;
    }
}
