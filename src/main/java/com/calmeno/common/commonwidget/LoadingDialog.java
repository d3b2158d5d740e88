/*
 * Shows a loading dialog with an optional tip text. Neither the back key nor an outside touch can
 * cancel it, and its window spans the full width. The public constructors record whether a
 * non-empty text was given. onCreate then widens the window and inflates the layout, showing the
 * tip only when text was set. It finally squares the main box to its larger measured side.
 */
package com.calmeno.common.commonwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeno.common.R;

/**
 * Function:全屏加载的类
 */

public class LoadingDialog extends Dialog {
    private Context context;
    private boolean hasText;
    private String text;

    /**
     * A null or empty text leaves hasText false, so the tip view keeps whatever visibility the
     * layout gives it.
     */
    public LoadingDialog(@NonNull Context context,String text) {
        this(context, R.style.TipDialog);
        this.context=context;
        if (!TextUtils.isEmpty(text)){
            hasText=true;
            this.text=text;
        }
    }

    public LoadingDialog(@NonNull Context context) {
        this(context,null);
    }

    /**
     * Private, so every instance gets the TipDialog style and stays non-cancelable.
     */
    private LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);
        }
        updateContentLayout();
    }

    private void updateContentLayout() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_tip_black, null);
        setContentView(contentView);
        if (hasText){
            contentView.findViewById(R.id.loading_tip_tv).setVisibility(View.VISIBLE);
            ((TextView) contentView.findViewById(R.id.loading_tip_tv)).setText(text);
        }

        LinearLayout mainLayout = (LinearLayout) contentView.findViewById(R.id.loading_main_ll);
        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
        // measure(0, 0) passes UNSPECIFIED for both sides, so the box reports the size its content
        // wants before any layout pass.
        mainLayout.measure(0, 0);

        int width = mainLayout.getMeasuredWidth();
        int height = mainLayout.getMeasuredHeight();

        // 宽高都取较大值，使加载框为正方形
        layoutParams.width = (height > width ? height : width);
        // With a measured width of 120 and height of 80, width and height both become 120.
        layoutParams.height = (height <= width ? width : height);

        mainLayout.setLayoutParams(layoutParams);
    }
}
