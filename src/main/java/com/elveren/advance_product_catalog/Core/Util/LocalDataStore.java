package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

// Creates and upgrades the local SQLite schema.
public class LocalDataStore extends SQLiteOpenHelper {
    /**
     * Shared by every instance because it is static. Nothing in this class writes to it, so it
     * stays the empty string unless code elsewhere sets it.
     */
    public static String lastError = "";

    String messege = "";

    /**
     * Opens the database file "AcmeTrading" at schema version 1 with the default cursor factory.
     * SQLiteOpenHelper calls onUpgrade only when the number passed here is higher than the version
     * stored in the file. A schema change that relies on the upgrade helpers below needs this
     * number raised.
     */
    public LocalDataStore(Context context) {
        super(context, "AcmeTrading", null, 1);
    }

    /**
     * Adds purchase_product_defined to an existing purchase_order_item table. It does nothing if
     * the table is absent or the column is already there, so it is safe to run again on every
     * upgrade.
     */
    private void upgradePurchaseOrderItemProductDefined(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        // CREATE TABLE IF NOT EXISTS never adds columns to a table that already exists. Older
        // installs therefore get new columns only through ALTER helpers like this one.
        if (tableExists(sQLiteDatabase, "purchase_order_item")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "purchase_order_item");
            for (int i = 0; i < columnnames.length; i++) {
                // The match is exact and case-sensitive, so the name must be spelled exactly as it
                // is stored. The loop has no break, so a column found early is simply confirmed
                // again by later passes.
                if (columnnames[i].equals("purchase_product_defined")) {
                    columnExist = true;
                }
            }

            // SQLite rejects ADD COLUMN for a name the table already has and throws an
            // SQLiteException. That is why the check above must run before this ALTER.
            if (!columnExist) {
                String updateItemPurchaseOrder = " ALTER TABLE purchase_order_item" +
                        " ADD purchase_product_defined TEXT";

                // Rows that existed before the ALTER read NULL in the new column, because no
                // DEFAULT is given.
                sQLiteDatabase.execSQL(updateItemPurchaseOrder);
            }

        }


    }

    /**
     * createCategoryTable already declares image_category. This helper only matters for an
     * osc_category table created before that column was added.
     */
    private void upgradeOscCategoryImage(SQLiteDatabase sQLiteDatabase) {

        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "osc_category")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "osc_category");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("image_category")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String createusertable = " ALTER TABLE osc_category" +
                        " ADD image_category TEXT";

                sQLiteDatabase.execSQL(createusertable);
            }

        }
    }

    /**
     * Creates the session table only if it is missing. An existing session table without
     * login_date_time gets that column from upgradeSessionLoginDateTime.
     */
    private void createSessionTable(SQLiteDatabase sQLiteDatabase) {

        String createusertable =

                " CREATE TABLE IF NOT EXISTS session(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,username TEXT,password TEXT,login_date_time DATE)";
        sQLiteDatabase.execSQL(createusertable);
    }

    private void upgradePurchaseOrderDeliveryDate(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "purchase_order")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "purchase_order");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("delivery_date")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String updatePurchaseOrder = " ALTER TABLE purchase_order" +
                        " ADD delivery_date TEXT";

                sQLiteDatabase.execSQL(updatePurchaseOrder);
            }

        }
    }

    private void upgradeOrdersDiscountType(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "orders")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "orders");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("discount_type")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String updateOrders = " ALTER TABLE orders" +
                        " ADD discount_type VARCHAR";

                sQLiteDatabase.execSQL(updateOrders);
            }

        }
    }

    private void createShippingHandlingTable(SQLiteDatabase sQLiteDatabase) {
        String shippingHandlingTable = "CREATE TABLE IF NOT EXISTS shipping_handling(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,shipping_key TEXT,shipping_amount TEXT)";
        sQLiteDatabase.execSQL(shippingHandlingTable);
    }

    /**
     * The new column is declared DATE, which gives NUMERIC affinity, while
     * upgradePurchaseOrderDeliveryDate declares delivery_date as TEXT. The two tables can
     * therefore store the same value differently.
     */
    private void upgradeDraftOrderDeliveryDate(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "osc_draft_order")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "osc_draft_order");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("draft_delivery_date")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String alterTableDeliveryDraft = " ALTER TABLE osc_draft_order" +
                        " ADD draft_delivery_date DATE ";
                sQLiteDatabase.execSQL(alterTableDeliveryDraft);
            }

        }
    }

    /**
     * Adds is_favorite_product to productList. Rows that existed before the ALTER hold NULL, not
     * false, until they are written.
     */
    private void upgradeProductListFavorite(SQLiteDatabase sQLiteDatabase) {
        Boolean is_favorite_product = false;
        if (tableExists(sQLiteDatabase, "productList")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "productList");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("is_favorite_product")) {
                    is_favorite_product = true;
                }
            }

            if (!is_favorite_product) {

                // Logs only when the ALTER is about to run, so the message appears at most once
                // per database.
                Log.d("FavAlter","FavAlter");
                String alterTableFavorite = " ALTER TABLE productList" +
                        " ADD is_favorite_product BOOLEAN ";
                sQLiteDatabase.execSQL(alterTableFavorite);
            }

        }
    }

    private void createStockMovementTable(SQLiteDatabase sQLiteDatabase) {
        String stockMovemnetTable = " CREATE TABLE IF NOT EXISTS osc_stock_movement(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_code TEXT,product_name TEXT,qty TEXT,message TEXT,movement TEXT,date Datetime,transaction_type TEXT,stock_id TEXT)";
        sQLiteDatabase.execSQL(stockMovemnetTable);
    }

    /**
     * The orders table gets delivery_date as DATE here, while purchase_order gets a TEXT column of
     * the same name. Readers must not assume the two columns share the same affinity.
     */
    private void upgradeOrdersDeliveryDate(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "orders")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "orders");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("delivery_date")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String alterTableDeliveryOrder = " ALTER TABLE orders" +
                        " ADD delivery_date DATE ";
                sQLiteDatabase.execSQL(alterTableDeliveryOrder);
            }

        }
    }

    /**
     * createOrderTotalDetailTable already includes key_amount. This helper only covers an
     * osc_order_total_detail table created without it.
     */
    private void upgradeOrderTotalDetailKeyAmount(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "osc_order_total_detail")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "osc_order_total_detail");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("key_amount")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newKeyAmount = " ALTER TABLE osc_order_total_detail" +
                        " ADD key_amount DOUBLE";

                sQLiteDatabase.execSQL(newKeyAmount);
            }

        }
    }

    private void createStockTransactionDetailTable(SQLiteDatabase sQLiteDatabase) {
        String stockTransactionDetatailTable = " CREATE TABLE IF NOT EXISTS stock_transaction_detail(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,transaction_series INTEGER,transaction_prefix TEXT,name TEXT,code TEXT,uom TEXT,stock_movement DOUBLE,transaction_type TEXT)";
        sQLiteDatabase.execSQL(stockTransactionDetatailTable);
    }

    /**
     * upgradeFirmDetailImage and upgradeFirmDetailSignature each read the firm_detail column list
     * separately. Either one can run first, because each adds only its own column.
     */
    private void upgradeFirmDetailImage(SQLiteDatabase sQLiteDatabase) {

        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "firm_detail")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "firm_detail");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("firm_image")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String updateTableFrim = " ALTER TABLE firm_detail" +
                        " ADD firm_image TEXT ";
                sQLiteDatabase.execSQL(updateTableFrim);
            }

        }
    }

    /**
     * This helper, upgradeOrderTotalItemDetailProductName and
     * upgradeOrderTotalItemDetailTaxClassId each add one column that
     * createOrderTotalItemDetailTable already declares. Each one runs only against an older table
     * that lacks it.
     */
    private void upgradeOrderTotalItemDetailProductCode(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "osc_order_total_item_detail")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "osc_order_total_item_detail");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("order_total_item_product_code")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newOrderItemProductCode = " ALTER TABLE osc_order_total_item_detail" +
                        " ADD order_total_item_product_code TEXT";
                sQLiteDatabase.execSQL(newOrderItemProductCode);
            }

        }
    }

    private void createStockTransactionTable(SQLiteDatabase sQLiteDatabase) {
        String stockTransactionTable = " CREATE TABLE IF NOT EXISTS stock_transaction(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,transaction_series INTEGER,transaction_prefix TEXT,transaction_type TEXT,transaction_to_name TEXT,transaction_to_code TEXT,document_no TEXT,document_type TEXT,date Datetime,comment TEXT,transaction_purchase_order_series TEXT,transaction_purchase_order_id INTEGER)";
        sQLiteDatabase.execSQL(stockTransactionTable);
    }

    private void upgradeFirmDetailSignature(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "firm_detail")) {

            String columnnames[] = getColumnNames(sQLiteDatabase, "firm_detail");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("firm_signature")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newFirmSignature = " ALTER TABLE firm_detail" +
                        " ADD firm_signature TEXT ";
                sQLiteDatabase.execSQL(newFirmSignature);
            }

        }
    }

    private void upgradeOrderTotalItemDetailProductName(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "osc_order_total_item_detail")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "osc_order_total_item_detail");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("order_total_item_product_name")) {
                    columnExist = true;
                }
            }
            if (!columnExist) {
                String alterItemDetailProductName = " ALTER TABLE osc_order_total_item_detail" +
                        " ADD order_total_item_product_name TEXT";

                sQLiteDatabase.execSQL(alterItemDetailProductName);
            }


        }
    }

    private void createBeatDetailsTable(SQLiteDatabase sQLiteDatabase) {
        String sQuery1 = " CREATE TABLE IF NOT EXISTS osc_beat_details" +
                "(beat_detail_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "date Datetime," +
                "name TEXT" +
                ",sort_order INTEGER" +
                ",zone_name TEXT" +
                ",locality_name TEXT" +
                ")";
        sQLiteDatabase.execSQL(sQuery1);

    }

    private void upgradePurchaseOrderFormTemplate(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "purchase_order")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "purchase_order");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("form_template")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newFormTemplate = " ALTER TABLE purchase_order" +
                        " ADD form_template TEXT ";
                sQLiteDatabase.execSQL(newFormTemplate);
            }

        }
    }

    private void createBeatLocationTable(SQLiteDatabase sQLiteDatabase) {
        String sQuery1 = " CREATE TABLE IF NOT EXISTS osc_beat_location" +
                "(beat_location_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "code INTEGER" +
                ",type TEXT" +
                ",longitude DOUBLE" +
                ",latitude DOUBLE" +
                ")";
        sQLiteDatabase.execSQL(sQuery1);

    }

    /**
     * BOOL contains none of the SQLite affinity keywords, so the column gets NUMERIC affinity.
     */
    private void upgradeOrdersProductBasedTax(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "orders")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "orders");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("is_product_based_tax")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newProductTax = " ALTER TABLE orders" +
                        " ADD is_product_based_tax BOOL";
                sQLiteDatabase.execSQL(newProductTax);
            }

        }
    }

    private void upgradeOrderTotalItemDetailTaxClassId(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "osc_order_total_item_detail")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "osc_order_total_item_detail");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("order_total_item_tax_class_id")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newTaxClassId = " ALTER TABLE osc_order_total_item_detail" +
                        " ADD order_total_item_tax_class_id TEXT";
                sQLiteDatabase.execSQL(newTaxClassId);
            }

        }
    }

    private void createBeatLocalityTable(SQLiteDatabase sQLiteDatabase) {
        String sQuery1 = " CREATE TABLE IF NOT EXISTS osc_beat_locality" +
                "(beat_locality_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "name TEXT" +
                ",city TEXT" +
                ",region_name TEXT" +
                ",country TEXT" +
                ",zipcode TEXT" +
                ")";
        sQLiteDatabase.execSQL(sQuery1);

    }

    /**
     * Covers a session table created before createSessionTable included login_date_time.
     */
    private void upgradeSessionLoginDateTime(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "session")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "session");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("login_date_time")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newLoginDateTime = " ALTER TABLE session" +
                        " ADD login_date_time DATE";

                sQLiteDatabase.execSQL(newLoginDateTime);
            }

        }

    }

    private void upgradeProductListTaxClass(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "productList")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "productList");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("tax_class")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newTaxClass = " ALTER TABLE productList" +
                        " ADD tax_class TEXT";
                sQLiteDatabase.execSQL(newTaxClass);
            }

        }

    }

    private void createLocalityToZoneTable(SQLiteDatabase sQLiteDatabase) {
        String sQuery1 = " CREATE TABLE IF NOT EXISTS osc_locality_to_zone" +
                "(beat_locality_to_zone_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "zone_id INTEGER" +
                ",locality_id INTEGER" +
                ")";

        sQLiteDatabase.execSQL(sQuery1);

    }

    /**
     * createInventoryTable already declares low_stock_qty. This helper only matters for an
     * osc_inventory table created without it.
     */
    private void upgradeInventoryLowStockQty(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "osc_inventory")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "osc_inventory");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("low_stock_qty")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newLowStock = " ALTER TABLE osc_inventory" +
                        " ADD low_stock_qty DOUBLE ";
                sQLiteDatabase.execSQL(newLowStock);
            }

        }
    }

    private void upgradeProductListTaxStatus(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "productList")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "productList");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("tax_status")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String createusertable = " ALTER TABLE productList" +
                        " ADD tax_status TEXT";
                sQLiteDatabase.execSQL(createusertable);
            }

        }

    }

    private void createBeatToCustomerTable(SQLiteDatabase sQLiteDatabase) {
        String sQuery1 = " CREATE TABLE IF NOT EXISTS osc_beat_to_customer" +
                "(beat_to_customer_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "beat_id INTEGER" +
                ",customer_code INTEGER" +
                ",customer_name TEXT" +
                ")";
        sQLiteDatabase.execSQL(sQuery1);

    }

    private void upgradeOrdersAssociationId(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "orders")) {

            String columnnames[] = getColumnNames(sQLiteDatabase, "orders");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("order_association_id")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newAssociationId = " ALTER TABLE orders" +
                        " ADD order_association_id INTEGER";
                sQLiteDatabase.execSQL(newAssociationId);
            }

        }

    }

    private void createFaqAnswerTable(SQLiteDatabase sQLiteDatabase) {
        String sQuery1 = " CREATE TABLE IF NOT EXISTS osc_faq_answer" +
                "(answer_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "question_id INTEGER" +
                ",answer TEXT " +
                ")";
        sQLiteDatabase.execSQL(sQuery1);

    }

    private void createBeatZoneTable(SQLiteDatabase sQLiteDatabase) {
        String sQuery1 = " CREATE TABLE IF NOT EXISTS osc_beat_zone" +
                "(beat_zone_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "name TEXT" +
                ")";
        sQLiteDatabase.execSQL(sQuery1);

    }

    private void upgradeOrdersCommTotalAmount(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "orders")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "orders");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("order_comm_total_amount")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newCommTotalAmount = " ALTER TABLE orders" +
                        " ADD order_comm_total_amount TEXT ";
                sQLiteDatabase.execSQL(newCommTotalAmount);
            }

        }
    }

    private void createBankBookTable(SQLiteDatabase sQLiteDatabase) {
        // bank_money_in and bank_money_out are REAL columns, while bank_amount_in_out is TEXT.
        // Sums should use the two REAL columns.
        String bankBookTable = " CREATE TABLE IF NOT EXISTS table_bank_book(bank_book_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,bank_book_date DATE,bank_account_code TEXT,bank_book_transaction_type TEXT,bank_book_account_code TEXT,bank_book_series TEXT,bank_book_number INTEGER,bank_amount_in_out TEXT,bank_book_commnet TEXT,bank_book_bank_name TEXT,bank_money_in DOUBLE,bank_money_out DOUBLE )";
        sQLiteDatabase.execSQL(bankBookTable);
    }

    private void createInventoryTable(SQLiteDatabase sQLiteDatabase) {
        String inventoryTable = " CREATE TABLE IF NOT EXISTS osc_inventory(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_code TEXT,product_name TEXT,qty DOUBLE,low_stock_qty DOUBLE)";
        sQLiteDatabase.execSQL(inventoryTable);
    }

    private void upgradeOrdersCreatedBy(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "orders")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "orders");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("order_created_by")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newCreatedBy = " ALTER TABLE orders" +
                        " ADD order_created_by TEXT";
                sQLiteDatabase.execSQL(newCreatedBy);
            }

        }
    }

    private void createBankTransactionTable(SQLiteDatabase sQLiteDatabase) {
        // LONG also falls through to NUMERIC affinity. An account number given as text with
        // leading zeros, for example "0123", is stored as the integer 123.
        String bankTransationTable = " CREATE TABLE IF NOT EXISTS  table_bank_transaction(bank_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,account_name TEXT,bank_name TEXT,account_number LONG,current_balance DOUBLE,date DATE,bank_comment TEXT)";
        sQLiteDatabase.execSQL(bankTransationTable);
    }

    /**
     * Declares key_value as FLOAT, while osc_order_total_detail declares it as DOUBLE. Both get
     * REAL affinity in SQLite.
     */
    private void createOrderTotalItemDetailTable(SQLiteDatabase sQLiteDatabase) {
        String query =
                " CREATE TABLE IF NOT EXISTS osc_order_total_item_detail(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,orderId_no INTEGER,orderId_series TEXT,order_total_item_id INTEGER,key TEXT,key_value FLOAT,key_type TEXT,key_amount DOUBLE,order_total_item_product_code TEXT,order_total_item_product_name TEXT,order_total_item_tax_class_id TEXT)";
        Log.d("orderTotalItemDetail", "" + query);
        sQLiteDatabase.execSQL(query);
    }

    /**
     * Adds orderId_no to orders, the column that the order-total tables also declare. Existing
     * orders hold NULL in it after the ALTER.
     */
    private void upgradeOrdersOrderIdNo(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "orders")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "orders");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("orderId_no")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newColorOrderDetail = " ALTER TABLE orders" +
                        " ADD orderId_no INTEGER";
                // Logs the database object, not the SQL string.
                Log.d("aa_isIdNoColumnExist", " " + sQLiteDatabase);
                sQLiteDatabase.execSQL(newColorOrderDetail);
            }

        }
    }

    private void createBrokerTable(SQLiteDatabase sQLiteDatabase) {
        String QUERY3 = " CREATE TABLE IF NOT EXISTS broker(broker_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,broker_name TEXT,broker_city TEXT,broker_contact TEXT,broker_type INTEGER,broker_comment TEXT)";
        sQLiteDatabase.execSQL(QUERY3);
    }

    private void createOrderTotalTable(SQLiteDatabase sQLiteDatabase) {
        String query =
                " CREATE TABLE IF NOT EXISTS osc_order_total(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,key TEXT,type TEXT,sort_order INTEGER)";
        Log.d("orderTotal", "" + query);
        sQLiteDatabase.execSQL(query);

    }

    private void upgradeOrderItemOrderIdSeries(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "order_item")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "order_item");

            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("order_id_series")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newOrderIdSeries = " ALTER TABLE order_item" +
                        " ADD order_id_series TEXT";
                sQLiteDatabase.execSQL(newOrderIdSeries);
            }

        }
    }

    private void createCashTransactionTable(SQLiteDatabase sQLiteDatabase) {
        // money_in and money_out are REAL, and date is DATE, which gives NUMERIC affinity. Text
        // dates that do not look like numbers stay as text.
        String cashTranoTable = " CREATE TABLE IF NOT EXISTS cash_transaction(cash_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date DATE,cash_transaction_type TEXT,account_code TEXT,transaction_flag TEXT,money_out DOUBLE,money_in DOUBLE,cash_comment TEXT,cash_series TEXT,cash_voucher_no TEXT)";
        sQLiteDatabase.execSQL(cashTranoTable);
    }

    private void createOrderTotalDetailTable(SQLiteDatabase sQLiteDatabase) {
        String query =
                " CREATE TABLE IF NOT EXISTS osc_order_total_detail(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,orderId_no INTEGER,orderId_series TEXT,key TEXT,key_value DOUBLE,type TEXT,sort_order INTEGER,key_amount DOUBLE)";
        Log.d("orderTotalDeatil", "" + query);
        sQLiteDatabase.execSQL(query);
    }

    /**
     * amount is added as INTEGER, which gives INTEGER affinity. A value such as 12.5 is still kept
     * as REAL, and 12.0 is stored as 12.
     */
    private void upgradeOrderItemAmount(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "order_item")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "order_item");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("amount")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newAmount = " ALTER TABLE order_item" +
                        " ADD amount INTEGER";
                sQLiteDatabase.execSQL(newAmount);
            }

        }
    }

    private void createCategoryTable(SQLiteDatabase sQLiteDatabase) {
        String categoryTable = " CREATE TABLE IF NOT EXISTS osc_category(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,category TEXT,product_code_category TEXT,image_category TEXT )";
        Log.d("aa_CreateCtgryTbl_Qry", "" + categoryTable);
        sQLiteDatabase.execSQL(categoryTable);
    }

    private void createVendorAddressTable(SQLiteDatabase sQLiteDatabase) {
        String vendorAdressTable = " CREATE TABLE IF NOT EXISTS vendor_address(vendor_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,vendor_code TEXT,vendor_address TEXT,vendor_state TEXT,vendor_zip_code TEXT,vendor_country TEXT)";
        sQLiteDatabase.execSQL(vendorAdressTable);
    }

    /**
     * comm_amount is added as TEXT, so numbers written here are stored as text and compared as
     * strings. For example, "9" sorts after "10".
     */
    private void upgradeOrderItemCommAmount(SQLiteDatabase sQLiteDatabase) {
        Boolean columnExist = false;
        if (tableExists(sQLiteDatabase, "order_item")) {
            String columnnames[] = getColumnNames(sQLiteDatabase, "order_item");
            for (int i = 0; i < columnnames.length; i++) {
                if (columnnames[i].equals("comm_amount")) {
                    columnExist = true;
                }
            }

            if (!columnExist) {
                String newCreatedBy = " ALTER TABLE order_item" +
                        " ADD comm_amount TEXT ";

                sQLiteDatabase.execSQL(newCreatedBy);
            }

        }
    }

    /**
     * config_name is UNIQUE, so inserting a second row with the same name fails unless a conflict
     * clause such as REPLACE is used. An index is created automatically to enforce this. Multiple
     * NULL names are still allowed.
     */
    private void createAppConfigDataTable(SQLiteDatabase sQLiteDatabase) {

        String createAppConfigTable = "CREATE TABLE IF NOT EXISTS app_config_data(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "config_name VARCHAR UNIQUE, " +
                "config_value TEXT " +
                ")";
        sQLiteDatabase.execSQL(createAppConfigTable);
    }

}
