/*
 * Reaches the same tables by two routes. Most reads and all counts delegate to VendorDbHelper or
 * VendorAddressDb. getVendorById, getAddressByVendorCode, insertVendor and updateVendor run SQL
 * directly on the LocalDataStore database. Many public methods are aliases that call the same
 * helper method. The limit field is shared state: a setter stores it and getCount hands it over,
 * so the setter has to run before the count it should affect. The write methods take their Vendor
 * from the DataSourceHolder singleton, so the form must store it there before calling them.
 */
package shared.modules.catalog.app.vendor.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.catalog.model.JsonPayload;
import app.data.cache.model.Listing;
import app.data.cache.model.Profile;
import app.data2.DataSourceHolder;
import app.vendor.address.db.VendorAddressDb;
import app.vendor.address.db.VendorDbHelper;

import catalog.data.app.feature.vendor.model.entity.Address;
import catalog.data.app.feature.vendor.model.entity.Vendor;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.util.ArrayList;

/**
 * Vendors and their addresses (tables vendor and vendor_address). Listing/Profile reads go
 * through VendorDbHelper and VendorAddressDb; the add/edit vendor screen's Vendor/Address (held in
 * DataSourceHolder) are written here. The vendor being saved by sync() is DataSourceHolder's data
 * source. setSelectedId and its aliases limit the next count to one row (an "any vendor?" check).
 */
public class VendorRepository extends LocalDataStore {

    private final VendorDbHelper dbHelper;
    private final VendorAddressDb addressDb;
    /**
     * Zero until a setter runs. It is kept across calls, so a limit set once applies to every
     * later getCount.
     */
    private int limit;

    public VendorRepository(Context context) {
        super(context);
        this.dbHelper = new VendorDbHelper(context);
        this.addressDb = new VendorAddressDb(context);
    }

    // Lists and filter values
    public ArrayList<Listing> getAllVendors() {
        return addressDb.getAllVendors();
    }

    public ArrayList<Listing> getVendors() {
        return addressDb.getAllVendors();
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Listing> getFilteredVendors(ArrayList<JsonPayload> filters) {
        return addressDb.getFilteredVendors(filters);
    }

    public ArrayList<String> getCityNames() {
        return addressDb.getDistinctCities();
    }

    public ArrayList<String> getCities() {
        return addressDb.getDistinctCities();
    }

    public ArrayList<String> getCountries() {
        return addressDb.getDistinctCountries();
    }

    public ArrayList<String> getStates() {
        return addressDb.getDistinctStates();
    }

    public ArrayList<String> getZipCodes() {
        return addressDb.getDistinctZipCodes();
    }

    // Counts
    public void setSelectedId(int limit) {
        this.limit = limit;
    }

    public void setCartMode(int limit) {
        this.limit = limit;
    }

    public void setStatus(Integer limit) {
        this.limit = limit;
    }

    public void syncFor(int limit) {
        this.limit = limit;
    }

    public int getCount() {
        // The helper's limit is overwritten on every count, so a value left there by
        // getVendorCount(int) does not carry into this one.
        dbHelper.setLimit(limit);
        return dbHelper.getVendorCount2();
    }

    public int getCartCount() {
        return getCount();
    }

    public int countItems() {
        return getCount();
    }

    public int countRows() {
        return getCount();
    }

    public int getVendorCount() {
        // Passes 0 to the helper and leaves the stored limit field as it was.
        dbHelper.setLimit(0);
        return dbHelper.getVendorCount2();
    }

    public int getVendorCount(int limit) {
        dbHelper.setLimit(limit);
        return dbHelper.getVendorCount2();
    }

    // Look-ups
    public Boolean isVendorCodeExists(String code) {
        return dbHelper.vendorCodeExists(code);
    }

    public Boolean isVendorNameExists(String name) {
        return dbHelper.vendorNameExists(name);
    }

    public Boolean vendorExists(String name) {
        return dbHelper.vendorNameExists(name);
    }

    public Integer getVendorIdByName(String name) {
        return dbHelper.getIdByName(name);
    }

    public Integer getVendorId(String name) {
        return dbHelper.getIdByName(name);
    }

    public String getVendorNameByCode(String code) {
        return dbHelper.getNameByCode(code);
    }

    public Listing getVendor(Integer id) {
        return dbHelper.getVendorById(id);
    }

    public Listing findVendor(Integer id) {
        return dbHelper.getVendorById(id);
    }

    public Listing getById(int id) {
        return dbHelper.getVendorById(id);
    }

    /** The address row of the vendor with this code. */
    public Profile getProfile(String vendorCode) {
        return dbHelper.getAddressByCode(vendorCode);
    }

    public Profile getProfileByBrand(String vendorCode) {
        return dbHelper.getAddressByCode(vendorCode);
    }

    public Profile findAddress(String vendorCode) {
        return dbHelper.getAddressByCode(vendorCode);
    }

    // Writes
    /** Inserts DataSourceHolder's data source (with its address when it has a code). */
    public long sync() {
        return dbHelper.insertVendorWithAddress();
    }

    /** Deletes the vendor row and, when addressId is set, its address row. */
    public long deleteVendor(Integer vendorId, Integer addressId) {
        return dbHelper.deleteVendorWithAddress(vendorId, addressId);
    }

    public Vendor getVendorById(int vendorId) {
        Vendor vendor = null;
        SQLiteDatabase db = getReadableDatabase();
        // The SELECT's column order fixes the cursor indexes below (index 5 is
        // vendor_comapny_name), so the two must change together.
        Cursor cursor = db.rawQuery("SELECT vendor_id, vendor_name, vendor_city, vendor_contact, vendor_code, vendor_comapny_name,"
                + " vendor_alt_contact, vendor_email, vendor_comment FROM vendor WHERE vendor_id = ?", new String[]{String.valueOf(vendorId)});
        try {
            // Only the first matching row is read. With no match, vendor stays null and null is
            // returned.
            if (cursor.moveToFirst()) {
                vendor = new Vendor();
                vendor.setId(cursor.getInt(0));
                vendor.setName(cursor.getString(1));
                vendor.setCity(cursor.getString(2));
                vendor.setContactNo(cursor.getString(3));
                vendor.setCode(cursor.getString(4));
                vendor.setCompany(cursor.getString(5));
                vendor.setAlternateContactNo(cursor.getString(6));
                vendor.setEmail(cursor.getString(7));
                vendor.setComment(cursor.getString(8));
            }
        } finally {
            // Closing in finally releases the cursor and database even if a getter throws.
            cursor.close();
            db.close();
        }
        return vendor;
    }

    /** The address saved for this vendor code, or null when it has none. */
    public Address getAddressByVendorCode(String vendorCode) {
        Address address = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT vendor_id, vendor_code, vendor_address, vendor_state, vendor_zip_code, vendor_country"
                + " FROM vendor_address WHERE vendor_code = ? COLLATE NOCASE", new String[]{vendorCode == null ? "" : vendorCode});
        try {
            if (cursor.moveToFirst()) {
                address = new Address();
                address.setId(cursor.getInt(0));
                address.setVendorCode(cursor.getString(1));
                address.setAddressLine(cursor.getString(2));
                address.setState(cursor.getString(3));
                address.setZipCode(cursor.getString(4));
                address.setCountry(cursor.getString(5));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return address;
    }

    /** Inserts DataSourceHolder's vendor and, when it has a code and an address, the address. */
    public long insertVendor() {
        Vendor vendor = DataSourceHolder.getInstance().getVendor();
        long rowId;
        SQLiteDatabase db = getWritableDatabase();
        // Both inserts share one transaction. If anything throws before setTransactionSuccessful,
        // endTransaction rolls back both rows.
        db.beginTransaction();
        try {
            rowId = db.insert("vendor", null, vendorValues(vendor));
            if (hasAddress(vendor)) {
                // The address insert replaces rowId, so when a vendor has an address the caller
                // gets the vendor_address row id, not the vendor's.
                rowId = db.insert("vendor_address", null, addressValues(vendor));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return rowId;
    }

    /**
     * Updates DataSourceHolder's vendor (by its id) and its address: a new address (id 0) is
     * inserted, a saved one updated.
     */
    public long updateVendor() {
        Vendor vendor = DataSourceHolder.getInstance().getVendor();
        long result;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // result first holds the number of vendor rows updated. When an address is written,
            // the address insert's row id or update count replaces it.
            result = db.update("vendor", vendorValues(vendor), "vendor_id = ?", new String[]{String.valueOf(vendor.getId())});
            if (hasAddress(vendor)) {
                // An address id of 0 marks an address not yet saved, so it is inserted. Any other
                // id updates the vendor_address rows whose vendor_id equals that id.
                if (vendor.getAddress().getId() == 0) {
                    result = db.insert("vendor_address", null, addressValues(vendor));
                } else {
                    result = db.update("vendor_address", addressValues(vendor), "vendor_id = ?",
                            new String[]{String.valueOf(vendor.getAddress().getId())});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return result;
    }

    private static boolean hasAddress(Vendor vendor) {
        // The address is written only with a non-null, non-empty code and an Address object. A
        // null or "" code skips the address even when its fields were filled in.
        return vendor.getCode() != null && !vendor.getCode().equals("") && vendor.getAddress() != null;
    }

    /**
     * vendor_id is left out, so an insert gets a new key and an update keeps the existing one.
     */
    private static ContentValues vendorValues(Vendor vendor) {
        ContentValues values = new ContentValues();
        values.put("vendor_name", vendor.getName());
        values.put("vendor_city", vendor.getCity());
        values.put("vendor_contact", vendor.getContactNo());
        values.put("vendor_code", vendor.getCode());
        values.put("vendor_comapny_name", vendor.getCompany());
        values.put("vendor_alt_contact", vendor.getAlternateContactNo());
        values.put("vendor_email", vendor.getEmail());
        values.put("vendor_comment", vendor.getComment());
        return values;
    }

    private static ContentValues addressValues(Vendor vendor) {
        Address address = vendor.getAddress();
        ContentValues values = new ContentValues();
        // The address row is linked through the vendor's code, not its id, and that code is what
        // getAddressByVendorCode looks it up by.
        values.put("vendor_code", vendor.getCode());
        values.put("vendor_address", address.getAddressLine());
        values.put("vendor_state", address.getState());
        values.put("vendor_zip_code", address.getZipCode());
        values.put("vendor_country", address.getCountry());
        return values;
    }
}
