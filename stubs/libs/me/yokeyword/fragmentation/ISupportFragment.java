package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for the Fragmentation library's ISupportFragment (not served by any registry), with the
 * members, under the names, that the common module's BaseDialogFragment implements.
 */
public interface ISupportFragment {

    SupportFragmentDelegate getSupportDelegate();

    ExtraTransaction extraTransaction();

    /** Runs the action after the fragment transactions already queued. */
    void a(Runnable runnable);

    /** Posts the action to the main thread. */
    void b(Runnable runnable);

    /** Called when the enter animation has ended. */
    void a(Bundle savedInstanceState);

    /** Called the first time the fragment becomes visible. */
    void b(Bundle savedInstanceState);

    /** Called when the fragment becomes visible to the user. */
    void f();

    /** Called when the fragment stops being visible to the user. */
    void g();

    /** Whether the fragment is visible to the user. */
    boolean h();

    /** Creates the fragment's default animator. */
    FragmentAnimator i();

    /** The fragment's current animator. */
    FragmentAnimator j();

    void setFragmentAnimator(FragmentAnimator fragmentAnimator);

    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /** Called with a bundle handed in by d(Bundle). */
    void c(Bundle args);

    /** Hands a new bundle to the fragment. */
    void d(Bundle newBundle);

    /** Back press: true when the fragment consumed it. */
    boolean k();
}
