/*
 * Wraps one ConfigRecord that the constructor fetches from ConfigDatabase, using the static
 * MainActivity.instance as context, so that instance must exist before construction. The config is
 * fetched only in the constructor. Each boolean getter passes a nullable Boolean through on, so an
 * unset flag reads as off.
 */
package app.catalog.core.feature.preference.data.store;

import app.catalog.cache.db.ConfigDatabase;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;

/**
 * The order screen's display and stock switches, read once from the stored settings
 * (app_config_data) when it is created.
 */
public class SettingsManager {

    private final ConfigRecord config;

    public SettingsManager() {
        this.config = new ConfigDatabase(MainActivity.instance).getConfig();
    }

    /**
     * Both null and false give false; only a true value gives true.
     */
    private static boolean on(Boolean flag) {
        return flag != null && flag;
    }

    /** The chosen date format (compared with R.string.datetime_1). */
    public String getTextH() {
        // Returned as stored, so it may be null when no format is set.
        return config.getDateFormat();
    }

    public boolean isStockEnabled() {
        return on(config.isStockEnabled());
    }

    public boolean isDeductStockOnOrder() {
        // Backed by the config's stock-update flag.
        return on(config.isStockUpdateEnabled());
    }

    public boolean isCommissionEnabled() {
        return on(config.isCommissionEnabled());
    }

    public boolean isShowPurchaseId() {
        return on(config.isShowPurchaseId());
    }

    public boolean isShowFirmDetails() {
        return on(config.isShowFirmDetails());
    }

    public boolean isShowUnit() {
        return on(config.isShowUnit());
    }

    public boolean isShowLineAmount() {
        // Backed by the config's row-amount visibility flag.
        return on(config.isRowAmountVisible());
    }

    public boolean isShowTotalAmount() {
        return on(config.isShowTotalAmount());
    }

    public boolean isShowTotalQty() {
        return on(config.isShowTotalQty());
    }

    public boolean isShowTotalWeight() {
        return on(config.isShowTotalWeight());
    }

    public boolean isShowTotalVolume() {
        return on(config.isShowTotalVolume());
    }
}
