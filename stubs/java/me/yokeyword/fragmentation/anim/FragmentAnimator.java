// Stand-in for Fragmentation 0.10.x (me.yokeyword.fragmentation.anim.FragmentAnimator), written for
// this app: the type that SupportFragment.onCreateFragmentAnimator returns. The stand-in runs no
// transition animations, so it carries no animation resources.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
