/*
 * A TextView used as a row title; setTitle forwards to setText, so any CharSequence, styled text
 * included, shows as given.
 */
package com.calmeno.focuse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title shown at the head of a list row.
 */
public class OpenMenuItemView extends TextView {

    public OpenMenuItemView(Context context) {
        super(context);
    }

    public OpenMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(CharSequence title) {
        setText(title);
    }
}
