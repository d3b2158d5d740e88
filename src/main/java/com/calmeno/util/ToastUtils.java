/*
 * Shows a toast whose text is a string resource, resolved through the given context.
 */
package com.calmeno.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resourceId, int duration) {
        Toast toast = Toast.makeText(context, context.getString(resourceId), duration);
        toast.show();
    }
}
