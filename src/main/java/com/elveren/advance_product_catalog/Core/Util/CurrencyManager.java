package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;

/**
 * The currencies of the local database (active currency, reset, delete; see DataStore).
 */
public class CurrencyManager extends DataStore {

    public CurrencyManager(Context context) {
        super(context);
    }
}
