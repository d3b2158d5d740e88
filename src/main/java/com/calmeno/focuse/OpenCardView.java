/*
 * Draws an optional shadow drawable beneath a FrameLayout's children, stretched past the view's
 * edges by insets set together with the drawable. setShadow copies the insets first and then hands
 * the drawable to setShadowDrawable, which stores it and requests a redraw. dispatchDraw sizes and
 * paints the shadow on every pass before the children draw.
 */
package com.calmeno.focuse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Card layout that draws a shadow drawable behind its content, reaching past its bounds by the
 * given insets. A null drawable draws no shadow.
 */
public class OpenCardView extends FrameLayout {

    private Drawable shadowDrawable;
    private final Rect shadowInsets = new Rect();

    public OpenCardView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public OpenCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public OpenCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setShadow(Drawable drawable, Rect insets) {
        shadowInsets.set(insets);
        setShadowDrawable(drawable);
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shadowDrawable != null) {
            // Insets push the bounds outward: insets 8, 8, 8, 12 on a 100x60 card give bounds
            // (-8,-8) to (108,72).
            shadowDrawable.setBounds(-shadowInsets.left, -shadowInsets.top,
                    getWidth() + shadowInsets.right, getHeight() + shadowInsets.bottom);
            shadowDrawable.draw(canvas);
        }
        // Called after the shadow so the children paint over it.
        super.dispatchDraw(canvas);
    }
}
