package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;

import app.catalog.cache.db.ConfigDatabase;

/**
 * The app's stored settings (app_config_data, see ConfigDatabase).
 */
public class AppSettings extends ConfigDatabase {

    public AppSettings(Context context) {
        super(context);
    }
}
