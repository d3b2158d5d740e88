/*
 * Wraps a two-button confirm dialog. The constructor builds the Dialog, fills in the hint, cancel
 * and done texts, and wires both buttons to this object. show and dismiss act only when the
 * showing state would actually change. A click on either button first notifies the optional
 * ActionListener and then dismisses. The hint is parsed as HTML, both at build time and in
 * setHintText.
 */
package com.calmeno.common.commonwidget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calmeno.common.R;

public class TipDialog implements View.OnClickListener {

    String cancelText;
    String doneText;
    String hintText;
    boolean fullscreen;

    Context context;
    Dialog dialog;
    View contentView;
    TextView cancelView;
    TextView doneView;
    TextView hintView;

    ActionListener listener;


    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String text) {
        hintText = text;
        if (hintView != null) {
            // Updates the shown hint at once, parsed as HTML like the initial text.
            hintView.setText(Html.fromHtml(hintText));
        }
    }

    /**
     * All views are built here, so afterwards only the hint can change. A null cancel or done text
     * falls back to a string resource. fullscreen chooses both the dialog style and the immersive
     * flags.
     */
    public TipDialog(Context context,
                     String hint,
                     @Nullable String cancel,
                     @NonNull String done,
                     boolean fullscreen) {
        this.context = context;
        hintText = hint;
        cancelText = cancel;
        doneText = done;
        this.fullscreen = fullscreen;

        createDialog();
        bindClickListeners();
    }

    /**
     * May be set at any time; until it is set, button clicks only dismiss the dialog.
     */
    public void setListener(ActionListener actionListener) {
        listener = actionListener;
    }

    //设置弹窗内容
    private void createDialog() {

        dialog = new Dialog(context, fullscreen ? R.style.FullscreenDialogStyle : R.style.DialogStyle);
        contentView = LayoutInflater.from(context).inflate(R.layout.tip_dialog_unified_layout, null);

        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        doneView = (TextView) contentView.findViewById(R.id.done);
        hintView = (TextView) contentView.findViewById(R.id.hint);

        //提示文字
        hintView.setText(Html.fromHtml(hintText));

        //取消文字
        cancelView.setText(cancelText == null ? context.getString(R.string.txt_remind_later) : cancelText);
        //确认文字
        doneView.setText(doneText == null ? context.getString(R.string.txt_recharge_now) : doneText);

        dialog.setContentView(contentView);
        // Outside touches do not close the dialog. The back key still cancels it by default, and
        // that does not reach the listener.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lay = window.getAttributes();
        // The window fills the screen in both directions and is centered.
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        lay.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lay);



        // Hides the status and navigation bars and lays content out behind them. IMMERSIVE keeps
        // them hidden until the user swipes in from an edge.
        if (fullscreen) {
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }


    }

    public void show() {
        // Guarded so that repeated show calls, like repeated dismiss calls below, do nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //设置取消和完成按钮的点击监听
    private void bindClickListeners() {
        cancelView.setOnClickListener(this);
        doneView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing.
        if (v.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        } else if (v.getId() == R.id.done) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }
}
