/*
 * Routes config and series reads and writes to ConfigDatabase and SeriesDatabase unless the
 * isDataBringFromWeb resource flag is true. The flag is read again on every call, and when it is
 * true each method skips storage and returns its starting value: 0, a new empty ConfigRecord, an
 * empty list, or null for the existence checks. Some calls read their input from fields set
 * earlier. setConfigItems or setSeriesList must come before saveConfigs, and setConfigName and
 * setConfigValue must come before updateConfigValue.
 */
package app.catalog.cache;

import android.content.Context;

import app.catalog.cache.db.ConfigDatabase;
import app.catalog.cache.db.SeriesDatabase;

import app.store.records.model.ConfigRecord;
import app.store.records.model.NamedValue;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CacheManager {

    private Context context;

    private ConfigDatabase configDatabase;
    private SeriesDatabase seriesDatabase;

    /**
     * Staged by setConfigItems or setSeriesList and used by saveConfigs; it stays null until one
     * of them is called.
     */
    private ArrayList<ConfigRecord> configItems;
    private String configValue;
    private String configName;

    public CacheManager(Context context) {
        this.context = context;
        // Both stores are built once from the same context and reused by every later call.
        this.configDatabase = new ConfigDatabase(this.context);
        this.seriesDatabase = new SeriesDatabase(this.context);
    }

    // When data comes from the web, the local database is left untouched.
    public long saveConfigs() {
        long rowId = 0;

        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
        } else {
            // The list staged most recently is handed over on every save.
            this.configDatabase.setConfigItems(this.configItems);
            rowId = this.configDatabase.saveConfigs();
        }

        return rowId;
    }

    public ConfigRecord getConfig() {
        ConfigRecord config = new ConfigRecord();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
        } else {
            config = this.configDatabase.getConfig();
        }
        return config;
    }

    public long updateConfigValue() {
        long rowId = 0;
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
        } else {
            // Both values are copied into the series store first, because
            // SeriesDatabase.updateConfigValue reads them from its own fields rather than from
            // arguments.
            this.seriesDatabase.setConfigName(this.configName);
            this.seriesDatabase.setConfigValue(this.configValue);

            rowId = this.seriesDatabase.updateConfigValue();
        }

        return rowId;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public Boolean isConfigExists(String configName) {
        boolean isDataBringFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        // Stays null in web mode, so callers must handle a third result besides true and false.
        Boolean isExists = null;
        if (isDataBringFromWeb) {
        } else {
            isExists = this.configDatabase.isConfigExists(configName);
        }
        return isExists;
    }

    public void setConfigItems(ArrayList<ConfigRecord> configItems) {
        this.configItems = configItems;
    }

    /**
     * Uses the same staging as setConfigItems, so a list set here is written by saveConfigs, not
     * by saveSeries.
     */
    public void setSeriesList(ArrayList<ConfigRecord> configItems) {
        setConfigItems(configItems);
    }

    public Boolean isSeriesExists(String value) {
        boolean isDataBringFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        Boolean isExists = null;
        if (isDataBringFromWeb) {
        } else {
            isExists = this.seriesDatabase.isSeriesValueExists(value);
        }
        return isExists;
    }

    public ArrayList<String> getSeries(String key) {
        ArrayList<String> series = new ArrayList<>();
        boolean isDataBringFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataBringFromWeb) {
        } else {
            series = this.configDatabase.getSeries(key);
        }
        return series;
    }

    public long saveSeries(ArrayList<NamedValue> items) {
        long rowId = 0;
        boolean isDataBringFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataBringFromWeb) {
        } else {
            rowId = this.seriesDatabase.saveSeries(items);
        }
        return rowId;
    }

    public long saveSeriesPair(String key, String value) {
        long rowId = 0;
        boolean isDataBringFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataBringFromWeb) {
        } else {
            rowId = this.seriesDatabase.saveSeriesPair(key, value);
        }
        return rowId;
    }

    /**
     * Arguments pass through in value, key order to SeriesDatabase.deleteSeries; its int count of
     * deleted rows is widened to long.
     */
    public long deleteSeries(String value, String key) {
        long rowId = 0;
        boolean isDataBringFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataBringFromWeb) {
        } else {
            rowId = this.seriesDatabase.deleteSeries(value, key);
        }
        return rowId;
    }

    public long setConfigFlag(String configName, Boolean configValue) {
        long rowId = 0;
        boolean isDataBringFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataBringFromWeb) {
        } else {
            // Example: setConfigFlag("x", true) stores "1" as the config_value of row x and
            // returns 1 if that row exists.
            rowId = this.seriesDatabase.setConfigFlag(configName, configValue);
        }
        return rowId;
    }
}
