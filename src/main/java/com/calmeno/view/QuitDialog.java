/*
 * Builds a quit dialog with no title and the QuitDialog style, holding two text actions, a
 * GridViewTV and a MainUpView focus frame. The constructor requests no title and sets the layout.
 * initView then looks up the views, configures the focus frame's bridge and padding, and sizes the
 * window to 80% of the screen. Callers supply the grid adapter, the item listeners and the
 * listeners for the two text views through setters. Getters expose the grid, the frame and the
 * keep view so callers can drive focus effects themselves.
 */
package com.calmeno.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeno.R;
import com.calmeno.focuse.FocusEffectBridge;
import com.calmeno.focuse.MainUpView;

/**
 * <p>类名称：QuitDialog<br>
 * <p/>
 * <p>类描述：退出弹窗页面类 <br>
 */
public class QuitDialog extends Dialog {

    private TextView keepView; // 保持观看
    private TextView quitView; // 退出
    private GridViewTV gridView; // 房间显示层
    private MainUpView mainUpView; //移动框
    /**
     * 构造函数
     *
     * @param context
     */
    public QuitDialog(Context context) {
        super(context, R.style.QuitDialog);
        // Must come before setContentView, because the window rejects feature requests once
        // content is set. initView in turn needs that content in place for its findViewById
        // lookups.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.quitdialog);
        initView(context);
    }

    private void initView(Context context) {
        keepView = (TextView) findViewById(R.id.text_quitdialog_keep);
        quitView = (TextView) findViewById(R.id.text_quitdialog_quit);
        gridView = (GridViewTV) findViewById(R.id.grid_quitdialog_content);

        mainUpView = (MainUpView) findViewById(R.id.main_up_view_quit_dialog);
        // The bridge must be set here before the next line uses it. The padding Rect that follows
        // uses item_left for both sides and item_top for top and bottom.
        mainUpView.setEffectBridge(new FocusEffectBridge());
        mainUpView.getEffectBridge().setAnimationDuration(200);
        // 设置移动焦点和item边缘距离
        mainUpView.setDrawUpRectPadding(new Rect(context.getResources().
                getInteger(R.integer.item_left), context.getResources().getInteger(R.integer.item_top),
		        context.getResources().getInteger(R.integer.item_left), context.getResources().getInteger(R.integer.item_top)));

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
        // The size comes straight from the display metrics. For a 1920 by 1080 display this gives
        // (int)(1920 * 0.8) = 1536 by (int)(1080 * 0.8) = 864 pixels.
        lp.width = (int) (metrics.widthPixels * 0.8); // 宽度为屏幕的80%
        lp.height = (int) (metrics.heightPixels * 0.8); // 高度为屏幕的80%
        // 0.9 dims the content behind the dialog almost to black, on the same 0 to 1 scale used
        // for dimAmount.
        lp.dimAmount = 0.9f;
        dialogWindow.setAttributes(lp);
    }

    public MainUpView getMainUpView() {
        return mainUpView;
    }

    public GridViewTV getGridView() {
        return gridView;
    }

    public TextView getKeepView() {
        return keepView;
    }
    /**
     * Each setter forwards to a view cached in initView, so a later call replaces the earlier
     * adapter or listener rather than adding a second one.
     */
    public void setAdapter(BaseAdapter adapter){
        this.gridView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.gridView.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.gridView.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void setQuitClickListener(View.OnClickListener quitClickListener) {
        this.quitView.setOnClickListener(quitClickListener);
    }

    public void setQuitFocusChangeListener(View.OnFocusChangeListener quitOnFocusChangeListener) {
        this.quitView.setOnFocusChangeListener(quitOnFocusChangeListener);
    }

    public void setKeepClickListener(View.OnClickListener keepClickListener) {
        this.keepView.setOnClickListener(keepClickListener);
    }

    public void setKeepFocusChangeListener(View.OnFocusChangeListener keepOnFocusChangeListener) {
        this.keepView.setOnFocusChangeListener(keepOnFocusChangeListener);
    }
}
