/*
 * Reads rows of the local inAppOrder table into a StorageRecord, looking them up either by
 * subscriptionType or by orderId through the database that LocalDataStore supplies. Both lookups
 * follow the same steps. A parameterised raw query runs, a cursor walk copies columns by position
 * into one record, and a finally block ends the transaction and closes the database and cursor.
 * Callers always get a record back, with default field values when nothing matched or reading
 * failed early.
 */
package app.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.storage.model.StorageModel;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import app.store.catalog.core.storage.facade.record.StorageRecord;

public class OrderReader extends LocalDataStore {

    public OrderReader(Context context) {
        super(context);
        new StorageModel();
    }

    /**
     * Returns the row whose subscriptionType equals id. Each matched row overwrites the same
     * record, so with several matches the last row the cursor yields wins.
     */
    public StorageRecord escapeQuotes(String id) {
        StorageRecord storageRecord = new StorageRecord();
        String buildOrderSql = "SELECT  * FROM inAppOrder WHERE subscriptionType= ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a ? argument rather than spliced into the SQL. String.valueOf turns a
        // null id into the text "null", which is then searched for literally.
        Cursor c = db.rawQuery(buildOrderSql, new String[]{String.valueOf(id)});
        // The transaction starts only after the query has run and wraps just the cursor reads;
        // setTransactionSuccessful in finally lets endTransaction finish it normally.
        db.beginTransaction();
        try {
            if (c.moveToFirst()) {
                do {
                    // Columns are read by index, so this mapping depends on the table's column
                    // order; for example column 1 fills label, which OrderWriter stores as
                    // orderId.
                    storageRecord.setSequence(c.getInt(0));
                    storageRecord.setLabel(c.getString(1));
                    storageRecord.ignoreTag(c.getString(2));
                    storageRecord.ignoreDuration(c.getLong(3));
                    storageRecord.ignoreCount(c.getInt(4));
                    storageRecord.ignoreNote(c.getString(5));
                    storageRecord.ignoreKey(c.getString(6));
                    // Active becomes true only when the column text is exactly "1" and false for
                    // any other text. A null there throws, which the catch logs, leaving the later
                    // fields at their defaults.
                    if (c.getString(8).equals("1") ? true : false)
                        storageRecord.setActive(true);
                    else
                        storageRecord.setActive(false);
                    storageRecord.ignoreIndex(c.getInt(8));
                    storageRecord.ignoreAmount(c.getLong(9));
                    storageRecord.ignoreTimestamp(c.getLong(10));
                    storageRecord.setCode(c.getString(11));
                    storageRecord.setVersion(c.getInt(12));
                    storageRecord.setTitle(c.getString(13));
                    storageRecord.setPosition(c.getInt(14));
                    storageRecord.ignoreSequence(c.getInt(15));
                    storageRecord.ignoreTotal(c.getLong(16));
                    storageRecord.setDescription(c.getString(17));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        Log.d("setGetInAppDetails", "" + storageRecord);
        return storageRecord;
    }

    /**
     * Same mapping as escapeQuotes, but matching on orderId. A record is returned even when no row
     * matches, so an empty result shows only through its default fields.
     */
    public StorageRecord buildOrderDateQuery(String id) {
        StorageRecord storageRecord = new StorageRecord();
        String buildOrderSql = "SELECT  * FROM inAppOrder WHERE orderId= ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(buildOrderSql, new String[]{String.valueOf(id)});
        db.beginTransaction();
        try {
            if (c.moveToFirst()) {
                do {
                    storageRecord.setSequence(c.getInt(0));
                    storageRecord.setLabel(c.getString(1));
                    storageRecord.ignoreTag(c.getString(2));
                    storageRecord.ignoreDuration(c.getLong(3));
                    storageRecord.ignoreCount(c.getInt(4));
                    storageRecord.ignoreNote(c.getString(5));
                    storageRecord.ignoreKey(c.getString(6));
                    if (c.getString(8).equals("1") ? true : false)
                        storageRecord.setActive(true);
                    else
                        storageRecord.setActive(false);
                    storageRecord.ignoreIndex(c.getInt(8));
                    storageRecord.ignoreAmount(c.getLong(9));
                    storageRecord.ignoreTimestamp(c.getLong(10));
                    storageRecord.setCode(c.getString(11));
                    storageRecord.setVersion(c.getInt(12));
                    storageRecord.setTitle(c.getString(13));
                    storageRecord.setPosition(c.getInt(14));
                    storageRecord.ignoreSequence(c.getInt(15));
                    storageRecord.ignoreTotal(c.getLong(16));
                    storageRecord.setDescription(c.getString(17));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        Log.d("setGetInAppDetails", "" + storageRecord);
        return storageRecord;
    }
}
