package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;

/**
 * DateRangeHelper under the name the order export and settings screens use (file-name time
 * stamps, "1"/"0" flags).
 */
public class PreferenceHelper extends DateRangeHelper {

    public PreferenceHelper(Context context) {
        super(context);
    }
}
