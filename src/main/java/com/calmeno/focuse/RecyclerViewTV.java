/*
 * When the centering flag is on, each child that gains focus is smooth-scrolled toward the list's
 * middle along whichever axis the layout manager scrolls, with vertical checked first. The flag
 * starts false, so plain RecyclerView focus handling applies until it is set.
 */
package com.calmeno.focuse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView for remote-control use: with setSelectedItemAtCentered(true) the item that takes
 * focus is scrolled to the middle of the list.
 */
public class RecyclerViewTV extends RecyclerView {

    private boolean selectedItemCentered;

    public RecyclerViewTV(Context context) {
        super(context);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSelectedItemAtCentered(boolean centered) {
        this.selectedItemCentered = centered;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (selectedItemCentered && child != null && getLayoutManager() != null) {
            if (getLayoutManager().canScrollVertically()) {
                // Child centre minus list centre: a child spanning 300 to 500 in a 600-high list
                // gives (300+500-600)/2 = 100, a scroll down of 100 px; negative values scroll
                // back.
                int dy = (child.getTop() + child.getBottom() - getHeight()) / 2;
                smoothScrollBy(0, dy);
            } else if (getLayoutManager().canScrollHorizontally()) {
                int dx = (child.getLeft() + child.getRight() - getWidth()) / 2;
                smoothScrollBy(dx, 0);
            }
        }
    }
}
