/*
 * Exercises the base activity, support fragment, dialog fragment and dialog through minimal
 * subclasses whose type arguments are Controller and Model. Each test checks that the presenter
 * was built with the host as its context and that the model is a Model, then ends the component's
 * life and checks cleanup. track and assertCleared work as a pair: track plants one empty
 * Disposable in the component's RxManager and one in its presenter's, and assertCleared passes
 * only when both have been disposed. One further test checks that the list-backed pager adapter
 * adds the fragment it is updated with.
 */
package com.calmeno.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.calmeno.common.base.BaseActivity;
import com.calmeno.common.base.BaseController;
import com.calmeno.common.base.BaseDialog;
import com.calmeno.common.base.BaseDialogFragment;
import com.calmeno.common.base.BasePresenter;
import com.calmeno.common.base.BaseSupportFragment;
import com.calmeno.common.base.ListFragmentPagerAdapter;
import com.calmeno.common.commoneLoading.HMLoadingTip;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The base classes make their controller and model from their type arguments and clear them. */
@RunWith(RobolectricTestRunner.class)
public class CommonBaseTest {

    /**
     * Concrete, empty type arguments: the base classes build their presenter from this class and
     * their model from Model, which the tests check by type.
     */
    public static class Controller extends BaseController<Object, Object> {
    }

    public static class Model implements BasePresenter {
    }

    /**
     * Each subclass inflates the same tip dialog layout and leaves its hooks empty, so only the
     * base classes' own behaviour is exercised.
     */
    public static class Screen extends BaseActivity<Controller, Model> {
        public int getLayoutId() { return R.layout.tip_dialog_unified_layout; }
        public void initView() { }
        public void initData() { }
    }

    public static class Page extends BaseSupportFragment<Controller, Model> {
        protected int getLayoutId() { return R.layout.tip_dialog_unified_layout; }
        public void initView() { }
        protected void initData() { }
    }

    public static class Sheet extends BaseDialogFragment<Controller, Model> {
        protected int getLayoutId() { return R.layout.tip_dialog_unified_layout; }
        public void initView() { }
        protected void initData() { }
    }

    public static class Box extends BaseDialog<Controller, Model> {
        /**
         * Counts initView calls; the dialog test expects exactly one after show().
         */
        int views;
        public Box(Context context) { super(context); }
        protected int getLayoutId() { return R.layout.tip_dialog_unified_layout; }
        protected void initView() { views++; }
        protected void initData() { }
        public void onNavigate(String street, Class aClass, String title) { }
    }

    /** Adds a subscription to the screen's and to its controller's manager; true once both are cleared. */
    private static Disposable[] track(com.calmeno.common.baserx.RxManager own, Controller controller) {
        // Two separate disposables, so a lifecycle end that cleared only one manager still fails
        // assertCleared.
        Disposable[] d = {Disposables.empty(), Disposables.empty()};
        own.add(d[0]);
        controller.rxManager.add(d[1]);
        return d;
    }

    private static void assertCleared(Disposable[] d) {
        assertTrue(d[0].isDisposed() && d[1].isDisposed());
    }

    @Test
    public void activityMakesPresenterAndClearsOnDestroy() {
        // setup() runs create, start and resume, so the base activity has built its presenter and
        // model before the assertions.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertSame(screen, screen.presenter.context);
        assertTrue(screen.model instanceof Model);
        Disposable[] d = track(screen.rxManager, screen.presenter);
        // Destroying the activity has to dispose the subscriptions of both the activity and its
        // presenter.
        controller.destroy();
        assertCleared(d);
    }

    @Test
    public void fragmentsMakePresenterAndClearWhenTheirViewGoes() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        Page page = new Page();
        // commitNow runs the transaction at once, so the fragment's view and presenter exist on
        // the following lines.
        fm.beginTransaction().add(android.R.id.content, page).commitNow();
        // its view made again over the kept root holds one loading tip
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        ViewGroup root = (ViewGroup) page.getView();
        // Only direct children of the root are counted; a second tip added when the view was
        // re-created would make this 2.
        int tips = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            tips += root.getChildAt(i) instanceof HMLoadingTip ? 1 : 0;
        }
        assertEquals(1, tips);
        assertSame(host, page.presenter.context);
        assertTrue(page.model instanceof Model);
        Disposable[] d = track(page.rxManager, page.presenter);
        // Removing the fragment destroys its view, and that is when both managers must be cleared.
        fm.beginTransaction().remove(page).commitNow();
        assertCleared(d);

        Sheet sheet = new Sheet();
        sheet.show(fm, "sheet");
        // show() only schedules a transaction; executing it creates the dialog and shows it.
        fm.executePendingTransactions();
        assertTrue(sheet.getDialog().isShowing());
        assertSame(host, sheet.presenter.context);
        d = track(sheet.rxManager, sheet.presenter);
        // Dismissing clears both managers, yet the same instance must be able to show again below.
        sheet.dismiss();
        fm.executePendingTransactions();
        assertCleared(d);
        sheet.show(fm, "sheet");
        fm.executePendingTransactions();
        assertTrue(sheet.getDialog().isShowing());
    }

    @Test
    public void pagerAdapterShowsTheFragmentsItIsUpdatedWith() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The pager gets an id because the adapter adds its fragments into it as their container.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        FragmentManager fm = host.getSupportFragmentManager();
        Page first = new Page();
        Page second = new Page();
        ListFragmentPagerAdapter adapter = new ListFragmentPagerAdapter(fm, Arrays.<Fragment>asList(first), null);
        pager.setAdapter(adapter);
        // Idling the main looper runs the pager's pending layout and the fragment transaction,
        // after which the first page is added.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isAdded());
        // Replacing the list has to add the new fragment on the next pass, not keep showing the
        // old one.
        adapter.updateFragments(fm, Arrays.<Fragment>asList(second), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isAdded());
    }

    @Test
    public void dialogMakesPresenterAndClearsWhenDismissed() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Box box = new Box(host);
        // The presenter exists as soon as the dialog is constructed, before show().
        assertSame(host, box.presenter.context);
        assertTrue(box.model instanceof Model);
        box.show();
        // show() runs initView once, so the count is 1.
        assertEquals(1, box.views);
        Disposable[] d = track(box.rxManager, box.presenter);
        box.dismiss();
        assertCleared(d);
    }
}
