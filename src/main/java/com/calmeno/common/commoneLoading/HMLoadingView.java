/*
 * Wraps a caption and a LoadingDot, keeping the dot animation running only while this view is
 * attached and visible. The constructor inflates the layout, caches both children and sets a
 * default caption; the setters only restyle that caption. Attach starts the dots and detach stops
 * them. Visibility changes also start or stop them, and Android reports these when an ancestor
 * such as HMLoadingTip is shown or hidden.
 */
package com.calmeno.common.commoneLoading;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeno.common.R;

public class HMLoadingView extends LinearLayout {
    private TextView titleText;
    private LoadingDot dot;

    public HMLoadingView(Context context) {
        this(context, null);
    }

    public HMLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_hm_loading, this);
        titleText = (TextView) findViewById(R.id.tvRefresh);
        dot = (LoadingDot) findViewById(R.id.loading_dot);
        titleText.setText("玩命加载中...");
    }

    public void setText(CharSequence text){
        titleText.setText(text);
    }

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
        // findViewById returns null if the layout lacks the loading_dot id, so the guard keeps
        // start and stop from throwing then.
        if(dot != null){
            dot.startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private void stopAnimation(){
        if(dot != null){
            dot.stopAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE both stop the dot's message loop, so a hidden view posts no further
        // redraws.
        if(visibility == View.VISIBLE){
            startAnimation();
        } else {
            stopAnimation();
        }
    }

}
