/*
 * Queries and changes the series table and updates config_value in app_config_data, opening and
 * closing a LocalDataStore handle on each call. updateConfigValue reads its inputs from fields, so
 * setConfigName and setConfigValue must run first. The other methods take their inputs as
 * arguments. setConfigFlag is built on saveSeriesPair, which runs the same update as
 * updateConfigValue but with parameters. Exceptions inside the try blocks are printed or logged,
 * and the method returns its starting 0 or null.
 */
package app.catalog.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import app.settings.cursor.CursorSettingsMapper;

import app.store.records.model.NamedValue;

import java.util.ArrayList;

public class SeriesDatabase extends LocalDataStore {

    /**
     * Inputs for updateConfigValue; each keeps its last value across calls until it is set again.
     */
    private String configValue;
    private String configName;

    public SeriesDatabase(Context context) {
        super(context);
        new CursorSettingsMapper(context);
    }

    public Boolean isSeriesValueExists(String value) {
        Boolean configExists = null;

        // Doubling single quotes keeps the value inside one SQL literal, and null is searched as
        // the empty string.
        final String escapedValue = (value == null) ? "" : value.replaceAll("'", "\'\'");
        final SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // The match ignores ASCII case and the key, so "Red" reports true when "red" is stored
        // under any key.
        final String selectQuery = " SELECT id FROM series WHERE value= " + "'" + escapedValue + "'" + " COLLATE NOCASE ";
        final Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

        try {
            if (c.moveToFirst()) {
                configExists = true;
            } else {
                configExists = false;
            }

        } catch (Exception e) {
            // The query failed, so configExists keeps its null and the method returns null.
            Log.d("SDH", "aa_NullPointerException " + e);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }

            // The cursor from rawQuery is non-null here, because the query ran before the try.
            c.close();
        }
        return configExists;
    }

    public long updateConfigValue() {
        long rowId = 0;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("config_value", this.configValue);
            // update returns the number of rows it matched, so 0 means no config_name matched.
            // String.valueOf binds a null configName as the text "null".
            rowId = sqLiteDatabase.update("app_config_data", contentValues, "config_name = ?",
                    new String[]{String.valueOf(configName)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        Log.d("SDH", "aa_rowId" + rowId);
        return rowId;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public long saveSeries(ArrayList<NamedValue> series) {
        long rowId = 0;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = this.getWritableDatabase();

            // Rows go in one at a time with no transaction, so a null first or second value throws
            // at trim and ends the loop, leaving the earlier rows stored.
            for (int i = 0; i < series.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("key", series.get(i).getFirst().trim());
                contentValues.put("value", series.get(i).getSecond().trim());

                // rowId is overwritten on every insert, so the result is the last row's id, -1 if
                // that insert failed, or 0 for an empty list.
                rowId = sqLiteDatabase.insert("series", null, contentValues);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        Log.d("aa_rowId", " " + rowId);
        return rowId;
    }

    public int deleteSeries(String value, String key) {

        int rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Only rows that match both the value and the key are deleted, and the number deleted
            // is returned.
            rowId = db.delete("series", "value = ? AND key = ?", new String[]{value, key});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SDH", "aa_NullPointerException " + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Stores value as the config_value of the app_config_data row named configName; returns the
     * number of rows changed (0 when no row has that name).
     */
    public long saveSeriesPair(String configName, String value) {
        long rows = 0;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("config_value", value);
            rows = sqLiteDatabase.update("app_config_data", contentValues, "config_name = ?",
                    new String[]{String.valueOf(configName)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return rows;
    }

    /**
     * Stores a switch the way settings keep it: "1" for true, "0" for false.
     */
    public long setConfigFlag(String configName, Boolean configValue) {
        // A null flag is stored as "0", the same as false. The row count comes from
        // saveSeriesPair.
        return saveSeriesPair(configName, (configValue != null && configValue) ? "1" : "0");
    }
}
