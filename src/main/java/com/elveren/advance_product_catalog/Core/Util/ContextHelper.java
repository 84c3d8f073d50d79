/*
 * Reads three spreadsheet IDs from the app's private preferences file, returning an empty string
 * for any key that was never stored.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class ContextHelper {

    private SharedPreferences prefs;

    public ContextHelper(Context context) {
        // All three getters read this one preferences file; MODE_PRIVATE limits it to this app.
        prefs = context.getSharedPreferences("spredsheet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
    }

    public String getCustomersSpreadsheetId() {
        String spreadSheetId = "";
        // The contains check and the "" default both give "" for a missing key, so callers must
        // treat an empty result as unset.
        if (prefs.contains("customers_spreadSheet_id")) {
            spreadSheetId = prefs.getString("customers_spreadSheet_id", "");
        }

        return spreadSheetId;
    }
    public String getOrdersSpreadsheetId() {
        String spreadSheetId = "";
        if (prefs.contains("orders_spreadSheet_id")) {
            spreadSheetId = prefs.getString("orders_spreadSheet_id", "");
        }

        return spreadSheetId;
    }
    public String getProductsSpreadsheetId() {
        String spreadSheetId = "";
        if (prefs.contains("products_spreadSheet_id")) {
            spreadSheetId = prefs.getString("products_spreadSheet_id", "");
        }

        return spreadSheetId;
    }

}
