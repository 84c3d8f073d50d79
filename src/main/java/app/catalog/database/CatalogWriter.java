/*
 * Writes firm, tax and shipping rows into the catalog's SQLite tables and answers two look-ups,
 * whether a shipping title already exists and which currency is active. Each method opens its own
 * database handle from the inherited helper and closes it in a finally block, so calls can come in
 * any order and share no open connection. Object fields are copied into ContentValues, mostly
 * trimmed, under the table's column names, and row ids or counts go back to the caller. Exceptions
 * are caught and printed, leaving 0, an empty object or null as the result.
 */
package app.catalog.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.data.product.CatalogEntry;
import app.data.product.TaxClass;
import app.order.shipping.AffixPair;
import app.order.shipping.PositionedNote;
import app.storage.cursor.CursorMapper;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.util.ArrayList;

public class CatalogWriter extends CatalogDatabaseHelper {
    /**
     * Used only by getActiveCurrencies to turn a currency row into a TaxClass.
     */
    private CursorMapper mapper = new CursorMapper();

    public CatalogWriter(Context context) {
        super(context);
    }

    // Doubles single quotes so the value can sit inside a SQL string literal.
    private String escapeSingleQuotes(String taxName) {
        if (taxName == null)
            taxName = "";
        else
            taxName = taxName.replaceAll("'", "''");

        return taxName;
    }

    /**
     * Returns true when any shipping_key matches the title case-insensitively and false when none
     * does; if the cursor throws, the method returns null, not false.
     */
    public Boolean isShippingExist(String shippingTitle) {
        shippingTitle = escapeSingleQuotes(shippingTitle);
        SQLiteDatabase db = this.getReadableDatabase();
        // The title goes straight into the SQL text, which is why the quote doubling above has to
        // run first.
        String selectQuery = " SELECT shipping_key FROM shipping_handling" +
                " WHERE shipping_key= '" + shippingTitle + "' COLLATE NOCASE";
        Boolean isShippingExist = null;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            isShippingExist = cursor.moveToFirst() ? true : false;
        } catch (Exception e) {
            Log.d("DBHandler", "aa_isShippingExist " + e.getMessage());
        } finally {
            if (db != null)
                db.close();
            cursor.close();
        }
        return isShippingExist;
    }

    @Override
    public TaxClass getActiveCurrencies() {
        TaxClass currency = new TaxClass();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            String selectQuery = " SELECT * FROM currency WHERE currency_status = 1";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    currency = mapper.mapTaxClass(cursor);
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
        return currency;
    }
    /**
     * Inserts one tax row per pair, with the suffix as tax_name and the prefix as tax_lable, each
     * trimmed. The result is the row id of the last insert, -1 if that insert failed, or 0 for an
     * empty list or an exception before any insert. There is no transaction, so rows inserted
     * before a failure stay in the table.
     */
    public long insertTaxes(ArrayList<AffixPair> addTaxes) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < addTaxes.size(); i++) {
                ContentValues taxes = new ContentValues();
                taxes.put("tax_name", addTaxes.get(i).getSuffix().trim());
                taxes.put("tax_lable", addTaxes.get(i).getPrefix().trim());
                rowId = db.insert("tax", null, taxes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return rowId;
    }

    /**
     * Works like insertTaxes: title goes to shipping_key and description to shipping_amount, both
     * trimmed, and the last insert's row id is returned.
     */
    public long insertShippingHandlings(ArrayList<PositionedNote> shippingHandling) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < shippingHandling.size(); i++) {
                ContentValues shipping = new ContentValues();
                shipping.put("shipping_key", shippingHandling.get(i).getTitle().trim());
                shipping.put("shipping_amount", shippingHandling.get(i).getDescription().trim());
                rowId = db.insert("shipping_handling", null, shipping);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return rowId;
    }

    /**
     * Inserts a single firm_detail row and returns its row id, 0 if an exception occurs first, or
     * -1 if the insert itself fails. Fields that are trimmed must be non-null, or trim throws and
     * nothing is inserted; price, thumbnail, weight, note and extra are stored as given.
     */
    public long insertFirmDetail(CatalogEntry addFirmDetail) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            Log.d("aa_fd_addFD", "addFirmDetail ");
            db = this.getWritableDatabase();
            ContentValues firm = new ContentValues();
            firm.put("firm_name", addFirmDetail.getBrand().trim());
            firm.put("contact_no", addFirmDetail.getPrice());
            firm.put("gst_no", addFirmDetail.getThumbnail());
            firm.put("firm_address", addFirmDetail.getSku().trim());
            firm.put("firm_state", addFirmDetail.getColor().trim());
            firm.put("firm_country", addFirmDetail.getSize().trim());
            firm.put("firm_zip_code", addFirmDetail.getWeight());
            firm.put("firm_city", addFirmDetail.getNote());
            firm.put("firm_email", addFirmDetail.getExtra());
            firm.put("firm_image", addFirmDetail.getCode().trim());
            firm.put("firm_signature", addFirmDetail.getTitle().trim());
            firm.put("tax_type", addFirmDetail.getSummary().trim());
            rowId = db.insert("firm_detail", null, firm);
            Log.d("aa_fd_contct_No", "add_DBH " + addFirmDetail.getPrice());
            Log.d("aa_fd_Zip", "add_DBH " + addFirmDetail.getWeight());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("rowIdd", "" + rowId);
        return rowId;
    }

    /**
     * Updates the row whose firm_id equals the entry's position and returns the number of rows
     * changed, 0 when no id matches or an exception occurs. Unlike insertFirmDetail, note and
     * extra are trimmed here, so null values in them make the update throw and return 0.
     */
    public int updateFirmDetail(CatalogEntry updateFirmDetail) {
        int row = 0;
        SQLiteDatabase db = null;
        try {
            Log.d("aa_fd_updateFD", "updateFirmDetail ");
            db = this.getWritableDatabase();
            ContentValues firm = new ContentValues();
            firm.put("firm_name", updateFirmDetail.getBrand().trim());
            firm.put("contact_no", updateFirmDetail.getPrice());
            firm.put("gst_no", updateFirmDetail.getThumbnail());
            firm.put("firm_address", updateFirmDetail.getSku().trim());
            firm.put("firm_state", updateFirmDetail.getColor().trim());
            firm.put("firm_country", updateFirmDetail.getSize().trim());
            firm.put("firm_zip_code", updateFirmDetail.getWeight());
            firm.put("firm_city", updateFirmDetail.getNote().trim());
            firm.put("firm_email", updateFirmDetail.getExtra().trim());
            firm.put("firm_image", updateFirmDetail.getCode().trim());
            firm.put("firm_signature", updateFirmDetail.getTitle().trim());
            firm.put("tax_type", updateFirmDetail.getSummary().trim());
            // The id is passed as a bound argument rather than spliced into the SQL text, so it
            // needs no quote escaping.
            row = db.update("firm_detail", firm, "firm_id = ?", new String[]{String.valueOf(updateFirmDetail.getPosition())});
            Log.d("aa_fd_contct_No", "update_DBH " + updateFirmDetail.getPrice());
            Log.d("aa_fd_Zip", "update_DBH " + updateFirmDetail.getWeight());
        } catch (Exception e) {
            Log.d("DBHandler", "aa_ErrorMesage " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("DBHandler", "aa_update_firm" + row);

        return row;
    }
}
