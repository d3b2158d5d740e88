/*
 * A fixed-layout dialog with a message and two buttons. Every constructor runs initView, which
 * drops the title bar, inflates the layout, caches the message view and both buttons, and sizes
 * the window to 40% of the screen in each dimension. Callers then set the texts, hide the cancel
 * button if needed, and attach click or focus listeners through setters that each write straight
 * to one cached view. None of these methods dismisses the dialog, so dismissal has to come from
 * the listeners the caller supplies.
 */
package com.calmeno.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calmeno.R;
import com.calmeno.util.AppInfo;

public class ConfirmCancelDialog extends Dialog {
    /** 消息显示框 */
    private TextView messageView;
    /** 确定按钮 */
    private Button confirmButton;
    /** 取消按钮 */
    private Button cancelButton;

    public ConfirmCancelDialog(Context context) {
        super(context);
        initView(context);
    }
    
    public ConfirmCancelDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    protected ConfirmCancelDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }
    
    /**
     * Shared by all three constructors, so the view fields are filled before any setter can run.
     * If the layout lacks one of the looked-up ids, that field stays null and its setter then
     * throws NullPointerException.
     */
    private void initView(Context context) {
        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_cancle_dialog);
        messageView = (TextView) findViewById(R.id.tv_confirm_txt);
        confirmButton = (Button) findViewById(R.id.btn_update_now);
        cancelButton = (Button) findViewById(R.id.btn_update_later);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The size is a fraction of the reported screen size. For 1920 by 1080 the window becomes
        // (int)(1920 * 0.4) = 768 wide and (int)(1080 * 0.4) = 432 tall, and the cast drops any
        // fraction.
        int width = AppInfo.getScreenWidth(context);
        int height = AppInfo.getScreenHeight(context);
        params.width = (int)(width * 0.4);
        params.height = (int)(height * 0.4);
        // dimAmount runs from 0, no dimming, to 1, fully black; at 0.8 the content behind the
        // dialog stays faintly visible.
        params.dimAmount = 0.8f;
        window.setAttributes(params);
    }
    /**
     * 设置信息文本
     * @param msg
     */
    public void setMessage(String msg) {
        messageView.setText(msg);
    }
    /**
     * 设置确认按钮的显示文本
     * @param msg
     */
    public void setConfirmText(String msg) {
        confirmButton.setText(msg);
    }
    /**
     * 设置取消按钮的现实文本
     * @param msg
     */
    public void setCancelText(String msg) {
        cancelButton.setText(msg);
    }
    /**
     * 隐藏取消按钮
     */
    public void hideCancelButton() {
        // GONE rather than INVISIBLE, so the hidden button also gives up its space in the layout.
        cancelButton.setVisibility(View.GONE);
    }
    /**
     * 设置确认按钮的点击事件
     * @param listener
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
    /**
     * 设置取消按钮的点击事件
     * @param listener
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
    /**
     * 设置确认按钮的焦点事件
     * @param listener
     */
    public void setConfirmFocusChangeListener(View.OnFocusChangeListener listener) {
        confirmButton.setOnFocusChangeListener(listener);
    }
    /**
     * 设置取消按钮的焦点事件
     * @param listener
     */
    public void setCancelFocusChangeListener(View.OnFocusChangeListener listener) {
        cancelButton.setOnFocusChangeListener(listener);
    }
}
