/*
 * Subclasses LocalDataStore without adding behavior; the constructor only passes its Context
 * upward.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;

public class CatalogDatabaseHelper extends LocalDataStore {

    public CatalogDatabaseHelper(Context context) {
        super(context);
    }
}
