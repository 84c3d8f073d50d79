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
    private CursorMapper stockMovementMapper = new CursorMapper();
    private app.database.cursor.CursorMapper productRowMapper = new app.database.cursor.CursorMapper();
    private String transactionPrefix;
    private String transactionSeries;
    private String transactionType;
    private String fromDate;
    private String toDate;
    private DateRangeHelper dateUtil = new DateRangeHelper(MainActivity.instance);
    private ProductDatabaseHelper productLookup;
    private String whereClause = "";

    public CollectionDbHandler(Context context) {
        super(context);
        productLookup = new ProductDatabaseHelper(context);
    }

    /**
     * Covers the start of the week through today.
     */
    private String buildLast7DaysQuery(String p1, String p2) {
        String productName = p1 == null ? "" : p1.replaceAll("'", "''");
        String productCode = p2 == null ? "" : p2.replaceAll("'", "''");
        String toDate = new DateRangeHelper(MainActivity.instance).currentDateDashed();
        String fromDate = dateUtil.startOfWeekDate();
        // When both product name and code are real values, rows are restricted to that product.
        // The sentinels "All Products" and "All Products Code" drop the product filter.
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + " 24:00:00 ' OR date= '" + fromDate + "' OR date= '" + toDate + " 24:00:00 ') ORDER BY date DESC");
    }

    /**
     * Covers the start to the end of the current month. The bounds are used as returned by
     * DateRangeHelper, without a time suffix.
     */
    private String buildThisMonthQuery(String p1, String p2) {
        String productName = p1 == null ? "" : p1.replaceAll("'", "''");
        String productCode = p2 == null ? "" : p2.replaceAll("'", "''");
        String fromDate = dateUtil.startOfMonthDate();
        String toDate = dateUtil.endOfMonthDate();
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + "' OR date= '" + toDate + "' OR date= '" + fromDate + "') ORDER BY date DESC");
    }

    /**
     * Covers today only.
     */
    private String buildTodayQuery(String p1, String p2) {
        String productName = p1 == null ? "" : p1.replaceAll("'", "''");
        String productCode = p2 == null ? "" : p2.replaceAll("'", "''");
        String toDate = new DateRangeHelper(MainActivity.instance).currentDateDashed();
        String fromDate = dateUtil.formatDateUs(dateUtil.todayDate());
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + " 24:00:00 ' OR date= '" + fromDate + "' OR date= '" + toDate + " 24:00:00 ') ORDER BY date DESC");
    }

    /**
     * Covers yesterday's start and end bounds as returned by DateRangeHelper.
     */
    private String buildYesterdayQuery(String p1, String p2) {
        String productName = p1 == null ? "" : p1.replaceAll("'", "''");
        String productCode = p2 == null ? "" : p2.replaceAll("'", "''");
        String fromDate = dateUtil.startOfYesterdayDate();
        String toDate = dateUtil.endOfYesterdayDate();
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + "' OR date= '" + fromDate + "' OR date= '" + toDate + "') ORDER BY date DESC");
    }

    private String escapeQuotes2(String p1) {
        return p1 == null ? "" : p1.replaceAll("'", "''");
    }

    /**
     * Same OR/AND scheme as appendCategoryFilter, applied to productList.default_uom.
     */
    private String appendUomFilter(ArrayList<JsonPayload> p1, String p2, int p3) {
        JSONArray uomItems = p1.get(p3).getItems();
        for (int index = 0; index < uomItems.length(); index++) {
            try {
                // A JSONException on one item skips only that item; the loop continues with the
                // next one.
                String uom = escapeQuotes2(uomItems.get(index).toString());
                p2 = (index + 1 != uomItems.length())
                        ? ("productList.default_uom = '" + uom + "' COLLATE NOCASE OR " + p2)
                        : (p2 + "productList.default_uom = '" + uom + "' COLLATE NOCASE");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (uomItems.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + p2 + ")")
                    : (whereClause + " AND (" + p2 + ")");
        }
        return p2;
    }

    /**
     * Maps a period label to its query. An unknown label returns "", which the caller then passes
     * to rawQuery.
     */
    private String buildStockMovementQuery(String p1, String p2, String p3) {
        int branchIndex;
        switch (p1) {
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
        switch (branchIndex) {
            case 0:
                return buildTodayQuery(p2, p3);
            case 1:
                return buildYesterdayQuery(p2, p3);
            case 2:
                return buildLast7DaysQuery(p2, p3);
            case 3:
                return buildLast30DaysQuery(p2, p3);
            case 4:
                return buildThisMonthQuery(p2, p3);
            case 5:
                return buildCustomDateQuery(p2, p3);
            default:
                return "";
        }
    }

    /**
     * Uses the fromDate and toDate fields set through setDateRange rather than computing them.
     */
    private String buildCustomDateQuery(String p1, String p2) {
        String productName = p1 == null ? "" : p1.replaceAll("'", "''");
        String productCode = p2 == null ? "" : p2.replaceAll("'", "''");
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + " 24:00:00 ' OR date= '" + fromDate + "' OR date= '" + toDate + " 24:00:00 ') ORDER BY date DESC");
    }

    /**
     * Covers thirty days ago through today.
     */
    private String buildLast30DaysQuery(String p1, String p2) {
        String productName = p1 == null ? "" : p1.replaceAll("'", "''");
        String productCode = p2 == null ? "" : p2.replaceAll("'", "''");
        String toDate = new DateRangeHelper(MainActivity.instance).currentDateDashed();
        String fromDate = dateUtil.thirtyDaysAgoDate();
        return (" SELECT * FROM osc_stock_movement WHERE (" + ((!productName.equals("All Products") && !productCode.equals("All Products Code")) ? ("product_name= '" + productName + "' COLLATE NOCASE ) AND (product_code= '" + productCode + "'COLLATE NOCASE ) AND (") : "") + "date> '" + fromDate + "' AND date< '" + toDate + " 24:00:00 ' OR date= '" + fromDate + "' OR date= '" + toDate + " 24:00:00 ') ORDER BY date DESC");
    }

    /**
     * Inserts a tax class name and returns the new row id. It returns 0 if an exception occurs and
     * -1 if the insert itself fails.
     */
    public long escapeQuotes(String p1) {
        long rowId = 0;
        String message;
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", p1);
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
     * Returns true when a tax class with this name exists (case-insensitive), false when not, and
     * null if the check throws.
     */
    public Boolean buildOrderDateQuery(String p1) {
        p1 = (p1 == null) ? "" : p1.replaceAll("'", "''");
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor query = readableDatabase.rawQuery(" SELECT id FROM " + "tax_class" + " WHERE name= '" + p1 + "' COLLATE NOCASE", null);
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
     * Returns 0 when no tax class matches the name.
     */
    public int getTaxClassId(String p1) {
        int taxClassId = 0;
        String safeName = p1 == null ? "" : p1.replaceAll("'", "''");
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

    public ArrayList<ProductAttribute> getAttributesByCode(String p1) {
        ArrayList<ProductAttribute> additionalAttributes = new ArrayList<>();
        String safeCode = p1 == null ? "" : p1.replaceAll("'", "''");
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
     * getCount gives the total rows, whether or not moveToFirst succeeds.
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

    public ArrayList<ProductAttribute> getAttributesByKey(String p1) {
        ArrayList<ProductAttribute> additionalAttributes = new ArrayList<>();
        String safeKey = p1 == null ? "" : p1.replaceAll("'", "''");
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
     * The transaction is ended without being marked successful, so any writes made through it
     * inside loadFirmSettingsFromDb are rolled back. It returns null on failure.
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

    public AccountProfile getProductByCode(String p1) {
        SQLiteDatabase readableDatabase = getWritableDatabase();
        String safeCode = p1 == null ? "" : p1.replaceAll("'", "''");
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
     * An empty category returns codes for all products. Null, empty and literal "null" codes are
     * dropped.
     */
    public ArrayList<String> getProductCodesByCategory(String p1) {
        String message;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        // p1 must be non-null, because equals is called on it directly.
        String categoryQuery = !p1.equals("") ? (" SELECT DISTINCT code COLLATE NOCASE FROM productList WHERE category_name= '" + escapeQuotes2(p1) + "' COLLATE NOCASE") : " SELECT DISTINCT code COLLATE NOCASE FROM productList";
        ArrayList<String> productCodes = new ArrayList<>();
        Cursor query = writableDatabase.rawQuery(categoryQuery, null);
        try {
            if (query.moveToFirst()) {
                do {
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
     * Null, empty and literal "null" units are dropped from the distinct list.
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
     * The condition on wishlist.wishlist_name keeps only products that have a wishlist row with
     * that name.
     */
    public ArrayList<AccountProfile> getWishlistProducts(String p1) {
        String selectedFavQuery =
                " SELECT productList.code,short_name,is_favorite_product,wishlist.wishlist_product_code,wishlist_product_name,wishlist_name FROM productList LEFT JOIN wishlist ON productList.code = wishlist.wishlist_product_code WHERE wishlist.wishlist_name= '" + escapeQuotes2(p1) + "'";
        ArrayList<AccountProfile> products = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();
        Cursor query = readableDatabase.rawQuery(selectedFavQuery, null);
        try {
            if (query.moveToFirst()) {
                do {
                    AccountProfile accountProfile = new AccountProfile();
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
     * Deletes every stock movement dated on or before the given date. Each matching row is removed
     * by id through the same connection while the transaction is open.
     */
    public int deleteStockMovementsByDate(String p1) {
        int deletedRows = 0;
        String safeDate = p1 == null ? "" : p1.replaceAll("'", "''");
        // The date is quote-escaped before conversion, so the converted value is inserted into the
        // query as is.
        String formattedDate = new DateRangeHelper(MainActivity.instance).convertDateToDisplay(safeDate);
        Log.d("date", "informat" + formattedDate);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ArrayList<Integer> ids = new ArrayList<>();
        Cursor query = writableDatabase.rawQuery(" SELECT * FROM osc_stock_movement WHERE (date< '" + formattedDate + " 24:00:00 ') OR (date= '" + formattedDate + " 24:00:00 ') ORDER BY date DESC", null);
        writableDatabase.beginTransaction();
        try {
            if (query.moveToFirst()) {
                do {
                    Integer sequence = this.stockMovementMapper.map(query).getSequence();
                    if (sequence != null) {
                        deletedRows += deleteStockMovementById(writableDatabase, sequence);
                    }
                } while (query.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("Exception", "getStockMovementByDate" + exception);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                writableDatabase.close();
                query.close();
            }
        }
        Log.d("stockMovementList", "" + ids);
        return deletedRows;
    }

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
     * "Get From Prefix Series" uses the prefix, series and type set through the setters
     * beforehand. "Outward" and "Inward" filter by type, and any other value returns every
     * transaction.
     */
    public ArrayList<ProductDetail> getStockTransactions(String p1) {
        String transactionQuery;
        switch (p1) {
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
                    // Column positions 1 to 11 assume the stock_transaction table's column order;
                    // index 0 is not read.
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

    public ArrayList<ItemRecord> getTierPricesByCode(String p1) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        String safeQuery = "SELECT * FROM osc_customer_group_price WHERE code= '" + escapeQuotes2(p1) + "'";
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
     * Returns true when any product uses this tax class, false when none does, and null if the
     * check throws.
     */
    public Boolean isTaxClassInUse(String p1) {
        String safeName = escapeQuotes2(p1);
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

    public void setTransactionPrefix(String p1) {
        transactionPrefix = p1;
    }

    public void setTransactionSeries(String p1) {
        transactionSeries = p1;
    }

    public void setTransactionType(String p1) {
        transactionType = p1;
    }

    /**
     * Sums stock_movement over detail rows of one purchase order series and id for a product name
     * and code. It returns 0.0 when nothing is read.
     */
    public Double getPurchaseOrderMovement(String p1, Integer p2, String p3, String p4) {
        String purchaseTotalQuery;
        Double totalMovement = 0.0;
        purchaseTotalQuery = " SELECT SUM(stock_transaction_detail.stock_movement) AS " + " Total_Movement " + " FROM stock_transaction_detail LEFT JOIN stock_transaction ON (stock_transaction.transaction_prefix = stock_transaction_detail.transaction_prefix AND stock_transaction.transaction_series = stock_transaction_detail.transaction_series) WHERE (transaction_purchase_order_id= '" + p2 + "' COLLATE NOCASE " + " AND transaction_purchase_order_series= '" + escapeQuotes2(p1) + "' AND name= '" + escapeQuotes2(p3) + "' COLLATE NOCASE " + " AND code= '" + escapeQuotes2(p4) + "')";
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
     * Imports one product-language row. If a matching language row already exists, or an exact
     * match is found, the product id is looked up and insertFaqAnswer is called instead of
     * inserting.
     */
    public ArrayList<FailedEntry> importProductLanguage(OrderItem p1, ArrayList<FailedEntry> p2) {
        SQLiteDatabase writableDatabase = null;
        String safeName = this.productLookup.getShortNameByCode(p1.getName());
        String safeCode = p1.getCode();
        String safeLanguage = p1.getName();
        String safeDefined = p1.getDefined();
        // Quote doubling turns O'Brien into O''Brien, so the value stays one SQL string literal in
        // the concatenated queries below. The ContentValues insert uses the raw trimmed values
        // instead.
        safeName = (safeName == null) ? "" : safeName.replaceAll("'", "''");
        safeCode = (safeCode == null) ? "" : safeCode.replaceAll("'", "''");
        safeLanguage = (safeLanguage == null) ? "" : safeLanguage.replaceAll("'", "''");
        safeDefined = (safeDefined == null) ? "" : safeDefined.replaceAll("'", "''");
        String safeQuery = " SELECT product_name FROM osc_product_language WHERE (product_name= '" + safeCode + "' COLLATE NOCASE ) AND (product_code= '" + safeLanguage + "' COLLATE NOCASE) AND (language= '" + safeDefined + "' COLLATE NOCASE " + " OR language= '" + safeDefined + "' COLLATE NOCASE )";
        if (!rawQueryHasRows(buildProductLanguageQuery(safeLanguage, p1.getDefined(), p1.getDefined()))) {
            // A new row is inserted only when the name looked up by code equals the given code,
            // trimmed and case-insensitive. Otherwise a failed entry with diff_product_code is
            // appended and p2 is returned.
            if (safeName.trim().toLowerCase().equals(safeCode.trim().toLowerCase())) {
                if (!rawQueryHasRows(safeQuery)) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("product_name", p1.getCode().trim());
                        values.put("product_code", p1.getName().trim());
                        values.put("language", p1.getDefined().trim());
                        values.put("defined", p1.getLanguageInEnglish().trim());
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
                    p1.setProductId(productLookup.getIdOfLanguageProduct(safeCode, safeLanguage, safeDefined, safeDefined));
                    insertFaqAnswer(p1);
                }
            } else {
                String failureMessage = MainActivity.instance.getString(R.string.diff_product_code);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName(p1.getCode());
                failedEntry.setFailedEntry(failureMessage);
                p2.add(failedEntry);
                return p2;
            }
        } else {
            p1.setProductId(productLookup.getIdOfLanguageProduct(safeCode, safeLanguage, safeDefined, safeDefined));
            insertFaqAnswer(p1);
            return p2;
        }
        return p2;
    }

    public ArrayList<AccountProfile> getProductsByCategory2(String p1, Boolean p2) {
        ArrayList<AccountProfile> products = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        String safeCategory = (p1 == null) ? "" : p1.replaceAll("'", "''");
        return getAccountProfiles2(p2, products, writableDatabase, safeCategory);
    }

    private ArrayList<AccountProfile> getAccountProfiles2(Boolean p2, ArrayList<AccountProfile> p3, SQLiteDatabase p4, String p5) {
        String query;
        if (p2 != null && p2.equals(Boolean.valueOf(true))) {
            query = " SELECT * FROM productList WHERE category_name= '" + p5 + "' COLLATE NOCASE " + " ORDER BY short_name ASC";
        } else {
            query = " SELECT * FROM productList WHERE category_name= '" + p5 + "' COLLATE NOCASE ORDER BY short_name ASC";
        }
        p4.beginTransaction();
        Cursor result = p4.rawQuery(query, null);
        try {
            if (result.moveToFirst()) {
                do {
                    p3 = new ArrayList<>();
                    p3 = this.productRowMapper.readProductList(result);
                } while (result.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("NullPointerException", "" + exception);
        } finally {
            if (p4 != null) {
                p4.setTransactionSuccessful();
                p4.endTransaction();
                p4.close();
            }
            if (result != null) {
                result.close();
            }
        }
        Log.d("productListByCategory", "" + p3.size());
        return p3;
    }

    /**
     * Inserts tier prices through one shared connection. Each row whose code is not a known
     * product is added to p2 as a failed entry, and the rest are inserted by saveInventoryItem.
     */
    public ArrayList<FailedEntry> validateAndInsertTierPrices(ArrayList<ItemRecord> p1, ArrayList<FailedEntry> p2) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            for (int index = 0; index < p1.size(); index++) {
                if (!productCodeExists(p1.get(index).getNote(), writableDatabase)) {
                    String failureMessage = MainActivity.instance.getString(R.string.product_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(p1.get(index).getName());
                    failedEntry.setFailedEntry(failureMessage);
                    p2.add(failedEntry);
                } else {
                    saveInventoryItem(p1.get(index), p2, writableDatabase);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        return p2;
    }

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
     * Returns the short name of the last row matching the code, or "" when there is none. p2
     * belongs to the caller and is not closed here.
     */
    @Override
    public String getShortNameForCode(String p1, SQLiteDatabase p2) {
        String shortName = "";
        String safeCode = p1 == null ? "" : p1.replaceAll("'", "''");
        Cursor query = p2.rawQuery(" SELECT short_name,code FROM productList WHERE code = '" + safeCode + "' COLLATE NOCASE", null);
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
     * Inserts each row and returns the id of the last insert, or 0 for an empty list. A thrown
     * exception stops the loop, and rows already inserted remain.
     */
    public long insertStockTransactions(ArrayList<ProductDetail> p1) {
        long rowId = 0;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            for (int index = 0; index < p1.size(); index++) {
                ContentValues values = new ContentValues();
                values.put("transaction_series", Integer.valueOf(p1.get(index).getQuantity()));
                values.put("transaction_prefix", p1.get(index).getProductCode().trim());
                values.put("transaction_type", p1.get(index).getDescription().trim());
                values.put("transaction_to_name", p1.get(index).getUnit().trim());
                values.put("transaction_to_code", p1.get(index).getBarcode().trim());
                values.put("document_no", p1.get(index).getCategory().trim());
                values.put("document_type", p1.get(index).getBrand().trim());
                values.put("date", p1.get(index).getColor().trim());
                values.put("comment", p1.get(index).getSize().trim());
                values.put("transaction_purchase_order_series", p1.get(index).getSupplier().trim());
                values.put("transaction_purchase_order_id", p1.get(index).getStock());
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
     * Same pattern for detail rows: returns the id of the last insert, and an exception stops the
     * remaining rows.
     */
    public long insertStockTransactionDetails(ArrayList<ProductDetail> p1) {
        long rowId = 0;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            for (int index = 0; index < p1.size(); index++) {
                ContentValues values = new ContentValues();
                values.put("transaction_series", Integer.valueOf(p1.get(index).getQuantity()));
                values.put("transaction_prefix", p1.get(index).getProductCode().trim());
                values.put("name", p1.get(index).getPrice().trim());
                values.put("code", p1.get(index).getWeight().trim());
                values.put("uom", p1.get(index).getTax().trim());
                values.put("stock_movement", p1.get(index).getModel().trim());
                values.put("transaction_type", p1.get(index).getDescription().trim());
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
     * Uses bound arguments, so the values need no quote escaping.
     */
    public int deleteStockTransactions(String p1, String p2, String p3) {
        int deletedRows = 0;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            String rowSelection = "transaction_prefix = ? AND transaction_series = ? AND transaction_type = ?";
            deletedRows = writableDatabase.delete("stock_transaction", rowSelection, new String[]{p1, p2, p3});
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
     * Uses bound arguments, so the values need no quote escaping.
     */
    public int deleteStockTransactionDetails(String p1, String p2, String p3) {
        int deletedRows = 0;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            String rowSelection = "transaction_prefix = ? AND transaction_series = ? AND transaction_type = ?";
            deletedRows = writableDatabase.delete("stock_transaction_detail", rowSelection, new String[]{p1, p2, p3});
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

    public ArrayList<InvoiceHeader> getStockMovements(String p1, String p2, String p3) {
        String movementQuery = buildStockMovementQuery(p1, p2, p3);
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

    public ArrayList<ProductDetail> getStockTransactionDetails(String p1, String p2, String p3) {
        String detailQuery = "SELECT * FROM stock_transaction_detail WHERE (transaction_prefix= '" + (p1 == null ? "" : p1.replaceAll("'", "''")) + "' COLLATE NOCASE ) AND (transaction_series= '" + (p2 == null ? "" : p2.replaceAll("'", "''")) + "' COLLATE NOCASE) AND (transaction_type= '" + escapeQuotes2(p3) + "' COLLATE NOCASE)";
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
     * LIMIT 1 makes the result 0 or 1, so it only tells whether any language rows exist.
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

    /**
     * Adds column 0 of each row; column 1 is only logged.
     */
    @Override
    public ArrayList<String> getUnitNames(String p1) {
        ArrayList<String> units = new ArrayList<>();
        // "sort_order" sorts by that column; any other value sorts by name. p1 must be non-null.
        String sortQuery = p1.equals("sort_order") ? " SELECT * FROM unit_of_measurement ORDER BY sort_order ASC " : " SELECT * FROM unit_of_measurement ORDER BY name ASC ";
        SQLiteDatabase writableDatabase = getWritableDatabase();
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
     * The first argument is stored as toDate and the second as fromDate.
     */
    public void setDateRange(String p1, String p2) {
        toDate = p1;
        fromDate = p2;
    }

    public int updateTaxClass(String p1, String p2) {
        int updatedRows = 0;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("name", p2);
            String rowSelection = "name = ?";
            updatedRows = writableDatabase.update("tax_class", values, rowSelection, new String[]{p1});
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
     * Same OR/AND scheme as appendCategoryFilter, applied to productList.product_type.
     */
    private String appendProductTypeFilter(ArrayList<JsonPayload> p1, String p2, int p3) {
        JSONArray productTypes = p1.get(p3).getItems();
        for (int index = 0; index < productTypes.length(); index++) {
            try {
                String productType = escapeQuotes2(productTypes.get(index).toString());
                p2 = (index + 1 != productTypes.length())
                        ? ("productList.product_type = '" + productType + "' COLLATE NOCASE OR " + p2)
                        : (p2 + "productList.product_type = '" + productType + "' COLLATE NOCASE");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (productTypes.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + p2 + ")")
                    : (whereClause + " AND (" + p2 + ")");
        }
        return p2;
    }

    /**
     * Imports stock rows through one writable connection shared by every row and closed once at
     * the end. Rows whose code is missing from the product table are reported in p2; the others go
     * to updateStockItem.
     */
    public ArrayList<FailedEntry> importStockItems(ArrayList<InvoiceItem> p1, ArrayList<FailedEntry> p2, String p3) {
        app.telvilin.StockFragment.sortApplied = false; // a sorted stock list's snapshot holds the old stock
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            for (int i = 0; i < p1.size(); i++) {
                if (!productCodeExists(p1.get(i).getNote(), writableDatabase)) {
                    String failureMessage = MainActivity.instance.getString(R.string.product_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(p1.get(i).getProductName());
                    failedEntry.setFailedEntry(failureMessage);
                    p2.add(failedEntry);
                } else {
                    updateStockItem(p1.get(i), p2, writableDatabase, p3);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("exception", "" + exception.getMessage());
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        return p2;
    }


    /**
     * Deletes by numeric id and returns the number of rows removed.
     */
    public int deleteTaxClass(int p1) {
        int deletedRows = 0;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            String rowSelection = "id = ?";
            deletedRows = writableDatabase.delete("tax_class", rowSelection, new String[]{String.valueOf(p1)});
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
    private String appendSpecialPriceFilter(ArrayList<JsonPayload> p1, String p2, int p3) {
        JSONArray specialPrices = p1.get(p3).getItems();
        for (int index = 0; index < specialPrices.length(); index++) {
            try {
                String specialPrice = escapeQuotes2(specialPrices.get(index).toString());
                p2 = (index + 1 != specialPrices.length())
                        ? ("productList.special_price" + specialPrice + " OR " + p2)
                        : (p2 + "productList.special_price" + specialPrice);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (specialPrices.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + p2 + ")")
                    : (whereClause + " AND (" + p2 + ")");
        }
        return p2;
    }

    /**
     * Returns tier prices for the code in the given customer group together with those set for
     * "All Groups".
     */
    public ArrayList<ItemRecord> buildOrderQuery(String p1, String p2) {
        String groupPriceQuery;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        groupPriceQuery = "SELECT * FROM osc_customer_group_price WHERE ((code= '" + escapeQuotes2(p1) + "' COLLATE NOCASE AND customer_group= '" + escapeQuotes2(p2) + "' COLLATE NOCASE) OR (code= '" + escapeQuotes2(p1) + "' COLLATE NOCASE AND customer_group= 'All Groups' COLLATE NOCASE))";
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
    private String appendDefaultRateFilter(ArrayList<JsonPayload> p1, String p2, int p3) {
        JSONArray defaultRates = p1.get(p3).getItems();
        for (int index = 0; index < defaultRates.length(); index++) {
            try {
                String defaultRate = escapeQuotes2(defaultRates.get(index).toString());
                p2 = (index + 1 != defaultRates.length())
                        ? ("productList.default_rate" + defaultRate + " OR " + p2)
                        : (p2 + "productList.default_rate" + defaultRate);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (defaultRates.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + p2 + ")")
                    : (whereClause + " AND (" + p2 + ")");
        }
        return p2;
    }


    /**
     * Does not open or close the connection; p1 belongs to the caller.
     */
    private int deleteStockMovementById(SQLiteDatabase p1, Integer p2) {
        int deletedRows = 0;
        try {
            String rowSelection = "id = ?";
            deletedRows = p1.delete("osc_stock_movement", rowSelection, new String[]{String.valueOf(p2)});
            return deletedRows;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return deletedRows;
    }

    /**
     * Syncs one imported stock row into osc_inventory on the caller's open connection p3, which
     * this method never closes. A row whose name differs from the product's short name (trimmed,
     * case-insensitive) becomes a failed entry instead.
     */
    public ArrayList<FailedEntry> updateStockItem(InvoiceItem p1, ArrayList<FailedEntry> p2, SQLiteDatabase p3, String p4) {
        try {
            DateRangeHelper dateUtil = new DateRangeHelper(MainActivity.instance);
            String stockUpdateDate;
            if (p1.getBatchNumber() == null) {
                stockUpdateDate = dateUtil.currentDateSlashed();
            } else {
                stockUpdateDate = p1.getBatchNumber();
            }
            String shortName = getShortNameForCode(p1.getNote(), p3);
            String safeInventoryProductName = p1.getProductName() == null ? "" : p1.getProductName().replaceAll("'", "''");
            String inventoryProductCode = p1.getNote() == null ? "" : p1.getNote().replaceAll("'", "''");
            Double inventoryQtyValue = p1.getDiscount();
            Double lowStockQtyValue = p1.getTotal();
            p1.getCategory();
            String inventoryQuery = " SELECT product_code,product_name FROM osc_inventory WHERE (product_code= '" + inventoryProductCode + "'COLLATE NOCASE) AND (product_name= '" + safeInventoryProductName + "' COLLATE NOCASE )";
            // Calls trim() on getProductName() directly, so a null name throws here. The catch
            // below then swallows it and returns p2 unchanged.
            if (!shortName.trim().toLowerCase().equals(p1.getProductName().trim().toLowerCase())) {
                String failureMessage = MainActivity.instance.getString(R.string.diff_product_code);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName(p1.getProductName());
                failedEntry.setFailedEntry(failureMessage);
                p2.add(failedEntry);
            } else if (!queryHasRowsOn(inventoryQuery, p3)) {
                ContentValues values = new ContentValues();
                values.put("product_name", p1.getProductName());
                values.put("product_code", p1.getNote());
                values.put("qty", inventoryQtyValue);
                values.put("low_stock_qty", lowStockQtyValue);
                p3.insert("osc_inventory", null, values);
                ContentValues logValues = new ContentValues();
                logValues.put("product_code", p1.getNote());
                logValues.put("product_name", p1.getProductName());
                logValues.put("qty", inventoryQtyValue);
                logValues.put("movement", "+" + inventoryQtyValue);
                logValues.put("date", stockUpdateDate);
                if (p4.equals("isProductStockUpdate")) {
                    logValues.put("message", "Stock Added Successfully");
                    logValues.put("transaction_type", "Stock In");
                    p3.insert("osc_stock_movement", null, logValues);
                } else if (p4.equals("isStockAdded")) {
                }
            } else {
                if (p4.equals("isProductStockUpdate")) {
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("product_code", p1.getNote());
                    updateValues.put("product_name", p1.getProductName());
                    updateValues.put("stock_id", p1.getUnit());
                    // Compares the stored quantity with the imported one. With 10 stored and 4
                    // imported, it logs "Stock Out" with movement "-6.0". With 4 stored and 10
                    // imported, it logs "Stock In" with "+6.0". Equal values log nothing. The qty
                    // written to the log is always the new value.
                    Double existingQty = getStockQuantity(p1.getNote(), p1.getProductName(), p3);
                    Double movementQty = Double.valueOf(0.0);
                    if (existingQty > inventoryQtyValue) {
                        movementQty = Double.valueOf(existingQty - inventoryQtyValue);
                        updateValues.put("transaction_type", "Stock Out");
                        updateValues.put("movement", "-" + movementQty);
                        updateValues.put("qty", inventoryQtyValue);
                        updateValues.put("date", stockUpdateDate);
                        updateValues.put("message", "Stock Updated Successfully");
                        p3.insert("osc_stock_movement", null, updateValues);
                    } else if (!existingQty.equals(inventoryQtyValue)) {
                        movementQty = Double.valueOf(inventoryQtyValue - existingQty);
                        updateValues.put("transaction_type", "Stock In");
                        updateValues.put("movement", "+" + movementQty);
                        updateValues.put("qty", inventoryQtyValue);
                        updateValues.put("date", stockUpdateDate);
                        updateValues.put("message", "Stock Updated Successfully");
                        p3.insert("osc_stock_movement", null, updateValues);
                    }
                } else if (p4.equals("isStockAdded")) {
                }
                String safeCategoryName = safeInventoryProductName;
                String safeCategoryCode = inventoryProductCode;
                // Reads the quantity back before updateInventory, which receives p1 carrying that
                // quantity cast to int.
                p1.setId(getInventoryQuantity(safeCategoryName, safeCategoryCode, p3).intValue());
                // updateInventory writes the product code from p1; the caller's unit in it is put back after.
                String unit = p1.getProductCode();
                p1.setProductCode(p1.getNote());
                updateInventory(p1, p3);
                p1.setProductCode(unit);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return p2;
    }

    /**
     * Builds a product query from a list of filter groups, keyed by each payload's title. Values
     * inside one group are joined with OR, and groups are joined with AND into the shared
     * whereClause field. The result is p8 + " WHERE " + whereClause. Titles not listed in the
     * switch are skipped.
     */
    private String buildProductQuery(ArrayList<JsonPayload> p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8) {
        String categoryFilter = p2;
        String productTypeFilter = p3;
        String codeFilter = p4;
        String uomFilter = p5;
        String defaultRateFilter = p6;
        String specialPriceFilter = p7;
        whereClause = "";
        int i = 0;
        while (i < p1.size()) {
            String filterKey = p1.get(i).getTitle();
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
            switch (branch) {
                case 0:
                    categoryFilter = appendCategoryFilter(p1, categoryFilter, i);
                    break;
                case 1:
                    codeFilter = appendCodeFilter(p1, codeFilter, i);
                    break;
                case 2:
                    productTypeFilter = appendProductTypeFilter(p1, productTypeFilter, i);
                    break;
                case 3:
                    uomFilter = appendUomFilter(p1, uomFilter, i);
                    break;
                case 4:
                    defaultRateFilter = appendDefaultRateFilter(p1, defaultRateFilter, i);
                    break;
                case 5:
                    specialPriceFilter = appendSpecialPriceFilter(p1, specialPriceFilter, i);
                    break;
                default:
                    break;
            }
            i++;
        }
        // whereClause is a field, not a local; it is cleared above and then holds every group
        // appended through the filter helpers.
        return p8 + " WHERE " + whereClause;
    }


    /**
     * Overwrites the transaction identified by the old prefix, series and type (p2, p3, p4) with
     * the values in p1, including new key columns.
     */
    public int updateStockTransaction(ProductDetail p1, String p2, String p3, String p4) {
        int updatedRows = 0;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("transaction_series", Integer.valueOf(p1.getQuantity()));
            values.put("transaction_prefix", p1.getProductCode());
            values.put("transaction_type", p1.getDescription());
            values.put("transaction_to_name", p1.getUnit());
            values.put("transaction_to_code", p1.getBarcode());
            values.put("document_no", p1.getCategory());
            values.put("document_type", p1.getBrand());
            values.put("date", p1.getColor());
            values.put("comment", p1.getSize());
            String rowSelection = "transaction_prefix = ? AND transaction_series = ? AND transaction_type = ?";
            updatedRows = writableDatabase.update("stock_transaction", values, rowSelection, new String[]{p2, p3, p4});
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
     * Inserts one osc_customer_group_price row. Any exception, including a null name, title or
     * note before trim(), is printed and skipped, so one bad row does not stop the batch.
     */
    private ArrayList<FailedEntry> saveInventoryItem(ItemRecord p1, ArrayList<FailedEntry> p2, SQLiteDatabase p3) {
        try {
            ContentValues values = new ContentValues();
            values.put("short_name", p1.getName().trim());
            values.put("customer_group", p1.getTitle().trim());
            values.put("customer_group_price_qty", p1.getTimestamp());
            values.put("customer_group_price", p1.getScore());
            values.put("code", p1.getNote().trim());
            values.put("group_name_id", p1.getCount());
            p3.insert("osc_customer_group_price", null, values);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return p2;
    }

    /**
     * Same OR/AND scheme as appendCategoryFilter, applied to productList.code.
     */
    private String appendCodeFilter(ArrayList<JsonPayload> p1, String p2, int p3) {
        JSONArray codes = p1.get(p3).getItems();
        for (int index = 0; index < codes.length(); index++) {
            try {
                String productCode = escapeQuotes2(codes.get(index).toString());
                p2 = (index + 1 != codes.length())
                        ? ("productList.code = '" + productCode + "' COLLATE NOCASE OR " + p2)
                        : (p2 + "productList.code = '" + productCode + "' COLLATE NOCASE");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (codes.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + p2 + ")")
                    : (whereClause + " AND (" + p2 + ")");
        }
        return p2;
    }

    /**
     * Builds the product query in stages: the column list, extra columns when p1 is false,
     * FROM/JOIN clauses chosen by the p5 source, optional filters, then ORDER BY. The sort keys
     * that follow start with a comma, so an ORDER BY must always be appended before them.
     */
    public Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> getFilteredProducts(boolean p1, String p2, String p3, ArrayList<JsonPayload> p4, String p5, boolean p6, ArrayList<String> p7) {
        Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> result = new Pair<>(new ArrayList<>(), new ArrayList<>());
        Boolean enableSort = null;
        ConfigRecord appSettings = dateUtil.loadCurrentFirmSettings();
        Boolean isFlagC = appSettings.getFlagC();
        // getFlagC() must be non-null. When it is true, the default secondary sort is sort_order;
        // otherwise it is short_name.
        enableSort = isFlagC.equals(true) ? Boolean.valueOf(true) : Boolean.valueOf(false);
        SQLiteDatabase readableDatabase = getReadableDatabase();
        String query = " SELECT productList.id,productList.category_name,productList.sort_order,productList.status,productList.weight,productList.short_name,productList.default_rate,productList.product_alise,productList.code,productList.volume,productList.default_uom,productList.other_uom,productList.cost_price,productList.special_price,productList.product_type,productList.tax_class,productList.tax_status,productList.product_tax_class_id,productList.is_favorite_product";
        // "ProductList" replaces the explicit column list with SELECT *. For that source the FROM
        // clause comes only from buildProductQuery, when p4 has filters.
        query = (p5.equals("ProductList")) ? " SELECT * FROM productList" : query;
        if (p5.equals("from tax order") ||
                p5.equals("from sales order forms") ||
                p5.equals("from other pages")) {
            if (!p1)
                query = query + ",osc_inventory.qty,osc_inventory.low_stock_qty";
        }
        if (p5.equals("from tax order") ||
                p5.equals("from sales order forms") ||
                p5.equals("CommissionList")) {
            if (!p1)
                query = query + ",osc_product_commission.comm_product_value,osc_product_commission.comm_cal_type,osc_product_commission.status,osc_product_commission.id";
        }
        if (p5.equals("LanguageProduct")) {
            if (!p1) {
                query += ",osc_product_language.id,osc_product_language.product_name,osc_product_language.product_code,osc_product_language.language,osc_product_language.defined";
            }
        }
        if (p5.equals("LanguageProduct")) {
            if (!p1) {
                // An empty or "undefined" filterOption joins all language rows. "defined" adds the
                // defined condition, and any other value adds no FROM clause.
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
        if ((p5.equals("from tax order") ||
                p5.equals("from sales order forms") ||
                p5.equals("from other pages"))) {
            query = query
                    + " FROM productList LEFT JOIN osc_inventory ON productList.code = osc_inventory.product_code COLLATE NOCASE  AND productList.short_name = osc_inventory.product_name COLLATE NOCASE "
            ;
        }
        if ((p5.equals("from tax order") ||
                p5.equals("from sales order forms"))) {
            if (!p1) {
                query = query +
                        " LEFT JOIN osc_product_commission ON productList.short_name = osc_product_commission.product_name COLLATE NOCASE " +
                        " AND productList.code = osc_product_commission.product_code COLLATE NOCASE ";
            }
        }

        if (p5.equals("CommissionList")) {
            if (!p1) {
                query = query + " FROM productList LEFT JOIN osc_product_commission ON productList.short_name = osc_product_commission.product_name COLLATE NOCASE " +
                        " AND productList.code = osc_product_commission.product_code COLLATE NOCASE ";
            }
        }

        if(p5.equals("from other pages") || p5.equals("ProductList")){
            if (p4 != null && p4.size() > 0) {
                query = buildProductQuery(p4, "", "", "", "", "", "", query);
            }
        }
        // Only "Purchase Order (Without Rate)" sorts primarily by sort_order or short_name, chosen
        // by p6. Every other order type sorts by category first.
        if(p2!=null&& p2.equals("Purchase Order (Without Rate)")){
            if(p6){
                query = query + " ORDER BY sort_order ASC";
            }else{
                query = query + " ORDER BY short_name";
            }

        }else{
            query = query + " ORDER BY category_name ASC ";
        }

        if (p3 != null && !p3.equals("")) {
            switch (p3) {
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
            if (p5.equals("LanguageProduct")) {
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

        readableDatabase.beginTransaction();
        Cursor cursor = readableDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                // The grouped mapper receives the still-open database and runs before the finally
                // block closes it.
                result = this.productRowMapper.readGroupedRows(cursor, Boolean.valueOf(p1), appSettings, p2, p5, p7, readableDatabase);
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
     * Worked example: items ["A","B"] with p2 "" give "productList.category_name = 'A' COLLATE
     * NOCASE OR productList.category_name = 'B' COLLATE NOCASE". That is wrapped as "(...)" when
     * whereClause is empty; otherwise it is appended as " AND (...)".
     */
    private String appendCategoryFilter(ArrayList<JsonPayload> p1, String p2, int p3) {
        JSONArray categories = p1.get(p3).getItems();
        for (int index = 0; index < categories.length(); index++) {
            try {
                String category = escapeQuotes2(categories.get(index).toString());
                // Non-last items are put in front of the running string with a trailing " OR ",
                // and the last item goes at the end. So the list ends without a dangling OR
                // whatever its length.
                p2 = (index + 1 != categories.length())
                        ? ("productList.category_name = '" + category + "' COLLATE NOCASE OR " + p2)
                        : (p2 + "productList.category_name = '" + category + "' COLLATE NOCASE");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        // An empty item array leaves whereClause untouched, so an empty group adds no empty
        // parentheses.
        if (categories.length() > 0) {
            whereClause = whereClause.equals("")
                    ? ("(" + p2 + ")")
                    : (whereClause + " AND (" + p2 + ")");
        }
        return p2;
    }

    /**
     * Returns products joined with their image attributes (key starting with "Image" or equal to
     * "Image URL"), of the category p1 when it is not empty, narrowed by the filters p3.
     */
    public ArrayList<AccountProfile> getCategoryProducts(String p1, String p2, ArrayList<JsonPayload> p3) {
        ArrayList<AccountProfile> products = new ArrayList<>();
        SQLiteDatabase readableDatabase = getWritableDatabase();
        readableDatabase.beginTransaction();
        String categoryQuery = !p1.equals("") ? ("(productList.category_name= '" + escapeQuotes2(p1) + "') AND ") : "";
        // "sort_by_ascending" sorts by name A to Z, "sort_by_price_low" by rate, and any other
        // non-empty value by name Z to A. Null or empty sorts by code.
        String orderByQuery = (p2 != null && !p2.equals("")) ? (p2.equals("sort_by_ascending") ? " Order BY productList.short_name ASC " : p2.equals("sort_by_price_low") ? " Order BY productList.default_rate ASC " : " Order BY productList.short_name DESC ") : " Order BY productList.code ASC ";
        String query = (p3 != null && p3.size() > 0) ? (buildProductQuery(p3, "", "", "", "", "", "", "SELECT productList.id,productList.category_name,productList.sort_order,productList.status,productList.weight,productList.short_name,productList.default_rate,productList.stock_qty,productList.product_alise,productList.code,productList.volume,productList.default_uom,productList.other_uom,productList.cost_price,productList.special_price,productList.product_type,productList.tax_class,productList.tax_status,productList.is_favorite_product,osc_product_additional_attributes.id,osc_product_additional_attributes.code,osc_product_additional_attributes.value,osc_product_additional_attributes.key FROM productList JOIN osc_product_additional_attributes ON productList.code = osc_product_additional_attributes.code") + " AND " + categoryQuery + "(osc_product_additional_attributes.key LIKE 'Image%' OR osc_product_additional_attributes.key= 'Image URL')" + orderByQuery) : ("SELECT productList.id,productList.category_name,productList.sort_order,productList.status,productList.weight,productList.short_name,productList.default_rate,productList.stock_qty,productList.product_alise,productList.code,productList.volume,productList.default_uom,productList.other_uom,productList.cost_price,productList.special_price,productList.product_type,productList.tax_class,productList.tax_status,productList.is_favorite_product,osc_product_additional_attributes.id,osc_product_additional_attributes.code,osc_product_additional_attributes.value,osc_product_additional_attributes.key FROM productList JOIN osc_product_additional_attributes ON productList.code = osc_product_additional_attributes.code WHERE " + categoryQuery + "(osc_product_additional_attributes.key LIKE 'Image%' OR osc_product_additional_attributes.key= 'Image URL')" + orderByQuery);

        Cursor cursor = readableDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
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
        return getInventoryProducts(p1, p2, p3, p4);
    }

    public void saveSetting(String p1, String p2) {
        updateAppConfig(p1, p2);
    }

    /** Stock moved so far for one order line, as getPurchaseOrderMovement sums it. */
    public Double getRemainingQuantity(String p1, int p2, String p3, String p4) {
        return getPurchaseOrderMovement(p1, p2, p3, p4);
    }

    /** The sort order after which a new unit is placed. */
    public int countOrders() {
        return getLastUnitSortOrder();
    }

    /** Number of stock transactions dated p1. */
    public int countMatches(String p1) {
        return (int) queryLong("SELECT COUNT(*) FROM stock_transaction WHERE date = ?", p1);
    }

    /** Number of stock_transaction rows of one document: prefix, series and type. */
    public long countStockTransactions(String p1, String p2, String p3) {
        return queryLong("SELECT COUNT(*) FROM stock_transaction WHERE transaction_prefix = ? AND transaction_series = ? AND transaction_type = ?", p1, p2, p3);
    }

    /** Id of the category named p1, 0 when there is none. */
    public long getCategoryId(String p1) {
        return queryLong("SELECT IFNULL(MAX(id), 0) FROM osc_category WHERE category = ? COLLATE NOCASE", p1);
    }

    /** True when a product is filed under the category p1. */
    public Boolean isCategoryUsed(String p1) {
        return queryLong("SELECT COUNT(*) FROM productList WHERE category_name = ? COLLATE NOCASE", p1) > 0;
    }

    /** Adds a category with its product code and image; returns the new row id or -1. */
    public long insertRecord(String p1, String p2, String p3) {
        ContentValues values = new ContentValues();
        values.put("category", p1);
        values.put("product_code_category", p2);
        values.put("image_category", p3);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            return writableDatabase.insert("osc_category", null, values);
        } finally {
            writableDatabase.close();
        }
    }

    /** Renames the category p1 to p2 with the image p3; returns the rows changed. */
    public long updateRecord(String p1, String p2, String p3) {
        ContentValues values = new ContentValues();
        values.put("category", p2);
        values.put("image_category", p3);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            return writableDatabase.update("osc_category", values, "category = ? COLLATE NOCASE", new String[]{p1});
        } finally {
            writableDatabase.close();
        }
    }

    /** Number of products stored under this code. */
    public int countProducts(String p1) {
        return (int) queryLong("SELECT COUNT(*) FROM productList WHERE code = ? COLLATE NOCASE", p1);
    }

    /** Number of stock transactions dated from p1 to p2. */
    public int countBetween(String p1, String p2) {
        return (int) queryLong("SELECT COUNT(*) FROM stock_transaction WHERE date BETWEEN ? AND ?", p1, p2);
    }

    /** Id of the stock transaction at position p1 in id order; 0 past the end. */
    public long findRecordId(int p1) {
        return queryLong("SELECT IFNULL((SELECT id FROM stock_transaction ORDER BY id LIMIT 1 OFFSET ?), 0)", String.valueOf(p1));
    }

    /** The stock report: one row per stock movement that getStockMovements finds. */
    public ArrayList<StockReportRow> getStockReport(String p1, String p2, String p3) {
        ArrayList<StockReportRow> rows = new ArrayList<>();
        for (InvoiceHeader movement : getStockMovements(p1, p2, p3)) {
            rows.add(new StockReportRow(movement));
        }
        return rows;
    }

    private long queryLong(String sql, String... args) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            return android.database.DatabaseUtils.longForQuery(readableDatabase, sql, args);
        } finally {
            readableDatabase.close();
        }
    }
}
