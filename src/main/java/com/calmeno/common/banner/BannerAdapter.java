package com.calmeno.common.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages a banner's image views without end when there is more than one: page p shows view
 * p % size. A tap on a page is reported to the listener.
 */
public class BannerAdapter extends PagerAdapter {

    private final List<ImageView> views;
    private RecommendAdapter listener;

    public interface RecommendAdapter {
        void onCurrentItemClick();
    }

    public BannerAdapter(List<ImageView> views) {
        this.views = views;
    }

    public void setListener(RecommendAdapter listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return views.size() > 1 ? Integer.MAX_VALUE : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = views.get(position % views.size());
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCurrentItemClick();
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The views are shared between pages, so one that a nearer page took again stays.
    }
}
