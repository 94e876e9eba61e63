/*
 * Hosts three child tabs, dial, address and record, switched by a RadioGroup. newInstance stores
 * the starting tab under "pos". configViews either loads all three as root fragments with that tab
 * visible or, after a restore, finds the existing children by class, then checks the matching
 * radio button. Each later check shows the chosen tab and hides the one in prePosition. While
 * registered, a StartBrotherEvent starts its target fragment from here.
 */
package com.obrilix.sagosim.ui.fragment;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.event.StartBrotherEvent;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.widget.BottomBar;
import com.obrilix.sagosim.widget.BottomBarTab;
import com.obrilix.tencent.sagosim.R;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment 四部曲：
 * public static Fragment newInstance (){}
 * protected int getLayoutResId()
 * protected void setupActivityComponent
 * protected void configViews()
 * protected void initDatas()
 */

public class CallingFragment extends SimpleFragment {
    @Bind(R.id.radiogroup)
    RadioGroup radioGroup;
    BottomBar bottomBar;
    private BottomBarTab tab;
    /**
     * Indexed by FIRST, SECOND and THIRD. The radio group's child order must match these indexes,
     * because configViews checks the button at the same index.
     */
    private SupportFragment[] mFragments = new SupportFragment[3];
    //0  拨号
    //1  地址薄
    //2  通话记录
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;

    /**
     * position must be 0 to 2, since it indexes both mFragments and the radio group's children.
     */
    public static CallingFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("pos", position);
        CallingFragment fragment = new CallingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_calling;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
    }

    /**
     * Index of the tab now shown, which the next switch hides.
     */
    int prePosition = 0;
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferencesUtil.getInstance().getInt("unread_call");
    }

    @Override
    protected void configViews() {
        int position = getArguments().getInt("pos");
        // The tab shown first is the one the first switch hides.
        prePosition = position;
        // On first creation all three tabs are loaded together with only position visible. On
        // restore the children already exist, so they are looked up instead of being created
        // again.
        if (savedInstanceState == null) {
            mFragments[FIRST] = DialFragment.newInstance();
            mFragments[SECOND] = DialAddressFragment.newInstance();
            mFragments[THIRD] = DialRecordFragment.newInstance();
            loadMultipleRootFragment(R.id.fl_tab_container, position,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD]);
        } else {
            mFragments[FIRST] = findChildFragment(DialFragment.class);
            mFragments[SECOND] = findChildFragment(DialAddressFragment.class);
            mFragments[THIRD] = findChildFragment(DialRecordFragment.class);
        }
        // The button is checked before the listener is attached, so the initial selection does not
        // trigger a show/hide.
        RadioButton radioButton =
                (RadioButton) radioGroup.getChildAt(position);
        radioButton.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.dial:
                        showHideFragment(mFragments[FIRST], mFragments[prePosition]);
                        prePosition = FIRST;
                        break;
                    case R.id.address:
                        showHideFragment(mFragments[SECOND], mFragments[prePosition]);
                        prePosition = SECOND;
                        break;
                    case R.id.record:
                        // Example: starting at position 1, tapping record shows mFragments[2],
                        // hides mFragments[1] and sets prePosition to 2.
                        showHideFragment(mFragments[THIRD], mFragments[prePosition]);
                        prePosition = THIRD;
                        break;
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses EventBus's default mode, so it runs on the posting thread. It is active between
     * initDatas and onDestroyView.
     */
    @Subscribe
    public void startBrother(StartBrotherEvent event) {
        start(event.targetFragment);
    }

}
