/*
 * Hosts a single FileListFragment in fl_container. initData reads the "from" and "page" extras,
 * each defaulting to 0, and configView uses them to create the root fragment only when
 * savedInstanceState is null. A restored activity therefore keeps its restored fragment instead of
 * getting a second one. Content transitions are requested in initBeforeSetContentView, because the
 * window accepts feature requests only before its content is set.
 */
package com.obrilix.sagosim.ui.activity;

import android.view.Window;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.obrilix.sagosim.base.SimpleActivity;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.ui.fragment.FileListFragment;
import com.obrilix.tencent.sagosim.R;

public class FileListActivity extends SimpleActivity {

    @Bind(R.id.fl_container)
    FrameLayout frameLayout;

    private int from;
    private int page;
    private int type;

    @Override
    protected void configView() {
        if (savedInstanceState == null) {

            loadRootFragment(R.id.fl_container, FileListFragment.newInstance(from, page));
        }
    }

    @Override
    protected void initData() {
        from = getIntent().getIntExtra("from", 0);
        page = getIntent().getIntExtra("page", 0);
    }

    @Override
    protected void setupAppcomponent(AppComponent appComponent) {

    }

    @Override
    protected void initBeforeSetContentView() {
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filelist;
    }


}
