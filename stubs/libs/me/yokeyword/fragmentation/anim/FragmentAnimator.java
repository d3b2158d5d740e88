package me.yokeyword.fragmentation.anim;

/**
 * Stand-in for the Fragmentation library's FragmentAnimator (not served by any registry): the
 * enter, exit, pop-enter and pop-exit animation resources of a fragment; 0 means none.
 */
public class FragmentAnimator {

    public int enter;
    public int exit;
    public int popEnter;
    public int popExit;
}
