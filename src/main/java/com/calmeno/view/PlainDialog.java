/*
 * A Dialog subclass that adds nothing. Its three constructors forward to the matching Dialog
 * constructors, so it behaves exactly like Dialog.
 */
package com.calmeno.view;

import android.app.Dialog;
import android.content.Context;

public class PlainDialog extends Dialog {

    public PlainDialog(Context context) {
        super(context);
    }

    public PlainDialog(Context context, int theme) {
        super(context, theme);
    }

    protected PlainDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

}
