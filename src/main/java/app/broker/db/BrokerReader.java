/*
 * Reads broker rows from the local SQLite table broker, either as whole records mapped by
 * BrokerCursorReader or as distinct city names. Each method opens its own database handle, wraps
 * its query in a transaction and closes the database and the cursor in finally, so callers get a
 * new list and hold no open resources.
 */
package app.broker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.broker.data.BrokerCursorReader;
import app.broker.model.BrokerRecord;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.util.ArrayList;

public class BrokerReader extends LocalDataStore {
    private BrokerCursorReader brokerMapper;
    public BrokerReader(Context ctx) {
        super(ctx);
        brokerMapper = new BrokerCursorReader(ctx);
    }

    public ArrayList<BrokerRecord> getAllBrokers() {

        SQLiteDatabase db = getWritableDatabase();
        ArrayList<BrokerRecord> brokers = new ArrayList<BrokerRecord>();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(" SELECT * FROM broker", null);
        try {
            if (cursor.moveToFirst()) {
                // readBrokers gets the cursor already on its first row; when the table is empty
                // the empty list created above is returned.
                brokers = brokerMapper.readBrokers(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is marked successful on every path, including after an exception;
            // the block only reads, so this just ends the transaction.
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return brokers;
    }

    // Distinct city names, skipping empty values and the text "null".
    @Override
    public ArrayList<String> getCityNames() {
        ArrayList<String> cities = new ArrayList<String>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        // COLLATE NOCASE makes DISTINCT treat cities that differ only in case as one value, so
        // Paris and PARIS give a single row.
        Cursor cursor = db.rawQuery("SELECT DISTINCT broker_city COLLATE NOCASE FROM broker", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // A NULL city makes getString return null, so equals throws and the catch
                    // below ends the scan, keeping the cities collected so far.
                    if (!cursor.getString(0).equals("") && !cursor.getString(0).equals("null")) {
                        cities.add(cursor.getString(0));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("NullPointerException", e + "");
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

        return cities;
    }
}
