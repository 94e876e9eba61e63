// Stand-in for Fragmentation 0.10.x (me.yokeyword.fragmentation.anim.DefaultNoAnimator), written for
// this app: the "no animation" choice the file screens make.
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
}
