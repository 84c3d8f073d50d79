package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import app.data.product.TaxClass;
import app.catalog.model.ProductOption;
import java.util.ArrayList;

/**
 * SQLite helper holding the app's catalog, order, purchase, quote and store tables; every public
 * method opens its own handle and closes it before returning.
 */
public class CatalogDatabaseHelper extends SQLiteOpenHelper {

    public static String lastError = "";

    private void createQuoteCustomerAddressTable(SQLiteDatabase db) {
        String CREATE_QUOTE_CUSTOMER_ADDRESS_TABLE = "CREATE TABLE IF NOT EXISTS quote_customer_address("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,quote_id INTEGER,customer_code TEXT,address TEXT,city TEXT,state TEXT,zipcode TEXT,country TEXT,type TEXT)";

        db.execSQL(CREATE_QUOTE_CUSTOMER_ADDRESS_TABLE);

    }

    private void createPurchaseOrderTable(SQLiteDatabase db) {
        String CREATE_PURCHASE_ORDER_TABLE = " CREATE TABLE IF NOT EXISTS purchase_order" +
                "(order_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "date DATE,"
                + "order_vendor_name TEXT,"
                + "note TEXT,"
                + "total_weight TEXT,"
                + "total_qty FLOAT,"
                + "currency_symbol TEXT,"
                + "update_order_date DATE,"
                + "form_template TEXT,"
                + "total_volume DOUBLE,"
                + "vendor_id INTEGER,"
                + "broker_id INTEGER,"
                + "broker_name TEXT,"
                + "order_stock_status TEXT,"
                + "vendor_city TEXT,"
                + "vendor_contact TEXT,"
                + "rate DOUBLE,"
                + "purchase_total_amount DOUBLE,"
                + "purchase_order_series TEXT,"
                + "purchase_order_id_no LONG,"
                + "delivery_date TEXT"
                + ")";
        db.execSQL(CREATE_PURCHASE_ORDER_TABLE);
    }


    /**
     * Adds productList.cost_price only when productList exists and lacks it; a missing table is
     * skipped rather than created here.
     */
    private void addCostPriceColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        // The flag named not_exists is set to true when the column is found, so the ALTER only
        // runs when the scan ends with it still false.
        if (tableExists(db, "productList")) {
            String[] array = getColumnNames(db, "productList");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("cost_price")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE productList ADD cost_price INTEGER ");
            }
        }
    }

    private void addVendorCodeColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "vendor")) {
            String[] array = getColumnNames(db, "vendor");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("vendor_code")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE vendor ADD vendor_code TEXT ");
            }
        }
    }

    private void createOrderAddressTable(SQLiteDatabase db) {
        String CREATE_PURCHASE_ORDER_ADDRESS_TABLE = " CREATE TABLE IF NOT EXISTS osc_purchase_order_address("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "order_id INTEGER,"
                + "purchase_vendor_code TEXT,"
                + "purchase_order_address TEXT ,"
                + "purchase_order_city TEXT,"
                + "purchase_order_state TEXT,"
                + "purchase_order_zipcode TEXT,"
                + "purchase_order_country TEXT,"
                + "purchase_order_id_address_series TEXT)";
        db.execSQL(CREATE_PURCHASE_ORDER_ADDRESS_TABLE);
    }

    private void addOrderCurrencyColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "orders")) {
            String[] array = getColumnNames(db, "orders");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("currency_symbol")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE orders ADD currency_symbol TEXT");
            }
        }

    }

    private void addVendorCommentColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "vendor")) {
            String[] array = getColumnNames(db, "vendor");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("vendor_comment")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE vendor ADD vendor_comment TEXT");
            }
        }

    }

    private void createPurchaseOrderItemTable(SQLiteDatabase db) {
        String CREATE_PRODUCT_ORDER_ITEM_TABLE = " CREATE TABLE IF NOT EXISTS purchase_order_item("
                + "purchase_oder_item_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "purchase_order_id INTEGER,"
                + "purchase_item TEXT,"
                + "purchase_qty FLOAT,"
                + "purchase_weight DOUBLE,"
                + "purchase_product_code TEXT,"
                + "purchase_product_defined TEXT,"
                + "purchase_volume DOUBLE,"
                + "purchase_uom TEXT,"
                + "rate DOUBLE,"
                + "amount DOUBLE,"
                + "purchase_order_id_series TEXT )";
        db.execSQL(CREATE_PRODUCT_ORDER_ITEM_TABLE);

    }

    private void addRateCurrencyColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "rate")) {
            String[] array = getColumnNames(db, "rate");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("rate_currency_symbol")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE rate ADD rate_currency_symbol TEXT");
            }
        }
    }

    private void addVendorCompanyNameColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "vendor")) {
            String[] array = getColumnNames(db, "vendor");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("vendor_comapny_name")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE vendor ADD vendor_comapny_name TEXT");
            }
        }
    }

    private void createFaqQuestionTable(SQLiteDatabase db) {
        String CREATE_TABLE_FAQ_QUESTION = " CREATE TABLE IF NOT EXISTS osc_faq_question("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "question TEXT,"
                + "sort_order INTEGER "
                + ")";
        db.execSQL(CREATE_TABLE_FAQ_QUESTION);
    }

    private void addPartyCodeColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "partyName")) {
            String[] array = getColumnNames(db, "partyName");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("code")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE partyName ADD code TEXT ");
            }
        }
    }

    private void addPurchaseVendorContactColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "purchase_order")) {
            String[] array = getColumnNames(db, "purchase_order");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("vendor_contact")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE purchase_order ADD vendor_contact TEXT ");
            }
        }
    }

    private void createQuoteTable(SQLiteDatabase db) {
        String CREATE_QUOTE_TABLE = " CREATE TABLE IF NOT EXISTS quote" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "date DATE,"
                + "customer_name TEXT,"
                + "note TEXT,"
                + "total_weight TEXT,"
                + "total_amount FLOAT,"
                + "total_qty FLOAT,"
                + "currency_symbol TEXT,"
                + "total_volume DOUBLE,"
                + "customer_code TEXT,"
                + "contact TEXT,"
                + "email_id TEXT,"
                + "city TEXT,"
                + "delivery_date TEXT"
                + ")";
        db.execSQL(CREATE_QUOTE_TABLE);
    }


    private void addOrderCodeColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "orders")) {
            String[] array = getColumnNames(db, "orders");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("code")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE orders ADD code TEXT");
            }
        }
    }


    private void addVendorEmailColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "vendor")) {
            String[] array = getColumnNames(db, "vendor");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("vendor_email")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE vendor ADD vendor_email TEXT");
            }
        }
    }

    private void addWooCommerceOrderItemIdColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "order_item")) {

            String[] array = getColumnNames(db, "order_item");
            for (String name : array) {

                if (name.equals("woo_commerce_order_item_id")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE order_item ADD woo_commerce_order_item_id INTEGER");
            }
        }
    }

    private void createQuoteItemTable(SQLiteDatabase db) {
        // quote_id is declared DATE; SQLite affinity still stores integer ids as numbers.
        String CREATE_QUOTE_ITEM_TABLE = " CREATE TABLE IF NOT EXISTS quote_item"
                + "(quote_item_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "quote_id DATE,"
                + "product_name TEXT,"
                + "product_qty FLOAT,"
                + "product_rate FLOAT,"
                + "product_amount FLOAT,"
                + "product_weight DOUBLE,"
                + "product_code TEXT,"
                + "product_volume DOUBLE,"
                + "product_uom TEXT)";
        db.execSQL(CREATE_QUOTE_ITEM_TABLE);

    }

    private void addDefaultRateColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "productList")) {
            String[] array = getColumnNames(db, "productList");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("default_rate")) {
                    not_exists = true;
                }

            }
            if (not_exists == false) {
                db.execSQL(" ALTER TABLE productList ADD default_rate INTEGER");
            }
        }
    }

    private void addWooCommerceProductItemIdColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "product_item")) {

            String[] array = getColumnNames(db, "product_item");
            for (String s : array) {

                if (s.equals("woo_commerce_product_item_id")) {
                    not_exists = true;
                }

            }
            if (!not_exists) {
                db.execSQL(" ALTER TABLE product_item ADD woo_commerce_product_item_id INTEGER");
            }
        }
    }

    private void createSeriesTable(SQLiteDatabase db) {
        // Holds plain key/value text pairs.
        String CREATE_SERIES_TABLE = "CREATE TABLE IF NOT EXISTS series("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "key TEXT," +
                "value TEXT)";
        db.execSQL(CREATE_SERIES_TABLE);
    }

    /**
     * Always returns 0; the caller gets no row count, and a failure is only printed.
     */
    public long resetStoreStatus() {
        SQLiteDatabase db = null;
        long id = 0;
        try {
            db = this.getWritableDatabase();
            db.execSQL("UPDATE osc_woocommerce_store_detail SET store_status = 0");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return id;
    }

    public ProductOption getActiveStore() {
        ProductOption store = new ProductOption();

        store.getPosition();
        Cursor cursor1 = null;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();


            // Only rows with store_status 1 count as active; resetStoreStatus sets every row to 0
            // first, so calling it and then activateStore leaves a single store active.
            String selectQuery = "SELECT * FROM osc_woocommerce_store_detail WHERE store_status = 1";
            cursor1 = db.rawQuery(selectQuery, null);

            if (cursor1.moveToFirst()) {
                do {

                    // Each matching row overwrites the same object, so if several stores have
                    // status 1, the last row read wins; with none, a blank ProductOption is
                    // returned.
                    store.setCount(cursor1.getInt(0));
                    store.setValue(cursor1.getString(1));
                    store.setLabel(cursor1.getString(2));
                    store.setGroup(cursor1.getString(3));
                    store.setPosition(cursor1.getInt(4));
                    store.setKey(cursor1.getString(5));


                } while (cursor1.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cursor1 != null)
                cursor1.close();
        }
        return store;

    }

    public long insertStores(ArrayList<ProductOption> storeList) {
        long id = 0;
        SQLiteDatabase db = null;
        try {

            // The handle is fetched again for each row and closed only once, in finally, and only
            // the last insert's row id is returned; an empty list returns 0 without opening the
            // database.
            for (int i = 0; i < storeList.size(); i++) {
                ContentValues values = new ContentValues();

                // getValue, getLabel and getKey are trimmed, so a null there throws, the loop
                // stops, and rows already inserted stay in the table.
                values.put("consumer_key", storeList.get(i).getValue().trim());
                values.put("consumer_secret", storeList.get(i).getLabel().trim());
                values.put("store_url", storeList.get(i).getKey().trim());
                values.put("store_name", storeList.get(i).getGroup());
                values.put("store_status", storeList.get(i).getPosition());

                db = this.getWritableDatabase();
                id = db.insert("osc_woocommerce_store_detail", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (db != null)
                db.close();

        }

        Log.d("CommrowId", "" + id);
        return id;
    }

    public long activateStore(int store_id) {
        SQLiteDatabase db = null;
        long id = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("store_status", 1);
            // Returns the number of rows changed, so 0 means no store had that id; other stores'
            // status is not changed here.
            id = db.update("osc_woocommerce_store_detail", values, "store_id = ?", new String[]{String.valueOf(store_id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("setStatusOf", "" + id);
        return id;
    }

    public long deleteStore(Integer storeId) {
        SQLiteDatabase db = null;
        int id = 0;
        try {
            db = this.getWritableDatabase();

            // storeId is formatted with String.valueOf, so a null id matches the text "null" and
            // deletes nothing.
            id = db.delete("osc_woocommerce_store_detail", "store_id = ?", new String[]{String.valueOf(storeId)});
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        return id;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        createSessionTable(db);
        createProductListTable(db);
        createPartyNameTable(db);
        createOrdersTable(db);
        createOrderItemTable(db);
        createProductItemTable(db);
        createUnitTable(db);
        createRateTable(db);
        createShippingHandlingTable(db);
        createTaxTable(db);
        createPaymentListTable(db);
        createVendorTable(db);
        createPurchaseOrderTable(db);
        createPurchaseOrderItemTable(db);
        createCurrencyTable(db);
        createAppConfigDataTable(db);
        createProductLanguageTable(db);
        createUnitOfMeasurementTable(db);
        createProductCommissionTable(db);
        createOrderCommissionTable(db);
        createInventoryTable(db);
        createStockMovementTable(db);
        createCustomerAddressTable(db);
        addCustomerAddressPlaceholder(db);
        createMasterAttributesTable(db);
        createCustomerAdditionalAttributesTable(db);
        createOrderAddressDetailsTable(db);
        createBrokerTable(db);
        createProductBarcodeTable(db);
        createDraftOrderTable(db);
        createDraftOrderItemTable(db);
        createFaqQuestionTable(db);
        createFaqAnswerTable(db);
        createProductAdditionalAttributesTable(db);
        createProductMasterAttributesTable(db);
        createOrderAddressTable(db);
        createBeatDetailsTable(db);
        createBeatToCustomerTable(db);
        createBeatLocationTable(db);
        createBeatZoneTable(db);
        createBeatLocalityTable(db);
        createLocalityToZoneTable(db);
        createStockTransactionTable(db);
        createStockTransactionDetailTable(db);
        createPrefixTable(db);
        createSeriesTable(db);
        createCustomerGroupTable(db);
        createCustomerGroupPriceTable(db);
        createFirmDetailTable(db);
        createCashTransactionTable(db);
        createBankTransactionTable(db);
        createBankBookTable(db);
        Log.d("aa_createTable", "new app");
        createCategoryTable(db);
        createTaxClassTable(db);
        createTaxRateTable(db);
        createOrderAttributeTable(db);
        createOrderAttributeDetailTable(db);
        createOrderTotalTable(db);
        createOrderTotalDetailTable(db);
        createOrderTotalItemDetailTable(db);
        createInAppOrderTable(db);
        createWooCommerceStoreDetailTable(db);
        createQuoteTable(db);
        createQuoteItemTable(db);
        createQuoteCustomerAddressTable(db);
        createWishlistTable(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("oldVersion", "" + oldVersion);
        Log.d("newVersion", "" + newVersion);
        // Every step below checks for its table or column before altering it, so the whole chain
        // can run again on any older version without failing on duplicates.
        if (oldVersion < newVersion) {
            upgradeSessionLoginDateTime(db);
            addDefaultRateColumn(db);
            addPartyNameContactColumn(db);
            addOrderTotalColumns(db);
            addAlternateContactColumn(db);
            upgradeOrderItemAmount(db);
            upgradeOrderSchema(db);
            addOrderCurrencyColumn(db);
            addRateCurrencyColumn(db);
            addProductListStockQtyColumn(db);
            addOrdersTaxColumns(db);
            addOrdersUpdateOrderDateColumn(db);
            deleteDefaultPartyRows(db);
            addOrderTextColumns(db, new String[]{"shipping_amount", "shipping_key", "dis_amount", "disc_calc_type"});
            addOrdersRedirectKeyColumn(db);
            createAppConfigTable(db);
            createProductTables(db);
            migrateUnitColumns(db);
            addMissingColumns(db);
            addAdditionalColumns(db);
            addPurchaseOrderVendorCityColumn(db);
            addPurchaseVendorContactColumn(db);
            upgradeInventoryLowStockQty(db);
            addPurchaseOrderRateColumn(db);
            addCostPriceColumn(db);
            addPurchaseTotalAmountColumn(db);
            addPurchaseOrderItemAmountColumn(db);
            addPurchaseOrderItemRateColumn(db);
            addVendorCodeColumn(db);
            addVendorCompanyNameColumn(db);
            addVendorAltContactColumn(db);
            addVendorEmailColumn(db);
            addVendorCommentColumn(db);
            addOrderCodeColumn(db);
            upgradeOrdersDeliveryDate(db);
            upgradeDraftOrderDeliveryDate(db);
            createBeatDetailsTable(db);
            createBeatToCustomerTable(db);
            createBeatLocationTable(db);
            createBeatZoneTable(db);
            createBeatLocalityTable(db);
            createLocalityToZoneTable(db);
            addPartyNameColumnIfMissing(db, "locality_name", " ALTER TABLE partyName ADD locality_name TEXT");
            addProductListSpecialPriceColumn(db);
            addProductTypeColumn(db);
            addStockMovementTransactionTypeColumn(db);
            addStockMovementStockIdColumn(db);
            addOrderAddressSeriesColumn(db);
            upgradeOrdersOrderIdNo(db);
            upgradeOrderItemOrderIdSeries(db);
            addOrderCommissionSeriesColumn(db);
            runOrderIdBackfills(db);
            upgradeOrdersDiscountType(db);
            addPaymentContactNoColumn(db);
            addPaymentListCityColumn(db);
            addBrokerCommentColumn(db);
            addCashTransactionSeriesColumn(db);
            addCashTransactionVoucherNoColumn(db);
            upgradeOrdersCreatedBy(db);
            addPurchaseOrderSeriesColumn(db);
            addPurchaseOrderIdNoColumn(db);
            addPurchaseOrderItemSeriesColumn(db);
            addPurchaseOrderAddressSeriesColumn(db);
            runPurchaseOrderIdBackfills(db);
            upgradePurchaseOrderDeliveryDate(db);
            upgradeProductListTaxClass(db);
            upgradeProductListTaxStatus(db);
            addProductTaxClassIdColumn(db);
            upgradeOrderTotalDetailKeyAmount(db);
            upgradeOrderTotalItemDetailProductCode(db);
            upgradeOrderTotalItemDetailProductName(db);
            upgradeOrderTotalItemDetailTaxClassId(db);
            upgradeOrdersProductBasedTax(db);
            upgradeFirmDetailImage(db);
            upgradeFirmDetailSignature(db);

            addInAppOrderSubscriptionTypeColumn(db);
            Log.d("aa_Change_createTable", "upgrade app");
            migrateFirmDetailTable(db);
            migrateProductListTable(db);
            migrateBrokerTable(db);
            migrateVendorTable(db);
            migratePartyNameTable(db);

            addStockTransactionPurchaseOrderSeriesColumn(db);
            addStockTransactionPurchaseOrderIdColumn(db);
            addPartyColumn(db, "address", " ALTER TABLE partyName ADD address TEXT");
            addPartyColumn(db, "state", " ALTER TABLE partyName ADD state TEXT");
            upgradeOscCategoryImage(db);

            upgradeOrdersAssociationId(db);
            addFirmDetailTaxTypeColumn(db);
            addWooCommerceOrderItemIdColumn(db);
            addWooCommerceProductItemIdColumn(db);
            addCustomerAssociationColumn(db);
            upgradeProductListFavorite(db);


        }
        // onCreate runs after the upgrade steps so that tables added since the old version are
        // created; every create uses IF NOT EXISTS, so tables that already exist are left as they
        // are.
        onCreate(db);

    }

    // Getting All Stores
    public ArrayList<ProductOption> getAllStores() {
        ArrayList<ProductOption> storesList = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM osc_woocommerce_store_detail";

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // The read runs inside a transaction, and the transaction is ended before the database
            // is closed.
            db.beginTransaction();

            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    ProductOption store = new ProductOption();
                    // Columns are read by position, so the order of columns in
                    // osc_woocommerce_store_detail must stay store id, key, secret, name, status,
                    // url to match these setters.
                    store.setCount(cursor.getInt(0));
                    store.setValue(cursor.getString(1));
                    store.setLabel(cursor.getString(2));
                    store.setGroup(cursor.getString(3));
                    store.setPosition(cursor.getInt(4));
                    store.setKey(cursor.getString(5));

                    // Adding store to list
                    storesList.add(store);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // This runs in finally even when the query failed, so the transaction is always marked
            // successful; if getWritableDatabase threw, db is still null here and this call throws
            // before the null check below.
            db.setTransactionSuccessful();
            db.endTransaction();

            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return storesList;
    }

    public int deleteProductLanguage(String productName) {
        int numDeleted = 0;
        SQLiteDatabase db = null;
        try {
            String productName1 = "";
            // The quote doubling is not needed for a bound "?" argument, so a name containing ' is
            // compared with the quotes doubled and will not match its stored row.
            if (productName == null)
                productName1 = "";
            else
                productName1 = productName.replaceAll("'", "''");

            db = this.getWritableDatabase();

            numDeleted = db.delete("osc_product_language", "product_code = ?", new String[]{String.valueOf(productName1)});
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }

        return numDeleted;
    }

    // Get single currency by name
    public TaxClass getCurrencyByName(String currencyName) {
        // Quotes are doubled here because the name is joined straight into the SQL text; a null
        // name searches for the empty string.
        if (currencyName == null)
            currencyName = "";
        else
            currencyName = currencyName.replaceAll("'", "''");
        TaxClass currency = new TaxClass();
        // COLLATE NOCASE makes the name match ignore ASCII case, and only the first matching row
        // is read.
        String selectQuery = "SELECT * FROM currency WHERE currency_name= '" + currencyName + "' COLLATE NOCASE";
        // If getWritableDatabase or rawQuery throws here, outside the try, the exception reaches
        // the caller.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {

            if (cursor.moveToFirst()) {
                // The first column is parsed as an int, so a non-numeric value throws, is only
                // logged, and the rest of the fields stay unset.
                currency.setRank(Integer.parseInt(cursor.getString(0)));
                currency.setName(cursor.getString(1));
                // Columns 2 and 3 are read out of order: column 3 goes to the code and column 2,
                // as an int, to the amount.
                currency.setCode(cursor.getString(3));
                currency.setAmount(cursor.getInt(2));
            }

        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {

            if (cursor != null)
                cursor.close();
            if (null != db)
                db.close();

        }
        return currency;
    }

    private void addProductTaxClassIdColumn(SQLiteDatabase db) {
        Boolean not_exists = false;

        if (tableExists(db, "productList")) {
            String[] array = getColumnNames(db, "productList");
            for (int i = 0; i < array.length; i++) {

                if (array[i].equals("product_tax_class_id")) {
                    not_exists = true;
                }

            }
            if (!not_exists) {
                db.execSQL(" ALTER TABLE productList ADD product_tax_class_id INTEGER");
            }
        }
    }

    /**
     * Adds an Integer column to a table only when the table exists and has no column of that name;
     * table and column are joined straight into the SQL, so they must be fixed names and not user
     * input.
     */
    private void addIntegerColumnIfMissing(SQLiteDatabase db, String table, String column) {
        if (tableExists(db, table)) {
            String[] columns = getColumnNames(db, table);
            Boolean exists = false;
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equals(column)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                db.execSQL(" ALTER TABLE " + table + " ADD " + column + " Integer");
            }
        }
    }


}
