/*
 * Same arrangement as HMLoadingView, but it drives a LoadingLine bar animation and sets no default
 * caption, so the text comes from the layout until setText is called. The bars start on attach,
 * stop on detach, and follow every visibility change reported for this view or its ancestors.
 */
package com.calmeno.common.commoneLoading;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeno.common.R;

public class LiveLoadingView extends LinearLayout {
    private TextView titleText;
    private LoadingLine line;

    public LiveLoadingView(Context context) {
        this(context, null);
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_live_loading, this);
        titleText = (TextView) findViewById(R.id.tvRefresh);
        line = (LoadingLine) findViewById(R.id.loading_line);

    }

    public void setText(CharSequence text){
        titleText.setText(text);
    }

    /**
     * Resolves the color resource against this view's resources before applying it; use
     * setTextColor for an already-resolved ARGB value.
     */
    public void setTextColorRes(@ColorRes int colorRes){
        titleText.setTextColor(getResources().getColor(colorRes));
    }

    public void setTextColor(int color){
        titleText.setTextColor(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    private void startAnimation(){
        if(line != null){
            line.startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private void stopAnimation(){
        if(line != null){
            line.stopAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE both stop the loop, so a hidden view posts no further redraws.
        if(visibility == View.VISIBLE){
            startAnimation();
        } else {
            stopAnimation();
        }
    }

}
