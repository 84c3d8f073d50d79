/*
 * Reads the catalog's SQLite tables (firm detail, tax and shipping/handling) and turns rows into
 * data objects, using the database that the inherited helper opens. Every method opens the
 * database, runs a raw query, walks the cursor, and closes the database and cursor in a finally
 * block, so no connection or cursor outlives a call. Taxes and shipping rows are converted by the
 * shared CursorMapper, while the firm row is copied field by field by column position. Errors are
 * caught and logged, so callers get empty or partly filled results instead of exceptions.
 */
package app.catalog.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.data.product.CatalogEntry;
import app.order.shipping.AffixPair;
import app.order.shipping.PositionedNote;
import app.storage.cursor.CursorMapper;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.util.ArrayList;

public class CatalogReader extends CatalogDatabaseHelper{
    /**
     * Holds no state of its own here; it only converts the current cursor row into a tax or
     * shipping object.
     */
    private CursorMapper mapper = new CursorMapper();

    public CatalogReader(Context context) {
        super(context);
    }

    /**
     * Each row overwrites the same entry, so when firm_detail holds several rows the last one
     * wins; an empty table returns a blank CatalogEntry.
     */
    public CatalogEntry readFirmDetail() {
        CatalogEntry firmDetail = new CatalogEntry();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT * FROM firm_detail";
        Log.d("aa_selectQuery", selectQuery);
        // The transaction wraps only this read; the finally block always marks it successful
        // before ending it, even after an exception.
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by index, so this depends on the table's column order; the
                    // value in column 0 goes to position, which updateFirmDetail later matches
                    // against firm_id.
                    firmDetail.setPosition(cursor.getInt(0));
                    firmDetail.setBrand(cursor.getString(1));
                    firmDetail.setPrice(cursor.getString(2));
                    firmDetail.setThumbnail(cursor.getString(3));
                    firmDetail.setSku(cursor.getString(4));
                    firmDetail.setColor(cursor.getString(5));
                    firmDetail.setSize(cursor.getString(6));
                    firmDetail.setWeight(cursor.getString(7));
                    firmDetail.setNote(cursor.getString(8));
                    firmDetail.setExtra(cursor.getString(9));
                    firmDetail.setCode(cursor.getString(10));
                    firmDetail.setTitle(cursor.getString(11));
                    firmDetail.setSummary(cursor.getString(12));
                    Log.d("CDH", "aa_cursor: " + cursor.getString(3));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CDH", "aa_NullPointerException " + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                // The database is closed before the cursor is; the cursor's rows have already been
                // copied by then.
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }
        Log.d("CDH", "aa_getFirmDetail " + firmDetail);
        return firmDetail;
    }

    /**
     * Returns one AffixPair per tax row in query order, or an empty list when the table is empty
     * or the query fails.
     */
    public ArrayList<AffixPair> readTaxes() {
        ArrayList<AffixPair> allTaxesArray = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            String selectQuery = " SELECT * FROM tax";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    allTaxesArray.add(mapper.mapProduct(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return allTaxesArray;
    }

    public String getTaxName(String taxLable) {
        // A null label becomes "", so the query looks for rows whose tax_lable is empty; quotes
        // are doubled, for example Men's becomes Men''s, so the label fits inside the SQL literal.
        taxLable = taxLable == null ? "" : taxLable.replaceAll("'", "''");
        String taxName = null;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT tax_name FROM tax WHERE "
                + "tax_lable= '" + taxLable + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // When several rows share the label, the last one returned wins; null is
                    // returned when nothing matches.
                    taxName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null)
                db.close();
            cursor.close();
        }
        return taxName;
    }

    @Override
    public ArrayList<PositionedNote> getAllShippingHandling() {
        ArrayList<PositionedNote> allTaxesArray = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            String selectQuery = " SELECT * FROM shipping_handling";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    allTaxesArray.add(mapper.mapCategory(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CDH", "aa_NullPointerException " + e);
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return allTaxesArray;
    }
}
