package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;

/**
 * The local database as the currency list uses it (reset, activate and delete a currency).
 */
public class DataStore extends LocalDataStore {

    public DataStore(Context context) {
        super(context);
    }

    /** Marks the currency with this id as the active one. */
    public int setActiveCurrency(Integer currencyId) {
        return setDefaultCurrency(currencyId);
    }
}
