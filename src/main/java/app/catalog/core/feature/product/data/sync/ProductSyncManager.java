package app.catalog.core.feature.product.data.sync;

import android.content.Context;

import app.sheets.sync2.SheetSyncManager;

/**
 * Product sync with Google Sheets (see SheetSyncManager).
 */
public class ProductSyncManager extends SheetSyncManager {

    public ProductSyncManager(Context context) {
        super(context);
    }
}
