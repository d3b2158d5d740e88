package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for the Fragmentation library's SupportFragmentDelegate (not served by any registry),
 * with the members the common module's BaseDialogFragment forwards to. The work is done over the
 * support library's fragments: the hooks (enter animation, lazy init, visibility, new bundle,
 * results) are empty by default, as the fragment overrides them.
 */
public class SupportFragmentDelegate {

    private final ISupportFragment support;
    private final Fragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FragmentAnimator fragmentAnimator;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.support = support;
        this.fragment = (Fragment) support;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(fragment);
    }

    /** Runs the action once the transactions queued before it have been executed. */
    public void a(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = fragment.getFragmentManager();
                if (fm != null) {
                    fm.executePendingTransactions();
                }
                runnable.run();
            }
        });
    }

    public void b(Runnable runnable) {
        handler.post(runnable);
    }

    public void d(Bundle savedInstanceState) {
    }

    public void e(Bundle savedInstanceState) {
    }

    public void f() {
    }

    public void g() {
    }

    public boolean h() {
        return fragment.isResumed() && !fragment.isHidden() && fragment.getUserVisibleHint();
    }

    public FragmentAnimator i() {
        return new FragmentAnimator();
    }

    public FragmentAnimator j() {
        if (fragmentAnimator == null) {
            fragmentAnimator = support.i();
        }
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    /** Hands the result to the fragment that set this one's target, under its request code. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        Fragment target = fragment.getTargetFragment();
        if (target instanceof ISupportFragment) {
            ((ISupportFragment) target).onFragmentResult(fragment.getTargetRequestCode(), resultCode, bundle);
        }
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void f(Bundle args) {
    }

    /** Delivers the bundle to the fragment's new-bundle hook on the main thread. */
    public void g(final Bundle newBundle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                support.c(newBundle);
            }
        });
    }

    public boolean k() {
        return false;
    }
}
