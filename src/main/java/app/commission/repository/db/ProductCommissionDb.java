/*
 * Queries and deletes rows of the osc_product_commission table in the catalog database. Each
 * method opens its own database handle. A limit set before getCount turns that count into an
 * existence check.
 */
package app.commission.repository.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

public class ProductCommissionDb extends CatalogDatabaseHelper {

    private int limit;

    public ProductCommissionDb(Context context) {
        super(context);
    }

    @Override
    public int deleteCommission(Integer id) {
        SQLiteDatabase db = null;
        int affectedRows = 0;
        try {
            db = this.getWritableDatabase();
            // The id is passed as a bound argument; the result is the number of rows deleted, or 0
            // if opening or deleting fails.
            affectedRows = db.delete("osc_product_commission", "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return affectedRows;
    }


    @Override
    public Boolean commissionExistsForProduct(String code, String name) {
        Boolean found = null;
        SQLiteDatabase db = this.getReadableDatabase();
        code = code == null ? "" : code.replaceAll("'", "''");
        name = name == null ? "" : name.replaceAll("'", "''");
        String query = " SELECT product_code,product_name FROM osc_product_commission WHERE product_code= '" + code + "' COLLATE NOCASE "
                + " AND product_name= '" + name + "'";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                found = true;
            } else {
                found = false;
            }
        } catch (Exception e) {
            Log.d("aa_Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return found;
    }

    public int getCount() {
        int productcount = 0;
        String countQuery = " SELECT * FROM osc_product_commission";
        // A nonzero limit caps the query at one row, so the result is 0 or 1; with limit 0 every
        // row is loaded and counted.
        if (limit != 0) {
            countQuery = countQuery + " LIMIT 1 ";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            cursor.moveToFirst();
            productcount = cursor.getCount();
        } catch (NullPointerException e) {
            Log.d("DbHandler", "getCount" + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("aa_Allcomm_count", "" + productcount);
        return productcount;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public Integer lookupCommissionId(String name, String code) {
        Integer commission_id = 0;
        name = name == null ? "" : name.replaceAll("'", "''");
        code = code == null ? "" : code.replaceAll("'", "''");
        String query = "SELECT * FROM osc_product_commission WHERE (product_name= '" + name + "' COLLATE NOCASE) AND (product_code= '" + code + "' COLLATE NOCASE)";
        Cursor cursor = this.getWritableDatabase().rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                commission_id = cursor.getInt(0);
            }
        } catch (Exception ex) {
            Log.d("Exception", "" + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return commission_id;
    }
}
