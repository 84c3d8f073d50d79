/*
 * Writes broker rows to the local broker table, deletes a row by id and tests whether any row
 * exists. upsertBrokers matches each record to a stored row by trimmed name, ignoring case, then
 * updates that row or inserts a new one; updateBrokers matches only by each record's id. Each
 * public method opens its own database and closes it in finally, with no explicit transaction; the
 * two private name lookups run on the caller's open database and close only their cursors.
 */
package app.broker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.broker.model.BrokerRecord;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.util.ArrayList;

/**
 * Writes the list set through setBrokers. That list must be set before upsertBrokers or
 * updateBrokers. If it is null, size() throws inside the try block and the method returns -1.
 */
public class BrokerWriter extends LocalDataStore {

    /**
     * Only the reference is stored, so changes made to the list after setBrokers are seen by later
     * writes.
     */
    private ArrayList<BrokerRecord> brokers;

    public BrokerWriter(Context ctx) {
        super(ctx);
    }

    // Brokers whose name already exists (case-insensitive) are updated, others are inserted.
    public long upsertBrokers() {
        SQLiteDatabase db = null;
        // Holds the result of the last write in the loop only: a row count from update or a row id
        // from insert. It is 0 for an empty list and -1 after any exception, and rows written
        // before the exception stay written.
        long updatedRow = 0;

        try {
            db = getWritableDatabase();
            for (int i = 0; i < brokers.size(); i++) {
                ContentValues values = new ContentValues();
                // The name is trimmed both here and in the lookup below, so " Ann " and "ann"
                // resolve to the same stored row.
                values.put("broker_name", brokers.get(i).getName().trim());
                values.put("broker_city", brokers.get(i).getCity().trim());
                values.put("broker_contact", brokers.get(i).getContact());
                values.put("broker_type", brokers.get(i).getRank());
                values.put("broker_comment", brokers.get(i).getComment());

                if (brokerExists(brokers.get(i).getName().trim(), db)) {
                    int brokerId = getBrokerIdByName(brokers.get(i).getName().trim(), db);
                    // The stored row's id overwrites the record's own id and is then used in the
                    // where clause, so the caller's record object is changed as a side effect.
                    brokers.get(i).setId(brokerId);
                    updatedRow = db.update(
                            "broker",
                            values,
                            "broker_id = ?",
                            new String[]{String.valueOf(brokers.get(i).getId())});
                } else {
                    // insert returns the new row id, or -1 without throwing when SQLite rejects
                    // the row.
                    updatedRow = db.insert("broker", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            updatedRow = -1;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return updatedRow;
    }

    /**
     * Rows are matched only by getId; if the last record's id has no row, the method returns 0.
     */
    public long updateBrokers() {
        SQLiteDatabase db = null;
        long updatedRow = 0;
        try {
            db = getWritableDatabase();
            for (int i = 0; i < brokers.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("broker_name", brokers.get(i).getName().trim());
                values.put("broker_city", brokers.get(i).getCity().trim());
                values.put("broker_contact", brokers.get(i).getContact());
                values.put("broker_type", brokers.get(i).getRank());
                values.put("broker_comment", brokers.get(i).getComment());
                updatedRow = db.update(
                        "broker",
                        values,
                        "broker_id = ?",
                        new String[]{String.valueOf(brokers.get(i).getId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
            updatedRow = -1;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("UpdatedRow", updatedRow + "");
        return updatedRow;
    }

    public int getCount() {
        SQLiteDatabase db = this.getWritableDatabase();
        int countBroker = 0;
        // LIMIT 1 caps the cursor at one row, so the result is 1 when the table has any broker and
        // 0 when it is empty; 250 rows still give 1.
        String countQuery = " SELECT * FROM broker LIMIT 1";
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            cursor.moveToFirst();
            countBroker = cursor.getCount();
        } catch (Exception e) {
            Log.d("aa_NullPointerException", e + "");
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("ab_countBroker", countBroker + "");
        return countBroker;
    }

    public void setBrokers(ArrayList<BrokerRecord> brokers) {
        this.brokers = brokers;
    }

    /**
     * Returns the number of rows removed, or 0 when no row has that id or an exception occurs; a
     * null id becomes the text "null" in the where argument.
     */
    public long deleteBroker(Integer id) {
        SQLiteDatabase db = null;
        long updatedRow = 0;
        try {
            db = getWritableDatabase();
            updatedRow = db.delete("broker", "broker_id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return updatedRow;
    }

    /**
     * Single quotes are doubled to keep the SQL literal intact, so O'Neil becomes O''Neil; the
     * loop keeps the last matching id, and 0 means no match.
     */
    private int getBrokerIdByName(String brokerName, SQLiteDatabase db) {
        int brokerId = 0;
        String selectForBuilding = " SELECT broker_id FROM broker WHERE broker_name" +
                "= '" + (brokerName == null ? "" : brokerName.replaceAll("'", "''")) + "'" + " COLLATE NOCASE";
        Cursor cursor = db.rawQuery(selectForBuilding, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    brokerId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", e + "");
        } finally {
            cursor.close();
        }
        return brokerId;
    }

    /**
     * Uses the same case-insensitive name match as getBrokerIdByName and is true as soon as one
     * row is found.
     */
    private Boolean brokerExists(String brokerName, SQLiteDatabase db) {
        Boolean brokerExists = false;
        String selectForBroker = " SELECT broker_name FROM broker WHERE broker_name" +
                "= '" + (brokerName == null ? "" : brokerName.replaceAll("'", "''")) + "'" + " COLLATE NOCASE";
        Cursor cursor = db.rawQuery(selectForBroker, null);
        try {
            if (cursor.moveToFirst()) {
                brokerExists = true;
            }
        } catch (Exception e) {
            Log.d("Exception", e + "");
        } finally {
            cursor.close();
        }
        return brokerExists;
    }
}
