package catalog.app.core.module.config.repository;

import android.content.Context;

import app.data.product.TaxClass;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

/**
 * Configuration read by the order screens: the active currency (table currency).
 */
public class ConfigRepository {

    private final LocalDataStore dataStore;

    public ConfigRepository(Context context) {
        this.dataStore = new LocalDataStore(context);
    }

    /** The active currency (name, symbol); unfilled when none is active. */
    public TaxClass getSettings() {
        return dataStore.getActiveCurrencies();
    }
}
