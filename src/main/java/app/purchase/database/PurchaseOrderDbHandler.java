/*
 * Stores and reads purchase orders in a local SQLite database. The order header goes in
 * purchase_order, its lines in purchase_order_item and the vendor address in
 * osc_purchase_order_address; when the firm's stock tracking setting is on, stock quantities go in
 * osc_inventory and entries in osc_stock_movement. savePurchaseOrder and updateOrder open one
 * writable handle and a transaction, then pass that handle to helpers that write through it
 * without opening or closing it. The public readers each open and close their own handle. Helpers
 * report failure through the inherited lastError string instead of throwing, and both save methods
 * return that string.
 */
package app.purchase.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.data.cache.model.Listing;
import app.data.catalog.cursor.CursorMapper;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.util.ArrayList;

public class PurchaseOrderDbHandler extends LocalDataStore {

    /**
     * Shared by the readers that map a whole cursor row in one call: toOrderItem builds an order
     * and toProduct builds an address.
     */
    private CursorMapper orderConverter;

    public PurchaseOrderDbHandler(Context context) {
        super(context);
        orderConverter = new CursorMapper();
        // The SheetSyncManager instance is not kept, so only what its constructor does with the
        // context has any effect here.
        new SheetSyncManager(context);
    }

    /**
     * Inserts one osc_stock_movement row per InvoiceHeader through the caller's handle and
     * transaction. The first exception stops the loop, rows already inserted stay in the
     * transaction, and the message goes into lastError. The returned lastError can still hold an
     * earlier failure's message when nothing failed here. An empty list inserts nothing.
     */
    private String insertMovements(ArrayList<InvoiceHeader> movements, SQLiteDatabase db) {
        try {
            for (int i = 0; i < movements.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("message", movements.get(i).getMessage());
                values.put("product_code", movements.get(i).getProductCode());
                values.put("product_name", movements.get(i).getProductName());
                values.put("qty", movements.get(i).getQty());
                values.put("movement", movements.get(i).getMovement());
                values.put("transaction_type", movements.get(i).getTransactionType());
                values.put("date", movements.get(i).getDate());
                values.put("stock_id", movements.get(i).getStockId());
                // SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so
                // such a row is skipped without touching lastError.
                db.insert("osc_stock_movement",null,values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError=e.getMessage();
        }
        return lastError;
    }

    /**
     * For each item, looks for an osc_inventory row whose code and name both match without regard
     * to case. A match is overwritten; otherwise a new row is inserted. The quantity is replaced,
     * not added to: item code "AB" with qty 5 against a stored row "ab" with qty 12 leaves that
     * row as "AB" with qty 5.
     */
    private String upsertInventory(ArrayList<InvoiceItem> inventoryItems, SQLiteDatabase db) {
        app.telvilin.StockFragment.sortApplied = false; // a sorted stock list's snapshot holds the old stock
        try {
            for (int i = 0; i < inventoryItems.size(); i++) {
                ContentValues values = new ContentValues();
                // Single quotes are doubled so the value can sit inside a quoted SQL literal, so
                // O'Neil becomes O''Neil. A null code or name turns into an empty string, which
                // matches rows whose value is empty.
                String escapedCode = inventoryItems.get(i).getCode() == null ? "" : inventoryItems.get(i).getCode().replaceAll("'", "''");
                String escapedName = inventoryItems.get(i).getProductName() == null ? "" : inventoryItems.get(i).getProductName().replaceAll("'", "''");
                String query1 = " SELECT product_code,product_name FROM osc_inventory WHERE (product_code= '" + escapedCode + "'COLLATE NOCASE) AND (product_name= '" + escapedName + "' COLLATE NOCASE)";
                if (queryHasRowsOn(query1, db)) {
                    // The value returned here is used as the id in the WHERE clause of the update
                    // below.
                    Integer rowId = getInventoryQuantity(escapedName, escapedCode, db);
                    // The stored values are the raw ones, not the escaped ones, because
                    // ContentValues passes them as bound parameters.
                    values.put("product_name", inventoryItems.get(i).getProductName());
                    values.put("product_code", inventoryItems.get(i).getCode());
                    values.put("qty", inventoryItems.get(i).getQty());
                    values.put("low_stock_qty", inventoryItems.get(i).getLowStockQty());
                    db.update("osc_inventory", values, "id = ?",
                            new String[]{String.valueOf(rowId)});
                } else {
                    values.put("product_name", inventoryItems.get(i).getProductName());
                    values.put("product_code", inventoryItems.get(i).getCode());
                    values.put("qty", inventoryItems.get(i).getQty());
                    values.put("low_stock_qty", inventoryItems.get(i).getLowStockQty());
                    db.insert("osc_inventory", null, values);
                }
            }
        } catch (Exception e) {
            lastError=e.getMessage();
            e.printStackTrace();
        }
        return lastError;
    }


    /**
     * Reads the purchase_order row with the highest order_id and copies columns 0 to 17 by
     * position, so the table's column order must match these indexes. Column 9 is read as a double
     * and stored as its string form, so 2.5 becomes "2.5". An empty table returns a new MediaItem
     * with default values.
     */
    public MediaItem getLastPurchaseOrder2()
    {
        MediaItem order = new MediaItem();

        SQLiteDatabase db = this.getWritableDatabase();
        String query = " SELECT * FROM purchase_order ORDER BY order_id DESC LIMIT  1";
        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                // The query has LIMIT 1, so this loop body runs at most once.
                do {
                    order.setSize(cursor.getInt(0));
                    order.setSlug(cursor.getString(1));
                    order.setSource(cursor.getString(2));
                    order.setHost(cursor.getString(3));
                    order.setRegion(cursor.getString(4));
                    order.setTag(cursor.getString(5));
                    order.setSubtitle(cursor.getString(6));
                    order.setHash(cursor.getString(7));
                    order.setStamp(cursor.getString(8));
                    order.setHeading(String.valueOf(cursor.getDouble(9)));
                    order.setSort(cursor.getInt(10));
                    order.setWeight(cursor.getInt(11));
                    order.setFilePath(cursor.getString(12));
                    order.setAuthor(cursor.getString(13));
                    order.setRemark(cursor.getString(14));
                    order.setUrl(cursor.getString(15));
                    order.setRating(cursor.getDouble(16));
                    order.setToken(cursor.getString(17));


                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {

            // A read failure, such as an index past the last column, is only logged, and the
            // partly filled order is still returned.
            Log.d("NullPointerException", "" + e);

        } finally {

            cursor.close();
            if (db != null) db.close();

        }
        return order;
    }

    /**
     * Returns the row with the highest purchase_order_id_no, mapped by CursorMapper, not a bare
     * id. An empty table yields an empty MediaItem.
     */
    public MediaItem getLastRowId() {
        SQLiteDatabase db = this.getReadableDatabase();
        MediaItem orderItem = new MediaItem();

        String query = " SELECT * FROM purchase_order ORDER BY purchase_order_id_no DESC LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                orderItem = orderConverter.toOrderItem(cursor);

            }
        } catch (Exception e) {
            Log.d("OrderDbHandler", "aa_getLastRowId " + e.getMessage());
        } finally {


            if (db != null) db.close();
            cursor.close();

        }

        Log.d("orderDbHandler", "aa_order " + orderItem);
        return orderItem;
    }


    /**
     * Rewrites an existing order in one transaction. It updates the header matched by series
     * (getExtra) and number (getPosition), deletes every item row of that order, and inserts the
     * given items. Only when the firm settings enable stock tracking does it also apply the
     * inventory and movement lists. Because items are replaced by delete-then-insert, lines
     * missing from the new list disappear.
     */
    public String savePurchaseOrder(MediaItem order, ArrayList<CatalogNode> items, ArrayList<InvoiceItem> list, ArrayList<InvoiceHeader> movementList) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            db.beginTransaction();
            // Settings are read through the same handle inside the open transaction.
            // buildFirmSettings gets MainActivity.instance as its context.
            ArrayList<ConfigRecord> firmList = getAppConfigData(db);
            ConfigRecord settings = new DateRangeHelper(MainActivity.instance).buildFirmSettings(firmList);

            // Updates the purchase_order header row matched by series and number.
            updateOrderHeader(order, db);
            // The delete must run before insertOrderItems, or it would remove the items just
            // written. It uses the same series and number as the header update.
            deleteOrderItems(order.getExtra(), order.getPosition(), db);
            insertOrderItems(items, db);
            if (list!=null&&settings.isStockTrackingEnabled())
                upsertInventory(list,db);
            if (movementList != null&&settings.isStockTrackingEnabled())
                insertMovements(movementList,db);
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            if (db != null) {
                // The transaction is marked successful here even when a step threw and was caught,
                // so rows written before that step are committed.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }


        return lastError;

    }

    /**
     * Series is compared without case and the number is compared as a quoted literal, so series
     * "po" finds a stored "PO". When no row matches, a new empty MediaItem is returned.
     */
    public MediaItem getPurchaseOrder(String series, int orderId) {
        Log.d("qqqqq", "" + orderId);
        MediaItem receipt1 = new MediaItem();
        String n1 = series != null ? series.replaceAll("'", "''") : "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query = " SELECT * FROM purchase_order WHERE " + "purchase_order_series" + "= '" + n1 + "'COLLATE NOCASE AND " + "purchase_order_id_no" + "= '" + orderId + "'";
        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                receipt1 = new MediaItem();
                // The converter's result replaces the MediaItem created on the line above.
                receipt1 = orderConverter.toOrderItem(cursor);

            }
        } catch (Exception e) {
            Log.d("OrderDbHandler", "aa_getOrder " + e);
        } finally {


            if (db != null) db.close();
            if (cursor != null) cursor.close();

        }

        return receipt1;
    }

    /**
     * Returns the first address row for the series (compared without case) and order number,
     * mapped by toProduct. When no row matches, the result is an empty BannerText. The read runs
     * inside a transaction that is marked successful in the finally block.
     */
    public BannerText getOrderAddresses(String series, int orderId) {
        BannerText address = new BannerText();
        String n1 = series == null ? "" : series.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        String query = " SELECT * FROM osc_purchase_order_address WHERE " + "purchase_order_id_address_series" + "= '" + n1 + "' COLLATE NOCASE "
                + " AND " + "order_id" + "= '" + orderId + "'";

        db.beginTransaction();
        Cursor cursor = db.rawQuery(query, null);

        try {

            if (cursor.moveToFirst()) {
                address = new BannerText();
                address = orderConverter.toProduct(cursor);
            }


        } catch (Exception e) {
            Log.d("PurchaseOrderCollection", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) db.close();
            cursor.close();
        }

        return address;
    }

    /**
     * Maps each matching purchase_order_item row by position, columns 0 to 11, into a CatalogNode.
     * No match gives an empty list. If reading fails partway, the items read so far are returned.
     */
    @Override
    public ArrayList<CatalogNode> getPurchaseOrderItems(String series, Integer orderId) {
        ArrayList<CatalogNode> items = new ArrayList<>();
        String n1 = series == null ? "" : series.replaceAll("'", "''");
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String query = " SELECT * FROM purchase_order_item WHERE " + "purchase_order_id_series" + "= '" + n1 + "'COLLATE NOCASE " +
                "AND " + "purchase_order_id" + "= '" + orderId + "'";

        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    CatalogNode items1 = new CatalogNode();
                    items1.setSortOrder(cursor.getInt(0));
                    items1.setLevel(cursor.getInt(1));
                    items1.setLabel(cursor.getString(2));
                    items1.setScale(cursor.getDouble(3));
                    items1.setWidth(cursor.getDouble(4));
                    items1.setAlias(cursor.getString(5));
                    items1.setHint(cursor.getString(6));
                    items1.setHeight(cursor.getDouble(7));
                    items1.setName(cursor.getString(8));
                    items1.setRating(cursor.getDouble(9));
                    items1.setMargin(cursor.getDouble(10));
                    items1.setExtra(cursor.getString(11));
                    items.add(items1);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) db.close();
            cursor.close();
        }
        Log.d("orderItemList", "" + items);
        return items;
    }

    /**
     * True when at least one header row matches both series and number, each compared without
     * case. If moving the cursor throws, false is returned.
     */
    public Boolean isOrderExists(String poSeries, Integer poNo) {
        boolean isPres = false;
        String n1 = poSeries == null ? "" : poSeries.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        String query = " SELECT " + "purchase_order_series" + "," + "purchase_order_id_no" + " FROM purchase_order" + " WHERE ("
                + "purchase_order_series" + "= '" + n1 + "' COLLATE NOCASE " + " AND " + "purchase_order_id_no" + "= '" + poNo + "' COLLATE NOCASE )";

        Cursor cursor = db.rawQuery(query, null);

        try {
            // On a fresh cursor, moveToNext lands on the first row, so this works the same as
            // moveToFirst.
            if (cursor.moveToNext()) isPres = true;
        } catch (Exception e) {
            return isPres;

        } finally {

            if (db != null) db.close();
        }
        return isPres;
    }

    /**
     * Checks for an address by order number alone, then deletes the rows matching the exact series
     * and number, and returns how many were removed. Example: with "PO" stored and poSeries "po",
     * the check passes but 0 rows are deleted, because bound parameters are compared with case.
     */
    public int deleteOrderAddresses(String poSeries, Integer poNo) {
        int orderId = 0;
        SQLiteDatabase db = null;

        try {

            db = this.getWritableDatabase();
            if (hasOrderAddress(poNo, db)) {
                // A null poSeries makes the bind step throw IllegalArgumentException; it is caught
                // and 0 is returned.
                orderId = db.delete("osc_purchase_order_address", "purchase_order_id_address_series" + " = ?" + " AND " + "order_id" + " = ?", new String[]{poSeries, String.valueOf(poNo)});
            }


        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            if (db != null) db.close();
        }
        return orderId;
    }

    /**
     * Works on the caller's handle and transaction. Series is compared exactly. Returns the number
     * of item rows removed, or 0 on failure.
     */
    public int deleteOrderItems(String series, Integer orderId, SQLiteDatabase db) {
        int orderItemId = 0;
        try {

            orderItemId = db.delete("purchase_order_item", "purchase_order_id_series" + " = ?" + " AND " + "purchase_order_id" + " = ?", new String[]{series, String.valueOf(orderId)}
            );

        } catch (Exception e) {

            e.printStackTrace();
        }
        Log.d("dfdfgsdfg", "" + orderItemId);

        return orderItemId;
    }

    /**
     * Maps the MediaItem getters onto purchase_order columns and updates the row keyed by getExtra
     * and getPosition. Those same values are written back into the key columns, so the key is
     * unchanged. The trim calls throw on a null field; the exception is caught, lastError is set
     * and 0 is returned. Zero is also returned when no header matches, and savePurchaseOrder goes
     * on writing items anyway.
     */
    private int updateOrderHeader(MediaItem order, SQLiteDatabase db) {

        int rowId = 0;

        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put("date", order.getSlug().trim());
            contentValues.put("order_vendor_name", order.getSource().trim());
            contentValues.put("note", order.getHost().trim());
            contentValues.put("total_weight", order.getRegion().trim());
            contentValues.put("total_qty", order.getTag().trim());
            contentValues.put("currency_symbol", order.getSubtitle().trim());
            contentValues.put("update_order_date", order.getHash().trim());
            contentValues.put("form_template", order.getStamp().trim());
            contentValues.put("total_volume", order.getHeading());
            contentValues.put("vendor_id", order.getSort());
            contentValues.put("broker_id", order.getWeight());
            contentValues.put("broker_name", order.getFilePath());
            contentValues.put("order_stock_status", order.getAuthor());
            contentValues.put("vendor_city", order.getRemark());
            contentValues.put("vendor_contact", order.getUrl());
            contentValues.put("rate",order.getRating());
            contentValues.put("purchase_order_series",order.getExtra());
            contentValues.put("purchase_order_id_no",order.getPosition());
            contentValues.put("purchase_total_amount",order.getToken());
            contentValues.put("delivery_date",order.getKey().trim());


            rowId = db.update("purchase_order", contentValues, "purchase_order_series" + " = ?" + " AND " + "purchase_order_id_no" + " = ?", new String[]{order.getExtra(), String.valueOf(order.getPosition())});

        } catch (Exception e) {
            lastError=e.getMessage();
            db.endTransaction();
            db.setTransactionSuccessful();

            e.printStackTrace();
        }
        Log.d("rowId", "" + rowId);
        return rowId;
    }

    /**
     * Inserts one purchase_order_item row per CatalogNode and returns the id from the last insert:
     * 0 for an empty list, -1 if that last insert failed. A null item, product code or defined
     * value hits trim and stops the loop.
     */
    private long insertOrderItems(ArrayList<CatalogNode> items, SQLiteDatabase db) {
        long rowId = 0;

        try {

            for (int i = 0; i < items.size(); i++) {
                ContentValues cValues = new ContentValues();
                cValues.put("purchase_order_id_series", items.get(i).getPurchaseOrderSeries());
                cValues.put("purchase_order_id", items.get(i).getPurchaseOrderId());
                cValues.put("purchase_item", items.get(i).getPurchaseItem().trim());//product
                cValues.put("purchase_qty", items.get(i).getPurchaseQty());//quantity
                cValues.put("purchase_weight", items.get(i).getPurchaseWeight());//wt
                cValues.put("purchase_product_code", items.get(i).getProductCode().trim());//p_code
                cValues.put("purchase_product_defined", items.get(i).getProductDefined().trim());//p_defined
                cValues.put("purchase_volume", items.get(i).getPurchaseVolume());
                cValues.put("purchase_uom", items.get(i).getPurchaseUom());//uom
                cValues.put("rate", items.get(i).getRate());//price
                Log.d("RATE", "" + items.get(i).getRate());
                cValues.put("amount", items.get(i).getAmount());
                Log.d("AMOUNT", "" + items.get(i).getAmount());
                rowId = db.insert("purchase_order_item", null, cValues);
            }
        } catch (Exception e) {
            lastError=e.getMessage();
            e.printStackTrace();
            // The same early endTransaction as in updateOrderHeader: a failure while inserting items
            // closes the caller's transaction, and the caller's finally block then throws when it
            // ends it again.
            db.endTransaction();
            db.setTransactionSuccessful();


        }
        Log.d("rowId", "" + rowId);
        return rowId;
    }

    @Override
    public long insertFaqAnswer(MediaItem order) {
        long rowId = 0;

        SQLiteDatabase db = null;

        try {

            db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues vContentValues = new ContentValues();

            vContentValues.put("date", order.getSlug().trim());
            vContentValues.put("order_vendor_name", order.getSource().trim());
            vContentValues.put("note", order.getHost().trim());
            vContentValues.put("total_weight", order.getRegion().trim());
            vContentValues.put("total_qty", order.getTag().trim());
            vContentValues.put("currency_symbol", order.getSubtitle().trim());
            vContentValues.put("update_order_date", "");
            vContentValues.put("form_template", order.getStamp().trim());
            vContentValues.put("total_volume",order.getHeading());
            vContentValues.put("vendor_id",order.getSort());
            vContentValues.put("broker_id",order.getWeight());
            vContentValues.put("broker_name",order.getFilePath());
            vContentValues.put("order_stock_status",order.getAuthor());
            Log.d("city",""+order.getRemark());
            vContentValues.put("vendor_city",order.getRemark().trim());
            Log.d("contactNumber",""+order.getUrl());
            vContentValues.put("vendor_contact",order.getUrl());
            vContentValues.put("rate",order.getRating());
            Log.d("PURCHASE_RATE",""+order.getRating());
            vContentValues.put("purchase_total_amount",order.getToken());
            Log.d("TOTAL_AMOUNT",""+order.getToken());
            vContentValues.put("delivery_date",order.getKey().trim());

            rowId = db.insert("purchase_order", null, vContentValues);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        Log.d("rowId", "" + rowId);
        return rowId;
    }

    /**
     * Writes an address row through the caller's handle only when profile and brand are present
     * and at least one of five profile fields is non-blank. The return value is lastError, which
     * may come from an earlier failure.
     */
    public String insertOrderAddress(Listing address, String purchaseOrder, int PoNo, SQLiteDatabase db) {

        try {

            if (address.getProfile() != null && address.getBrand() != null) {
                // The || chain stops at the first non-blank field: a non-blank email makes the
                // condition true without reading the other four. A null field checked before any
                // non-blank one throws, and the exception is caught.
                if (!address.getProfile().getEmail().trim().equals("") || !address.getProfile().getFirstName().trim().equals("") || !address.getProfile().getCity().trim().equals("") || !address.getProfile().getPhone().trim().equals("") || !address.getProfile().getAddress().trim().equals("")) {

                    ContentValues values = new ContentValues();
                    values.put("purchase_order_id_address_series", purchaseOrder);
                    values.put("order_id", PoNo);
                    values.put("purchase_vendor_code", address.getBrand().trim());
                    values.put("purchase_order_address", address.getProfile().getFirstName().trim());
                    values.put("purchase_order_city", address.getName().trim());
                    values.put("purchase_order_state",  address.getProfile().getEmail().trim());
                    values.put("purchase_order_zipcode", address.getProfile().getPhone().trim());
                    values.put("purchase_order_country", address.getProfile().getAddress().trim());
                    db.insert("osc_purchase_order_address", null, values);

                }
            }
        } catch (Exception e)
        {
            lastError =e.getMessage();
            e.printStackTrace();
        }

        Log.d("", "addOrderAddress: " + lastError);
        return lastError;
    }

    /**
     * Matches on order_id only, so an address under any series counts. The result stays null, not
     * false, when moveToFirst throws.
     */
    public Boolean hasOrderAddress(Integer orderNo, SQLiteDatabase db) {
        Boolean exists = null;
        String query = " SELECT order_id FROM osc_purchase_order_address WHERE " + "order_id" + "= '" + orderNo + "'";
        Cursor cursor = db.rawQuery(query, null);

        try {
            exists = cursor.moveToFirst() ? true : false;
        } catch (Exception ex) {
            Log.d("Exception", "" + ex);
        } finally {

            cursor.close();
        }
        return exists;
    }



    /**
     * Adds to an existing order in one transaction: it inserts the items without deleting old
     * ones, adds the address when a brand and profile are present, and applies stock updates only
     * when tracking is enabled. The header is not touched. Calling it twice with the same items
     * stores them twice.
     */
    public String updateOrder(ArrayList<CatalogNode> orderItems, ArrayList<InvoiceItem> list, ArrayList<InvoiceHeader> movementList, Listing address, String purchaseOrder, int PoNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            db.beginTransaction();
            ArrayList<ConfigRecord> firmList = getAppConfigData(db);
            ConfigRecord settings = new DateRangeHelper(MainActivity.instance).buildFirmSettings(firmList);
            insertOrderItems(orderItems, db);
            // This checks only that brand is non-empty and profile is present. insertOrderAddress
            // checks again and also needs one non-blank profile field before it writes anything.
            if (address.getBrand() != null && !address.getBrand().equals("") && address.getProfile() != null) {
                insertOrderAddress(address, purchaseOrder, PoNo, db);
            }
            if (list!=null&&settings.isStockTrackingEnabled())
                upsertInventory(list,db);
            if (movementList != null&&settings.isStockTrackingEnabled())
                insertMovements(movementList,db);

        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }


        return lastError;

    }

}
