package com.calmeno.common.commonutils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {
    /**
     * TargetApi only silences lint, so callers must check for API 18 themselves.
     */
    @TargetApi(18)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {

        RenderScript rsContext = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blurScript = null;

        try {
            // Create a RenderScript context.
            rsContext = RenderScript.create(context);
            // Set the renderscript log so you can see what's going on in
            // native land.
            rsContext.setMessageHandler(new RenderScript.RSMessageHandler());

            /*
             * Load the data that you want to blur into an Allocation.
             */
            input = Allocation.createFromBitmap(rsContext, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            // Output is typed like input, so the final copyTo matches the bitmap's size.
            output = Allocation.createTyped(rsContext, input.getType());

            /*
             * Create an Intrinsic Blur Script using the RS context.
             */
            blurScript = ScriptIntrinsicBlur.create(rsContext, Element.U8_4(rsContext));

            /*
             * Set the Allocation containing the input data to work on.
             */
            blurScript.setInput(input);
            // ScriptIntrinsicBlur accepts only radii above 0 and up to 25; others throw.
            blurScript.setRadius(radius);

            /*
             * Run the filter, storing the output in the output allocation.
             */
            blurScript.forEach(output);

            /*
             * Copy the data from the output allocation into the destination
             * bitmap.
             */
            output.copyTo(bitmap);
        } finally {
            // Runs on failure too, so native resources are released even when the exception
            // propagates.
            if (rsContext != null) {
                rsContext.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blurScript != null) {
                blurScript.destroy();
            }
        }


        return bitmap;

    }


}
