/*
 * A TextView that lets outside code decide which view takes focus on D-pad right.
 */
package com.calmeno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 自定义textview，用于首页分区导航按键控制
 */
public class HomeAllTextView extends TextView {

    /**
     * Target for D-pad right; null leaves right to the default focus search.
     */
    private View nextRightView=null;
    /**
     * Stored by setNextUpView but read by no key handling in this class.
     */
    private View nextUpView=null;

    public HomeAllTextView(Context context) {
        super(context);
    }

    public HomeAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAllTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeAllTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNextRightView(View nextRightView) {
        this.nextRightView = nextRightView;
    }
    public void setNextUpView(View nextUpView) {
        this.nextUpView = nextUpView;
    }
    /**
     * Right moves focus to nextRightView when one is set, and the key ends there. Every other key,
     * up included, gets only the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_RIGHT: //右方向键
                if (nextRightView != null) {
                    Log.e("HomeFragment", "onKeyDown: textviewall 按右键");
                    // Made focusable first, since requestFocus does nothing on a view that cannot
                    // take focus.
                    nextRightView.setFocusable(true);
                    nextRightView.requestFocus();
                    return true;
                }
                // With no target, break falls through to super, so the default focus search runs.
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
