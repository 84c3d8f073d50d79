package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;

/**
 * The shared dialogs (subscription upgrade, print settings, image preview) of ImageDialogHelper,
 * created for a screen.
 */
public class DialogHelper extends ImageDialogHelper {

    public DialogHelper(Context context) {
        super();
    }
}
