package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;

/**
 * The shared date, price and navigation helpers of AppUtils.
 */
public class AppHelper extends AppUtils {

    public AppHelper(Context context) {
        super(context);
    }
}
