/*
 * Keeps the most recently shown loading dialog in a static field. Each show dismisses that dialog
 * if it is still showing, then builds a new TipDialog-styled dialog from the shared layout, shows
 * it and returns it. dismiss cancels the stored dialog and clears the field.
 */
package com.calmeno.common.commonwidget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeno.common.R;

public class LoadingDialogHelper {

    /**
     * Holds the last dialog shown until dismiss() runs, and is overwritten by each show call.
     */
    private static Dialog loadingDialog;

    /**
     * cancelable governs only the back key, because outside touches never close this dialog. tip
     * goes into the tip view as given.
     */
    public static Dialog show(Activity activity, String tip, boolean cancelable) {
        // Only a dialog that is still showing is dismissed; the field is replaced in either case.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading_tip_black, null);

        TextView tipTextView = (TextView) view.findViewById(R.id.loading_tip_tv);
        tipTextView.setText(tip);

        loadingDialog = new Dialog(activity, R.style.TipDialog);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();

        return loadingDialog;
    }

    /**
     * Leaves the tip view's text as the layout defines it, and always lets the back key cancel.
     */
    public static Dialog show(Activity activity) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading_tip_black, null);

        TextView tipTextView = (TextView) view.findViewById(R.id.loading_tip_tv);

        loadingDialog = new Dialog(activity, R.style.TipDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();

        return loadingDialog;
    }

    public static void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            // Not kept once gone, so it holds its activity no longer.
            loadingDialog = null;
        }
    }
}
