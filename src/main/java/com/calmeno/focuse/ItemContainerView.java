/*
 * Stacks a row's views top to bottom in a LinearLayout. addItemToHead inserts at index 0, so the
 * head comes first whatever was added before it, while addItem appends.
 */
package com.calmeno.focuse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical row container: a head view (the row's menu title) followed by the row's content.
 */
public class ItemContainerView extends LinearLayout {

    public ItemContainerView(Context context) {
        this(context, null);
    }

    public ItemContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With clipping off for both children and padding, content drawn or scaled past the bounds
        // stays visible.
        setClipChildren(false);
        setClipToPadding(false);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addItemToHead(View view) {
        addView(view, 0);
    }

    public void addItem(View view) {
        addView(view);
    }
}
