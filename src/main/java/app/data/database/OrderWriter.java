/*
 * Writes to and probes the local inAppOrder table: an existence check by orderId, a bulk delete,
 * an insert built from a StorageRecord and an update keyed on its sequence value. Each method
 * opens its own database handle and closes it before returning, so calls share no open connection.
 */
package app.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.storage.cursor.CursorMapper;
import app.store.catalog.core.storage.facade.record.StorageRecord;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

public class OrderWriter extends LocalDataStore {

    public OrderWriter(Context context) {
        super(context);
        new CursorMapper();
    }


    /**
     * Returns true when at least one row has this orderId and false when none does; the result
     * stays null if reading the cursor throws.
     */
    public Boolean escapeQuotes(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The id goes into the SQL as a quoted literal, so each single quote is doubled; for a'b
        // the clause becomes orderId= 'a''b'. A null id is matched as the empty string.
        String selectQuery = " SELECT orderId FROM inAppOrder WHERE orderId= '" + (id == null ? "" : id.replaceAll("'", "''")) + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        Boolean isAlreadyExists = null;
        try {
            if (cursor.moveToFirst()) {
                isAlreadyExists = true;
            } else {
                isAlreadyExists = false;
            }
        } catch (Exception e) {
            Log.d("aa_Exception", "" + e);
        } finally {
            db.close();
            cursor.close();
        }
        return isAlreadyExists;
    }

    /**
     * delete operation
     */
    public int deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db = this.getWritableDatabase();
            // A null where clause removes every row of inAppOrder; an exception is printed and
            // reported as 0.
            return db.delete("inAppOrder", null, null);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Inserts one order row, copying label into orderId and description into subscriptionType.
     * Returns the id from insert, which gives -1 on a failed insert, while an exception leaves 0.
     */
    public long insertFaqAnswer(StorageRecord storageRecord) {
        long rowId = 0;
        SQLiteDatabase db = null;
        ContentValues values;
        try {
            /*
             *inAppOrder table
             */
            values = new ContentValues();
            values.put("countryCode", storageRecord.getTitle());
            values.put("autorenewing", storageRecord.getActive());
            values.put("paymentState", storageRecord.getPosition());
            values.put("priceCurrencyCode", storageRecord.getCode());
            values.put("priceAmountMicros", storageRecord.getVersion());
            values.put("orderId", storageRecord.getLabel());
            values.put("subscriptionType", storageRecord.getDescription());

            db = this.getWritableDatabase();
            rowId = db.insert("inAppOrder", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("CommrowId", "" + rowId);
        return rowId;
    }

    /**
     * Updates the row whose id column equals the record's sequence, rewriting every column
     * insertFaqAnswer sets except orderId. Returns the number of rows changed, or 0 when none
     * matched or an exception was thrown.
     */
    public int insertFaqQuestion(StorageRecord storageRecord) {
        int rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("countryCode", storageRecord.getTitle());
            values.put("autorenewing", storageRecord.getActive());
            values.put("paymentState", storageRecord.getPosition());
            values.put("priceCurrencyCode", storageRecord.getCode());
            values.put("priceAmountMicros", storageRecord.getVersion());
            values.put("subscriptionType", storageRecord.getDescription());

            rowId = db.update("inAppOrder", values,
                    "id = ?",
                    new String[]{String.valueOf(storageRecord.getSequence())});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("aa_rowId", "" + rowId);
        return rowId;
    }
}
