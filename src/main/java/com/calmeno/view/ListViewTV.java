/*
 * A ListView that reports key events to an optional KeyController before handling them normally;
 * the controller only observes, as its methods return nothing and the ListView's own result is
 * always returned.
 */
package com.calmeno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

public class ListViewTV extends ListView{
    /**
     * Null by default, in which case the list behaves as a plain ListView.
     */
    private KeyController controller;
    public void  setController(KeyController controller){
        this.controller=controller;
    }
    public interface KeyController{
        void onKey(int keyCode, KeyEvent event);
        void onDispatchKey(KeyEvent event);
    }
    public ListViewTV(Context context) {
        super(context);
    }

    public ListViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewTV(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every dispatched event, down and up, reaches onDispatchKey before the ListView processes
        // it.
        if(controller!=null){
            controller.onDispatchKey(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onKey sees only key-down events that reach this view, after onDispatchKey has already
        // seen them.
        if(controller!=null){
            controller.onKey(keyCode,event);
        }
        return super.onKeyDown(keyCode,event);
    }
}
