package com.calmeno.focuse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row content holding one {@link RecyclerViewTV}, laid out in a LinearLayout so callers can size
 * the list through LinearLayout.LayoutParams.
 */
public class ListContentView extends LinearLayout {

    private final RecyclerViewTV recyclerViewTV;

    public ListContentView(Context context) {
        this(context, null);
    }

    public ListContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
        recyclerViewTV = new RecyclerViewTV(context);
        recyclerViewTV.setClipChildren(false);
        recyclerViewTV.setClipToPadding(false);
        addView(recyclerViewTV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public RecyclerViewTV getRecyclerViewTV() {
        return recyclerViewTV;
    }
}
