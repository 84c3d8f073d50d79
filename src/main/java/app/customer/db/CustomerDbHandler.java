/*
 * Stores and looks up customer records, customer groups, customer addresses, per-customer
 * additional attributes and master attribute keys in a SQLite database reached through the
 * inherited helper. Each query or write method opens its own database handle, runs one insert,
 * update, delete or query, and closes the handle before returning, so no open connection is shared
 * between calls. Two mutable fields steer the queries: searchField picks the table or column that
 * several lookups and the code update use, and rowLimit caps the row-counting queries, so callers
 * set them before those calls. Text keys are put into SQL literals after doubling single quotes,
 * while inserts, updates and deletes use ContentValues and bound "?" arguments. Rows read back are
 * turned into model objects by a CursorMapper. Exceptions raised inside the try blocks are logged
 * or printed, and the method returns whatever its result variable held at that point.
 */
package app.customer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.catalog.model.CategoryInfo;
import app.catalog.model.ItemDetail;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;

import app.data.cursor.CursorMapper;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.util.ArrayList;

public class CustomerDbHandler extends CatalogDatabaseHelper {

    /**
     * Defaults to 0, which means no LIMIT clause; any other value is appended as "LIMIT n" to the
     * two count queries. For example, 20 on a table of 35 rows makes the count 20.
     */
    private int rowLimit;
    /**
     * Starts as null, and a Java switch on a null String throws NullPointerException, so
     * setSearchField must run before customerExists, checkAdditionalAttributeExists or
     * getCustomerIds. The values each method recognises differ: "customer_code"/"customer_name",
     * "party"/"customer_attributes", or "customer_address"/"customer_attributes".
     */
    private String searchField;
    /**
     * Built with the context and used to turn the current cursor row into a Product, CategoryInfo
     * or ItemDetail.
     */
    private CursorMapper mapper;

    public CustomerDbHandler(Context context) {
        super(context);
        mapper = new CursorMapper(context);
    }

    /**
     * Adds one osc_customer_group row and returns its row id. SQLiteDatabase.insert returns -1
     * when the row cannot be inserted, and the result stays 0 only when an exception is thrown
     * first. No duplicate check is made here; checkCustomerGroupExists is the separate lookup for
     * that.
     */
    public long insertCustomerGroup(String customerGroup) {

        SQLiteDatabase db = null;
        long rowId = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("customer_group", customerGroup);
            rowId = db.insert("osc_customer_group", null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The finally block closes the handle whether the insert succeeded or threw.
            if (db != null) db.close();
        }
        Log.d("rowIdcus", "customergroup " + rowId);
        return rowId;
    }

    /**
     * Counts rows by fetching them and reading cursor.getCount(), so the result is capped by
     * rowLimit. With rowLimit 20 and 35 stored rows it returns 20; with rowLimit 0 it returns 35.
     */
    public int getCustomerAttributeCount() {

        int totalRow = 0;
        String sqlQuery = (this.rowLimit == 0) ? " SELECT * FROM osc_customer_additional_attributes"
                :" SELECT * FROM osc_customer_additional_attributes LIMIT " + this.rowLimit;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlQuery, null);

        try {
            // The result of moveToFirst is not needed; getCount reports the row total on its own
            // and gives 0 on an empty table.
            cursor.moveToFirst();
             totalRow = cursor.getCount();
        } catch (Exception ex) {
            Log.d("CustomerDbHandler", "Exception" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("CustomerDbHandler", "getCustomerAttributeCount" + totalRow);
        return totalRow;

    }

    /**
     * Returns true when at least one partyName row matches, either on code or on party_name
     * depending on searchField. Any other searchField value leaves checkQuery as the empty string.
     */
    public Boolean customerExists(String code) {

        Boolean isFound = false;
        String checkQuery = "";
        // Doubling single quotes keeps the value inside the SQL string literal: O'Neil becomes
        // O''Neil, which SQLite reads back as O'Neil. A null argument becomes the empty string, so
        // it matches only rows whose column holds the empty string.
        code = (code == null) ? "" : code.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();

        switch (this.searchField) {
            case "customer_code":
                // COLLATE NOCASE makes the comparison ignore ASCII case, so "ab12" finds a row
                // stored as "AB12".
                checkQuery = " SELECT code FROM partyName" +
                        " WHERE code= '" + code + "' " +
                        "COLLATE NOCASE ";
                break;
            case "customer_name":
                checkQuery = " SELECT party_name FROM partyName" +
                        " WHERE party_name" +
                        "= '" + code + "' COLLATE NOCASE ";
                break;
        }


        // rawQuery sits outside the try block, so an exception thrown while running the query
        // reaches the caller instead of being logged.
        Cursor cursor = db.rawQuery(checkQuery, null);
        try {
            if (cursor.moveToFirst()) {
                isFound = true;
            }

        } catch (Exception checkIfExist) {
            Log.d("aa_CustDbHandler", "checkIfExist= " + checkIfExist);
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return isFound;
    }

    /**
     * Returns column 0 of the partyName row with the highest id, or 0 when the table is empty,
     * because customerId keeps its starting value.
     */
    public int getLastPartyId() {

        int customerId = 0;
        String getProductId = "SELECT * FROM partyName ORDER BY id DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(getProductId, null);
        try {
            if (cursor.moveToFirst()) {
                customerId = cursor.getInt(0);
            }
        } catch (Exception exceptionOnGetId) {
            Log.d("InsertedRowProductTable", " " + exceptionOnGetId);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        Log.d("customerId", "" + customerId);
        return customerId;
    }

    /**
     * This is the same lookup as customerExists, but against
     * osc_customer_additional_attributes.
     */
    public Boolean checkAdditionalAttributeExists(String key) {

        // The result starts false and becomes true only when the cursor has a first row, so an
        // empty result set yields false.
        Boolean isFound = false;
        String checkQuery = "";
        key = (key == null) ? "" : key.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();

        switch (this.searchField) {
            case "customer_code":
                checkQuery = " SELECT code FROM osc_customer_additional_attributes" +
                        " WHERE code= '" + key + "'" +
                        " COLLATE NOCASE";
                break;
            case "customer_name":
                checkQuery = " SELECT party_name FROM osc_customer_additional_attributes" +
                        " WHERE customer_name= '" + key + "' COLLATE NOCASE";
                break;
        }

        // A query that matches nothing still returns a cursor; moveToFirst is then false and
        // isFound stays false.
        Cursor cursor = db.rawQuery(checkQuery, null);

        try {
            if (cursor.moveToFirst()) {
                isFound = true;
            }

        } catch (Exception e) {
            Log.d("CustomerDbHandler", "checkIfExistInAdditionalAttributes" + e);
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return isFound;
    }

    /**
     * Counts partyName rows in the same way as getCustomerAttributeCount, fetching them and
     * reading getCount, so rowLimit caps the result here as well.
     */
    public int getCustomerCount(){

        int i = 0;
        String query = (this.rowLimit == 0) ? " SELECT * FROM partyName"
                :" SELECT * FROM partyName LIMIT " + this.rowLimit;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor countCursor = db.rawQuery(query, null);
        try {
            countCursor.moveToFirst();
            i = countCursor.getCount();

        } catch (Exception e) {
            Log.d("CustomerDbHandler","getCount"+ e.getMessage());

        } finally {
            db.close();
            countCursor.close();
        }
        Log.d("getSize","::::"+i);
        return i;

    }

    /**
     * Reports whether any group name matches, ignoring case. isFound starts as null and is set
     * only inside the try, so null comes back only if reading the cursor throws; a caller that
     * unboxes the result into a boolean would then get NullPointerException.
     */
    public Boolean checkCustomerGroupExists(String customerGroup){
        customerGroup = (customerGroup == null)? "" : customerGroup.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        String checkQuery = " SELECT id FROM osc_customer_group" +
                " WHERE customer_group= '" + customerGroup + "'" +
                " COLLATE NOCASE";

        Boolean isFound = null;
        Cursor cursor = db.rawQuery(checkQuery, null);
        try {
            isFound = (cursor.moveToFirst()) ? true : false;
        } catch (Exception nullPointerException) {
            Log.d("NullPointerException", "" + nullPointerException);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return isFound;

    }

    /**
     * Checks osc_master_attributes by key, ignoring case; unlike the other existence checks it
     * does not depend on searchField.
     */
    public Boolean checkMasterAttributeExists(String key){

        Boolean isFound = false;
        key = (key == null)? "" : key.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        String checkQuery = "SELECT key FROM osc_master_attributes" +
                " WHERE key= '" + key + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(checkQuery, null);

        try {
            if (cursor.moveToFirst()) {
                isFound = true;
            }

        } catch (Exception checkIfKeyExist) {
            Log.d("CustomerDbHandler","checkIfKeyExist"+ checkIfKeyExist);
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return isFound;
    }

    /**
     * Returns null when no party_name matches; when several rows match, only the first one is
     * mapped. The escaped name is assigned back to the parameter inside the string concatenation.
     */
    public Product getCustomerByName(String customerName){

        SQLiteDatabase db = this.getReadableDatabase();
        String query = " SELECT * FROM partyName WHERE party_name = '" +
                (customerName = (customerName == null) ? "" : customerName.replaceAll("'", "''")) + "'" + " COLLATE NOCASE";
        Product product = null;
        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                product = new Product();
                product = mapper.readCustomer(cursor);
            }
        } catch (Exception ex) {
            Log.d("CustomerDbHandler","getCustomerCodeByCustomerName"+ ex);

        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return product;

    }

    /**
     * Collects matching ids according to searchField. "party" takes the ids of partyName rows with
     * the given code. "customer_attributes" first confirms that the code exists in
     * osc_customer_additional_attributes and then takes that table's ids. Any other value returns
     * an empty list.
     */
    public ArrayList<Integer> getCustomerIds(String customerCode){

        ArrayList<Integer> customerIds = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        customerCode = (customerCode == null)? "" : customerCode.replaceAll("'", "''");

        String checkQuery ="";
        switch (searchField){
            case "party":
                checkQuery = "SELECT id FROM partyName" +
                        " WHERE code= '" + customerCode + "' COLLATE NOCASE";
                break;
            case "customer_attributes":
                // The existence check below looks the code up by customer code
                setSearchField("customer_code");
                // The helper runs its query on this same open handle and closes only its own
                // cursor, so db is still open for the query below. It also gets customerCode
                // already escaped. Note that the setSearchField call above stays in effect after
                // this method returns.
                if(existsInAdditionalAttributes(customerCode,db)){
                    checkQuery = "SELECT id FROM osc_customer_additional_attributes" +
                            " WHERE code= '" + customerCode + "' COLLATE NOCASE";
                }
                break;
        }

        // An empty query means nothing is to be looked up: either searchField was unrecognised or
        // the code has no additional attributes. The handle is closed and the empty list returned
        // without running SQL. For example, "customer_attributes" with an absent code gives [].
        if(checkQuery.equals("")) {
            db.close();
            return customerIds;
        }

        Cursor cursor = db.rawQuery(checkQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    customerIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("CustomerDbHandler","getCustomerId"+ ex);

        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return customerIds;
    }

    /**
     * Each matching row overwrites customerId, so the result is the id from the last row the
     * cursor yields. There is no ORDER BY, so that row is whichever one SQLite returns last. The
     * result is 0 when no code matches, ignoring case.
     */
    public int getCustomerIdByCode(String customerCode) {

        Integer customerId = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        String checkQuery = "SELECT id FROM partyName" +
                " WHERE code= '" +
                (customerCode = (customerCode == null) ? "" : customerCode.replaceAll("'", "''")) + "'" + " COLLATE NOCASE";
        if (checkQuery.equals("")) return customerId;

        Cursor cursor = db.rawQuery(checkQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    customerId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("CustomerDbHandler","getCustomerIdByCode"+ ex);

        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return customerId;

    }

    /**
     * Returns the id of the last group row whose name matches, ignoring case, or 0 when there is
     * none. The read runs inside a transaction opened on a writable handle.
     */
    public int getGroupIdByCustomerGroup(String customerGroup){

        customerGroup = (customerGroup == null) ? "" : customerGroup.replaceAll("'", "''");
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String checkQuery = " SELECT id FROM osc_customer_group" +
                " WHERE customer_group= '" + customerGroup + "'" +
                " COLLATE NOCASE";
        Integer id = 0;

        Cursor cursor = db.rawQuery(checkQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(0);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("CustomerDbHandler","getGroupIdByCustomerGroup"+ ex);

        } finally {
            if (db != null) {
                // setTransactionSuccessful has to precede endTransaction. SQLiteDatabase rolls
                // back a transaction that is ended without it, and the handle is closed only after
                // the transaction has ended.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null) cursor.close();
        }
        return id;

    }

    /**
     * Returns every osc_customer_address id whose code matches, ignoring case. The list is empty
     * when the customer has no address rows.
     */
    public ArrayList<Integer> getAddressIds(String customerCode){

        SQLiteDatabase db = this.getReadableDatabase();
        customerCode = (customerCode == null)? "" : customerCode.replaceAll("'", "''");
        ArrayList<Integer> ids = new ArrayList<Integer>();
        String checkQuery = "SELECT id FROM osc_customer_address" +
                " WHERE code= '" + customerCode + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(checkQuery, null);

        try {
            if (cursor.moveToFirst()) {
               do{
                    ids.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("CustomerDbHandler","getId"+ ex);

        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return ids;

    }

    /**
     * Returns the id of the last osc_master_attributes row whose key matches, ignoring case, or 0
     * when none does.
     */
    public int getMasterAttributeId(String key) {


        key = (key == null) ? "" : key.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        Integer id = 0;

        String checkQuery = "SELECT id FROM osc_master_attributes" +
                " WHERE key= '" + key + "' COLLATE NOCASE";

        Cursor cursor = db.rawQuery(checkQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(0);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("CustomerDbHandler","getIdOfMasterAttribute"+ ex);

        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return id;
    }

    /**
     * Returns true as soon as one osc_customer_address row carries the code; how many rows match
     * does not matter.
     */
    public Boolean isAddressPresent(String customerCode){

        customerCode = (customerCode == null) ? "" : customerCode.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        Boolean toReturn = false;

        String checkQuery = "SELECT code FROM osc_customer_address" +
                " WHERE code= '" + customerCode + "'" + " COLLATE NOCASE";
        Cursor cursor = db.rawQuery(checkQuery, null);

        try {
            if (cursor.moveToFirst()) {
                toReturn = true;
            }

        } catch (Exception ex) {
            Log.d("CustomerDbHandler","isAddressPresent"+ ex);

        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return toReturn;
    }


    /**
     * The value persists across calls until it is set again. getCustomerIds also overwrites it
     * with "customer_code".
     */
    public void setSearchField(String searchField) {
        this.searchField = searchField;
    }

    /**
     * Takes an Integer that is unboxed into the int field, so passing null throws
     * NullPointerException. Passing 0 removes the limit again.
     */
    public void setRowLimit(Integer rowLimit){
        this.rowLimit = rowLimit;
    }

    /**
     * Writes one partyName row from a Product whose getters map onto customer columns as listed
     * below, and returns the new row id, or -1 if the insert fails. Name, code, barcode and brand
     * are trimmed. A null in any of these throws inside the try, so nothing is inserted and 0 is
     * returned. The other fields are stored as given.
     */
    public long insertCustomer(Product product) {

        SQLiteDatabase db = null;
        long rowId = 0;
        try {

            db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            // Trimming means " Acme " is stored as "Acme", which is what the NOCASE name lookups
            // then compare against.
            String name =  product.getName().trim();
            contentValues.put("party_name", name);
            contentValues.put("city", product.getCode().trim());
            contentValues.put("locality_name", product.getBarcode().trim());
            contentValues.put("contact", product.getDiscount());
            // The brand value fills the code column, which is the column that customerExists with
            // "customer_code" and getCustomerIdByCode search.
            contentValues.put("code", product.getBrand().trim());
            contentValues.put("contact_name", product.getUnit());
            contentValues.put("email_id", product.getColor());
            contentValues.put("alternative_contact_no", product.getImageUrl());
            contentValues.put("job_title", product.getSize());
            contentValues.put("zip_code", product.getMaterial());
            contentValues.put("comment", product.getOrigin());
            contentValues.put("customer_group", product.getNote());
            contentValues.put("group_name_id", product.getId());
            contentValues.put("address", product.getUrl());
            contentValues.put("state", product.getSummary());
            contentValues.put("customer_association_id", product.getRank());

            rowId = db.insert("partyName", null, contentValues);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        Log.d("rowId", "" + rowId);
        return rowId;
    }

    /**
     * Deletes by id through a bound argument and returns the number of rows removed: 1 for an
     * existing id, 0 for an absent one.
     */
    public int deleteAdditionalAttribute(int id) {


        SQLiteDatabase db = this.getWritableDatabase();
        int affectedRow = 0;
        try {
            db = this.getWritableDatabase();
            affectedRow = db.delete("osc_customer_additional_attributes", "id = ?",
                    new String[] { String.valueOf(id) });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return affectedRow;
    }

    /**
     * Same delete-by-id pattern, applied to osc_master_attributes; the result is 0 when the id
     * does not exist.
     */
    public int deleteMasterAttribute(int id){

        SQLiteDatabase db = this.getWritableDatabase();
        int affectedRow = 0;
        try {

            db = this.getWritableDatabase();
            affectedRow = db.delete("osc_master_attributes", "id = ?",
                    new String[] { String.valueOf(id) });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return affectedRow;

    }

    /**
     * Returns an empty CategoryInfo when no row has this id. Otherwise it returns the mapped row,
     * and if several rows matched, the last one wins because each iteration replaces the result.
     */
    public CategoryInfo getAdditionalAttribute(int id) {

        CategoryInfo categoryTbl = new CategoryInfo();
        SQLiteDatabase db = this.getReadableDatabase();
        // The read runs inside a transaction that the finally block always marks successful and
        // ends before closing the handle.
        db.beginTransaction();

        String query = "SELECT  * FROM osc_customer_additional_attributes WHERE id = '" + id + " '";
        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    categoryTbl = new CategoryInfo();
                    categoryTbl = mapper.readAttributeDetail(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return categoryTbl;
    }

    /**
     * Returns an empty ItemDetail rather than null when the id is absent; only the first matching
     * row is mapped.
     */
    public ItemDetail getMasterAttribute(int id){

        ItemDetail product = new ItemDetail();
        String query = " SELECT * FROM osc_master_attributes WHERE id = '" + id + " '";
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                product = new ItemDetail();
                product = mapper.readAttributeValue(cursor);
            }
        } catch (Exception ex) {
            Log.d("CustomerDbHandler","getMasterAttribute"+ ex);

        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return product;

    }

    /**
     * Renames a customer code in either the address table or the additional-attributes table,
     * chosen by searchField. partyName is not touched. Any other searchField value, a null
     * searchField or a null updatedCode (which fails on trim) ends with 0, because each of these
     * happens inside the try. The result counts the rows whose code equalled existingCode.
     */
    public long updateCustomerCode(String updatedCode, String existingCode) {

        SQLiteDatabase db = null;
        long affectedRow = 0;
        try {
            db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("code", updatedCode.trim());

            switch (searchField) {
                case "customer_address":
                    affectedRow = db.update("osc_customer_address", contentValues, "code = ?",
                            new String[] { existingCode });
                    break;
                case "customer_attributes":
                    affectedRow = db.update("osc_customer_additional_attributes", contentValues, "code = ?",
                            new String[] { existingCode });
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return affectedRow;

    }

    /**
     * Returns an empty Product when no partyName row has this id, so callers cannot tell a missing
     * customer from a blank one by null.
     */
    public Product getCustomerById(int id){

        Product product = new Product();
        String query = " SELECT * FROM partyName WHERE id = '" + id + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                product = new Product();
                product = mapper.readCustomer(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return product;

    }

    // Uses the caller's open database; only the cursor is closed here.
    private Boolean existsInAdditionalAttributes(String key,SQLiteDatabase db) {
        // This check is the same as checkAdditionalAttributeExists, minus the escaping and without
        // closing the handle, because the handle belongs to the caller.
        Boolean toReturn = false;
        String checkQuery = "";
        // The caller passes the key already escaped, so it is used as given.
        String variant = (key == null)? "" : key;
        // When called from getCustomerIds, searchField has just been set to "customer_code", so
        // only the first branch runs on that path.
        switch (this.searchField) {
            case "customer_code":
                checkQuery = " SELECT code FROM osc_customer_additional_attributes" +
                        " WHERE code= '" + variant + "'" +
                        " COLLATE NOCASE";
                break;
            case "customer_name":
                checkQuery = " SELECT party_name FROM osc_customer_additional_attributes" +
                        " WHERE customer_name= '" + variant + "' COLLATE NOCASE";
                break;
        }
        Cursor cursor = db.rawQuery(checkQuery, null);

        try {
            if (cursor.moveToFirst()) {
                toReturn = true;
            }

        } catch (Exception e) {
            Log.d("CustomerDbHandler","checkIfExistInAdditionalAttributes"+ e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return toReturn;
    }

    /**
     * Takes an Integer. String.valueOf on a null Integer yields "null", which matches no id, so 0
     * rows are deleted.
     */
    public int deleteAddress(Integer id) {

        SQLiteDatabase db = this.getWritableDatabase();
        int affectedRow = 0;
        try {

            db = this.getWritableDatabase();
            affectedRow = db.delete("osc_customer_address", "id = ?",
                    new String[] { String.valueOf(id) });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return affectedRow;
    }

    /**
     * Uses the same Product-to-column mapping as insertCustomer and returns the number of
     * partyName rows updated, which is 0 when the id is absent. More fields are trimmed here:
     * unit, color, size, material, origin and note as well. A null in any trimmed field therefore
     * aborts the update with 0.
     */
    public int updateCustomer(Product product, int id) {


        int affectedRow = 0;
        SQLiteDatabase db = null;
        try {

            db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put("party_name", product.getName().trim());
            contentValues.put("city", product.getCode().trim());
            contentValues.put("locality_name", product.getBarcode().trim());
            contentValues.put("contact", product.getDiscount());
            contentValues.put("code", product.getBrand().trim());
            contentValues.put("contact_name", product.getUnit().trim());
            contentValues.put("email_id", product.getColor().trim());
            contentValues.put("alternative_contact_no", product.getImageUrl());
            contentValues.put("job_title", product.getSize().trim());
            contentValues.put("zip_code", product.getMaterial().trim());
            contentValues.put("comment", product.getOrigin().trim());
            contentValues.put("customer_group", product.getNote().trim());
            contentValues.put("group_name_id", product.getId());
            contentValues.put("address", product.getUrl());
            contentValues.put("state", product.getSummary());
            contentValues.put("customer_association_id", product.getRank());


            affectedRow = db.update("partyName", contentValues,
                    "id = ?",new String[] { String.valueOf(id) });

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return affectedRow;

    }

    /**
     * Adds a master attribute: sku becomes key, priority becomes sort_order, description becomes
     * key_group and title becomes define_by. It returns the row id, or -1 when the insert fails.
     * Call checkMasterAttributeExists beforehand to avoid a duplicate key.
     */
    public long insertMasterAttribute(ItemDetail product) {

        SQLiteDatabase db = null;
        long rowId = 0;
        try {

            db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("key", product.getSku().trim());
            contentValues.put("sort_order", product.getPriority());
            contentValues.put("key_group", product.getDescription().trim());
            contentValues.put("define_by", product.getTitle().trim());
            rowId = db.insert("osc_master_attributes", null, contentValues);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return rowId;
    }

    /**
     * Applies the same four-column mapping as insertMasterAttribute to the row with this id and
     * returns the number of rows changed.
     */
    public long updateMasterAttribute(ItemDetail product, int id){

        SQLiteDatabase db = null;
        long affectedRow = 0;
        try {

            db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put("key", product.getSku().trim());
            contentValues.put("sort_order", product.getPriority());
            contentValues.put("key_group", product.getDescription().trim());
            contentValues.put("define_by", product.getTitle().trim());

            affectedRow = db.update("osc_master_attributes", contentValues,
                    "id = ?",new String[] { String.valueOf(id) });

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return affectedRow;

    }

    /**
     * Adds one osc_customer_additional_attributes row: name becomes code, slug becomes
     * customer_name, imageUrl becomes key and label becomes value. The ContentValues are built
     * before the handle is opened, so a null field throws while db is still null and 0 is returned
     * without opening the database.
     */
    public long insertRate(CategoryInfo categoryTbl) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {

            ContentValues contentValues = new ContentValues();
            String code =  categoryTbl.getName().trim();
            contentValues.put("code", code);
            contentValues.put("customer_name", categoryTbl.getSlug().trim());
            contentValues.put("key", categoryTbl.getImageUrl().trim());
            contentValues.put("value", categoryTbl.getLabel().trim());

            db = this.getWritableDatabase();
            rowId = db.insert("osc_customer_additional_attributes", null, contentValues);
        } catch (Exception ex) {
            Log.d("Exception", "addAdditionalAttributes" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return rowId;
    }

    /**
     * Rewrites all four attribute columns of the row with this id, using the same mapping as
     * insertRate, and returns the number of rows changed; a null field aborts the update with 0.
     */
    public long updateAdditionalAttribute(CategoryInfo categoryTbl, int id) {

        SQLiteDatabase db = null;
        long affectedRow = 0;
        try {

            db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("code", categoryTbl.getName().trim());
            contentValues.put("customer_name", categoryTbl.getSlug().trim());
            contentValues.put("key", categoryTbl.getImageUrl().trim());
            contentValues.put("value", categoryTbl.getLabel().trim());
            affectedRow = db.update("osc_customer_additional_attributes", contentValues,
                    "id = ?", new String[] { String.valueOf(id) });

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return affectedRow;

    }

    /**
     * Adds an osc_customer_address row keyed by the trimmed name as its code. Brand, category,
     * imageUrl, thumbUrl, price and unit fill address, city, state, zip_code, country and type.
     * Quantity is stored untrimmed in default_address. The method returns the new row id, or -1 on
     * an insert failure.
     */
    public long insertAddress(ProductInfo address) {

        SQLiteDatabase db = this.getWritableDatabase();
        long rowId = 0;
        try {
            ContentValues contentValues = new ContentValues();
            String code =  address.getName().trim();
            contentValues.put("code",code);
            contentValues.put("address", address.getBrand().trim());
            contentValues.put("city", address.getCategory().trim());
            contentValues.put("state", address.getImageUrl().trim());
            contentValues.put("zip_code", address.getThumbUrl().trim());
            contentValues.put("country", address.getPrice().trim());
            contentValues.put("type", address.getUnit().trim());
            contentValues.put("default_address", address.getQuantity());

            rowId = db.insert("osc_customer_address", null, contentValues);

        } catch (Exception ex) {
            Log.d("CustomerDb", "addAddress" + ex);
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return rowId;

    }
}
