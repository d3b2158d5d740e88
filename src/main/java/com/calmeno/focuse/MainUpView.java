package com.calmeno.focuse;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Focus frame layer laid over a grid. It holds the effect bridge and the distance kept between the
 * frame and the focused item; its visibility is switched by the screens that own it.
 */
public class MainUpView extends View {

    private FocusEffectBridge effectBridge;
    private final Rect drawUpRectPadding = new Rect();

    public MainUpView(Context context) {
        super(context);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEffectBridge(FocusEffectBridge effectBridge) {
        this.effectBridge = effectBridge;
    }

    public FocusEffectBridge getEffectBridge() {
        return effectBridge;
    }

    public void setDrawUpRectPadding(Rect padding) {
        drawUpRectPadding.set(padding);
    }
}
