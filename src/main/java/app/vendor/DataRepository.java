/*
 * Wraps a VendorDbHelper and a VendorAddressDb built from one context. Each public method reads
 * the R.bool.isDataBringFromWeb resource on every call and delegates only when it is false. When
 * it is true, the method returns its default instead: false, a new Profile or Listing, 0, "" or an
 * empty list. setSelectedId stores a value that getSelectedRecordCount and getRecordById pass to
 * dbHelper.setLimit before their query, so it must be called first; until then the value is 0.
 */
package app.vendor;

import android.content.Context;

import app.catalog.model.JsonPayload;
import app.data.cache.model.Profile;
import app.data.cache.model.Listing;
import app.vendor.address.db.VendorAddressDb;
import app.vendor.address.db.VendorDbHelper;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Reads from the local database; when data comes from the web, returns empty defaults.
 */
public class DataRepository {
    private Context context;
    private VendorDbHelper dbHelper;
    private VendorAddressDb addressDb;
    /**
     * Read only by the two methods that call dbHelper.setLimit before querying.
     */
    private int selectedId;

    public DataRepository(Context context) {
        this.context = context;
        this.dbHelper = new VendorDbHelper(context);
        this.addressDb = new VendorAddressDb(context);
    }

    /**
     * The Integer is unboxed into the int field, so passing null throws NullPointerException.
     */
    public void setSelectedId(Integer id) {
        this.selectedId = id;
    }

    public Boolean vendorCodeExists(String code) {
        // Boxed false is what callers get when the web-data flag is set.
        Boolean flag = false;

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            flag = dbHelper.vendorCodeExists(code);
        }

        return flag;
    }

    public Profile getUserDetails(String maxDate) {
        // When data comes from the web, callers receive this freshly built Profile rather than
        // null.
        Profile record = new Profile();

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            record = dbHelper.getAddressByCode(maxDate);
        }

        return record;
    }

    public int getLoginCount(String isComplaint) {
        int loginCount = 0;

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Returns the int from dbHelper.getIdByName for the given string, or 0 when the
            // web-data flag is set.
            loginCount = dbHelper.getIdByName(isComplaint);
        }

        return loginCount;
    }

    public String getUserToken(String maxDate) {
        String token = "";

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Result of dbHelper.getNameByCode for the given string; when the web-data flag is
            // set, the empty string is returned instead.
            token = dbHelper.getNameByCode(maxDate);
        }

        return token;
    }

    public ArrayList<String> getUserNames() {
        ArrayList<String> names = new ArrayList<>();

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Same query as getRecentUserNames: both return addressDb.getDistinctCities.
            names = addressDb.getDistinctCities();
        }

        return names;
    }

    public ArrayList<Listing> getUserModels() {
        ArrayList<Listing> models = new ArrayList<>();

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Returns every row from addressDb.getAllVendors as Listing objects.
            models = addressDb.getAllVendors();
        }

        return models;
    }

    public int getTotalCount() {
        int totalCount = 0;

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Returns dbHelper.lastInsertedId, or 0 when the web-data flag is set.
            totalCount = dbHelper.lastInsertedId();
        }

        return totalCount;
    }

    public int getSelectedRecordCount() {
        int vendorCount = 0;

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // setLimit changes state inside dbHelper, so it must run before getVendorCount2 for
            // the count to use selectedId.
            dbHelper.setLimit(selectedId);
            vendorCount = dbHelper.getVendorCount2();
        }

        return vendorCount;
    }

    public long getLastLoginTime() {
        long lastLoginTime = 0;

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Returns the long from dbHelper.saveVendor, or 0 when the web-data flag is set.
            lastLoginTime = dbHelper.saveVendor();
        }

        return lastLoginTime;
    }

    public long getLatestTimestamp() {
        long latestTimestamp = 0;

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Returns the long from dbHelper.insertVendorWithAddress, or 0 when the web-data flag
            // is set.
            latestTimestamp = dbHelper.insertVendorWithAddress();
        }

        return latestTimestamp;
    }

    public ArrayList<String> getRecentUserNames() {
        ArrayList<String> recentUserNames = new ArrayList<>();

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            recentUserNames = addressDb.getDistinctCities();
        }

        return recentUserNames;
    }

    public ArrayList<String> getAllUserNames() {
        ArrayList<String> allUserNames = new ArrayList<>();

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Delegates to addressDb.getDistinctZipCodes.
            allUserNames = addressDb.getDistinctZipCodes();
        }

        return allUserNames;
    }

    public long insertRecord(int cmd, Integer vendorId) {
        long result = 0;

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Delegates to dbHelper.deleteVendorWithAddress with both arguments; vendorId is
            // passed as given, and the result is 0 when the web-data flag is set.
            result = dbHelper.deleteVendorWithAddress(cmd, vendorId);
        }

        return result;
    }

    public ArrayList<String> getPasswordList() {
        ArrayList<String> passwordList = new ArrayList<>();

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Delegates to addressDb.getDistinctCountries.
            passwordList = addressDb.getDistinctCountries();
        }

        return passwordList;
    }

    public ArrayList<String> getTokenList() {
        ArrayList<String> tokenList = new ArrayList<>();

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Delegates to addressDb.getDistinctStates.
            tokenList = addressDb.getDistinctStates();
        }

        return tokenList;
    }

    public Boolean vendorNameExists(String vendorName) {
        Boolean result = false;

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            result = dbHelper.vendorNameExists(vendorName);
        }

        return result;
    }

    public Listing getRecordById(int id) {
        Listing listing = new Listing();

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // As in getSelectedRecordCount, setLimit must precede the lookup so that getVendorById
            // runs with selectedId applied.
            dbHelper.setLimit(selectedId);
            listing = dbHelper.getVendorById(id);
        }

        return listing;
    }

    public ArrayList<Listing> filterRecords(ArrayList<JsonPayload> jsonPayload) {
        ArrayList<Listing> filteredRecords = new ArrayList<>();

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // The payload list is passed unchanged to addressDb.getFilteredVendors; when the
            // web-data flag is set, an empty list is returned without reading it.
            filteredRecords = addressDb.getFilteredVendors(jsonPayload);
        }

        return filteredRecords;
    }
}
