/*
 * Adds an optional observer for key input to a GridView. dispatchKeyEvent forwards events before
 * normal dispatch, and onKeyDown forwards key-downs that reach the grid itself. The return values
 * stay the GridView's.
 */
package com.calmeno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

/**
 * GridView for remote-control use. The controller sees every key the grid dispatches and each
 * key-down it handles; it only observes, and every event continues to the GridView.
 */
public class GridViewTV extends GridView {

    private GridViewController controller;

    /**
     * onKeyEvent gets both the down and up events of a key, while handleKey gets only key-downs,
     * so a press that reaches onKeyDown is seen by both.
     */
    public interface GridViewController {
        void onKeyEvent(KeyEvent event);

        void handleKey(int keyCode, KeyEvent event);
    }

    public GridViewTV(Context context) {
        super(context);
    }

    public GridViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridViewTV(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setController(GridViewController controller) {
        this.controller = controller;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The controller runs first, before the grid moves its selection.
        if (controller != null) {
            controller.onKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (controller != null) {
            controller.handleKey(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
