/*
 * Reads vendor and vendor address rows from a local SQLite store to drive a filter screen. Four
 * methods return the distinct, non-blank countries, states, zip codes and cities to offer as
 * choices, one returns every vendor row, and one returns the vendors matching the chosen filters.
 * A filtered query starts in getFilteredVendors, which clears the shared whereClause and passes
 * the selected payloads to applyFilters, which routes each one by title to a clause builder. Each
 * builder ORs its payload's values into one parenthesised group and ANDs that group onto
 * whereClause. buildVendorQuery reads the field afterwards, so it must run after applyFilters.
 */
package app.vendor.address.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.catalog.model.JsonPayload;
import app.data.cache.mapper.CursorMapper;
import app.data.cache.model.Listing;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Database class for vendor address
 */
public class VendorAddressDb extends LocalDataStore {

    /**
     * Holds the WHERE condition without the keyword: AND-joined, parenthesised groups that the
     * four build methods append and buildVendorQuery reads.
     */
    private String whereClause;
    /**
     * Converts cursor rows into Listing objects for getAllVendors and getFilteredVendors.
     */
    private CursorMapper mapper;

    public VendorAddressDb(Context context) {
        super(context);
        // Starts empty so the first non-empty filter group is written without a leading AND. Each
        // build method adds to it, and getFilteredVendors clears it before each query.
        this.whereClause = "";
        this.mapper = new CursorMapper();
    }

    /**
     * Joins from vendor_address to vendor, so every address row comes back; vendor columns are
     * null where no vendor has a matching code. Codes match ignoring case. With whereClause "(X)"
     * the tail is " WHERE ((X))", and with an empty clause no WHERE is added.
     */
    private String buildVendorQuery() {
        String vendorQuery = " SELECT vendor.vendor_id,vendor.vendor_name,vendor.vendor_city," +
                "vendor.vendor_contact,vendor.vendor_code,vendor.vendor_comapny_name," +
                "vendor.vendor_alt_contact,vendor.vendor_email,vendor.vendor_comment," +
                "vendor_address.vendor_country,vendor_address.vendor_state," +
                "vendor_address.vendor_zip_code,vendor_address.vendor_address " +
                "FROM vendor_address " +
                "LEFT JOIN vendor ON vendor.vendor_code = vendor_address.vendor_code COLLATE NOCASE" +
                (whereClause.equals("") ? "" : " WHERE (" + whereClause + ")");
        return vendorQuery;
    }

    /**
     * Apply filters to update where clause
     */
    private void applyFilters(ArrayList<JsonPayload> filterArraySelected, String vendor_city, String vendor_zip_code, String vendor_country, String vendor_state) {
        // The four string parameters are only locals here. Each builder's return value replaces
        // the matching local, and getFilteredVendors passes "" for each so every group starts
        // empty.
        int i;
        // Payloads are handled in list order, so their groups appear in whereClause in that order.
        for (i = 0; i < filterArraySelected.size(); i++) {
            String titleS = filterArraySelected.get(i).getTitle();
            int switch_key = -1;
            // A title other than the four listed leaves switch_key at -1, and that payload is
            // ignored. A null title makes the string switch throw NullPointerException, which
            // reaches the caller because getFilteredVendors calls this method outside its try.
            switch (titleS) {
                case "city":
                    switch_key = 0;
                    break;
                case "zipCode":
                    switch_key = 1;
                    break;
                case "state":
                    switch_key = 2;
                    break;
                case "country":
                    switch_key = 3;
                    break;
            }
            switch (switch_key) {
                case 0:
                    vendor_city = buildCityClause(filterArraySelected, vendor_city, i);
                    break;
                case 1:
                    vendor_zip_code = buildZipClause(filterArraySelected, vendor_zip_code, i);
                    break;
                case 2:
                    vendor_state = buildStateClause(filterArraySelected, vendor_state, i);
                    break;
                case 3:
                    vendor_country = buildCountryClause(filterArraySelected, vendor_country, i);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the country group from the items of the payload at theFilterIndex. It compares with
     * the column's own collation, because no COLLATE NOCASE is added here, unlike the city group.
     */
    private String buildCountryClause(ArrayList<JsonPayload> filterArraySelected, String vendor_country, int theFilterIndex) {

        JSONArray filterArrayCountry = filterArraySelected.get(theFilterIndex).getItems();

        // Every value but the last is put in front, the last one is appended
        for (int j = 0; j < filterArrayCountry.length(); j++) {
            try {
                // Each single quote is doubled so the value stays inside its SQL literal, e.g.
                // O'Neil becomes 'O''Neil'.
                String vendorCountries = filterArrayCountry.get(j).toString().replace("'", "''");
                // Trace for items [A, B, C] starting from "": after A it is "c= 'A' OR ", after B
                // "c= 'B' OR c= 'A' OR ", and C is appended to give "c= 'B' OR c= 'A' OR c= 'C'".
                // With one item only the append branch runs.
                if (j +1 != filterArrayCountry.length()) {
                    vendor_country = "vendor_address.vendor_country= '" + vendorCountries + "' OR " + vendor_country;
                } else {
                    vendor_country += "vendor_address.vendor_country= '" + vendorCountries + "'";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty items array adds no group, leaves whereClause as it was and returns the input
        // string unchanged.
        if (filterArrayCountry.length() > 0) {
            if (whereClause.equals("")) {
                whereClause = "(" + vendor_country + ")";
            } else {
                whereClause += " AND (" + vendor_country + ")";
            }
        }

        return vendor_country;
    }

    /**
     * Builds the state group the same way as the country group, from the payload at
     * theFilterIndex, matching vendor_address.vendor_state.
     */
    private String buildStateClause(ArrayList<JsonPayload> filterArraySelected, String vendor_state, int theFilterIndex) {

        JSONArray filterArrayState = filterArraySelected.get(theFilterIndex).getItems();

        for (int j = 0; j < filterArrayState.length(); j++) {
            try {
                String vendorStates = filterArrayState.get(j).toString().replace("'", "''");
                if (j +1 != filterArrayState.length()) {
                    vendor_state = "vendor_address.vendor_state= '" + vendorStates + "' OR " + vendor_state;
                } else {
                    vendor_state += "vendor_address.vendor_state= '" + vendorStates + "'";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (filterArrayState.length() > 0) {
            if (whereClause.equals("")) {
                whereClause = "(" + vendor_state + ")";
            } else {
                whereClause += " AND (" + vendor_state + ")";
            }
        }

        return vendor_state;
    }

    /**
     * Builds the zip code group the same way, matching vendor_address.vendor_zip_code with the
     * column's own collation.
     */
    private String buildZipClause(ArrayList<JsonPayload> filterArraySelected, String vendor_zip_code, int theFilterIndex) {

        JSONArray filterArrayZip = filterArraySelected.get(theFilterIndex).getItems();

        for (int j = 0; j < filterArrayZip.length(); j++) {
            try {
                String vendorZipCodes = filterArrayZip.get(j).toString().replace("'", "''");
                if (j +1 != filterArrayZip.length()) {
                    vendor_zip_code = "vendor_address.vendor_zip_code= '" + vendorZipCodes + "' OR " + vendor_zip_code;
                } else {
                    vendor_zip_code += "vendor_address.vendor_zip_code= '" + vendorZipCodes + "'";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (filterArrayZip.length() > 0) {
            if (whereClause.equals("")) {
                whereClause = "(" + vendor_zip_code + ")";
            } else {
                whereClause += " AND (" + vendor_zip_code + ")";
            }
        }

        return vendor_zip_code;
    }

    /**
     * Returns one entry per country, skipping nulls, empty strings and the text "null". It returns
     * an empty list when the table has no rows or when reading fails.
     */
    public ArrayList<String> getDistinctCountries() {

        ArrayList<String> vendor_countryList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        // COLLATE NOCASE on the selected column makes DISTINCT ignore case, so "Spain" and "spain"
        // give one row. Which spelling is kept is up to SQLite.
        Cursor cursor = sqLiteDatabase.rawQuery(" SELECT  DISTINCT vendor_country COLLATE NOCASE FROM vendor_address", null);
        try {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // A SQL NULL gives a null string here, and such a row is skipped.
                        if(cursor.getString(0) != null && !cursor.getString(0).equals("") && !cursor.getString(0).equals("null") ) {
                            vendor_countryList.add(cursor.getString(0));
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d("NullPointerException", "" + e);
            }
        } finally {
            if (sqLiteDatabase != null) {
                // The transaction is marked successful and ended before the database is closed.
                // The cursor is closed after that, in the same finally block.
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("cityList", "" + vendor_countryList.size());
        return vendor_countryList;
    }

    /**
     * Returns the distinct non-blank states from vendor_address, filtered and handled like the
     * country list.
     */
    public ArrayList<String> getDistinctStates() {

        ArrayList<String> vendor_stateList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        // Distinctness ignores case here too, because of COLLATE NOCASE on the selected column.
        Cursor cursor = sqLiteDatabase.rawQuery(" SELECT  DISTINCT vendor_state COLLATE NOCASE FROM vendor_address", null);
        try {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        if(cursor.getString(0) != null && !cursor.getString(0).equals("") && !cursor.getString(0).equals("null") ) {
                            vendor_stateList.add(cursor.getString(0));
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d("NullPointerException", "" + e);
            }
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("cityList", "" + vendor_stateList.size());
        return vendor_stateList;
    }

    /**
     * Returns the distinct non-blank zip codes from vendor_address, filtered and handled like the
     * country list.
     */
    public ArrayList<String> getDistinctZipCodes() {

        ArrayList<String> vendor_zip_codeList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery(" SELECT  DISTINCT vendor_zip_code COLLATE NOCASE FROM vendor_address", null);
        try {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        if(cursor.getString(0) != null && !cursor.getString(0).equals("") && !cursor.getString(0).equals("null") ) {
                            vendor_zip_codeList.add(cursor.getString(0));
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d("NullPointerException", "" + e);
            }
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("cityList", "" + vendor_zip_codeList.size());
        return vendor_zip_codeList;
    }

    /**
     * Cities come from the vendor table, not vendor_address, because the city filter compares
     * vendor.vendor_city.
     */
    public ArrayList<String> getDistinctCities() {
        ArrayList<String> cities = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        // COLLATE NOCASE makes this list case-insensitive, which matches the case-insensitive
        // comparison the city filter uses.
        Cursor cursor = sqLiteDatabase.rawQuery(" SELECT  DISTINCT vendor_city COLLATE NOCASE  FROM vendor", null);
        try {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        if(cursor.getString(0) != null && !cursor.getString(0).equals("") && !cursor.getString(0).equals("null") ) {
                            cities.add(cursor.getString(0));
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d("NullPointerException", "" + e);
            }
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("Cities", "" + cities.size());
        return cities;
    }

    /**
     * Returns every vendor row mapped to Listing objects, or an empty list when the table is empty
     * or the query fails.
     */
    public ArrayList<Listing> getAllVendors() {
        ArrayList<Listing> vendors = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            String selectQuery = "SELECT  * FROM vendor";
            cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            // The mapper receives a cursor already on its first row. When there are no rows it is
            // not called, and the initial empty list is returned.
            if (cursor.moveToFirst()) {
                vendors = new ArrayList<>();
                vendors = this.mapper.mapListings(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            if(cursor != null) {
                cursor.close();
            }
        }
        return vendors;
    }

    /**
     * Apply filters and query
     */
    public ArrayList getFilteredVendors(ArrayList<JsonPayload> filterArraySelected) {
        Log.d("CustomerCollectionDb", "selectrdFilter" + filterArraySelected);
        // Clearing first stops groups from an earlier call from staying ANDed into this query.
        whereClause = "";
        // Each build method appends its group to whereClause as it runs, so the query string can
        // only be built after this call.
        applyFilters(filterArraySelected,"","","","");
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String query = buildVendorQuery();
        ArrayList<Listing> vendors = new ArrayList<>();
        // No setTransactionSuccessful is called, so endTransaction rolls the transaction back.
        // Only a SELECT runs inside it.
        sqLiteDatabase.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    // Each pass replaces vendors with a fresh mapListings result, so the method
                    // returns what the last call produced.
                    vendors = this.mapper.mapListings(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failing query or mapping is only logged, and whatever vendors holds at that point
            // is returned.
            Log.d("CustomerCollectionDb", "getCustomers" + e);
        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return vendors;
    }


    /**
     * Builds the city group like the other builders, but each comparison carries COLLATE NOCASE,
     * so 'lyon' matches "Lyon".
     */
    private String buildCityClause(ArrayList<JsonPayload> filterArraySelected, String vendor_city,final int theFilterIndex) {
        JSONArray filterArrayCity = filterArraySelected.get(theFilterIndex).getItems();
        for (int j = 0; j < filterArrayCity.length(); j++) {
            try {
                String vendorCities = filterArrayCity.get(j).toString().replace("'", "''");
                if (j + 1 != filterArrayCity.length()) {
                    // Values before the last are prepended, so for [A, B, C] the group reads B OR
                    // A OR C; the order does not change which rows match.
                    vendor_city = "vendor.vendor_city = '" + vendorCities + "' COLLATE NOCASE OR " + vendor_city;
                } else {
                    vendor_city += "vendor.vendor_city = '" + vendorCities + "' COLLATE NOCASE";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty items array adds nothing. Otherwise, for example, cities [A] followed by states
        // [X] give "(city A) AND (state X)".
        if (filterArrayCity.length() > 0) {
            if (whereClause.equals("")) {
                whereClause = "(" + vendor_city + ")";
            } else {
                whereClause += " AND (" + vendor_city + ")";
            }
        }

        return vendor_city;
    }

}
