package app.catalog.csv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.core.util.Pair;

import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model.ItemDetail;
import app.catalog.model.JsonPayload;
import app.catalog.model3.ValueBag;
import app.language.product.ui.ProductLanguageFragment;
import app.mapping.CursorMapper;
import app.model.failed.FailedEntry;
import app.order.model.OrderItem;
import app.order.shipping.AccountProfile;
import app.order.shipping.ItemRecord;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.stock.manager.model.ProductDetail;
import app.stock.manager.model.StockReportRow;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CollectionDbHandler extends LocalDataStore {
    /**
     * Maps osc_stock_movement rows to InvoiceHeader objects; getStockMovements collects them, and
     * deleteStockMovementsByDate reads each row's sequence from them to find the id to delete.
     */
    private CursorMapper stockMovementMapper = new CursorMapper();
    /**
     * A different CursorMapper class from stockMovementMapper, used for product, attribute, master
     * attribute, tax class and tier price rows and for the grouped product listing in
     * getFilteredProducts.
     */
    private app.database.cursor.CursorMapper productRowMapper = new app.database.cursor.CursorMapper();
    /**
     * The three transaction key fields start as null and keep whatever the setters last stored;
     * getStockTransactions reads them only for the "Get From Prefix Series" filter, where
     * escapeQuotes2 turns a still-null field into an empty string.
     */
    private String transactionPrefix;
    private String transactionSeries;
    private String transactionType;
    /**
     * Range for the "Custom Date" period only, filled by setDateRange; the other period builders
     * declare locals with the same names that hide these fields.
     */
    private String fromDate;
    private String toDate;
    /**
     * Built once from MainActivity.instance when the handler is constructed and reused by the
     * period builders and getFilteredProducts; some methods create their own DateRangeHelper
     * instead.
     */
    private DateRangeHelper dateUtil = new DateRangeHelper(MainActivity.instance);
    /**
     * Used by importProductLanguage to turn a product code into its short name and to look up the
     * id of an existing language row.
     */
    private ProductDatabaseHelper productLookup;
    /**
     * Accumulates the AND-joined filter groups; buildProductQuery empties it before each build,
     * and each append helper adds its group only when that group has at least one item.
     */
    private String whereClause = "";

    public CollectionDbHandler(Context context) {
        super(context);
        productLookup = new ProductDatabaseHelper(context);
    }

    /**
     * Builds the stock movement query for the last seven days. When neither argument is a
     * select-all label, rows must also match the product name and code ignoring case; if either
     * equals its label ("All Products" or "All Products Code"), the product condition is dropped
     * and only the date range applies. The date group sits in its own parentheses, so its ORs
     * cannot loosen the product conditions.
     */
    private String buildLast7DaysQuery(String name, String code) {
        // Quotes are doubled before the label comparison, so it's becomes it''s inside the
        // literal; a null argument becomes an empty string, which is not a label, so it keeps the
        // product condition unless the other argument is a label.
        String productName = name == null ? "" : name.replaceAll("'", "''");
        String productCode = code == null ? "" : code.replaceAll("'", "''");
        // The end of the range is today's date from a fresh DateRangeHelper; the start comes from
        // the shared dateUtil.
        String toDate = new DateRangeHelper(MainActivity.instance).getCurrentDbDate();
        String fromDate = dateUtil.getLast7DaysStartDate();
        // Dates are compared as text. Appending " 24:00:00 " to the end date makes a stored value
        // made of that day followed by a time such as 23:59:59 still sort below it, so the whole
        // end day is included; the OR equality terms add rows stored exactly at either bound,
        // which the strict > and < leave out.
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + " 24:00:00 ' OR date= '" + fromDate + "' OR date= '" + toDate + " 24:00:00 ') ORDER BY date DESC");
    }

    /**
     * Same shape as the seven-day query, but the range runs from the start to the end of the
     * current month as dateUtil formats them, with no time suffix on the end bound, so both bound
     * strings are compared exactly as returned.
     */
    private String buildThisMonthQuery(String name, String code) {
        String productName = name == null ? "" : name.replaceAll("'", "''");
        String productCode = code == null ? "" : code.replaceAll("'", "''");
        String fromDate = dateUtil.startOfMonthDate();
        String toDate = dateUtil.endOfMonthDate();
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + "' OR date= '" + toDate + "' OR date= '" + fromDate + "') ORDER BY date DESC");
    }

    /**
     * Same shape as the seven-day query with both bounds on today: the start is today's date
     * formatted by formatDateUs and the end is today's database date with the " 24:00:00 " suffix.
     */
    private String buildTodayQuery(String name, String code) {
        String productName = name == null ? "" : name.replaceAll("'", "''");
        String productCode = code == null ? "" : code.replaceAll("'", "''");
        String toDate = new DateRangeHelper(MainActivity.instance).getCurrentDbDate();
        String fromDate = dateUtil.formatDateUs(dateUtil.todayDate());
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + " 24:00:00 ' OR date= '" + fromDate + "' OR date= '" + toDate + " 24:00:00 ') ORDER BY date DESC");
    }

    /**
     * Same shape again, bounded by the start and end of yesterday from dateUtil; like the monthly
     * query it adds no time suffix, so the end bound is compared exactly as dateUtil returns it.
     */
    private String buildYesterdayQuery(String name, String code) {
        String productName = name == null ? "" : name.replaceAll("'", "''");
        String productCode = code == null ? "" : code.replaceAll("'", "''");
        String fromDate = dateUtil.startOfYesterdayDate();
        String toDate = dateUtil.endOfYesterdayDate();
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + "' OR date= '" + fromDate + "' OR date= '" + toDate + "') ORDER BY date DESC");
    }

    /**
     * Makes a value fit inside a single-quoted SQL literal by doubling each quote, so it's becomes
     * it''s. Null becomes an empty string, so a missing value matches only rows whose column is
     * the empty string.
     */
    private String escapeQuotes2(String value) {
        return value == null ? "" : value.replaceAll("'", "''");
    }

    /**
     * Turns one payload's list of units into an OR chain on productList.default_uom and folds it
     * into whereClause; buildProductQuery keeps the returned chain in its local for this group.
     */
    private String appendUomFilter(ArrayList<JsonPayload> filters, String condition, int filterIndex) {
        JSONArray uomItems = filters.get(filterIndex).getItems();
        for (int index = 0; index < uomItems.length(); index++) {
            try {
                String uom = escapeQuotes2(uomItems.get(index).toString());
                // Every item but the last is put in front of the chain with a trailing OR, and the
                // last is appended at the end. Traced for items A, B and C from an empty
                // condition, writing each comparison as its value: after A the chain is "A OR ",
                // after B it is "B OR A OR ", and C closes it as "B OR A OR C", so the terms come
                // out in the order B, A, C.
                condition = (index + 1 != uomItems.length())
                        ? ("productList.default_uom = '" + uom + "' COLLATE NOCASE OR " + condition)
                        : (condition + "productList.default_uom = '" + uom + "' COLLATE NOCASE");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        // A payload with no items leaves whereClause untouched. Otherwise the chain becomes
        // "(chain)" when it is the first group, or is added as " AND (chain)" after the groups
        // already there.
        if (uomItems.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + condition + ")")
                    : (whereClause + " AND (" + condition + ")");
        }
        return condition;
    }

    /**
     * Maps the period label shown to the user to one of six query builders. The label must be
     * non-null, since a switch on a String throws NullPointerException for null, and any unknown
     * label yields an empty string instead of a query.
     */
    private String buildStockMovementQuery(String period, String productName, String productCode) {
        int branchIndex;
        switch (period) {
            case "Today":
                branchIndex = 0;
                break;
            case "Yesterday":
                branchIndex = 1;
                break;
            case "Last 7 Days":
                branchIndex = 2;
                break;
            case "Last 30 Days":
                branchIndex = 3;
                break;
            case "This Month":
                branchIndex = 4;
                break;
            case "Custom Date":
                branchIndex = 5;
                break;
            default:
                branchIndex = -1;
                break;
        }
        // This switch only dispatches. Labels and builders stay paired through the same index, so
        // adding a period means adding a case to both switches.
        switch (branchIndex) {
            case 0:
                return buildTodayQuery(productName, productCode);
            case 1:
                return buildYesterdayQuery(productName, productCode);
            case 2:
                return buildLast7DaysQuery(productName, productCode);
            case 3:
                return buildLast30DaysQuery(productName, productCode);
            case 4:
                return buildThisMonthQuery(productName, productCode);
            case 5:
                return buildCustomDateQuery(productName, productCode);
            default:
                return "";
        }
    }

    /**
     * Uses the fromDate and toDate fields from setDateRange instead of computing a range. Before
     * setDateRange has run, both fields are null, and string concatenation writes them into the
     * query as the text null.
     */
    private String buildCustomDateQuery(String name, String code) {
        String productName = name == null ? "" : name.replaceAll("'", "''");
        String productCode = code == null ? "" : code.replaceAll("'", "''");
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + " 24:00:00 ' OR date= '" + fromDate + "' OR date= '" + toDate + " 24:00:00 ') ORDER BY date DESC");
    }

    /**
     * Same shape as the seven-day query, starting from dateUtil's date thirty days back and ending
     * on today's database date with the " 24:00:00 " suffix.
     */
    private String buildLast30DaysQuery(String name, String code) {
        String productName = name == null ? "" : name.replaceAll("'", "''");
        String productCode = code == null ? "" : code.replaceAll("'", "''");
        String toDate = new DateRangeHelper(MainActivity.instance).getCurrentDbDate();
        String fromDate = dateUtil.thirtyDaysAgoDate();
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + " 24:00:00 ' OR date= '" + fromDate + "' OR date= '" + toDate + " 24:00:00 ') ORDER BY date DESC");
    }

    /**
     * Inserts a tax class with the given name. The result separates three cases: the new row id on
     * success, -1 when SQLiteDatabase.insert reports a failure, and 0 when opening the connection
     * or the insert throws, because rowId then keeps its initial value.
     */
    public long addTaxClass(String taxClassName) {
        long rowId = 0;
        String message;
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", taxClassName);
            rowId = database.insert("tax_class", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        message = "rowId";
        Log.d(message, "taxClassName " + rowId);
        return rowId;
    }

    /**
     * Loads every row of osc_product_additional_attributes through
     * productRowMapper.readItemDetail. An empty table gives an empty list. An exception partway is
     * only logged, and the rows mapped before it are still returned. Once the try block is
     * entered, the transaction is marked successful in finally, so it ends with a commit rather
     * than a rollback.
     */
    public ArrayList<ProductAttribute> getAdditionalAttributes() {
        ArrayList<ProductAttribute> additionalAttributes = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        readableDatabase.beginTransaction();
        Cursor query = readableDatabase.rawQuery("SELECT * FROM osc_product_additional_attributes", null);
        try {
            if (query.moveToFirst()) {
                additionalAttributes = new ArrayList<>();
                do {
                    new ProductAttribute();
                    additionalAttributes.add(this.productRowMapper.readItemDetail(query));
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("CollectionDb", "getAdditionalAttributes" + exception);
        } finally {
            readableDatabase.setTransactionSuccessful();
            readableDatabase.endTransaction();
            readableDatabase.close();
            query.close();
        }
        return additionalAttributes;
    }

    /**
     * Reports whether any tax class has this name, ignoring case. The result is Boolean.TRUE when
     * the cursor has a first row, Boolean.FALSE when it is empty, and null if moveToFirst throws,
     * so callers that unbox the result must handle null.
     */
    public Boolean buildOrderDateQuery(String taxClassName) {
        taxClassName = (taxClassName == null) ? "" : taxClassName.replaceAll("'", "''");
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor query = readableDatabase.rawQuery(" SELECT id FROM " + "tax_class" + " WHERE name= '" + taxClassName + "' COLLATE NOCASE", null);
        Boolean exists = null;
        try {
            exists = query.moveToFirst() ? Boolean.valueOf(true) : Boolean.valueOf(false);
        } catch (Exception exception) {
            Log.d("NullPointerException", "" + exception);
        } finally {
            if (readableDatabase != null) {
                readableDatabase.close();
            }
            query.close();
        }
        return exists;
    }

    /**
     * Lists the distinct key_group values of the master attributes. COLLATE NOCASE on the selected
     * column makes DISTINCT compare ignoring case, so Size and size come back as one entry.
     */
    public ArrayList<String> getAllAttributeGroups() {
        String message;
        ArrayList<String> attributeGroups = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        Cursor query = writableDatabase.rawQuery("SELECT  DISTINCT key_group COLLATE NOCASE FROM osc_product_master_attributes", null);
        try {
            if (query.moveToFirst()) {
                do {
                    attributeGroups.add(query.getString(0));
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            message = "getAllGroups";
            Log.d("CollectionDBHandler", message + exception);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
            if (query != null) {
                query.close();
            }
        }
        return attributeGroups;
    }

    /**
     * Returns the id of the first tax class whose name matches ignoring case, or 0 when none
     * matches or the query fails; callers cannot tell those two cases apart.
     */
    public int getTaxClassId(String taxClassName) {
        int taxClassId = 0;
        String safeName = taxClassName == null ? "" : taxClassName.replaceAll("'", "''");
        SQLiteDatabase readableDatabase = getWritableDatabase();
        Cursor curTaxClassId = readableDatabase.rawQuery("SELECT id FROM " + "tax_class" + " WHERE name= '" + safeName + "' COLLATE NOCASE", null);
        try {
            if (curTaxClassId.moveToFirst()) {
                taxClassId = curTaxClassId.getInt(0);
            }
        } catch (Exception exception) {
            Log.d("Exception", "" + exception);
        } finally {
            curTaxClassId.close();
            readableDatabase.close();
        }
        return taxClassId;
    }

    /**
     * Maps every tax_class row through productRowMapper.readCategory, so tax classes come back as
     * ValueBag objects; there is no ORDER BY, so the row order is whatever SQLite returns.
     */
    public ArrayList<ValueBag> getAllTaxClasses() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        ArrayList<ValueBag> categories = new ArrayList<>();
        Cursor query = writableDatabase.rawQuery(" SELECT * FROM tax_class", null);
        try {
            if (query.moveToFirst()) {
                do {
                    new ValueBag();
                    categories.add(this.productRowMapper.readCategory(query));
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("CustomerCollectionDb", "getAllTaxClass" + exception);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
            if (query != null) {
                query.close();
            }
        }
        return categories;
    }

    /**
     * Same mapping as getAdditionalAttributes, limited to rows whose code equals the argument
     * ignoring case; a null code becomes an empty string and matches only rows with an empty code.
     */
    public ArrayList<ProductAttribute> getAttributesByCode(String code) {
        ArrayList<ProductAttribute> additionalAttributes = new ArrayList<>();
        String safeCode = code == null ? "" : code.replaceAll("'", "''");
        String safeQuery = " SELECT * FROM osc_product_additional_attributes WHERE code= '" + safeCode + "' COLLATE NOCASE";
        SQLiteDatabase readableDatabase = getReadableDatabase();
        readableDatabase.beginTransaction();
        Cursor query = readableDatabase.rawQuery(safeQuery, null);
        try {
            if (query.moveToFirst()) {
                additionalAttributes = new ArrayList<>();
                do {
                    new ProductAttribute();
                    additionalAttributes.add(this.productRowMapper.readItemDetail(query));
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("CollectionDb", "getProductAttributesByKey" + exception);
        } finally {
            readableDatabase.setTransactionSuccessful();
            readableDatabase.endTransaction();
            readableDatabase.close();
            query.close();
        }
        return additionalAttributes;
    }

    /**
     * Counts osc_customer_group_price rows by loading the whole table and reading getCount, which
     * is 0 for an empty table. Only NullPointerException is caught; any other exception leaves the
     * method after finally has closed the connection and cursor.
     */
    public int getTierPriceCount() {
        int count = 0;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor query = writableDatabase.rawQuery(" SELECT * FROM osc_customer_group_price", null);
        try {
            query.moveToFirst();
            count = query.getCount();
        } catch (NullPointerException exception) {
            Log.d("ExceptionCustomerGroup", " " + exception);
        } finally {
            writableDatabase.close();
            query.close();
        }
        Log.d("getAllTierPriceCount", "" + count);
        return count;
    }

    /**
     * Same as getAttributesByCode but filtered on the key column, again ignoring case.
     */
    public ArrayList<ProductAttribute> getAttributesByKey(String key) {
        ArrayList<ProductAttribute> additionalAttributes = new ArrayList<>();
        String safeKey = key == null ? "" : key.replaceAll("'", "''");
        String safeQuery = "SELECT * FROM osc_product_additional_attributes WHERE key= '" + safeKey + "' COLLATE NOCASE";
        SQLiteDatabase readableDatabase = getReadableDatabase();
        readableDatabase.beginTransaction();
        Cursor query = readableDatabase.rawQuery(safeQuery, null);
        try {
            if (query.moveToFirst()) {
                additionalAttributes = new ArrayList<>();
                do {
                    new ProductAttribute();
                    additionalAttributes.add(this.productRowMapper.readItemDetail(query));
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("CollectionDb", "getProductAttributesByKey" + exception);
        } finally {
            readableDatabase.setTransactionSuccessful();
            readableDatabase.endTransaction();
            readableDatabase.close();
            query.close();
        }
        return additionalAttributes;
    }

    /**
     * Returns the firm settings that DateRangeHelper.loadFirmSettingsFromDb reads inside a
     * transaction on this handler's connection, or null when opening or loading throws. The
     * transaction is ended without setTransactionSuccessful, so SQLite rolls back anything written
     * inside it.
     */
    public ConfigRecord getAppSettings() {
        ConfigRecord appSettings = null;
        DateRangeHelper dateHelper = new DateRangeHelper(MainActivity.instance);
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            writableDatabase.beginTransaction();
            appSettings = dateHelper.loadFirmSettingsFromDb(writableDatabase);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
        return appSettings;
    }

    /**
     * Looks up a product by code, ignoring case. The loop overwrites the result for each match, so
     * with duplicate codes the last row read wins; with no match the caller gets a fresh empty
     * AccountProfile rather than null.
     */
    public AccountProfile getProductByCode(String code) {
        SQLiteDatabase readableDatabase = getWritableDatabase();
        String safeCode = code == null ? "" : code.replaceAll("'", "''");
        String safeQuery = "SELECT * FROM productList WHERE code= '" + safeCode + "' COLLATE NOCASE";
        AccountProfile accountProfile = new AccountProfile();
        Cursor query = readableDatabase.rawQuery(safeQuery, null);
        try {
            if (query.moveToFirst()) {
                do {
                    accountProfile = this.productRowMapper.readProduct(query);
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("CollectionDbHandler", "getProductByProductCode" + exception.getMessage());
        } finally {
            if (query != null) {
                query.close();
                readableDatabase.close();
            }
        }
        return accountProfile;
    }

    /**
     * Loads the master attribute table, mapping each row with productRowMapper.readContact into
     * ItemDetail; empty and failure behaviour match getAdditionalAttributes.
     */
    public ArrayList<ItemDetail> getMasterAttributes() {
        ArrayList<ItemDetail> contacts = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        readableDatabase.beginTransaction();
        Cursor query = readableDatabase.rawQuery("SELECT * FROM osc_product_master_attributes", null);
        try {
            if (query.moveToFirst()) {
                contacts = new ArrayList<>();
                do {
                    new ItemDetail();
                    contacts.add(this.productRowMapper.readContact(query));
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("CollectionDb", "getMasterAttributes" + exception);
        } finally {
            readableDatabase.setTransactionSuccessful();
            readableDatabase.endTransaction();
            readableDatabase.close();
            query.close();
        }
        return contacts;
    }

    /**
     * Lists the distinct product codes of one category (compared ignoring case) when category is
     * not empty, or of all products when it is.
     */
    public ArrayList<String> getProductCodesByCategory(String category) {
        String message;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        // category must be non-null, because equals is called on it directly.
        String categoryQuery = !category.equals("") ? (" SELECT DISTINCT code COLLATE NOCASE FROM productList WHERE category_name= '" + escapeQuotes2(category) + "' COLLATE NOCASE") : " SELECT DISTINCT code COLLATE NOCASE FROM productList";
        ArrayList<String> productCodes = new ArrayList<>();
        Cursor query = writableDatabase.rawQuery(categoryQuery, null);
        try {
            if (query.moveToFirst()) {
                do {
                    // Skips rows whose code is SQL NULL, an empty string or the literal text null,
                    // so none of these reach the returned list.
                    if (query.getString(0) != null && !query.getString(0).equals("") && !query.getString(0).equals("null")) {
                        productCodes.add(query.getString(0));
                    }
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            message = "CustomerCollectionDb";
            Log.d(message, "getAllTaxClass" + exception);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
            if (query != null) {
                query.close();
            }
        }
        return productCodes;
    }

    /**
     * Lists the distinct default units of all products, ignoring case, with the same skipping of
     * NULL, empty and "null" values as getProductCodesByCategory.
     */
    public ArrayList<String> getUomList() {
        String message;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        ArrayList<String> uomList = new ArrayList<>();
        Cursor query = writableDatabase.rawQuery(" SELECT DISTINCT default_uom COLLATE NOCASE FROM productList", null);
        try {
            if (query.moveToFirst()) {
                do {
                    if (query.getString(0) != null && !query.getString(0).equals("") && !query.getString(0).equals("null")) {
                        uomList.add(query.getString(0));
                    }
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            message = "CustomerCollectionDb";
            Log.d(message, "getAllTaxClass" + exception);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
            if (query != null) {
                query.close();
            }
        }
        return uomList;
    }

    /**
     * Lists the products of one wishlist. Because the WHERE tests a wishlist column, the LEFT JOIN
     * keeps only products with a matching wishlist row, as an inner join would. The name match has
     * no COLLATE, so it is case-sensitive, unlike the COLLATE NOCASE lookups elsewhere in this
     * class.
     */
    public ArrayList<AccountProfile> getWishlistProducts(String wishlistName) {
        String selectedFavQuery =
                " SELECT productList.code,short_name,is_favorite_product,wishlist.wishlist_product_code,wishlist_product_name,wishlist_name FROM productList LEFT JOIN wishlist ON productList.code = wishlist.wishlist_product_code WHERE wishlist.wishlist_name= '" + escapeQuotes2(wishlistName) + "'";
        ArrayList<AccountProfile> products = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();
        Cursor query = readableDatabase.rawQuery(selectedFavQuery, null);
        try {
            if (query.moveToFirst()) {
                do {
                    AccountProfile accountProfile = new AccountProfile();
                    // Column positions follow the SELECT list: 0 is productList.code, 1 is
                    // short_name and 5 is wishlist_name.
                    accountProfile.setSuffix(query.getString(0));
                    accountProfile.setLabel(query.getString(1));
                    accountProfile.setSubtitle(query.getString(5));
                    products.add(accountProfile);
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("CDH", "getSelectedFavProducts: " + exception);
        } finally {
            if (readableDatabase != null) {
                readableDatabase.close();
            }
            query.close();
        }
        Log.d("productList", "" + products);
        return products;
    }

    /**
     * Returns products with a non-empty code, in sort_order. readProductList is called once per
     * row and each call's result replaces the list, so the list returned is the one built by the
     * last call; an empty result set returns an empty list.
     */
    public ArrayList<AccountProfile> getProductsWithCode() {
        ArrayList<AccountProfile> products = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        readableDatabase.beginTransaction();
        Cursor query = readableDatabase.rawQuery(" SELECT * FROM productList WHERE code!= '' ORDER BY sort_order ASC", null);
        try {
            if (query.moveToFirst()) {
                do {
                    products = this.productRowMapper.readProductList(query);
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("DBHandler", "getProductsHavingCode" + exception);
        } finally {
            if (readableDatabase != null) {
                readableDatabase.setTransactionSuccessful();
                readableDatabase.endTransaction();
                readableDatabase.close();
                query.close();
            }
        }
        return products;
    }

    /**
     * Deletes the stock movements dated on or before the given day and returns how many rows were
     * removed. The day is converted by convertDateToDisplay and then compared as text against the
     * day plus " 24:00:00 ", so a time of day on that day is still included.
     */
    public int deleteStockMovementsByDate(String date) {
        int deletedRows = 0;
        String safeDate = date == null ? "" : date.replaceAll("'", "''");
        String formattedDate = new DateRangeHelper(MainActivity.instance).convertDateToDisplay(safeDate);
        Log.d("date", "informat" + formattedDate);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ArrayList<Integer> ids = new ArrayList<>();
        // The cursor is opened before beginTransaction, and each row's id comes from the sequence
        // that stockMovementMapper reads; rows whose sequence is null are left alone.
        Cursor query = writableDatabase.rawQuery(" SELECT * FROM osc_stock_movement WHERE (date< '" + formattedDate + " 24:00:00 ') OR (date= '" + formattedDate + " 24:00:00 ') ORDER BY date DESC", null);
        writableDatabase.beginTransaction();
        try {
            if (query.moveToFirst()) {
                do {
                    Integer sequence = this.stockMovementMapper.map(query).getSequence();
                    if (sequence != null) {
                        // Deletes go through the same connection and transaction, one row at a
                        // time, and each adds its affected-row count to the total.
                        deletedRows += deleteStockMovementById(writableDatabase, sequence);
                    }
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("Exception", "getStockMovementByDate" + exception);
        } finally {
            if (writableDatabase != null) {
                // Marking the transaction successful in finally commits the deletes made so far
                // even when the loop stopped on an exception, so a partial deletion stays in the
                // database.
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                writableDatabase.close();
                query.close();
            }
        }
        Log.d("stockMovementList", "" + ids);
        return deletedRows;
    }

    /**
     * Loads every tier-price row, mapping each through productRowMapper.readProductRecord into
     * ItemRecord.
     */
    public ArrayList<ItemRecord> getAllTierPrices() {
        ArrayList<ItemRecord> tierPrices = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        Cursor query = writableDatabase.rawQuery("SELECT * FROM osc_customer_group_price", null);
        try {
            if (query.moveToFirst()) {
                do {
                    new ItemRecord();
                    tierPrices.add(this.productRowMapper.readProductRecord(query));
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("CustomerCollectionDb", "getTierPriceForExport" + exception);
        } finally {
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            writableDatabase.close();
            query.close();
        }
        return tierPrices;
    }

    /**
     * Loads stock transaction headers. "Get From Prefix Series" matches the prefix, series and
     * type last given to the setters, ignoring case; "Outward" and "Inward" filter by type; any
     * other non-null value returns every row. A null filter throws NullPointerException from the
     * switch.
     */
    public ArrayList<ProductDetail> getStockTransactions(String transactionFilter) {
        String transactionQuery;
        switch (transactionFilter) {
            case "Get From Prefix Series":
                transactionQuery = "SELECT * FROM stock_transaction WHERE (transaction_prefix= '" + escapeQuotes2(transactionPrefix) + "' COLLATE NOCASE ) AND (transaction_series= '" + escapeQuotes2(transactionSeries) + "' COLLATE NOCASE) AND (transaction_type= '" + escapeQuotes2(transactionType) + "' COLLATE NOCASE)";
                break;
            case "Outward":
                transactionQuery = "SELECT * FROM stock_transaction WHERE (transaction_type= 'Outward' COLLATE NOCASE )";
                break;
            case "Inward":
                transactionQuery = "SELECT * FROM stock_transaction WHERE (transaction_type= 'Inward' COLLATE NOCASE )";
                break;
            default:
                transactionQuery = "SELECT * FROM stock_transaction";
                break;
        }
        Log.d("stockTransactionQuery", "" + transactionQuery);
        ArrayList<ProductDetail> details = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();
        Cursor query = readableDatabase.rawQuery(transactionQuery, null);
        try {
            if (query.moveToFirst()) {
                do {
                    ProductDetail detail = new ProductDetail();
                    // Reads by column position starting at 1 and uses ProductDetail fields as
                    // carriers, mirroring the pairing insertStockTransactions writes by name
                    // (quantity for transaction_series, productCode for transaction_prefix,
                    // description for transaction_type and so on). The positions depend on the
                    // table's column order, so adding or reordering columns shifts every value.
                    detail.setQuantity(Integer.valueOf(query.getInt(1)));
                    detail.setProductCode(query.getString(2));
                    detail.setDescription(query.getString(3));
                    detail.setUnit(query.getString(4));
                    detail.setBarcode(query.getString(5));
                    detail.setCategory(query.getString(6));
                    detail.setBrand(query.getString(7));
                    detail.setColor(query.getString(8));
                    detail.setSize(query.getString(9));
                    detail.setSupplier(query.getString(10));
                    detail.setStock(Integer.valueOf(query.getInt(11)));
                    details.add(detail);
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("getStockTransaction", "" + exception);
        } finally {
            if (readableDatabase != null) {
                readableDatabase.close();
            }
            query.close();
        }
        return details;
    }

    /**
     * Returns every tier price for one product code. Unlike getTierPricesByGroup, the code match
     * has no COLLATE, so it is case-sensitive.
     */
    public ArrayList<ItemRecord> getTierPricesByCode(String code) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        String safeQuery = "SELECT * FROM osc_customer_group_price WHERE code= '" + escapeQuotes2(code) + "'";
        ArrayList<ItemRecord> tierPrices = new ArrayList<>();
        Cursor query = writableDatabase.rawQuery(safeQuery, null);
        try {
            if (query.moveToFirst()) {
                tierPrices = new ArrayList<>();
                do {
                    new ItemRecord();
                    tierPrices.add(this.productRowMapper.readProductRecord(query));
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("CustomerCollectionDb", "getTierPriceList" + exception);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
            if (query != null) {
                query.close();
            }
        }
        return tierPrices;
    }

    /**
     * Reports whether any product uses this tax class name, ignoring case, with the same TRUE,
     * FALSE or null result as buildOrderDateQuery.
     */
    public Boolean isTaxClassInUse(String taxClassName) {
        String safeName = escapeQuotes2(taxClassName);
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor query = readableDatabase.rawQuery("SELECT tax_class FROM " + "productList" + " WHERE tax_class= '" + safeName + "' COLLATE NOCASE", null);
        Boolean exists = null;
        try {
            exists = query.moveToFirst() ? Boolean.valueOf(true) : Boolean.valueOf(false);
        } catch (Exception exception) {
            Log.d("DBHandler", "isClassExistInProductTable" + exception.getMessage());
        } finally {
            if (readableDatabase != null) {
                readableDatabase.close();
            }
            query.close();
        }
        return exists;
    }

    /**
     * The three setters fill the key fields read by getStockTransactions. Values stay on the
     * handler until set again, so a later prefix-series lookup reuses them.
     */
    public void setTransactionPrefix(String prefix) {
        transactionPrefix = prefix;
    }

    public void setTransactionSeries(String series) {
        transactionSeries = series;
    }

    public void setTransactionType(String type) {
        transactionType = type;
    }

    /**
     * Sums stock_movement over the detail rows of one purchase order line. Detail rows are joined
     * to their header on prefix and series, then filtered by the header's purchase order id and
     * series and by the product name (ignoring case) and code. An aggregate without GROUP BY
     * returns one row, so the loop reads a single value.
     */
    public Double getPurchaseOrderMovement(String orderSeries, Integer orderId, String productName, String productCode) {
        String purchaseTotalQuery;
        Double totalMovement = 0.0;
        purchaseTotalQuery = " SELECT SUM(stock_transaction_detail.stock_movement) AS " + " Total_Movement " + " FROM stock_transaction_detail LEFT JOIN stock_transaction ON (stock_transaction.transaction_prefix = stock_transaction_detail.transaction_prefix AND stock_transaction.transaction_series = stock_transaction_detail.transaction_series) WHERE (transaction_purchase_order_id= '" + orderId + "' COLLATE NOCASE " + " AND transaction_purchase_order_series= '" + escapeQuotes2(orderSeries) + "' AND name= '" + escapeQuotes2(productName) + "' COLLATE NOCASE " + " AND code= '" + escapeQuotes2(productCode) + "')";
        Log.d("subQuery", "" + purchaseTotalQuery);
        SQLiteDatabase readableDatabase = getWritableDatabase();
        Cursor result = readableDatabase.rawQuery(purchaseTotalQuery, null);
        try {
            if (result.moveToFirst()) {
                do {
                    totalMovement = result.getDouble(0);
                } while (result.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("DBHandler", "getProductsHavingCode" + exception);
        } finally {
            if (readableDatabase != null) {
                readableDatabase.close();
                result.close();
            }
        }
        return totalMovement;
    }

    /**
     * Imports one product language row. The item's name carries the product code and its code
     * carries the product name: the short name is looked up from getName, and the insert writes
     * getCode to product_name and getName to product_code. When a matching language row already
     * exists, the existing row's id is set on the item and insertFaqAnswer runs instead of an
     * insert.
     */
    public ArrayList<FailedEntry> importProductLanguage(OrderItem languageItem, ArrayList<FailedEntry> failedEntries) {
        SQLiteDatabase writableDatabase = null;
        String safeName = this.productLookup.getShortNameByCode(languageItem.getName());
        String safeCode = languageItem.getCode();
        String safeLanguage = languageItem.getName();
        String safeDefined = languageItem.getDefined();
        safeName = (safeName == null) ? "" : safeName.replaceAll("'", "''");
        safeCode = (safeCode == null) ? "" : safeCode.replaceAll("'", "''");
        safeLanguage = (safeLanguage == null) ? "" : safeLanguage.replaceAll("'", "''");
        safeDefined = (safeDefined == null) ? "" : safeDefined.replaceAll("'", "''");
        // Matches an existing row on product name, product code and language; the language test
        // appears twice with the same value, so it acts as one comparison.
        String safeQuery = " SELECT product_name FROM osc_product_language WHERE (product_name= '" + safeCode + "' COLLATE NOCASE ) AND (product_code= '" + safeLanguage + "' COLLATE NOCASE) AND (language= '" + safeDefined + "' COLLATE NOCASE " + " OR language= '" + safeDefined + "' COLLATE NOCASE )";
        // This check comes before the name comparison, so an item whose language row is found here
        // is handled even if its name and code disagree.
        if (!rawQueryHasRows(buildProductLanguageQuery(safeLanguage, languageItem.getDefined(), languageItem.getDefined()))) {
            // A new row is inserted only when the name looked up by code equals the given code,
            // trimmed and case-insensitive. Otherwise a failed entry with diff_product_code is
            // appended and failedEntries is returned.
            if (safeName.trim().toLowerCase().equals(safeCode.trim().toLowerCase())) {
                if (!rawQueryHasRows(safeQuery)) {
                    try {
                        // Fields are trimmed directly from the item, so a null field throws here;
                        // the catch only prints it, leaving no new row and no failed entry.
                        ContentValues values = new ContentValues();
                        values.put("product_name", languageItem.getCode().trim());
                        values.put("product_code", languageItem.getName().trim());
                        values.put("language", languageItem.getDefined().trim());
                        values.put("defined", languageItem.getLanguageInEnglish().trim());
                        // The connection is opened only after every value has been built, so a
                        // failing field never opens one.
                        writableDatabase = getWritableDatabase();
                        writableDatabase.insert("osc_product_language", null, values);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        if (writableDatabase != null) {
                            writableDatabase.close();
                        }
                    }
                } else {
                    // The id lookup uses the quote-doubled code, name and language, passing the
                    // language for both language arguments.
                    languageItem.setProductId(productLookup.getIdOfLanguageProduct(safeCode, safeLanguage, safeDefined, safeDefined));
                    insertFaqAnswer(languageItem);
                }
            } else {
                // A mismatch between the looked-up short name and the item's code is reported with
                // the diff_product_code message, naming the row by getCode.
                String failureMessage = MainActivity.instance.getString(R.string.diff_product_code);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName(languageItem.getCode());
                failedEntry.setFailedEntry(failureMessage);
                failedEntries.add(failedEntry);
                return failedEntries;
            }
        } else {
            languageItem.setProductId(productLookup.getIdOfLanguageProduct(safeCode, safeLanguage, safeDefined, safeDefined));
            insertFaqAnswer(languageItem);
            return failedEntries;
        }
        return failedEntries;
    }

    /**
     * Lists the products of one category ordered by short_name, with the category matched ignoring
     * case. The two queries chosen by p2 differ only in spacing, so p2 does not change the result.
     */
    public ArrayList<AccountProfile> getProductsByCategory2(String category, Boolean p2) {
        ArrayList<AccountProfile> products = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        String safeCategory = (category == null) ? "" : category.replaceAll("'", "''");
        // The opened connection is passed on, and getAccountProfiles2 closes it in its finally
        // block.
        return getAccountProfiles2(p2, products, writableDatabase, safeCategory);
    }

    private ArrayList<AccountProfile> getAccountProfiles2(Boolean p2, ArrayList<AccountProfile> products, SQLiteDatabase database, String safeCategory) {
        String query;
        if (p2 != null && p2.equals(Boolean.valueOf(true))) {
            query = " SELECT * FROM productList WHERE category_name= '" + safeCategory + "' COLLATE NOCASE " + " ORDER BY short_name ASC";
        } else {
            query = " SELECT * FROM productList WHERE category_name= '" + safeCategory + "' COLLATE NOCASE ORDER BY short_name ASC";
        }
        database.beginTransaction();
        Cursor result = database.rawQuery(query, null);
        try {
            if (result.moveToFirst()) {
                do {
                    // Each row replaces products with readProductList's return, as in
                    // getProductsWithCode.
                    products = new ArrayList<>();
                    products = this.productRowMapper.readProductList(result);
                } while (result.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("NullPointerException", "" + exception);
        } finally {
            if (database != null) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
            if (result != null) {
                result.close();
            }
        }
        Log.d("productListByCategory", "" + products.size());
        return products;
    }

    /**
     * Inserts tier prices through one shared connection. Each row whose code is not a known
     * product is added to failedEntries as a failed entry, and the rest are inserted by saveInventoryItem.
     */
    public ArrayList<FailedEntry> validateAndInsertTierPrices(ArrayList<ItemRecord> tierPrices, ArrayList<FailedEntry> failedEntries) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            for (int index = 0; index < tierPrices.size(); index++) {
                // The product code travels in the record's note; a code missing from productList
                // produces a product_not_availble failure named after the record's name.
                if (!productCodeExists(tierPrices.get(index).getNote(), writableDatabase)) {
                    String failureMessage = MainActivity.instance.getString(R.string.product_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(tierPrices.get(index).getName());
                    failedEntry.setFailedEntry(failureMessage);
                    failedEntries.add(failedEntry);
                } else {
                    // saveInventoryItem catches its own exceptions, so one bad row does not stop
                    // the loop; only an exception from productCodeExists or from building the
                    // failure entry skips the remaining rows.
                    saveInventoryItem(tierPrices.get(index), failedEntries, writableDatabase);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        return failedEntries;
    }

    /**
     * Lists every inventory row with its product's code, short name and default unit. The LEFT
     * JOIN keeps inventory rows without a matching product, and for those the product columns are
     * null.
     */
    public ArrayList<AccountProfile> getInventoryProducts(String p1, String p2, String p3, String p4) {
        ArrayList<AccountProfile> products = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();
        Cursor query = readableDatabase.rawQuery("SELECT productList.code,short_name , default_uom , osc_inventory.product_code,product_name,qty,low_stock_qty FROM osc_inventory LEFT JOIN productList ON productList.code = osc_inventory.product_code", null);
        try {
            if (query.moveToFirst()) {
                do {
                    AccountProfile accountProfile = new AccountProfile();
                    accountProfile.setSuffix(query.getString(0));
                    accountProfile.setLabel(query.getString(1));
                    accountProfile.setTitle(query.getString(2));
                    // Quantity goes to amount and the low-stock threshold to discount, read from
                    // positions 5 and 6 of the SELECT list; total is always 0.0.
                    accountProfile.setAmount(Double.valueOf(query.getDouble(5)));
                    accountProfile.setDiscount(Double.valueOf(query.getDouble(6)));
                    accountProfile.setTotal(Double.valueOf(0.0));
                    products.add(accountProfile);
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("getPaymentDetails", "" + exception);
        } finally {
            if (readableDatabase != null) {
                readableDatabase.close();
            }
            query.close();
        }
        Log.d("productList", "" + products);
        return products;
    }

    /**
     * Counts inventory rows by loading them all; the result is 0 for an empty table, and only
     * NullPointerException is caught.
     */
    @Override
    public int countInventoryItems() {
        String message;
        int count = 0;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor query = writableDatabase.rawQuery("SELECT * FROM osc_inventory", null);
        try {
            query.moveToFirst();
            count = query.getCount();
        } catch (NullPointerException exception) {
            message = "ExceptionLangProuctsize";
            Log.d(message, " " + exception);
        } finally {
            writableDatabase.close();
            query.close();
        }
        message = "LanguageProductCount";
        Log.d(message, "" + count);
        return count;
    }

    /**
     * Returns the short name of the last row matching the code, or "" when there is none. database
     * belongs to the caller and is not closed here.
     */
    @Override
    public String getShortNameForCode(String code, SQLiteDatabase database) {
        String shortName = "";
        String safeCode = code == null ? "" : code.replaceAll("'", "''");
        // The match ignores case, so a code given in lower case still finds a product stored in
        // upper case.
        Cursor query = database.rawQuery(" SELECT short_name,code FROM productList WHERE code = '" + safeCode + "' COLLATE NOCASE", null);
        try {
            if (query.moveToFirst()) {
                do {
                    shortName = query.getString(0);
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("NameForCode_Exception", "" + exception);
        } finally {
            query.close();
        }
        return shortName;
    }

    /**
     * Inserts one stock_transaction header per element and returns the id of the last insert, or 0
     * for an empty list or when the first element already fails. There is no transaction, so when
     * an element throws, the headers inserted before it remain and the rest are skipped.
     */
    public long insertStockTransactions(ArrayList<ProductDetail> transactions) {
        long rowId = 0;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            for (int index = 0; index < transactions.size(); index++) {
                ContentValues values = new ContentValues();
                // ProductDetail fields are reused as carriers: quantity is the series, productCode
                // the prefix, description the type, unit and barcode the recipient name and code,
                // category and brand the document number and type, color the date, size the
                // comment, supplier the purchase order series and stock the purchase order id.
                // Every string is trimmed, so a null field throws NullPointerException.
                values.put("transaction_series", Integer.valueOf(transactions.get(index).getQuantity()));
                values.put("transaction_prefix", transactions.get(index).getProductCode().trim());
                values.put("transaction_type", transactions.get(index).getDescription().trim());
                values.put("transaction_to_name", transactions.get(index).getUnit().trim());
                values.put("transaction_to_code", transactions.get(index).getBarcode().trim());
                values.put("document_no", transactions.get(index).getCategory().trim());
                values.put("document_type", transactions.get(index).getBrand().trim());
                values.put("date", transactions.get(index).getColor().trim());
                values.put("comment", transactions.get(index).getSize().trim());
                values.put("transaction_purchase_order_series", transactions.get(index).getSupplier().trim());
                values.put("transaction_purchase_order_id", transactions.get(index).getStock());
                rowId = writableDatabase.insert("stock_transaction", null, values);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        return rowId;
    }

    /**
     * Inserts stock_transaction_detail rows the same way, with the same last-id result. Here price
     * carries the item name, weight its code, tax its unit and model the stock movement, which
     * getPurchaseOrderMovement later sums; getStockTransactionDetails reads these fields back.
     */
    public long insertStockTransactionDetails(ArrayList<ProductDetail> details) {
        long rowId = 0;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            for (int index = 0; index < details.size(); index++) {
                ContentValues values = new ContentValues();
                values.put("transaction_series", Integer.valueOf(details.get(index).getQuantity()));
                values.put("transaction_prefix", details.get(index).getProductCode().trim());
                values.put("name", details.get(index).getPrice().trim());
                values.put("code", details.get(index).getWeight().trim());
                values.put("uom", details.get(index).getTax().trim());
                values.put("stock_movement", details.get(index).getModel().trim());
                values.put("transaction_type", details.get(index).getDescription().trim());
                rowId = writableDatabase.insert("stock_transaction_detail", null, values);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        return rowId;
    }

    /**
     * Deletes headers by exact prefix, series and type through bound arguments, so the match is
     * case-sensitive, unlike the COLLATE NOCASE lookups. Detail rows are not touched;
     * deleteStockTransactionDetails removes them with the same three keys in a separate call.
     */
    public int deleteStockTransactions(String prefix, String series, String type) {
        int deletedRows = 0;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            String rowSelection = "transaction_prefix = ? AND transaction_series = ? AND transaction_type = ?";
            deletedRows = writableDatabase.delete("stock_transaction", rowSelection, new String[]{prefix, series, type});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        Log.d("StocktransactionDelete", "" + deletedRows);
        return deletedRows;
    }

    /**
     * Removes the detail rows of one transaction; it returns 0 both when nothing matched and when
     * an exception was thrown.
     */
    public int deleteStockTransactionDetails(String prefix, String series, String type) {
        int deletedRows = 0;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            String rowSelection = "transaction_prefix = ? AND transaction_series = ? AND transaction_type = ?";
            deletedRows = writableDatabase.delete("stock_transaction_detail", rowSelection, new String[]{prefix, series, type});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        Log.d("transactionDetailDelete", "" + deletedRows);
        return deletedRows;
    }

    /**
     * Counts all products by loading the full table; the ORDER BY has no effect on the count. Any
     * exception is caught and the count stays 0.
     */
    @Override
    public int countProductEntries() {
        String message;
        int totalCount = 0;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor query = writableDatabase.rawQuery(" SELECT * FROM productList ORDER BY sort_order ASC ", null);
        try {
            query.moveToFirst();
            totalCount = query.getCount();
        } catch (Exception exception) {
            message = "NullPointerException";
            Log.d(message, "" + exception);
        } finally {
            writableDatabase.close();
            query.close();
        }
        message = "count";
        Log.d(message, "" + totalCount);
        return totalCount;
    }

    /**
     * Runs the query chosen by period and maps every row through stockMovementMapper. A failure
     * after some rows is logged with its message, and the rows already mapped are returned.
     */
    public ArrayList<InvoiceHeader> getStockMovements(String period, String productName, String productCode) {
        String movementQuery = buildStockMovementQuery(period, productName, productCode);
        ArrayList<InvoiceHeader> inventoryMetrics = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor query = readableDatabase.rawQuery(movementQuery, null);
        try {
            if (query.moveToFirst()) {
                do {
                    inventoryMetrics.add(this.stockMovementMapper.map(query));
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("CollectionDBHandler", "" + "getStockMovementProducts" + exception.getMessage());
        } finally {
            readableDatabase.close();
            query.close();
        }
        Log.d("getStockMovement", "::::::" + inventoryMetrics.size());
        return inventoryMetrics;
    }

    /**
     * Loads the detail rows of one transaction, matching prefix, series and type ignoring case,
     * and reads them from column positions 1 to 7 back into the same ProductDetail fields
     * insertStockTransactionDetails took them from.
     */
    public ArrayList<ProductDetail> getStockTransactionDetails(String prefix, String series, String type) {
        String detailQuery = "SELECT * FROM stock_transaction_detail WHERE (transaction_prefix= '" + (prefix == null ? "" : prefix.replaceAll("'", "''")) + "' COLLATE NOCASE ) AND (transaction_series= '" + (series == null ? "" : series.replaceAll("'", "''")) + "' COLLATE NOCASE) AND (transaction_type= '" + escapeQuotes2(type) + "' COLLATE NOCASE)";
        ArrayList<ProductDetail> details = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();
        Cursor query = readableDatabase.rawQuery(detailQuery, null);
        try {
            if (query.moveToFirst()) {
                do {
                    ProductDetail detail = new ProductDetail();
                    detail.setQuantity(Integer.valueOf(query.getInt(1)));
                    detail.setProductCode(query.getString(2));
                    detail.setPrice(query.getString(3));
                    detail.setWeight(query.getString(4));
                    detail.setTax(query.getString(5));
                    detail.setModel(query.getString(6));
                    detail.setDescription(query.getString(7));
                    details.add(detail);
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("TransactionDetail", "" + exception);
        } finally {
            if (readableDatabase != null) {
                readableDatabase.close();
            }
            query.close();
        }
        return details;
    }

    /**
     * LIMIT 1 caps the count at one, so the result says whether any language row exists (0 or 1),
     * not how many there are.
     */
    @Override
    public int getProductLanguageCount() {
        int count = 0;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor query = writableDatabase.rawQuery("SELECT * FROM osc_product_language LIMIT 1", null);
        try {
            query.moveToFirst();
            count = query.getCount();
        } catch (NullPointerException exception) {
            Log.d("ExceptionLangProuctsize", " " + exception);
        } finally {
            writableDatabase.close();
            query.close();
        }
        Log.d("LanguageProductCount", "" + count);
        return count;
    }

    @Override
    public ArrayList<String> getUnitNames(String sortColumn) {
        ArrayList<String> units = new ArrayList<>();
        // "sort_order" sorts by that column; any other value sorts by name. sortColumn must be non-null.
        String sortQuery = sortColumn.equals("sort_order") ? " SELECT * FROM unit_of_measurement ORDER BY sort_order ASC " : " SELECT * FROM unit_of_measurement ORDER BY name ASC ";
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // The query runs before beginTransaction; column 0 is added to the list and column 1 is
        // only logged.
        Cursor query = writableDatabase.rawQuery(sortQuery, null);
        writableDatabase.beginTransaction();
        try {
            if (query.moveToFirst()) {
                do {
                    Log.d("", "getAllUnit: " + query.getString(1));
                    units.add(query.getString(0));
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("Exception", "" + exception);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                writableDatabase.close();
                query.close();
            }
        }
        Log.d("unitList", "" + units);
        return units;
    }

    /**
     * Parameters arrive end first: setDateRange(end, start) stores end in toDate and start in
     * fromDate for buildCustomDateQuery, so swapping the arguments inverts the custom range.
     */
    public void setDateRange(String endDate, String startDate) {
        toDate = endDate;
        fromDate = startDate;
    }

    /**
     * Renames a tax class through a bound argument, so the old name must match exactly, case
     * included, whereas buildOrderDateQuery and getTaxClassId compare ignoring case. Returns the
     * rows changed, or 0 on an exception.
     */
    public int updateTaxClass(String oldName, String newName) {
        int updatedRows = 0;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("name", newName);
            String rowSelection = "name = ?";
            updatedRows = writableDatabase.update("tax_class", values, rowSelection, new String[]{oldName});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        return updatedRows;
    }

    /**
     * Same OR chain and whereClause folding as appendUomFilter, applied to
     * productList.product_type.
     */
    private String appendProductTypeFilter(ArrayList<JsonPayload> filters, String condition, int filterIndex) {
        JSONArray productTypes = filters.get(filterIndex).getItems();
        for (int index = 0; index < productTypes.length(); index++) {
            try {
                String productType = escapeQuotes2(productTypes.get(index).toString());
                condition = (index + 1 != productTypes.length())
                        ? ("productList.product_type = '" + productType + "' COLLATE NOCASE OR " + condition)
                        : (condition + "productList.product_type = '" + productType + "' COLLATE NOCASE");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (productTypes.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + condition + ")")
                    : (whereClause + " AND (" + condition + ")");
        }
        return condition;
    }

    /**
     * Imports stock rows through one writable connection shared by every row and closed once at
     * the end. Rows whose code is missing from the product table are reported in failedEntries; the others go
     * to updateStockItem.
     */
    public ArrayList<FailedEntry> importStockItems(ArrayList<InvoiceItem> stockItems, ArrayList<FailedEntry> failedEntries, String updateMode) {
        app.telvilin.StockFragment.sortApplied = false; // a sorted stock list's snapshot holds the old stock
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            for (int i = 0; i < stockItems.size(); i++) {
                // The code comes from getNote, and the failure entry is named by getProductName.
                if (!productCodeExists(stockItems.get(i).getNote(), writableDatabase)) {
                    String failureMessage = MainActivity.instance.getString(R.string.product_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(stockItems.get(i).getProductName());
                    failedEntry.setFailedEntry(failureMessage);
                    failedEntries.add(failedEntry);
                } else {
                    updateStockItem(stockItems.get(i), failedEntries, writableDatabase, updateMode);
                }
            }
        } catch (Exception exception) {
            // The loop runs inside one try, so an exception that escapes a row stops the import;
            // rows already written stay, because no transaction wraps them.
            exception.printStackTrace();
            Log.d("exception", "" + exception.getMessage());
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        return failedEntries;
    }


    /**
     * Deletes tax classes by id through a bound argument and returns the rows removed, or 0 when
     * none matched or the delete threw.
     */
    public int deleteTaxClass(int id) {
        int deletedRows = 0;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            String rowSelection = "id = ?";
            deletedRows = writableDatabase.delete("tax_class", rowSelection, new String[]{String.valueOf(id)});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        return deletedRows;
    }

    /**
     * Same OR/AND scheme as appendCategoryFilter, applied to productList.special_price. Each item is
     * the filter screen's range (">=10.0  AND productList.special_price<= 250.0") put after the column.
     */
    private String appendSpecialPriceFilter(ArrayList<JsonPayload> filters, String condition, int filterIndex) {
        JSONArray specialPrices = filters.get(filterIndex).getItems();
        for (int index = 0; index < specialPrices.length(); index++) {
            try {
                // escapeQuotes2 only doubles quotes, so the comparison operators and the AND
                // inside each range reach the SQL as written. Because AND binds tighter than OR,
                // joining two such ranges with OR keeps each range whole.
                String specialPrice = escapeQuotes2(specialPrices.get(index).toString());
                condition = (index + 1 != specialPrices.length())
                        ? ("productList.special_price" + specialPrice + " OR " + condition)
                        : (condition + "productList.special_price" + specialPrice);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (specialPrices.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + condition + ")")
                    : (whereClause + " AND (" + condition + ")");
        }
        return condition;
    }

    /**
     * Returns the tier prices of one product for one customer group together with those for 'All
     * Groups', both compared ignoring case; a product with entries of both kinds returns rows of
     * both kinds.
     */
    public ArrayList<ItemRecord> getTierPricesByGroup(String code, String customerGroup) {
        String groupPriceQuery;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        groupPriceQuery = "SELECT * FROM osc_customer_group_price WHERE ((code= '" + escapeQuotes2(code) + "' COLLATE NOCASE AND customer_group= '" + escapeQuotes2(customerGroup) + "' COLLATE NOCASE) OR (code= '" + escapeQuotes2(code) + "' COLLATE NOCASE AND customer_group= 'All Groups' COLLATE NOCASE))";
        ArrayList<ItemRecord> tierPrices = new ArrayList<>();
        Cursor query = writableDatabase.rawQuery(groupPriceQuery, null);
        try {
            if (query.moveToFirst()) {
                tierPrices = new ArrayList<>();
                do {
                    new ItemRecord();
                    tierPrices.add(this.productRowMapper.readProductRecord(query));
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("CustomerCollectionDb", "getTierListByGroup" + exception);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
            if (query != null) {
                query.close();
            }
        }
        return tierPrices;
    }

    /**
     * Same OR/AND scheme as appendCategoryFilter, applied to productList.default_rate. Each item is
     * the filter screen's range (">=10.0  AND productList.default_rate<= 250.0") put after the column.
     */
    private String appendDefaultRateFilter(ArrayList<JsonPayload> filters, String condition, int filterIndex) {
        JSONArray defaultRates = filters.get(filterIndex).getItems();
        for (int index = 0; index < defaultRates.length(); index++) {
            try {
                // Same quoting behaviour as appendSpecialPriceFilter: the range text is placed
                // right after productList.default_rate, so an item ">= 10.0" becomes
                // "productList.default_rate>= 10.0".
                String defaultRate = escapeQuotes2(defaultRates.get(index).toString());
                condition = (index + 1 != defaultRates.length())
                        ? ("productList.default_rate" + defaultRate + " OR " + condition)
                        : (condition + "productList.default_rate" + defaultRate);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (defaultRates.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + condition + ")")
                    : (whereClause + " AND (" + condition + ")");
        }
        return condition;
    }


    /**
     * Does not open or close the connection; database belongs to the caller.
     */
    private int deleteStockMovementById(SQLiteDatabase database, Integer id) {
        int deletedRows = 0;
        try {
            String rowSelection = "id = ?";
            // Returns the number of rows removed for this id, or 0 when the id is absent or the
            // delete throws; the caller adds these into its total.
            deletedRows = database.delete("osc_stock_movement", rowSelection, new String[]{String.valueOf(id)});
            return deletedRows;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return deletedRows;
    }

    /**
     * Syncs one imported stock row into osc_inventory on the caller's open database, which
     * this method never closes. A row whose name differs from the product's short name (trimmed,
     * case-insensitive) becomes a failed entry instead.
     */
    public ArrayList<FailedEntry> updateStockItem(InvoiceItem stockItem, ArrayList<FailedEntry> failedEntries, SQLiteDatabase database, String updateMode) {
        try {
            DateRangeHelper dateUtil = new DateRangeHelper(MainActivity.instance);
            String stockUpdateDate;
            // A batch number on the item is used as the movement date; without one, the current
            // date and time is used.
            if (stockItem.getBatchNumber() == null) {
                stockUpdateDate = dateUtil.getCurrentDateTime();
            } else {
                stockUpdateDate = stockItem.getBatchNumber();
            }
            // Returns an empty string when no product has this code, which then fails the name
            // comparison below for any name that is not blank after trimming.
            String shortName = getShortNameForCode(stockItem.getNote(), database);
            String safeInventoryProductName = stockItem.getProductName() == null ? "" : stockItem.getProductName().replaceAll("'", "''");
            String inventoryProductCode = stockItem.getNote() == null ? "" : stockItem.getNote().replaceAll("'", "''");
            // The item's discount carries the new stock quantity and its total carries the
            // low-stock threshold.
            Double inventoryQtyValue = stockItem.getDiscount();
            Double lowStockQtyValue = stockItem.getTotal();
            stockItem.getCategory();
            // Looks for an existing inventory row with this code and name, both ignoring case, on
            // the caller's connection.
            String inventoryQuery = " SELECT product_code,product_name FROM osc_inventory WHERE (product_code= '" + inventoryProductCode + "'COLLATE NOCASE) AND (product_name= '" + safeInventoryProductName + "' COLLATE NOCASE )";
            // Calls trim() on getProductName() directly, so a null name throws here. The catch
            // below then swallows it and returns failedEntries unchanged.
            if (!shortName.trim().toLowerCase().equals(stockItem.getProductName().trim().toLowerCase())) {
                String failureMessage = MainActivity.instance.getString(R.string.diff_product_code);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName(stockItem.getProductName());
                failedEntry.setFailedEntry(failureMessage);
                failedEntries.add(failedEntry);
            } else if (!queryHasRowsOn(inventoryQuery, database)) {
                ContentValues values = new ContentValues();
                values.put("product_name", stockItem.getProductName());
                values.put("product_code", stockItem.getNote());
                values.put("qty", inventoryQtyValue);
                values.put("low_stock_qty", lowStockQtyValue);
                database.insert("osc_inventory", null, values);
                ContentValues logValues = new ContentValues();
                logValues.put("product_code", stockItem.getNote());
                logValues.put("product_name", stockItem.getProductName());
                logValues.put("qty", inventoryQtyValue);
                logValues.put("movement", "+" + inventoryQtyValue);
                logValues.put("date", stockUpdateDate);
                if (updateMode.equals("isProductStockUpdate")) {
                    logValues.put("message", "Stock Added Successfully");
                    logValues.put("transaction_type", "Stock In");
                    database.insert("osc_stock_movement", null, logValues);
                } else if (updateMode.equals("isStockAdded")) {
                }
            } else {
                if (updateMode.equals("isProductStockUpdate")) {
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("product_code", stockItem.getNote());
                    updateValues.put("product_name", stockItem.getProductName());
                    updateValues.put("stock_id", stockItem.getUnit());
                    // Compares the stored quantity with the new one to log the difference. Traced:
                    // stored 8.0 and new 5.0 give Stock Out with movement "-3.0"; stored 5.0 and
                    // new 8.0 give Stock In with "+3.0"; equal values log nothing. In each logged
                    // case qty holds the new quantity.
                    Double existingQty = getStockQuantity(stockItem.getNote(), stockItem.getProductName(), database);
                    Double movementQty = Double.valueOf(0.0);
                    // Both Doubles are unboxed here, so a null quantity on either side throws, is
                    // caught below, and leaves the inventory row unchanged.
                    if (existingQty > inventoryQtyValue) {
                        movementQty = Double.valueOf(existingQty - inventoryQtyValue);
                        updateValues.put("transaction_type", "Stock Out");
                        updateValues.put("movement", "-" + movementQty);
                        updateValues.put("qty", inventoryQtyValue);
                        updateValues.put("date", stockUpdateDate);
                        updateValues.put("message", "Stock Updated Successfully");
                        database.insert("osc_stock_movement", null, updateValues);
                    } else if (!existingQty.equals(inventoryQtyValue)) {
                        movementQty = Double.valueOf(inventoryQtyValue - existingQty);
                        updateValues.put("transaction_type", "Stock In");
                        updateValues.put("movement", "+" + movementQty);
                        updateValues.put("qty", inventoryQtyValue);
                        updateValues.put("date", stockUpdateDate);
                        updateValues.put("message", "Stock Updated Successfully");
                        database.insert("osc_stock_movement", null, updateValues);
                    }
                } else if (updateMode.equals("isStockAdded")) {
                }
                // The quote-doubled name and code are passed to getInventoryQuantity under these
                // local names.
                String safeCategoryName = safeInventoryProductName;
                String safeCategoryCode = inventoryProductCode;
                // Reads the quantity back before updateInventory, which receives stockItem carrying that
                // quantity cast to int.
                stockItem.setId(getInventoryQuantity(safeCategoryName, safeCategoryCode, database).intValue());
                // updateInventory writes the product code from stockItem; the caller's unit in it is put back after.
                String unit = stockItem.getProductCode();
                stockItem.setProductCode(stockItem.getNote());
                // Writes through the caller's connection; this is the only call in the method that
                // changes an existing inventory row.
                updateInventory(stockItem, database);
                stockItem.setProductCode(unit);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return failedEntries;
    }

    /**
     * Builds a product query from a list of filter groups, keyed by each payload's title. Values
     * inside one group are joined with OR, and groups are joined with AND into the shared
     * whereClause field. The result is selectQuery + " WHERE " + whereClause. Titles not listed in the
     * switch are skipped.
     */
    private String buildProductQuery(ArrayList<JsonPayload> filters, String initialCategoryFilter, String initialProductTypeFilter, String initialCodeFilter, String initialUomFilter, String initialDefaultRateFilter, String initialSpecialPriceFilter, String selectQuery) {
        // The six locals start from the caller's initial values (each caller here passes empty
        // strings), and each helper returns the chain for its group, which is stored back into the
        // matching local.
        String categoryFilter = initialCategoryFilter;
        String productTypeFilter = initialProductTypeFilter;
        String codeFilter = initialCodeFilter;
        String uomFilter = initialUomFilter;
        String defaultRateFilter = initialDefaultRateFilter;
        String specialPriceFilter = initialSpecialPriceFilter;
        // Cleared first so that groups from an earlier build never carry over into this query.
        whereClause = "";
        int i = 0;
        while (i < filters.size()) {
            // Each payload's title picks the column. The title must be non-null, since it is
            // switched on, and an unrecognised title leaves branch at -1, so that payload is
            // ignored.
            String filterKey = filters.get(i).getTitle();
            int branch = -1;
            switch (filterKey) {
                case "category":
                    branch = 0;
                    break;
                case "productCode":
                    branch = 1;
                    break;
                case "productType":
                    branch = 2;
                    break;
                case "UOM":
                    branch = 3;
                    break;
                case "defaultRate":
                    branch = 4;
                    break;
                case "specialRate":
                    branch = 5;
                    break;
            }
            // Worked example: payloads category [A, B] then UOM [KG] end with whereClause
            // "(category A OR category B) AND (uom KG)", each entry being the full COLLATE NOCASE
            // comparison.
            switch (branch) {
                case 0:
                    categoryFilter = appendCategoryFilter(filters, categoryFilter, i);
                    break;
                case 1:
                    codeFilter = appendCodeFilter(filters, codeFilter, i);
                    break;
                case 2:
                    productTypeFilter = appendProductTypeFilter(filters, productTypeFilter, i);
                    break;
                case 3:
                    uomFilter = appendUomFilter(filters, uomFilter, i);
                    break;
                case 4:
                    defaultRateFilter = appendDefaultRateFilter(filters, defaultRateFilter, i);
                    break;
                case 5:
                    specialPriceFilter = appendSpecialPriceFilter(filters, specialPriceFilter, i);
                    break;
                default:
                    break;
            }
            i++;
        }
        // whereClause is a field, not a local; it is cleared above and then holds every group
        // appended through the filter helpers.
        return selectQuery + " WHERE " + whereClause;
    }


    /**
     * Overwrites the transaction identified by the old prefix, series and type (oldPrefix, oldSeries, oldType) with
     * the values in transaction, including new key columns.
     */
    public int updateStockTransaction(ProductDetail transaction, String oldPrefix, String oldSeries, String oldType) {
        int updatedRows = 0;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("transaction_series", Integer.valueOf(transaction.getQuantity()));
            values.put("transaction_prefix", transaction.getProductCode());
            values.put("transaction_type", transaction.getDescription());
            values.put("transaction_to_name", transaction.getUnit());
            values.put("transaction_to_code", transaction.getBarcode());
            values.put("document_no", transaction.getCategory());
            values.put("document_type", transaction.getBrand());
            values.put("date", transaction.getColor());
            values.put("comment", transaction.getSize());
            String rowSelection = "transaction_prefix = ? AND transaction_series = ? AND transaction_type = ?";
            updatedRows = writableDatabase.update("stock_transaction", values, rowSelection, new String[]{oldPrefix, oldSeries, oldType});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        Log.d("updateTransactionStock", "" + updatedRows);
        return updatedRows;
    }

    /**
     * Inserts one tier-price row into osc_customer_group_price on the caller's connection, which
     * it does not close: name to short_name, title to customer_group, timestamp to the price
     * quantity, score to the price, note to code and count to group_name_id. A null name, title or
     * note throws on trim, is printed, and that row is skipped; failedEntries comes back
     * unchanged.
     */
    private ArrayList<FailedEntry> saveInventoryItem(ItemRecord tierPrice, ArrayList<FailedEntry> failedEntries, SQLiteDatabase database) {
        try {
            ContentValues values = new ContentValues();
            values.put("short_name", tierPrice.getName().trim());
            values.put("customer_group", tierPrice.getTitle().trim());
            values.put("customer_group_price_qty", tierPrice.getTimestamp());
            values.put("customer_group_price", tierPrice.getScore());
            values.put("code", tierPrice.getNote().trim());
            values.put("group_name_id", tierPrice.getCount());
            database.insert("osc_customer_group_price", null, values);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return failedEntries;
    }

    /**
     * Same OR chain as appendUomFilter on productList.code, with each code compared ignoring case.
     */
    private String appendCodeFilter(ArrayList<JsonPayload> filters, String condition, int filterIndex) {
        JSONArray codes = filters.get(filterIndex).getItems();
        for (int index = 0; index < codes.length(); index++) {
            try {
                String productCode = escapeQuotes2(codes.get(index).toString());
                condition = (index + 1 != codes.length())
                        ? ("productList.code = '" + productCode + "' COLLATE NOCASE OR " + condition)
                        : (condition + "productList.code = '" + productCode + "' COLLATE NOCASE");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (codes.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + condition + ")")
                    : (whereClause + " AND (" + condition + ")");
        }
        return condition;
    }

    /**
     * Builds the product query in stages: the column list, extra columns when isPositional is false,
     * FROM/JOIN clauses chosen by the source, optional filters, then ORDER BY. The sort keys
     * that follow start with a comma, so an ORDER BY must always be appended before them.
     */
    public Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> getFilteredProducts(boolean isPositional, String orderType, String sortOption, ArrayList<JsonPayload> filters, String source, boolean sortBySortOrder, ArrayList<String> keys) {
        // Starts as a pair of empty lists, which is what the caller receives when the query
        // returns no rows or mapping throws.
        Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> result = new Pair<>(new ArrayList<>(), new ArrayList<>());
        Boolean enableSort = null;
        // Settings are loaded before any connection is opened and outside the try block, so a null
        // settings object or a null flag C throws straight to the caller. Flag C set to true makes
        // sort_order the default secondary sort key; otherwise short_name is used.
        ConfigRecord appSettings = dateUtil.loadCurrentFirmSettings();
        Boolean isFlagC = appSettings.getFlagC();
        enableSort = isFlagC.equals(true) ? Boolean.valueOf(true) : Boolean.valueOf(false);
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // The explicit column list serves every source except "ProductList"; some sources append
        // extra columns after it.
        String query = " SELECT productList.id,productList.category_name,productList.sort_order,productList.status,productList.weight,productList.short_name,productList.default_rate,productList.product_alise,productList.code,productList.volume,productList.default_uom,productList.other_uom,productList.cost_price,productList.special_price,productList.product_type,productList.tax_class,productList.tax_status,productList.product_tax_class_id,productList.is_favorite_product";
        // "ProductList" replaces the explicit column list with SELECT *. For that source the FROM
        // clause comes only from buildProductQuery, when filters has filters.
        query = (source.equals("ProductList")) ? " SELECT * FROM productList" : query;
        // Inventory quantity columns are added for the order screens and other pages, but only
        // when isPositional is false.
        if (source.equals("from tax order") ||
                source.equals("from sales order forms") ||
                source.equals("from other pages")) {
            if (!isPositional)
                query = query + ",osc_inventory.qty,osc_inventory.low_stock_qty";
        }
        // Commission columns are added for the order screens and the commission list, again only
        // when isPositional is false.
        if (source.equals("from tax order") ||
                source.equals("from sales order forms") ||
                source.equals("CommissionList")) {
            if (!isPositional)
                query = query + ",osc_product_commission.comm_product_value,osc_product_commission.comm_cal_type,osc_product_commission.status,osc_product_commission.id";
        }
        if (source.equals("LanguageProduct")) {
            if (!isPositional) {
                query += ",osc_product_language.id,osc_product_language.product_name,osc_product_language.product_code,osc_product_language.language,osc_product_language.defined";
            }
        }
        // The language join depends on ProductLanguageFragment.filterOption. An empty string or
        // "undefined" joins all products to their language rows. "defined" adds a WHERE that keeps
        // rows whose defined value is neither the text null nor empty. Any other value appends no
        // FROM clause. The third condition concatenates Java null, which becomes the text null
        // again. filterOption must be non-null.
        if (source.equals("LanguageProduct")) {
            if (!isPositional) {
                if (!ProductLanguageFragment.filterOption.equals("") && !ProductLanguageFragment.filterOption.equals("undefined")) {
                    if (ProductLanguageFragment.filterOption.equals("defined")) {
                        query = query + " FROM productList LEFT JOIN osc_product_language ON productList.short_name = osc_product_language.product_name COLLATE NOCASE " +
                                " AND productList.code = osc_product_language.product_code COLLATE NOCASE " +
                                " WHERE osc_product_language.defined!= 'null' COLLATE NOCASE  AND osc_product_language.defined!= '' COLLATE NOCASE " +
                                " AND osc_product_language.defined!= '" + null + "' COLLATE NOCASE ";
                    }
                } else {
                    query = query + " FROM productList LEFT JOIN osc_product_language ON productList.short_name = osc_product_language.product_name COLLATE NOCASE " +
                            " AND productList.code = osc_product_language.product_code COLLATE NOCASE ";
                }
            }
        }
        // Order screens and other pages always join osc_inventory, matching code and short name
        // ignoring case; unlike the column additions, this join does not depend on isPositional.
        if ((source.equals("from tax order") ||
                source.equals("from sales order forms") ||
                source.equals("from other pages"))) {
            query = query
                    + " FROM productList LEFT JOIN osc_inventory ON productList.code = osc_inventory.product_code COLLATE NOCASE  AND productList.short_name = osc_inventory.product_name COLLATE NOCASE "
            ;
        }
        // For the two order screens, when isPositional is false, the commission join follows the
        // inventory join, so both tables are available to the columns added above.
        if ((source.equals("from tax order") ||
                source.equals("from sales order forms"))) {
            if (!isPositional) {
                query = query +
                        " LEFT JOIN osc_product_commission ON productList.short_name = osc_product_commission.product_name COLLATE NOCASE " +
                        " AND productList.code = osc_product_commission.product_code COLLATE NOCASE ";
            }
        }

        // For the commission list, the FROM clause exists only when isPositional is false.
        if (source.equals("CommissionList")) {
            if (!isPositional) {
                query = query + " FROM productList LEFT JOIN osc_product_commission ON productList.short_name = osc_product_commission.product_name COLLATE NOCASE " +
                        " AND productList.code = osc_product_commission.product_code COLLATE NOCASE ";
            }
        }

        // Filters apply only to "from other pages" and "ProductList"; other sources ignore them.
        // The filtered query is the text built so far with " WHERE " and the groups appended, so
        // for "from other pages" the WHERE follows the joins.
        if(source.equals("from other pages") || source.equals("ProductList")){
            if (filters != null && filters.size() > 0) {
                query = buildProductQuery(filters, "", "", "", "", "", "", query);
            }
        }
        // Only "Purchase Order (Without Rate)" sorts primarily by sort_order or short_name, chosen
        // by sortBySortOrder. Every other order type sorts by category first.
        if(orderType!=null&& orderType.equals("Purchase Order (Without Rate)")){
            if(sortBySortOrder){
                query = query + " ORDER BY sort_order ASC";
            }else{
                query = query + " ORDER BY short_name";
            }

        }else{
            query = query + " ORDER BY category_name ASC ";
        }

        // Each sort option adds a second key after the ORDER BY above. The qty keys need
        // osc_inventory.qty in the SELECT list, which only the order screens and other pages add,
        // and only when isPositional is false. An unknown option adds nothing.
        if (sortOption != null && !sortOption.equals("")) {
            switch (sortOption) {
                case "sort_by_price_high":
                    query = query + ",default_rate DESC ";
                    break;
                case "sort_by_price_low":
                    query = query + ",default_rate ASC ";
                    break;
                case "sort_by_ascending":
                    query = query + ",short_name ASC ";
                    break;
                case "sort_by_descending":
                    query = query + ",short_name DESC ";
                    break;
                case "sort_by_product_alise":
                    query = query + ",product_alise DESC ";
                    break;
                case "sort_by_quantity_high":
                    query = query + ",qty DESC ";
                    break;
                case "sort_by_quantity_low":
                    query = query + ",qty ASC ";
                    break;
            }
        } else {
            if (source.equals("LanguageProduct")) {
                // ProductLanguageFragment.sortOrder is appended as raw SQL after the comma, so it
                // must be a column name with an optional direction.
                String productLangSort = ProductLanguageFragment.sortOrder;
                if (productLangSort != null && !productLangSort.equals("")) {
                    query = query + "," + ProductLanguageFragment.sortOrder;
                } else if (enableSort.equals(true)) {
                    query = query + ",sort_order";
                } else {
                    query = query + ",short_name";
                }
            } else {
                if (enableSort.equals(true)) {
                    query = query + ",sort_order";
                } else {
                    query = query + ",short_name";
                }
            }
        }

        // readGroupedRows also receives the open connection while the transaction is still active;
        // the connection and cursor are closed only after it returns.
        readableDatabase.beginTransaction();
        Cursor cursor = readableDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                result = this.productRowMapper.readGroupedRows(cursor, Boolean.valueOf(isPositional), appSettings, orderType, source, keys, readableDatabase);
            }
        } catch (Exception exception) {
            Log.d("getCategorywiseProducts", "exception::" + exception);
        } finally {
            if (readableDatabase != null) {
                readableDatabase.setTransactionSuccessful();
                readableDatabase.endTransaction();
                readableDatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Worked example: items ["A","B"] with condition "" give "productList.category_name = 'A' COLLATE
     * NOCASE OR productList.category_name = 'B' COLLATE NOCASE". That is wrapped as "(...)" when
     * whereClause is empty; otherwise it is appended as " AND (...)".
     */
    private String appendCategoryFilter(ArrayList<JsonPayload> filters, String condition, int filterIndex) {
        JSONArray categories = filters.get(filterIndex).getItems();
        for (int index = 0; index < categories.length(); index++) {
            try {
                String category = escapeQuotes2(categories.get(index).toString());
                // The test index + 1 != length marks every item but the last; with a single item
                // the chain is just that one comparison.
                condition = (index + 1 != categories.length())
                        ? ("productList.category_name = '" + category + "' COLLATE NOCASE OR " + condition)
                        : (condition + "productList.category_name = '" + category + "' COLLATE NOCASE");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (categories.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + condition + ")")
                    : (whereClause + " AND (" + condition + ")");
        }
        return condition;
    }

    /**
     * Returns products joined with their image attributes (key starting with "Image" or equal to
     * "Image URL"), of the category when it is not empty, narrowed by the filters.
     */
    public ArrayList<AccountProfile> getCategoryProducts(String category, String sortOption, ArrayList<JsonPayload> filters) {
        ArrayList<AccountProfile> products = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();
        readableDatabase.beginTransaction();
        // category must be non-null. An empty category drops the category test and lists products
        // of every category. The category match here has no COLLATE, so it is case-sensitive.
        String categoryQuery = !category.equals("") ? ("(productList.category_name= '" + escapeQuotes2(category) + "') AND ") : "";
        // sort_by_ascending sorts by short name ascending and sort_by_price_low by rate ascending;
        // any other non-empty option sorts by short name descending, and no option sorts by code.
        String orderByQuery = (sortOption != null && !sortOption.equals("")) ? (sortOption.equals("sort_by_ascending") ? " Order BY productList.short_name ASC " : sortOption.equals("sort_by_price_low") ? " Order BY productList.default_rate ASC " : " Order BY productList.short_name DESC ") : " Order BY productList.code ASC ";
        // With filters, the query is buildProductQuery's text followed by " AND ", the category
        // test and the image-key test; without filters the same tests follow WHERE directly. The
        // inner JOIN keeps only products that have at least one image attribute row, and a product
        // with several such keys yields one cursor row per key.
        String query = (filters != null && filters.size() > 0) ? (buildProductQuery(filters, "", "", "", "", "", "", "SELECT productList.id,productList.category_name,productList.sort_order,productList.status,productList.weight,productList.short_name,productList.default_rate,productList.stock_qty,productList.product_alise,productList.code,productList.volume,productList.default_uom,productList.other_uom,productList.cost_price,productList.special_price,productList.product_type,productList.tax_class,productList.tax_status,productList.is_favorite_product,osc_product_additional_attributes.id,osc_product_additional_attributes.code,osc_product_additional_attributes.value,osc_product_additional_attributes.key FROM productList JOIN osc_product_additional_attributes ON productList.code = osc_product_additional_attributes.code") + " AND " + categoryQuery + "(osc_product_additional_attributes.key LIKE 'Image%' OR osc_product_additional_attributes.key= 'Image URL')" + orderByQuery) : ("SELECT productList.id,productList.category_name,productList.sort_order,productList.status,productList.weight,productList.short_name,productList.default_rate,productList.stock_qty,productList.product_alise,productList.code,productList.volume,productList.default_uom,productList.other_uom,productList.cost_price,productList.special_price,productList.product_type,productList.tax_class,productList.tax_status,productList.is_favorite_product,osc_product_additional_attributes.id,osc_product_additional_attributes.code,osc_product_additional_attributes.value,osc_product_additional_attributes.key FROM productList JOIN osc_product_additional_attributes ON productList.code = osc_product_additional_attributes.code WHERE " + categoryQuery + "(osc_product_additional_attributes.key LIKE 'Image%' OR osc_product_additional_attributes.key= 'Image URL')" + orderByQuery);

        Cursor cursor = readableDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Each cursor row is handed to addProductRow together with the list being
                    // built.
                    this.productRowMapper.addProductRow(products, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("NullPointerException", "" + exception);
        } finally {
            readableDatabase.setTransactionSuccessful();
            readableDatabase.endTransaction();
            readableDatabase.close();
            cursor.close();
        }
        Log.d("productList", "" + products);
        return products;
    }

    // The names the repositories, StockManager and OrderFragment call.
    public ArrayList<AccountProfile> getFilteredProducts(String p1, String p2, String p3, String p4) {
        // Passes the four arguments through unchanged to getInventoryProducts.
        return getInventoryProducts(p1, p2, p3, p4);
    }

    public void saveSetting(String key, String value) {
        // Stores the value under the key through the inherited updateAppConfig.
        updateAppConfig(key, value);
    }

    /** Stock moved so far for one order line, as getPurchaseOrderMovement sums it. */
    public Double getRemainingQuantity(String orderSeries, int orderId, String productName, String productCode) {
        // The int order id is boxed to the Integer that getPurchaseOrderMovement takes, and the
        // sum comes back as is; nothing is subtracted here.
        return getPurchaseOrderMovement(orderSeries, orderId, productName, productCode);
    }

    /** The sort order after which a new unit is placed. */
    public int countOrders() {
        // Returns getLastUnitSortOrder's value unchanged.
        return getLastUnitSortOrder();
    }

    /** Number of stock transactions dated date. */
    public int countMatches(String date) {
        // A bound argument with plain equality: the whole stored date text must equal date, so a
        // value with a time part does not match a date given alone. The long count is cast to int.
        return (int) queryLong("SELECT COUNT(*) FROM stock_transaction WHERE date = ?", date);
    }

    /** Number of stock_transaction rows of one document: prefix, series and type. */
    public long countStockTransactions(String prefix, String series, String type) {
        return queryLong("SELECT COUNT(*) FROM stock_transaction WHERE transaction_prefix = ? AND transaction_series = ? AND transaction_type = ?", prefix, series, type);
    }

    /** Id of the category named category, 0 when there is none. */
    public long getCategoryId(String category) {
        // IFNULL(MAX(id), 0) always yields one row: the largest id among categories with this name
        // ignoring case, or 0 when there is none. queryLong needs that one row, because it throws
        // when a query returns no rows.
        return queryLong("SELECT IFNULL(MAX(id), 0) FROM osc_category WHERE category = ? COLLATE NOCASE", category);
    }

    /** True when a product is filed under the category category. */
    public Boolean isCategoryUsed(String category) {
        // True for a count above zero; the category name is compared ignoring case.
        return queryLong("SELECT COUNT(*) FROM productList WHERE category_name = ? COLLATE NOCASE", category) > 0;
    }

    /** Adds a category with its product code and image; returns the new row id or -1. */
    public long insertRecord(String category, String productCode, String image) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("product_code_category", productCode);
        values.put("image_category", image);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            // SQLiteDatabase.insert returns -1 on failure; the connection is closed in finally
            // after the return value has been computed.
            return writableDatabase.insert("osc_category", null, values);
        } finally {
            writableDatabase.close();
        }
    }

    /** Renames the category oldName to newName with the image image; returns the rows changed. */
    public long updateRecord(String oldName, String newName, String image) {
        ContentValues values = new ContentValues();
        values.put("category", newName);
        values.put("image_category", image);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            // The old name is matched ignoring case, so each category whose name differs from
            // oldName only in case is renamed too.
            return writableDatabase.update("osc_category", values, "category = ? COLLATE NOCASE", new String[]{oldName});
        } finally {
            writableDatabase.close();
        }
    }

    /** Number of products stored under this code. */
    public int countProducts(String code) {
        // Counted ignoring case, so AB1 and ab1 both count toward the same code.
        return (int) queryLong("SELECT COUNT(*) FROM productList WHERE code = ? COLLATE NOCASE", code);
    }

    /** Number of stock transactions dated from startDate to endDate. */
    public int countBetween(String startDate, String endDate) {
        // BETWEEN includes both ends and compares text, so a stored value with a time part on
        // endDate sorts after a date-only endDate and is left out.
        return (int) queryLong("SELECT COUNT(*) FROM stock_transaction WHERE date BETWEEN ? AND ?", startDate, endDate);
    }

    /** Id of the stock transaction at position position in id order; 0 past the end. */
    public long findRecordId(int position) {
        // OFFSET counts from zero: position 0 gives the lowest id and 1 the next. A position at or
        // past the row count makes the inner SELECT empty, and IFNULL turns that into 0.
        return queryLong("SELECT IFNULL((SELECT id FROM stock_transaction ORDER BY id LIMIT 1 OFFSET ?), 0)", String.valueOf(position));
    }

    /** The stock report: one row per stock movement that getStockMovements finds. */
    public ArrayList<StockReportRow> getStockReport(String period, String productName, String productCode) {
        ArrayList<StockReportRow> rows = new ArrayList<>();
        // Each movement from getStockMovements becomes one report row, keeping its descending date
        // order.
        for (InvoiceHeader movement : getStockMovements(period, productName, productCode)) {
            rows.add(new StockReportRow(movement));
        }
        return rows;
    }

    /**
     * Returns the first column of the first row through DatabaseUtils.longForQuery, which throws
     * SQLiteDoneException when the query yields no row; each caller here uses COUNT, MAX or an
     * IFNULL subquery, all of which produce one row. The connection is closed in finally.
     */
    private long queryLong(String sql, String... args) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            return android.database.DatabaseUtils.longForQuery(readableDatabase, sql, args);
        } finally {
            readableDatabase.close();
        }
    }
}
