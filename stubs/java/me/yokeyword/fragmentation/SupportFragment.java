// Stand-in for Fragmentation 0.10.x (me.yokeyword.fragmentation.SupportFragment), written for this
// app on the support FragmentManager: start adds a screen on top of the calling top-level screen in
// the activity's container, hides the one below and puts the step on the back stack; pop goes back
// one step; loadMultipleRootFragment / showHideFragment / findChildFragment manage child tabs.
// onLazyInitView fires the first time the screen is visible, onEnterAnimationEnd once its view
// exists (no transition animations are run).
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {

    protected SupportActivity _mActivity;

    private boolean mLazyInited;
    private Bundle mSavedInstanceState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        checkLazyInit();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getView() != null) {
                    onEnterAnimationEnd(mSavedInstanceState);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkLazyInit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkLazyInit();
        }
    }

    private void checkLazyInit() {
        Fragment parent = getParentFragment();
        if (!mLazyInited && getView() != null && !isHidden() && getUserVisibleHint()
                && (parent == null || !parent.isHidden())) {
            mLazyInited = true;
            onLazyInitView(mSavedInstanceState);
        }
    }

    /**
     * Called once, the first time this screen is visible (not hidden, and the current page of a
     * pager).
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Called once after the view was created, when the screen has come in.
     */
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    /**
     * Screens may name an animator; the stand-in runs none.
     */
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /**
     * The screen in the activity's FragmentManager that holds this one (itself when it is one).
     */
    private SupportFragment topLevel() {
        SupportFragment f = this;
        while (f.getParentFragment() instanceof SupportFragment) {
            f = (SupportFragment) f.getParentFragment();
        }
        return f;
    }

    /**
     * Adds toFragment in the container of the top-level screen, hides that screen and records the
     * step on the back stack, so pop (or Back) shows it again.
     */
    public void start(SupportFragment toFragment) {
        SupportFragment from = topLevel();
        String tag = toFragment.getClass().getName();
        from.getFragmentManager().beginTransaction()
                .add(from.getId(), toFragment, tag)
                .hide(from)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Goes back one started screen.
     */
    public void pop() {
        topLevel().getFragmentManager().popBackStack();
    }

    /**
     * Adds the child screens to containerId of this screen and shows the one at showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment f = toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows showFragment and hides hideFragment, both children of this screen.
     */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show(showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide(hideFragment);
        }
        ft.commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }
}
