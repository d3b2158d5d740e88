/*
 * Drives the common widgets through their visible states on a fresh AppCompatActivity built before
 * each test. Callbacks are recorded as strings in one events list, so each assertion checks both
 * the order and the number of calls. The banner test swaps RxJava's computation and io schedulers
 * for a single TestScheduler, so its automatic paging only happens when the test advances virtual
 * time, and the plugins are reset afterwards.
 */
package com.calmeno.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeno.common.banner.BannerView;
import com.calmeno.common.commoneLoading.HMLoadingTip;
import com.calmeno.common.commonwidget.DoubleClickListener;
import com.calmeno.common.commonwidget.LoadingDialog;
import com.calmeno.common.commonwidget.LoadingDialogHelper;
import com.calmeno.common.commonwidget.ThrottledClickListener;
import com.calmeno.common.commonwidget.TipDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonWidgetsTest {

    private Activity activity;
    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loadingTipShowsEachStateAndAsksForReload() {
        HMLoadingTip tip = new HMLoadingTip(activity);
        tip.setOnReloadListener(new HMLoadingTip.OnReloadListener() {
            public void onReload() { events.add("reload"); }
        });
        tip.setLoadingTip(HMLoadingTip.LoadStatus.loading);
        assertEquals(View.VISIBLE, tip.findViewById(R.id.hm_loading_view).getVisibility());
        assertEquals(View.GONE, tip.findViewById(R.id.bt_operate).getVisibility());

        tip.setLoadingTip(HMLoadingTip.LoadStatus.sereverError);
        assertEquals("网络错误,请检查你的网络", text(tip, R.id.tv_tips));
        // In the error state the retry button has a listener, so performClick returns true and
        // records the first "reload".
        assertTrue(tip.findViewById(R.id.bt_operate).performClick());
        tip.setLoadingTip(HMLoadingTip.LoadStatus.empty);
        assertEquals(View.GONE, tip.findViewById(R.id.bt_operate).getVisibility());
        // With the button gone in the empty state, clicking the root still asks for a reload,
        // giving the second entry.
        tip.findViewById(R.id.root).performClick();
        assertEquals(Arrays.asList("reload", "reload"), events);

        // The finish state hides the whole tip view, not just its parts.
        tip.setLoadingTip(HMLoadingTip.LoadStatus.finish);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void loadingAndTipDialogsShowAndDismiss() {
        // The helper keeps the dialog it shows, which is how the argument-free dismiss() can close
        // that same dialog.
        Dialog loading = LoadingDialogHelper.show(activity, "请稍候", false);
        assertTrue(loading.isShowing());
        assertEquals("请稍候", text(loading.getWindow().getDecorView(), R.id.loading_tip_tv));
        LoadingDialogHelper.dismiss();
        assertFalse(loading.isShowing());

        LoadingDialog dialog = new LoadingDialog(activity, "登录中");
        dialog.show();
        assertEquals("登录中", text(dialog.getWindow().getDecorView(), R.id.loading_tip_tv));
        dialog.dismiss();

        // The message is HTML, so the hint shows only the inner words; with null as the third
        // argument the cancel button is expected to show the txt_remind_later string.
        TipDialog tip = new TipDialog(activity, "<b>余额不足</b>", null, "确定", false);
        tip.setListener(new TipDialog.ActionListener() {
            public void onConfirm() { events.add("confirm"); }
            public void onCancel() { events.add("cancel"); }
        });
        tip.show();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("余额不足", text(content, R.id.hint));
        assertEquals(activity.getString(R.string.txt_remind_later), text(content, R.id.cancel));
        // Confirm records only onConfirm and closes the dialog.
        content.findViewById(R.id.done).performClick();
        assertEquals(Arrays.asList("confirm"), events);
        assertFalse(tip.isShowing());
    }

    /**
     * Each page's ImageView carries its string as content description, so the test can find the
     * page for a given item; clicks are recorded in the banner's own list.
     */
    public static class TextBanner extends BannerView<String> {
        final List<String> events = new ArrayList<>();

        public TextBanner(Activity activity) { super(activity); }

        protected void onItemClick(String s) { events.add("click " + s); }

        protected void bindItemView(ImageView imageView, String s) { imageView.setContentDescription(s); }
    }

    @Test
    public void bannerPagesItsImagesAndReportsTheClickedOne() {
        TestScheduler timer = new TestScheduler();
        // Every scheduler requested from these two pools becomes the same TestScheduler, so
        // nothing fires until advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
        RxJavaPlugins.setIoSchedulerHandler(s -> timer);
        try {
            TextBanner banner = new TextBanner(activity);
            activity.setContentView(banner);
            // An empty list hides the banner entirely.
            banner.setData(new ArrayList<String>());
            assertEquals(View.GONE, banner.getVisibility());
            banner.setData(Arrays.asList("a", "b", "c"));
            assertEquals(View.VISIBLE, banner.getVisibility());
            ViewPager pager = (ViewPager) banner.findViewById(R.id.layout_banner_viewpager);
            // One indicator point is added per item.
            assertEquals(3, ((ViewGroup) banner.findViewById(R.id.layout_banner_points_group)).getChildCount());

            // Ten virtual seconds moves the pager on by exactly one page, from 0 to 1; idling the
            // main looper lets the page change run.
            timer.advanceTimeBy(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, pager.getCurrentItem());
            View page = null;
            // The page bound to "b" is looked up by content description rather than by child
            // index.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if ("b".contentEquals(pager.getChildAt(i).getContentDescription())) page = pager.getChildAt(i);
            }
            page.performClick();
            assertEquals(Arrays.asList("click b"), banner.events);
        } finally {
            // Restores the real schedulers even when an assertion failed, so later tests are not
            // left on the TestScheduler.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void clickListenersThrottleAndDetectDoubleClicks() {
        View view = new View(activity);
        view.setOnClickListener(new ThrottledClickListener() {
            protected void onThrottledClick(View v) { events.add("throttled"); }
        });
        view.performClick();
        // Two clicks in immediate succession: the throttle lets only the first one through.
        view.performClick();
        view.setOnClickListener(new DoubleClickListener() {
            protected void onDoubleClick(View v) { events.add("double"); }
        });
        // On the new listener a single click does nothing; the second, right after it, counts as a
        // double click.
        view.performClick();
        assertEquals(Arrays.asList("throttled"), events);
        view.performClick();
        assertEquals(Arrays.asList("throttled", "double"), events);
    }
}
