/*
 * Subclass of the danmaku library's DanmakuView that adds no behaviour; each constructor passes
 * its arguments to the matching superclass constructor.
 */
package com.calmeno.view;

import android.content.Context;
import android.util.AttributeSet;

import master.flame.danmaku.ui.widget.DanmakuView;

public class IDanmakuView extends DanmakuView {
    public IDanmakuView(Context context) {
        super(context);
    }

    public IDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IDanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
