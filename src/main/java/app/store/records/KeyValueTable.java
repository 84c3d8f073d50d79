/*
 * Reads and writes the name/value rows of app_config_data. Values reach the table either by bulk
 * insert through saveEntries or as a single update through CacheManager in saveRecord. The caller
 * must call setEntries before saveEntries, and setKey and setLabel before saveRecord. read fetches
 * the three series names and maps them onto one SettingsRecord.
 */
package app.store.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.catalog.cache.CacheManager;
import app.store.records.model.SettingsRecord;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.util.ArrayList;

/**
 * The active id series (bank, cash, inward), kept as name/value rows of app_config_data: like
 * RecordStore, but with SettingsRecord rows.
 */
public class KeyValueTable {

    public static final String BANK_SERIES = "Bank Transaction Series";
    public static final String CASH_SERIES = "Cash Transaction Series";
    public static final String INWARD_SERIES = "inward_id_series";

    private final Context context;
    private ArrayList<SettingsRecord> entries;
    private String key;
    private String label;

    public KeyValueTable(Context context) {
        this.context = context;
    }

    public boolean containsKey(String key) {
        // isConfigExists returns a boxed Boolean. A null result is treated as absent so that
        // unboxing cannot throw.
        Boolean exists = new CacheManager(context).isConfigExists(key);
        return exists != null && exists;
    }

    public void setEntries(ArrayList<SettingsRecord> entries) {
        this.entries = entries;
    }

    /** Inserts every entry as a name/value row; returns the last row id (-1 on failure). */
    public long saveEntries() {
        // Starts at 0, so an empty list returns 0 with no insert. Otherwise only the id of the
        // last insert is returned, and that id is -1 if that insert failed.
        long rowId = 0;
        SQLiteDatabase db = new LocalDataStore(context).getWritableDatabase();
        try {
            for (SettingsRecord entry : entries) {
                ContentValues values = new ContentValues();
                // Both key and value are trimmed. A null key or value, or a null entries list,
                // throws NullPointerException, and the finally block still closes the database.
                values.put("config_name", entry.getKey().trim());
                values.put("config_value", entry.getValue().trim());
                rowId = db.insert("app_config_data", null, values);
            }
        } finally {
            db.close();
        }
        return rowId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Writes the label set by setLabel as the value of the key set by setKey. */
    public long saveRecord() {
        // Uses the key and label fields as they stand, which are null if setKey or setLabel was
        // never called. The result is whatever updateConfigValue returns.
        CacheManager cacheManager = new CacheManager(context);
        cacheManager.setConfigName(key);
        cacheManager.setConfigValue(label);
        return cacheManager.updateConfigValue();
    }

    public SettingsRecord readRecord() {
        return read(context);
    }

    static SettingsRecord read(Context context) {
        // Any series with no matching row stays null in the returned record.
        SettingsRecord record = new SettingsRecord();
        SQLiteDatabase db = new LocalDataStore(context).getReadableDatabase();
        // The three names are bound as parameters, so only those rows come back.
        Cursor cursor = db.rawQuery("SELECT config_name, config_value FROM app_config_data WHERE config_name IN (?, ?, ?)",
                new String[]{BANK_SERIES, CASH_SERIES, INWARD_SERIES});
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String value = cursor.getString(1);
                if (BANK_SERIES.equals(name)) {
                    record.setBankTransactionSeries(value);
                } else if (CASH_SERIES.equals(name)) {
                    record.setCashTransactionSeries(value);
                } else {
                    record.setInwardSeries(value);
                }
            }
        } finally {
            // The cursor is closed before its database, and both are closed even if reading a row
            // throws.
            cursor.close();
            db.close();
        }
        return record;
    }
}
