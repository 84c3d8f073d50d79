/*
 * Reads and writes vendor rows and their address rows in the app's SQLite database, using the
 * Listing that DataSourceHolder returns as the record to save. Each write entry point
 * (insertVendorWithAddress, saveVendor, deleteVendorWithAddress) opens one writable database and
 * starts a transaction. It then hands that handle to the row helpers, and its finally block
 * commits any transaction still open and closes the database. The lookups build SQL text with
 * single quotes doubled and run it with rawQuery. They copy values from the matching rows, then
 * close both the database and the cursor. The limit field is set through setLimit and read only by
 * getVendorCount2. Most methods catch their own exceptions, log them and return a default value
 * instead of throwing.
 */
package app.vendor.address.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.data2.DataSourceHolder;
import app.data.cache.mapper.CursorMapper;
import app.data.cache.model.Listing;
import app.data.cache.model.Profile;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

public class VendorDbHelper extends CatalogDatabaseHelper {
    /**
     * Turns the first vendor_address row found by getAddressByCode into a Profile.
     */
    private CursorMapper addressMapper = new CursorMapper();
    /**
     * Defaults to 0, which makes getVendorCount2 count every vendor row.
     */
    private int limit;

    public VendorDbHelper(Context context) {
        super(context);
    }

    /**
     * The write helpers call this again for every field they read, so each value comes from
     * whatever Listing the holder returns at that call.
     */
    private Listing currentVendor() {
        return DataSourceHolder.getInstance().getDataSource();
    }

    // Returns whether a vendor with this code exists, ignoring case.
    public Boolean vendorCodeExists(String vendor_code) {
        // Doubling quotes keeps the code literal inside the quoted SQL, so ab'c becomes ab''c.
        // COLLATE NOCASE then makes ABC match abc.
        String vendorCode = vendor_code == null ? "" : vendor_code.replaceAll("'", "''");
        String checkQuery = "SELECT vendor_code FROM vendor WHERE vendor_code= '" + vendorCode + "' COLLATE NOCASE";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(checkQuery, null);
        // This stays null when the cursor throws, so a caller unboxing the result to boolean gets
        // a NullPointerException in that case.
        Boolean exist = null;
        try {
            if (cursor.moveToFirst()) {
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
            Log.d("CodeExist::", " " + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }

        return exist;
    }

    public Profile getAddressByCode(String vendor_code) {
        Profile address;

        String vendorCode = vendor_code == null ? "" : vendor_code.replaceAll("'", "''");

        // The blank Profile is what callers receive when no row matches or the mapper throws, so
        // this method itself never returns null.
        address = new Profile();
        String selectQuery = "SELECT  * FROM vendor_address WHERE vendor_code= '" + vendorCode + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        // The read runs inside a transaction that the finally block always marks successful and
        // ends before closing the database.
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            // Only the first matching address row is mapped, even if several rows share the code.
            if (cursor.moveToFirst()) {
                address = new Profile();
                address = addressMapper.mapProfile(cursor);
            }

        } catch (Exception ex) {
            Log.d("DBHandler", "getAddress" + ex);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return address;


    }

    public int getVendorCount2() {
        String countQuery;
        // With a non-zero limit the query yields at most one row, so the count is 0 or 1 and works
        // as an emptiness check. With limit 0 every row is counted.
        if (limit != 0) {
            countQuery = " SELECT * FROM vendor LIMIT 1";
        } else {
            countQuery = " SELECT * FROM vendor";
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = 0;
        try {
            cursor.moveToFirst();
            // getCount reports the total number of rows in the result, whatever the cursor
            // position.
            count = cursor.getCount();
        } catch (Exception ex) {
            Log.d("DBHandler", "getSize" + ex);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        Log.d("countVendor", "" + count);
        return count;
    }

    public long insertVendorWithAddress() {
        long intFromDB = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            // A non-positive result ends the method early, and the finally block still commits the
            // open transaction. db.insert gives -1 when SQLite rejects the row, and
            // insertVendorRow gives 0 when it caught an exception.
            intFromDB = insertVendorRow(db);
            if (intFromDB <= 0) {
                return intFromDB;
            }
            // An address is written only when brand, which is stored as vendor_code, is non-empty
            // and a Profile is attached. In that case the returned value is the address row id,
            // not the vendor row id.
            if (currentVendor().getBrand() != null && !currentVendor().getBrand().equals("")) {
                if (currentVendor().getProfile() != null) {
                    intFromDB = insertAddress(currentVendor().getProfile(), db);
                }
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            // The transaction is marked successful whether or not an exception was caught. A
            // vendor row written before a failed address insert therefore stays in the table.
            if (db != null) {
                if (db != null && db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return intFromDB;
    }

    /**
     * Maps the current Listing onto vendor columns, as getVendorById reads them back. Code goes to
     * vendor name, name to city, price to contact, brand to code, note to company name, unit to alt
     * contact and label to email.
     */
    public long insertVendorRow(SQLiteDatabase db) {
        long rows = 0;
        try {
            ContentValues values = new ContentValues();
            // trim throws on a null code or name. The catch below then returns 0, which stops
            // insertVendorWithAddress before any address is written.
            values.put("vendor_name", currentVendor().getCode().trim());
            values.put("vendor_city", currentVendor().getName().trim());
            values.put("vendor_contact", currentVendor().getPrice());
            values.put("vendor_code", currentVendor().getBrand());
            values.put("vendor_comapny_name", currentVendor().getNote());
            values.put("vendor_alt_contact", currentVendor().getUnit());
            values.put("vendor_email", currentVendor().getLabel());
            values.put("vendor_comment", currentVendor().getDescription());
            // db.insert returns the new rowid, or -1 when the row cannot be inserted.
            rows = db.insert("vendor", null, values);

        } catch (Exception ex) {
            ex.getMessage();
            Log.d("ErrorMesage", "" + ex.getMessage());
            ex.printStackTrace();
        }
        return rows;
    }

    private long insertAddress(Profile mAddress, SQLiteDatabase db) {
        long addrId = 0;
        try {
            ContentValues values = new ContentValues();
            // The Profile fields map to columns as follows: last name to vendor_code, first name
            // to vendor_address, email to state, phone to zip code and address to country. A null
            // in any of them throws in trim and reaches the catch.
            values.put("vendor_code", mAddress.getLastName().trim());
            values.put("vendor_address", mAddress.getFirstName().trim());
            values.put("vendor_state", mAddress.getEmail().trim());
            values.put("vendor_zip_code", mAddress.getPhone().trim());
            values.put("vendor_country", mAddress.getAddress().trim());

            addrId = db.insert("vendor_address", null, values);

        } catch (Exception ex) {
            ex.getMessage();
            // Commits and ends the caller's transaction early. The outer finally then sees
            // inTransaction() as false and skips its own commit.
            db.setTransactionSuccessful();
            db.endTransaction();
            ex.printStackTrace();
        }
        Log.d("OrderCollectionDb", "addOrderAddress: " + addrId);
        return addrId;
    }


    /**
     * Returns the address delete count when an address id is given, otherwise the vendor delete
     * count. Both counts are 0 when nothing matched.
     */
    public long deleteVendorWithAddress(Integer vendor_id, Integer address_id) {
        long groupId = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            groupId = deleteVendor(vendor_id, db);
            // The null check comes first because comparing an Integer with 0 unboxes it, and
            // unboxing null would throw.
            if (address_id != null && address_id != 0) {
                groupId = deleteAddress(address_id, db);
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if (db != null) {
                if (db != null && db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return groupId;

    }

    public int deleteVendor(Integer vendorRowId, SQLiteDatabase db) {
        int delete = 0;

        try {
            // The id is bound to the placeholder as text. The call returns the number of vendor
            // rows removed.
            delete = db.delete("vendor", "vendor_id = ?", new String[]{String.valueOf(vendorRowId)});
        } catch (Exception e) {
            Log.d("DBHandler", "delete" + e.getMessage());
            e.printStackTrace();
        }
        return delete;
    }

    private int deleteAddress(Integer addrId, SQLiteDatabase db) {
        int deleted = 0;
        // The handle passed in is replaced, and the delete runs on a fresh getWritableDatabase()
        // call. It removes the vendor_address rows whose vendor_id equals addrId.
        db = this.getWritableDatabase();
        try {
            deleted = this.getWritableDatabase().delete("vendor_address", "vendor_id = ?",
                    new String[]{String.valueOf(addrId)});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deleted;
    }

    public int getIdByName(String vendor_name) {
        int id = 0;
        String vendorCode = vendor_name == null ? "" : vendor_name.replaceAll("'", "''");

        String selectQuery = " SELECT vendor_id FROM vendor WHERE vendor_name= '" + vendorCode
                + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // The loop overwrites id on each row, so with several case-insensitive name matches
            // the last row's id wins. The result is 0 when nothing matches.
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("DBHandler", "getIdByName" + ex);
        } finally {

            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return id;
    }

    // Returns whether a vendor with this name exists, ignoring case.
    public Boolean vendorNameExists(String vendor_name) {
        String vendorCode = vendor_name == null ? "" : vendor_name.replaceAll("'", "''");
        String checkQuery = " SELECT vendor_name FROM vendor WHERE vendor_name= '" + vendorCode
                + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(checkQuery, null);
        // This starts as false, unlike vendorCodeExists, so a query error yields false rather than
        // null.
        Boolean exist = false;
        try {
            if (cursor.moveToFirst()) {
                exist = true;
            }

        } catch (Exception e) {
            Log.d("DBHandler", "checkIfExist" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return exist;
    }

    // A non-zero value makes getVendorCount2 only look at the first vendor row.
    public void setLimit(Integer limit) {
        // Passing a null Integer throws NullPointerException here when it is unboxed into the int
        // field.
        this.limit = limit;
    }

    /**
     * Updates the vendor row that getRowId() names. It then inserts the address when its profile
     * id is 0, or updates it otherwise, all in one transaction.
     */
    public long saveVendor() {
        long intFromDB = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            intFromDB = updateVendorRow(db);
            // An update count of 0 means no vendor row had that id, so no address is touched. The
            // finally block still commits the empty transaction.
            if (intFromDB <= 0) {
                return intFromDB;
            }
            if (currentVendor().getBrand() != null && !currentVendor().getBrand().equals("")) {
                if (currentVendor().getProfile() != null) {
                    // A profile id of 0 marks an address that has no stored row yet.
                    if (currentVendor().getProfile().getProfileId() == 0) {
                        intFromDB = insertAddress(currentVendor().getProfile(), db);
                    } else {
                        intFromDB = updateAddress(currentVendor().getProfile(), db);
                    }
                }
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if (db != null) {
                if (db != null && db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return intFromDB;
    }


    public int lastInsertedId() {
        int vendorId = 0;
        // Sorting by vendor_id descending returns the row with the highest id. Column 0 is read as
        // vendor_id, as getVendorById also does, and the result is 0 when the table is empty.
        String selectQuery = "SELECT * FROM vendor ORDER BY vendor_id DESC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                vendorId = cursor.getInt(0);
            }

        } catch (Exception e) {
            Log.d("InsertedRowProductTable", " " + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        Log.d("vendorId", "" + vendorId);
        return vendorId;
    }

    /**
     * Same column mapping as insertVendorRow, but it updates the row whose vendor_id equals
     * getRowId(). It returns the number of rows changed, which is 0 when no row matches.
     */
    public int updateVendorRow(SQLiteDatabase db) {
        int result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("vendor_name", currentVendor().getCode().trim());
            values.put("vendor_city", currentVendor().getName().trim());
            values.put("vendor_contact", currentVendor().getPrice());
            values.put("vendor_code", currentVendor().getBrand());
            values.put("vendor_comapny_name", currentVendor().getNote());
            values.put("vendor_alt_contact", currentVendor().getUnit());
            values.put("vendor_email", currentVendor().getLabel());
            values.put("vendor_comment", currentVendor().getDescription());

            // getRowId() is bound as text to vendor_id. The return value is the count of rows
            // changed, not a row id.
            result = db.update("vendor", values, "vendor_id = ?",
                    new String[]{String.valueOf(currentVendor().getRowId())});

        } catch (Exception ex) {
            ex.getMessage();
            Log.d("ErrorMesage", "" + ex.getMessage());
            ex.printStackTrace();
        }
        return result;

    }

    private int updateAddress(Profile mAddress, SQLiteDatabase db) {
        int result = 0;
        try {
            // The handle passed in is replaced by the helper's writable database before the update
            // runs.
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("vendor_code", mAddress.getLastName().trim());
            values.put("vendor_address", mAddress.getFirstName().trim());
            values.put("vendor_state", mAddress.getEmail().trim());
            values.put("vendor_zip_code", mAddress.getPhone().trim());
            values.put("vendor_country", mAddress.getAddress().trim());

            // The update targets vendor_address rows whose vendor_id equals the profile id. The
            // result counts the rows changed, so saveVendor returns 0 when none matched.
            result = db.update("vendor_address", values, "vendor_id = ?",
                    new String[]{String.valueOf(currentVendor().getProfile().getProfileId())});

        } catch (Exception ex) {
            ex.getMessage();
            // On failure this method ends the caller's transaction itself, so saveVendor's finally
            // finds no open transaction and only closes the database.
            db.setTransactionSuccessful();
            db.endTransaction();
            ex.printStackTrace();

        }
        Log.d("OrderCollectionDb", "addOrderAddress: " + result);
        return result;
    }

    public Listing getVendorById(int vendor_id) {
        Listing brokerBeanDB = new Listing();
        // The int id is placed inside quotes in the SQL text. A blank Listing is returned when no
        // row matches.
        String brokerDetail = " SELECT * FROM vendor WHERE vendor_id = '" + vendor_id + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(brokerDetail, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    brokerBeanDB = new Listing();
                    // Columns are read by position: 0 becomes the row id, and 1 to 8 fill code,
                    // name, price, brand, note, unit, label and description. This relies on the
                    // table's column order matching the order of the puts in insertVendorRow.
                    brokerBeanDB.setRowId(cursor.getInt(0));
                    brokerBeanDB.setCode(cursor.getString(1));
                    Log.d("vendor", brokerBeanDB.getName());
                    brokerBeanDB.setName(cursor.getString(2));
                    brokerBeanDB.setPrice(cursor.getString(3));
                    brokerBeanDB.setBrand(cursor.getString(4));
                    brokerBeanDB.setNote(cursor.getString(5));
                    brokerBeanDB.setUnit(cursor.getString(6));
                    brokerBeanDB.setLabel(cursor.getString(7));
                    brokerBeanDB.setDescription(cursor.getString(8));


                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            Log.d("NameForCode_Exception", "" + ex);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return brokerBeanDB;
    }

    /**
     * Returns the vendor_name of the last row whose code matches, ignoring case, or an empty
     * string when none matches or the query fails.
     */
    public String getNameByCode(String code){
        String orderCode = "";
        String vendorCode = code == null ? "" : code.replaceAll("'", "''");
        String selectQuery = "SELECT vendor_name FROM vendor WHERE vendor_code= '" + vendorCode
                + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    orderCode = cursor.getString(0);
                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            Log.d("DBHandler", "getNameByCode" + ex);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return orderCode;
    }
}
