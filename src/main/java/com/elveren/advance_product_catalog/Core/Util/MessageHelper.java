/*
 * Shows a message as a long-duration toast, built and shown in one call on the given context.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;
import android.widget.Toast;

public class MessageHelper {

    public static void showToast(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();    }
}
