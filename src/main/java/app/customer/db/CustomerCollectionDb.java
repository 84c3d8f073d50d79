/*
 * Reads customer data from SQLite tables (partyName, osc_customer_address,
 * osc_customer_additional_attributes, osc_customer_group, osc_master_attributes) and inserts
 * address rows. Each read method opens a database through the inherited helper, starts a
 * transaction, runs one raw query and maps rows with CursorMapper. It closes the cursor and
 * database in a finally block and logs any exception thrown while rows are read. The filtered
 * search works in three steps. getFilteredCustomers first resets the shared whereClause and
 * useAddressJoin fields. applyFilters then sends each filter to a builder that ORs its values and
 * ANDs the group onto whereClause. Last, buildFilterQuery picks the joined or plain query. User
 * values are spliced into the SQL text with each single quote doubled.
 */
package app.customer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.catalog.model.CategoryInfo;
import app.catalog.model.ItemDetail;
import app.catalog.model.JsonPayload;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.data.cursor.CursorMapper;
import app.order.shipping.CountedItem;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each method gets its own SQLiteDatabase handle from CatalogDatabaseHelper and closes it before
 * returning, so no handle is kept open between calls.
 */
public class CustomerCollectionDb extends CatalogDatabaseHelper {
    /**
     * This holds the WHERE text built by the filter builders. It is reset at the start of each
     * search and then only grows: each filter with at least one value ANDs one parenthesised group
     * onto it.
     */
    private String whereClause = "";
    // Set when a filter needs columns from osc_customer_address
    private Boolean useAddressJoin = false;
    /**
     * Turns the current cursor row into model objects for the read methods, so the column-to-field
     * mapping lives in one place.
     */
    private CursorMapper mapper;

    /**
     * One CursorMapper is created per instance from the same context and is reused by every read
     * method.
     */
    public CustomerCollectionDb(Context context) {
        super(context);
        mapper = new CursorMapper(context);
    }

    /**
     * With the address join on, the query starts from osc_customer_address. Customers with no
     * address row are then not returned. DISTINCT folds away duplicate rows that the join can
     * produce. The code match ignores case, as it does in getAddresses.
     */
    private String buildFilterQuery() {
        // An empty whereClause means no filter added a group, so every row of the chosen source is
        // returned. Otherwise, for example, (a) AND (b) becomes WHERE ((a) AND (b)).
        String where = whereClause.equals("") ? "" : " WHERE (" + whereClause + ")";
        if (useAddressJoin) {
            // Because the join is a LEFT JOIN from the address side, an address whose code has no
            // partyName match still gives a row, with null partyName columns.
            return " SELECT DISTINCT partyName.id,partyName.party_name,partyName.city,partyName.contact,partyName.code,partyName.contact_name,partyName.email_id,partyName.alternative_contact_no,partyName.job_title,partyName.zip_code,partyName.comment,partyName.locality_name,partyName.customer_group,partyName.group_name_id,osc_customer_address.state,osc_customer_address.country,osc_customer_address.zip_code,osc_customer_address.code FROM osc_customer_address LEFT JOIN partyName ON partyName.code = osc_customer_address.code COLLATE NOCASE" + where;
        } else {
            // Without the join, only partyName columns can be referenced, so clauses built for
            // country, state or zip code must not reach this branch.
            return " SELECT  * FROM partyName" + where;
        }
    }

    // Values of one filter are joined with OR; each filter is ANDed into whereClause
    private void applyFilters(ArrayList<JsonPayload> list, String city, String locality, String customerGroup,
                              String country, String state, String zipCode) {
        // Filters are handled in list order, so the AND groups appear in whereClause in the same
        // order as the list. A filter name that matches no case falls through the switch and adds
        // nothing.
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i).getFilterName()) {
                case "city":
                    // The builder appends its group to whereClause itself. The returned text only
                    // becomes the starting text if the same filter name appears again later in the
                    // list.
                    city = buildCityClause(list, city, i);
                    break;
                case "locality":
                    locality = buildLocalityClause(list, locality, i);
                    break;
                case "customerGroup":
                    customerGroup = buildCustomerGroupClause(list, customerGroup, i);
                    break;
                case "country":
                    // The flag is set before the clause is built and stays on for the rest of the
                    // search, so a single address-based filter switches the whole query to the
                    // joined form.
                    useAddressJoin = true;
                    country = buildCountryClause(list, country, i);
                    break;
                case "state":
                    useAddressJoin = true;
                    state = buildStateClause(list, state, i);
                    break;
                case "zipCode":
                    useAddressJoin = true;
                    zipCode = buildZipCodeClause(list, zipCode, i);
                    break;
            }
        }
    }

    /**
     * Builds an OR chain from the filter's values, appends it to whereClause as one group and
     * returns the chain. Worked example with values A, B, C and an empty start: after A it is
     * "country= 'A' OR ". After B it is "country= 'B' OR country= 'A' OR ". C is then appended,
     * giving "...= 'B' OR ...= 'A' OR ...= 'C'", which is wrapped in parentheses.
     */
    private String buildCountryClause(ArrayList<JsonPayload> list, String country, int i) {
        JSONArray jsonArray = list.get(i).getValues();
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                // Every value but the last goes in front of the text so far with a trailing OR.
                // The last value is appended at the end, which closes the chain.
                if (j + 1 != jsonArray.length()) {
                    // String.valueOf turns a non-string JSON value, such as a number, into its
                    // text. Doubling each single quote keeps a value like St. John's inside the
                    // SQL string literal.
                    country = "osc_customer_address.country= '" + String.valueOf(jsonArray.get(j)).replace("'", "''")
                            + "' OR " + country;
                } else {
                    country = country + "osc_customer_address.country= '" + String.valueOf(jsonArray.get(j)).replace("'", "''") + "'";
                }
            } catch (JSONException e) {
                // A value that cannot be read is skipped once its stack trace is printed, and the
                // loop goes on with the remaining values.
                e.printStackTrace();
            }
        }
        // An empty value array adds no group, so that filter does not restrict the result at all.
        if (jsonArray.length() > 0) {
            // The first group is only wrapped in parentheses. Later groups are joined with AND,
            // and the parentheses keep the ORs of one filter from mixing with another filter's
            // conditions.
            if (whereClause.equals("")) {
                whereClause = "(" + country + ")";
            } else {
                whereClause = whereClause + " AND (" + country + ")";
            }
        }
        return country;
    }

    /**
     * Same OR-chain construction as the country clause, here on the unqualified customer_group
     * column and with no COLLATE NOCASE.
     */
    private String buildCustomerGroupClause(ArrayList<JsonPayload> list, String customerGroup, int i) {
        JSONArray jsonArray = list.get(i).getValues();
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                if (j + 1 != jsonArray.length()) {
                    customerGroup = "customer_group= '" + String.valueOf(jsonArray.get(j)).replace("'", "''")
                            + "' OR " + customerGroup;
                } else {
                    customerGroup = customerGroup + "customer_group= '" + String.valueOf(jsonArray.get(j)).replace("'", "''") + "'";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray.length() > 0) {
            if (whereClause.equals(""))
                whereClause = "(" + customerGroup + ")";
            else whereClause = whereClause + " AND (" + customerGroup + ")";
        }
        return customerGroup;
    }

    /**
     * Same construction as the country clause, on the unqualified locality_name column and with no
     * COLLATE NOCASE. So a value is compared under the column's own collation.
     */
    private String buildLocalityClause(ArrayList<JsonPayload> list, String locality, int i) {
        JSONArray jsonArray = list.get(i).getValues();
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                if (j + 1 != jsonArray.length()) {
                    locality = "locality_name= '" + String.valueOf(jsonArray.get(j)).replace("'", "''")
                            + "' OR " + locality;
                } else {
                    locality = locality + "locality_name= '" + String.valueOf(jsonArray.get(j)).replace("'", "''") + "'";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray.length() > 0) {
            if (whereClause.equals("")) {
                whereClause = "(" + locality + ")";
            } else {
                whereClause = whereClause + " AND (" + locality + ")";
            }
        }
        return locality;
    }

    /**
     * Same construction as the country clause, on osc_customer_address.state. applyFilters turns
     * the address join on before calling this, so that column is available in the query.
     */
    private String buildStateClause(ArrayList<JsonPayload> list, String state, int i) {
        JSONArray jsonArray = list.get(i).getValues();
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                if (j + 1 != jsonArray.length()) {
                    state = "osc_customer_address.state= '" + String.valueOf(jsonArray.get(j)).replace("'", "''")
                            + "' OR " + state;
                } else {
                    state = state + "osc_customer_address.state= '" + String.valueOf(jsonArray.get(j)).replace("'", "''") + "'";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray.length() > 0) {
            if (whereClause.equals(""))
                whereClause = "(" + state + ")";
            else whereClause = whereClause + " AND (" + state + ")";
        }
        return state;
    }

    /**
     * The column is qualified with osc_customer_address because both tables have a zip_code
     * column. Without the qualifier, the name would be ambiguous once the address join is on.
     */
    private String buildZipCodeClause(ArrayList<JsonPayload> list, String zipCode, int i) {
        JSONArray jsonArray = list.get(i).getValues();
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                if (j + 1 != jsonArray.length()) {
                    zipCode = "osc_customer_address.zip_code= '" + String.valueOf(jsonArray.get(j)).replace("'", "''")
                            + "' OR " + zipCode;
                } else {
                    zipCode = zipCode + "osc_customer_address.zip_code= '" + String.valueOf(jsonArray.get(j)).replace("'", "''") + "'";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray.length() > 0) {
            if (whereClause.equals("")) {
                whereClause = "(" + zipCode + ")";
            } else {
                whereClause = whereClause + " AND (" + zipCode + ")";
            }
        }
        return zipCode;
    }

    /**
     * City values are compared with COLLATE NOCASE, so Paris and PARIS match the same row. The
     * column is qualified with partyName, so the clause is valid in both the joined and the plain
     * query.
     */
    private String buildCityClause(ArrayList<JsonPayload> list, String city, int i) {
        JSONArray jsonArray = list.get(i).getValues();
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                // The value is escaped once before the branch, so both the prepend and the append
                // paths use the same quoted text.
                String escapedCity = jsonArray.get(j).toString().replace("'", "''");
                if (j + 1 != jsonArray.length()) {
                    city = "partyName.city = '" + escapedCity + "' COLLATE NOCASE OR " + city;
                } else {
                    city = city + "partyName.city = '" + escapedCity + "' COLLATE NOCASE";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray.length() > 0) {
            if (whereClause.equals("")) {
                whereClause = "(" + city + ")";
            } else {
                whereClause = whereClause + " AND (" + city + ")";
            }
        }
        return city;
    }

    /**
     * Returns every address row whose code equals the given code, ignoring case. A null code
     * searches for the empty string.
     */
    public ArrayList<ProductInfo> getAddresses(String code) {
        ArrayList<ProductInfo> addressList = new ArrayList<ProductInfo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String query = "SELECT * FROM osc_customer_address WHERE code= '"
                + (code == null ? "" : code.replaceAll("'", "''")) + "' COLLATE NOCASE";
        db = this.getReadableDatabase();
        // The read runs inside a transaction that the finally block always marks successful and
        // ends, even after an exception while rows are mapped.
        db.beginTransaction();
        cursor = db.rawQuery(query, null);
        try {
            // With no matching rows, the empty list created above is returned. Otherwise
            // readOptions builds the list from the cursor and replaces it.
            if (cursor.moveToFirst()) {
                addressList = new ArrayList<>();
                addressList = mapper.readOptions(cursor);
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAddress" + e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return addressList;
    }

    /**
     * Returns partyName rows whose locality_name equals the argument, mapped by
     * readCustomerSummary. No COLLATE NOCASE is added, and a null locality searches for the empty
     * string.
     */
    public ArrayList<Product> getCustomersByLocality(String locality) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<Product> productList = new ArrayList<Product>();
        db.beginTransaction();
        // Single quotes in the locality are doubled so that the value stays inside the SQL string
        // literal.
        String query = " SELECT * FROM partyName WHERE locality_name= '" + (locality == null ? "" : locality.replaceAll("'", "''")) + "'";
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Product product = new Product();
                    productList.add(mapper.readCustomerSummary(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getCustomers" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }

        }
        return productList;
    }

    /**
     * Lists distinct countries from the address table. DISTINCT with COLLATE NOCASE yields a
     * single entry for values that differ only in case, such as France and FRANCE.
     */
    public ArrayList<String> getAllCountries() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        ArrayList<String> taxClassList = new ArrayList<String>();
        String query = " SELECT  DISTINCT country COLLATE NOCASE FROM osc_customer_address";
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // getString returns null for an SQL NULL. Such rows are skipped like empty
                    // values.
                    if (cursor.getString(0) == null || cursor.getString(0).equals("") || cursor.getString(0).equals("null")) {

                    } else {
                        // A value stored as the four-letter text null is skipped along with empty
                        // ones, so only real country names are added.
                        taxClassList.add(cursor.getString(0));

                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAllTaxClass" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return taxClassList;
    }

    /**
     * Returns attribute rows whose key equals the argument, ignoring case, each mapped by
     * readAttributeDetail. A null key searches for the empty string.
     */
    public ArrayList<CategoryInfo> getCustomerAttributesByKey(String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<CategoryInfo> catalogCategoryInfoList = new ArrayList<CategoryInfo>();
        // Quotes in the key are doubled before it is spliced into the literal, the same escaping
        // used by every other query built from user input here.
        String query = " SELECT * FROM osc_customer_additional_attributes WHERE key= '" + (key == null ? "" : key.replaceAll("'", "''")) + "' COLLATE NOCASE";
        db = this.getReadableDatabase();
        db.beginTransaction();
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                catalogCategoryInfoList = new ArrayList<>();
                do {
                    CategoryInfo categoryInfo = new CategoryInfo();
                    catalogCategoryInfoList.add(mapper.readAttributeDetail(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getCustomerAttributesByKey" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return catalogCategoryInfoList;
    }

    /**
     * Returns every row of osc_customer_additional_attributes, mapped the same way as
     * getCustomerAttributesByKey but with no WHERE.
     */
    public ArrayList<CategoryInfo> getAdditionalAttributes() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<CategoryInfo> catalogCategoryInfoList = new ArrayList<CategoryInfo>();
        String query = "SELECT * FROM osc_customer_additional_attributes";
        db = this.getReadableDatabase();
        db.beginTransaction();
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                catalogCategoryInfoList = new ArrayList<>();
                do {
                    CategoryInfo categoryInfo = new CategoryInfo();
                    catalogCategoryInfoList.add(mapper.readAttributeDetail(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAdditionalAttributes" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return catalogCategoryInfoList;
    }

    /**
     * Reads the osc_customer_group table as a whole and maps each row to a CountedItem with
     * readCategory.
     */
    public ArrayList<CountedItem> getAllCustomerGroups() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        ArrayList<CountedItem> taxClassList = new ArrayList<CountedItem>();
        String query = "SELECT * FROM osc_customer_group";
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    CountedItem countedItem = new CountedItem();
                    taxClassList.add(mapper.readCategory(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAllCustomerGroup" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return taxClassList;
    }

    /**
     * Lists the distinct key_group values of osc_master_attributes, folding values that differ
     * only in case into one entry.
     */
    public ArrayList<String> getAllAttributeGroups() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> taxClassList = new ArrayList<String>();
        String query = "SELECT  DISTINCT key_group COLLATE NOCASE FROM osc_master_attributes";
        db = this.getWritableDatabase();
        db.beginTransaction();
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Unlike the other distinct-value lists, nothing is skipped here, so a null or
                    // empty key_group is added as it is.
                    taxClassList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAllGroups" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return taxClassList;
    }

    /**
     * Lists distinct locality names from partyName, ignoring case. Null, empty and literal null
     * texts are skipped.
     */
    public ArrayList<String> getAllLocalities() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        ArrayList<String> taxClassList = new ArrayList<String>();
        String query = " SELECT  DISTINCT locality_name COLLATE NOCASE FROM partyName";
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0) == null || cursor.getString(0).equals("") || cursor.getString(0).equals("null")) {

                    } else {
                        taxClassList.add(cursor.getString(0));

                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAllTaxClass" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return taxClassList;
    }


    /**
     * Lists distinct states from osc_customer_address, ignoring case. The values are the ones the
     * state filter compares against osc_customer_address.state.
     */
    public ArrayList<String> getAllStates() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        ArrayList<String> taxClassList = new ArrayList<String>();
        String query = " SELECT  DISTINCT state COLLATE NOCASE FROM osc_customer_address";
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0) == null || cursor.getString(0).equals("") || cursor.getString(0).equals("null")) {

                    } else {
                        taxClassList.add(cursor.getString(0));

                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAllTaxClass" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return taxClassList;
    }

    /**
     * Zip codes are read from osc_customer_address. The zipCode filter compares against
     * osc_customer_address.zip_code, the same column.
     */
    public ArrayList<String> getAllZipCodes() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        ArrayList<String> taxClassList = new ArrayList<String>();
        String query = " SELECT  DISTINCT zip_code COLLATE NOCASE FROM osc_customer_address";
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0) == null || cursor.getString(0).equals("") || cursor.getString(0).equals("null")) {

                    } else {
                        taxClassList.add(cursor.getString(0));

                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAllTaxClass" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return taxClassList;
    }

    /**
     * Lists the customer_group values stored on partyName rows, the column the customerGroup
     * filter matches. This is a separate source from the osc_customer_group table that
     * getAllCustomerGroups reads.
     */
    public ArrayList<String> getAllPartyCustomerGroups() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        ArrayList<String> taxClassList = new ArrayList<String>();
        String query = " SELECT  DISTINCT customer_group COLLATE NOCASE FROM partyName";
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0) == null || cursor.getString(0).equals("") || cursor.getString(0).equals("null")) {

                    } else {
                        taxClassList.add(cursor.getString(0));

                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAllTaxClass" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return taxClassList;
    }

    /**
     * Returns customers joined with their addresses. The LEFT JOIN keeps customers with no
     * address, whose address columns are null. A customer with several addresses produces one row
     * per address.
     */
    public ArrayList<Product> getAllCustomers() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<Product> productList = new ArrayList<Product>();

        db = this.getWritableDatabase();
        db.beginTransaction();
        // Rows are sorted by party_name ignoring case, so all rows that share a customer name come
        // out next to each other.
        String query = " SELECT partyName.id,partyName.party_name,partyName.city,partyName.contact,partyName.code,partyName.contact_name,partyName.email_id,partyName.alternative_contact_no,partyName.job_title,partyName.zip_code,partyName.comment,partyName.locality_name,partyName.customer_group,partyName.group_name_id,partyName.address,partyName.state,osc_customer_address.address,osc_customer_address.state,osc_customer_address.city,osc_customer_address.country,osc_customer_address.zip_code,osc_customer_address.type,osc_customer_address.default_address,osc_customer_address.code FROM partyName LEFT JOIN osc_customer_address ON partyName.code = osc_customer_address.code ORDER BY party_name COLLATE NOCASE ";
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // appendCustomerRow is handed the list instead of returning an item, so how
                    // joined rows become list entries is decided inside that mapper.
                    mapper.appendCustomerRow(cursor, productList);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getCustomers" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return productList;
    }

    /**
     * Returns every osc_master_attributes row, each mapped by readAttributeValue. An empty table
     * gives an empty list.
     */
    public ArrayList<ItemDetail> getMasterAttributes() {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<ItemDetail> imageAttributeList = new ArrayList<ItemDetail>();
        String query = "SELECT * FROM osc_master_attributes";
        db = this.getReadableDatabase();
        db.beginTransaction();
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                imageAttributeList = new ArrayList<>();
                do {
                    ItemDetail itemValue = new ItemDetail();
                    imageAttributeList.add(mapper.readAttributeValue(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getMasterAttributes" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();

        }
        return imageAttributeList;
    }

    /**
     * Inserts each item as a new osc_customer_address row. No transaction wraps the loop, so each
     * insert stands on its own. SQLiteDatabase.insert returns the new row ID, or -1 on failure,
     * and an empty list returns 0.
     */
    public long addAddresses(ArrayList<ProductInfo> addressList) {
        final String TABLE_CUSTOMER_ADDRESS = "osc_customer_address";
        SQLiteDatabase db = this.getWritableDatabase();
        long numRows = 0;
        try {
            for (int i = 0; i < addressList.size(); i++) {
                ContentValues values = new ContentValues();
                // getName supplies the code column, which the joins above match against
                // partyName.code. Each string value is trimmed before it is stored.
                values.put("code", addressList.get(i).getName().trim());
                values.put("address", addressList.get(i).getAddress().trim());
                values.put("city", addressList.get(i).getCity().trim());
                values.put("state", addressList.get(i).getState().trim());
                values.put("zip_code", addressList.get(i).getZipCode().trim());
                values.put("country", addressList.get(i).getCountry().trim());
                values.put("type", addressList.get(i).getType().trim());
                values.put("default_address", addressList.get(i).getDefaultAddress());
                // numRows is overwritten on every pass, so it ends up holding the result of the
                // last insert rather than a count of rows.
                numRows = db.insert(TABLE_CUSTOMER_ADDRESS, null, values);
            }
            return numRows;
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "addAddress" + e);
            e.printStackTrace();
            return numRows;
        } finally {
            if (db != null) {
                db.close();
            }

        }
    }

    /**
     * Returns the customers that match all selected filters, or every partyName row when no filter
     * adds a group.
     */
    public ArrayList<Product> getFilteredCustomers(ArrayList<JsonPayload> selectedFilterList) {
        Log.d("CustomerCollectionDb", "selectrdFilter" + selectedFilterList);
        // Both fields live on the instance and keep the last search's state, so they must be
        // cleared before new filters are applied.
        whereClause = "";
        useAddressJoin = false;
        // Each filter's text starts empty, so the first value of a filter begins a fresh OR chain.
        String city = "";
        String locality = "";
        String customerGroup = "";
        String zipCode = "";
        String country = "";
        String state = "";
        // This call must come before buildFilterQuery, because that query reads the whereClause
        // and useAddressJoin values set here.
        applyFilters(selectedFilterList, city, locality, customerGroup, country, state, zipCode);

        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<Product> productList = new ArrayList<Product>();

        db = this.getWritableDatabase();
        // The transaction is ended without being marked successful, so it rolls back. The only
        // work inside is a single SELECT, so no change is lost.
        db.beginTransaction();

        try {
            // Here rawQuery is inside the try, so an SQL error from the built text is logged and
            // the empty list is returned.
            cursor = db.rawQuery(buildFilterQuery(), null);
            if (cursor.moveToFirst()) {
                do {
                    Product product1 = new Product();
                    // readCustomer maps each row in both query forms, the joined column list and
                    // the plain SELECT * from partyName.
                    productList.add(mapper.readCustomer(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getCustomers" + e);
        } finally {
            db.endTransaction();
            db.close();
            if (cursor != null)
                cursor.close();
        }
        return productList;
    }

}
