/*
 * Shows an auto-scrolling image carousel with one dot per item. setData builds the dots and
 * ImageViews, installs a page listener and a BannerAdapter over the views, and starts a one-shot
 * timer. Each timer tick moves the pager one page forward and marks the scroll paused. When the
 * pager settles idle, the listener sees that flag and starts the next timer, so scrolling runs as
 * a chain of timers. A drag disposes the pending timer, and the same idle check resumes the chain.
 * Subclasses fill each ImageView in bindItemView and handle taps in onItemClick.
 */
package com.calmeno.common.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calmeno.common.R;
import com.calmeno.common.commonutils.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BannerView<T> extends RelativeLayout implements BannerAdapter.RecommendAdapter {

    private ViewPager viewPager;
    private LinearLayout pointsGroup;
    private CompositeDisposable disposable;
    /**
     * True once a timer tick or a drag has moved the pager; the idle callback restarts the timer
     * only when it is set, and startAutoScroll resets it to false.
     */
    private boolean paused;
    private List<ImageView> imageViews;
    /**
     * Copy of the data passed to setData, held twice when it has exactly two entries; ImageViews
     * and clicks index into it.
     */
    private List<T> items;

    private int interval = 10;//轮播间隔，秒
    private int selectedDotRes = R.drawable.shape_dots_select;
    private int defaultDotRes = R.drawable.shape_dots_default;
    /**
     * Index of the selected dot, always reduced modulo the original item count, so it is 0 until a
     * page is selected and also valid for items.
     */
    private int currentPosition;

    /**
     * Inflates the banner layout into this view and finds the pager and the dot container; the
     * other two constructors end here.
     */
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paused = false;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_banner, this, true);
        viewPager = (ViewPager) findViewById(R.id.layout_banner_viewpager);
        pointsGroup = (LinearLayout) findViewById(R.id.layout_banner_points_group);
        imageViews = new ArrayList<>();
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置轮播间隔
     */
    public BannerView setInterval(int interval) {
        // Read by the next startAutoScroll only; a timer already pending keeps the old interval.
        this.interval = interval;
        return this;
    }

    public void setDotResources(int selectedDotResources, int defaultDotRes) {
        selectedDotRes = selectedDotResources;
        this.defaultDotRes = defaultDotRes;
    }


    /**
     * Replaces the shown data and stops any pending scroll first. data must not be null. An empty
     * list hides the view and leaves auto-scroll stopped; a non-empty one shows it again.
     */
    public void setData(final List<T> data) {
        stopAutoScroll();
        if (data.size() == 0) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            items = new ArrayList<>();
            items.addAll(data);
            final int count = items.size();
            // Two entries become four, e.g. [A, B] becomes [A, B, A, B]; count stays 2, so two
            // dots are built but four ImageViews.
            if (count == 2) {
                items.addAll(data);
            }
            if (pointsGroup.getChildCount() != 0)
                pointsGroup.removeAllViewsInLayout();

            //添加小圆点
            for (int i = 0; i < count; i++) {
                View view = new View(getContext());
                view.setBackgroundResource(defaultDotRes);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(5.0F),
                        DensityUtil.dp2px(5.0F));
                params.leftMargin = 10;
                view.setLayoutParams(params);
                view.setEnabled(false);
                pointsGroup.addView(view);
            }
            // count is at least 1 on this branch, so dot 0 exists and starts selected.
            pointsGroup.getChildAt(0).setBackgroundResource(selectedDotRes);

            int i = 0;
            ImageView imageView;
            // One ImageView per entry of items, duplicates included, replaces the earlier ones.
            imageViews.clear();
            while (i < items.size()) {
                imageView = new ImageView(getContext());
                bindItemView(imageView, items.get(i));
                imageViews.add(imageView);
                i++;
            }

            //设置ViewPager
            viewPager.clearOnPageChangeListeners();
            // Listeners from earlier setData calls were just cleared, so only this one, bound to
            // the new count, recolours dots.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // With [A, B] doubled, page 3 gives 3 % 2 = 1, the dot and item of B.
                    int currentPage = position % count;
                    currentPosition = currentPage;
                    for (int i = 0; i < pointsGroup.getChildCount(); i++) {
                        pointsGroup.getChildAt(i).setBackgroundResource(defaultDotRes);
                    }
                    pointsGroup.getChildAt(currentPage).setBackgroundResource(selectedDotRes);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // Set here means a tick or a drag moved the pager, so the next timer
                            // starts once the page settles.
                            if (paused) {
                                startAutoScroll();
                            }
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            // A drag pauses and cancels the pending timer; the idle state after
                            // the drag restarts it.
                            pauseAutoScroll();
                            disposable.dispose();
                            break;
                    }
                }
            });
            // The adapter gets every ImageView, duplicates included, and reports taps back through
            // onCurrentItemClick.
            BannerAdapter adapter = new BannerAdapter(imageViews);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setListener(this);
            startAutoScroll();
        }
    }

    @Override
    public void onCurrentItemClick() {
        // currentPosition is below the original count, so it picks the first copy of each item.
        onItemClick(items.get(currentPosition));
    }

    private void startAutoScroll() {
        // Each start makes a new CompositeDisposable, so stopAutoScroll and a drag dispose the
        // timer of the latest start.
        disposable = new CompositeDisposable();
        paused = false;
        // Emits once after interval seconds and is handled on the main thread, where the pager may
        // be changed.
        Disposable disposableChild = Observable.timer(interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long l) throws Exception {
                        // Setting paused before the move lets the idle callback that follows the
                        // page change start the next timer.
                        if (!paused) {
                            paused = true;
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }
                });
        disposable.add(disposableChild);
    }

    private void pauseAutoScroll() {
        paused = true;
    }

    public void stopAutoScroll() {
        // Null before the first startAutoScroll, so calling this earlier does nothing.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    protected abstract void onItemClick(T t);

    protected abstract void bindItemView(ImageView imageView, T t);
}
