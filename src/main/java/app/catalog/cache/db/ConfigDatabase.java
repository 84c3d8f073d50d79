/*
 * Reads and writes the app_config_data and series tables through handles that LocalDataStore
 * provides. Each method opens its own handle and closes it before returning. saveConfigs inserts
 * whatever list setConfigItems last stored. Exceptions inside the try blocks are logged or printed
 * and then swallowed, so callers get the starting result (null, 0, an empty list or an empty
 * record).
 */
package app.catalog.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import app.settings.cursor.CursorSettingsMapper;

import app.store.records.model.ConfigRecord;

import java.util.ArrayList;

public class ConfigDatabase extends LocalDataStore {

    private ArrayList<ConfigRecord> configItems;

    private CursorSettingsMapper configParser;

    public ConfigDatabase(Context context) {
        super(context);
        this.configParser = new CursorSettingsMapper(context);
    }

    public Boolean isConfigExists(String configName) {
        Boolean configExists = null;

        // Single quotes are doubled so that it's becomes 'it''s' and stays one SQL literal. NOCASE
        // ignores ASCII case, so "Theme" matches "theme", and a null name is searched as the empty
        // string.
        final String selectQuery = " SELECT config_name FROM app_config_data WHERE config_name= '" + (configName == null ? "" : configName.replaceAll("'", "\'\'")) + "' COLLATE NOCASE ";

        final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        final Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        try {
            // Only whether a row exists is checked; no column is read.
            if (cursor.moveToFirst()) {
                configExists = true;
            } else {
                configExists = false;
            }
        } catch (Exception e) {
            // After an exception configExists is still null, and that null is returned.
            Log.d("SCDH", "aa_CheckIfExist " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return configExists;
    }

    public long saveConfigs() {
        long settingsId = 0;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = this.getWritableDatabase();

            // Rows are inserted one at a time with no transaction, so a null name or value that
            // throws at trim keeps the earlier rows and skips the rest.
            for (int i = 0; i < this.configItems.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("config_name", this.configItems.get(i).getConfigName().trim());
                contentValues.put("config_value", this.configItems.get(i).getConfigValue().trim());

                // Each insert overwrites settingsId, so the result is the last row's id, -1 if
                // that insert failed, or 0 for an empty list.
                settingsId = sqLiteDatabase.insert("app_config_data", null, contentValues);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        return settingsId;
    }

    public ArrayList<String> getSeries(String key) {
        final SQLiteDatabase db = this.getWritableDatabase();
        // Once the query has run, the transaction is marked successful in finally even if reading
        // failed.
        db.beginTransaction();

        final String selectQuery = " SELECT * FROM series WHERE (key= ? COLLATE NOCASE )";
        ArrayList<String> values = new ArrayList<>();
        final Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(key)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    // Index 2 is the third column of SELECT *, so the result depends on the series
                    // table's column order.
                    values.add(cursor.getString(2));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("SCDH", "aa_getSeriesData" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }

            if (cursor != null) {
                cursor.close();

            }
        }

        return values;
    }

    public ConfigRecord getConfig() {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        final String selectQuery = " SELECT * FROM app_config_data";
        final Cursor cursor = db.rawQuery(selectQuery, null);

        ConfigRecord settingsDataItem = new ConfigRecord();
        try {
            // With no rows, the new empty ConfigRecord is returned. Otherwise the mapper gets the
            // cursor on its first row.
            if (cursor.moveToFirst()) {
                settingsDataItem = new ConfigRecord();
                settingsDataItem = this.configParser.readSettings(cursor);
            }
        } catch (Exception e) {
            Log.d("SCDH", "aa_getSettingsConfig " + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return settingsDataItem;
    }

    public void setConfigItems(ArrayList<ConfigRecord> configItems) {
        this.configItems = configItems;
    }
}
