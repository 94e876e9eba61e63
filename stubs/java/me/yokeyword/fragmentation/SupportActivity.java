// Stand-in for Fragmentation 0.10.x (me.yokeyword.fragmentation.SupportActivity), written for this
// app: an AppCompatActivity that loads a root SupportFragment into a container and lets screens be
// started on top of it, on the support FragmentManager (see SupportFragment).
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    /**
     * Adds the first screen of this activity to containerId. It is not put on the back stack, so
     * Back on it finishes the activity.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Starts toFragment on top of the screen now shown, as that screen's start would. With no
     * screen loaded yet it is stacked over the whole content.
     */
    public void start(SupportFragment toFragment) {
        SupportFragment top = getTopFragment();
        if (top != null) {
            top.start(toFragment);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, toFragment, toFragment.getClass().getName())
                    .addToBackStack(toFragment.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The shown top-level screen: start hides the one below, so only the top one is not hidden.
     */
    SupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return null;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }
}
