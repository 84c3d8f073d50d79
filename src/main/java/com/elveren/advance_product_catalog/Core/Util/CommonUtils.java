package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;

/**
 * The shared date, price and navigation helpers of AppUtils.
 */
public class CommonUtils extends AppUtils {

    public CommonUtils(Context context) {
        super(context);
    }
}
