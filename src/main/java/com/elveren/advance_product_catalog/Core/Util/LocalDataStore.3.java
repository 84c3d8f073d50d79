package com.elveren.advance_product_catalog.Core.Util;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LocalDataStore extends SQLiteOpenHelper {

    private void migrateProductListTable(SQLiteDatabase db) {
        // When productList does not exist this method does nothing, so it relies on
        // createProductListTable for fresh installs.
        Boolean isTableExiting = tableExists(db, "productList");
        if (isTableExiting) {
            Log.d("aa_ChangeProductTable", "Changes");
            // SQLite cannot change a column's type in place, so the table is rebuilt: rename the
            // old one, create the new shape, copy rows across, then drop the old copy. The rename
            // must come first or the CREATE below, guarded by IF NOT EXISTS, would silently do
            // nothing.
            db.execSQL(" ALTER TABLE productList RENAME TO productList_old");
            // The column list here must match createProductListTable; if the two drift apart,
            // upgraded installs and fresh installs end up with different productList schemas.
            db.execSQL(" CREATE TABLE IF NOT EXISTS productList" +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL " +
                    ",category_name TEXT,sort_order INTEGER" +
                    ",status INTEGER,weight DOUBLE,short_name TEXT" +
                    ",default_rate DOUBLE,stock_qty DOUBLE,product_alise TEXT" +
                    ",code TEXT,volume DOUBLE,default_uom TEXT" +
                    ",other_uom TEXT,cost_price DOUBLE,special_price DOUBLE,product_type TEXT,tax_class TEXT" +
                    ",tax_status TEXT,product_tax_class_id INTEGER,is_favorite_product BOOLEAN" +
                    ")");
            // Every column except is_favorite_product is copied, so migrated rows get NULL there.
            // Each listed column must already exist in productList_old or the INSERT fails and the
            // old table is left renamed.
            db.execSQL(" INSERT INTO productList" +
                    "(id,category_name,sort_order" +
                    ",status,weight,short_name" +
                    ",default_rate,stock_qty,product_alise" +
                    ",code,volume,default_uom" +
                    ",other_uom,cost_price,special_price,product_type,tax_class,tax_status" +
                    ",product_tax_class_id)" +
                    " SELECT " +
                    "id,category_name,sort_order" +
                    ",status,weight,short_name" +
                    ",default_rate,stock_qty,product_alise" +
                    ",code,volume,default_uom" +
                    ",other_uom,cost_price,special_price,product_type,tax_class,tax_status" +
                    ",product_tax_class_id" +
                    " FROM productList_old");
            // Dropped only after the copy has run; if this step is skipped, a second run would
            // fail at the rename because productList_old already exists.
            db.execSQL(" DROP TABLE productList_old");
        } else {
            Log.d("aa_Change_Else_product", "Changes");
        }
    }

    private void addPurchaseOrderSeriesColumn(SQLiteDatabase db) {
        // Each add-column helper checks the live column list first because SQLite has no ADD
        // COLUMN IF NOT EXISTS, and adding a duplicate column throws. This makes the helper safe
        // to run on every upgrade.
        Boolean isTableExists = tableExists(db, "purchase_order"), isExists = false;
        if (isTableExists) {
            // Column names are compared exactly with equals, so a case difference from the stored
            // name would not count as a match and the ALTER would run and throw.
            String colNames[] = getColumnNames(db, "purchase_order");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("purchase_order_series")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE purchase_order ADD purchase_order_series TEXT ");
            }
        }
    }

    private void createOrderAttributeDetailTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on both fresh installs and upgrades without failing when the
        // table is already present.
        String CREATE_ORDER_ATTRIBUTE_DETAIL = "" +
                "CREATE TABLE IF NOT EXISTS osc_order_attribute_DETAIL" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                ",orderId_no INTEGER,orderId_series TEXT" +
                ",key TEXT,value TEXT,sort_order INTEGER" +
                ",order_attribute_id INTEGER" +
                ")";

        // The full CREATE statement is logged at debug level before it runs.
        Log.d("aa_OrderAttributeDetail", "" + CREATE_ORDER_ATTRIBUTE_DETAIL);
        db.execSQL(CREATE_ORDER_ATTRIBUTE_DETAIL);
    }

    /**
     * Order matters: orderId_no is filled from order_id before any series fields are touched. Each
     * backfill catches its own exception, so one failing table does not stop the rest.
     */
    private void runOrderIdBackfills(SQLiteDatabase db) {
        backfillOrdersNo(db);
        backfillOrdersSeries(db);
        backfillOrderItemSeries(db);
        backfillOrderCommissionSeries(db);
    }

    private void migrateVendorTable(SQLiteDatabase db) {
        Boolean isTableExiting = tableExists(db, "vendor");
        if (isTableExiting) {
            Log.d("aa_ChangeVendorTable", "Changes");
            // Same rebuild pattern as productList: rename, create, copy, drop. vendor_old must not
            // exist beforehand or the rename throws.
            db.execSQL(" ALTER TABLE vendor RENAME TO vendor_old");
            db.execSQL(" CREATE TABLE IF NOT EXISTS vendor" +
                    "(vendor_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                    ",vendor_name TEXT,vendor_city TEXT,vendor_contact TEXT" +
                    ",vendor_code TEXT,vendor_comapny_name TEXT,vendor_alt_contact TEXT" +
                    ",vendor_email TEXT,vendor_comment TEXT" +
                    ")");
            // All nine columns are copied by name, so the old vendor table must already have
            // vendor_alt_contact; addVendorAltContactColumn has to run before this on older
            // schemas.
            db.execSQL(" INSERT INTO vendor" +
                    "(vendor_id,vendor_name,vendor_city" +
                    ",vendor_contact,vendor_code,vendor_comapny_name" +
                    ",vendor_alt_contact,vendor_email,vendor_comment" +
                    ")" +
                    " SELECT " +
                    "vendor_id,vendor_name,vendor_city" +
                    ",vendor_contact,vendor_code,vendor_comapny_name" +
                    ",vendor_alt_contact,vendor_email,vendor_comment" +
                    " FROM vendor_old");
            db.execSQL(" DROP TABLE vendor_old");
        } else {
            Log.d("aa_Change_Else_Vendor", "Changes");
        }
    }

    private void addPurchaseOrderItemRateColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "purchase_order_item"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "purchase_order_item");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("rate")) isExists = true;
            }
            if (!isExists) {
                Log.d("isRateColumnExist", "isRateColumnExist");
                db.execSQL(" ALTER TABLE purchase_order_item ADD rate DOUBLE ");
            }
        }
    }

    private void createOrderCommissionTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_order_commission" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                ",comm_order_id INTEGER,comm_total_amount TEXT" +
                ",comm_datetime DATE,comm_order_amount TEXT" +
                ",comm_order_date DATE,customer_name TEXT" +
                ",comm_cal_type TEXT,comm_currency_symbol TEXT" +
                ",comm_order_id_series TEXT" +
                ")");
    }

    /**
     * The id number is filled before the series columns, matching the order used for sales orders.
     */
    private void runPurchaseOrderIdBackfills(SQLiteDatabase db) {
        backfillPurchaseOrderIdNo(db);
        backfillPurchaseOrderSeries(db);
        backfillPurchaseOrderItemSeries(db);
    }

    private void addOrdersRedirectKeyColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "orders"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "orders");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("redirect_key")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE orders ADD redirect_key TEXT");
            }
        }
    }

    private void createOrderItemTable(SQLiteDatabase db) {
        // The primary key column is spelled oder_item_id; queries must use that exact name.
        db.execSQL(" CREATE TABLE IF NOT EXISTS order_item(" +
                "oder_item_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL,order_id INTEGER,item TEXT,qty FLOAT" +
                ",rate FLOAT,amount FLOAT" +
                ",weight DOUBLE,code TEXT" +
                ",volume DOUBLE,uom TEXT" +
                ",comm_amount TEXT,stock_deduct_quantity_action TEXT" +
                ",order_id_series TEXT,woo_commerce_order_item_id INTEGER" +
                ")");
    }

    /**
     * NULL series values are replaced with an empty string so later equality lookups on the series
     * match these rows; comparing against NULL with = never matches. Running it again has no
     * effect once no NULLs remain.
     */
    private void backfillOrderCommissionSeries(SQLiteDatabase db) {
        try {
            db.execSQL(" UPDATE osc_order_commission SET comm_order_id_series = ''  WHERE comm_order_id_series IS NULL ");
            Log.d("aa_upadted_id2_Series", " " + db);
        } catch (Exception e) {
            Log.d("aa_exception_id2_Series", " " + e);
        }
    }

    private void addOrderAddressSeriesColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "osc_order_address_details"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "osc_order_address_details");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("order_id_address_series")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE osc_order_address_details ADD order_id_address_series TEXT");
            }
        }
    }

    private void createOrdersTable(SQLiteDatabase db) {
        // Fresh installs get every column that the add-column helpers add on upgrade, such as
        // redirect_key, update_order_date and the tax columns, so those helpers find them and
        // skip.
        db.execSQL(" CREATE TABLE IF NOT EXISTS orders(" +
                "order_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL,date DATE,order_party_name TEXT" +
                ",sales_representative_id INTEGER,note TEXT" +
                ",total_weight TEXT,total_amount FLOAT" +
                ",total_qty FLOAT,currency_symbol TEXT" +
                ",grand_total_amount TEXT,tax_amount TEXT" +
                ",tax_value TEXT,update_order_date DATE" +
                ",shipping_amount TEXT,shipping_key TEXT" +
                ",dis_amount TEXT,disc_calc_type TEXT" +
                ",redirect_key TEXT,total_volume DOUBLE" +
                ",customer_id INTEGER,order_comm_total_amount TEXT" +
                ",contact TEXT,email_id TEXT" +
                ",order_status TEXT,is_stock_deduct TEXT" +
                ",city TEXT,code TEXT" +
                ",delivery_date TEXT,orderId_series TEXT,orderId_no INTEGER" +
                ",discount_type VARCHAR,order_created_by TEXT" +
                ",is_product_based_tax BOOL" +
                ",order_association_id INTEGER" +
                ",alternate_contact_no TEXT" +
                ")");
    }

    /**
     * Same NULL to empty-string backfill as the other series columns, applied to orders.
     */
    private void backfillOrdersSeries(SQLiteDatabase db) {
        try {
            db.execSQL(" UPDATE orders SET orderId_series = ''  WHERE orderId_series IS NULL ");
            Log.d("aa_upadted_id2_Series", " " + db);
        } catch (Exception e) {
            Log.d("aa_exception_id2_Series", " " + e);
        }
    }

    private void addPurchaseOrderItemAmountColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "purchase_order_item"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "purchase_order_item");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("amount")) isExists = true;
            }
            if (!isExists) {
                Log.d("isAmountColumnExist", "isAmountColumnExist");
                db.execSQL(" ALTER TABLE purchase_order_item ADD amount DOUBLE ");
            }
        }
    }

    private void addProductListSpecialPriceColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "productList"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "productList");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("special_price")) isExists = true;
            }
            if (!isExists) {
                // Existing tables get special_price as FLOAT here, while createProductListTable
                // declares it DOUBLE; SQLite gives both the same REAL affinity.
                db.execSQL(" ALTER TABLE productList ADD special_price FLOAT");
            }
        }
    }

    private void createPaymentListTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS payment_list(" +
                "payment_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL,customer_name TEXT,payment_date DATE,comment TEXT" +
                ",payment_amt TEXT,rate_currency_symbol TEXT" +
                ",paid_status TEXT,payment_city TEXT" +
                ",payment_contact_no TEXT" +
                ")");
    }

    /**
     * Copies the primary key into orderId_no for every row, with no WHERE clause, so any
     * orderId_no already set is overwritten. For example, a row with order_id 42 gets orderId_no
     * 42.
     */
    private void backfillOrdersNo(SQLiteDatabase db) {
        try {
            db.execSQL(" UPDATE orders SET orderId_no = order_id");
            Log.d("aa_upadted_Id2_NO", " " + db);
        } catch (Exception e) {
            Log.d("aa_exception_Id2_No", " " + e);
        }
    }

    private void addPurchaseTotalAmountColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "purchase_order"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "purchase_order");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("purchase_total_amount")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE purchase_order ADD purchase_total_amount DOUBLE ");
            }
        }
    }

    private void addProductListStockQtyColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "productList"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "productList");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("stock_qty")) isExists = true;
            }
            if (!isExists) {
                // Added as INTEGER on upgrade, while the fresh schema uses DOUBLE. The affinity
                // differs, so values stored through this path are coerced toward integers where
                // possible.
                db.execSQL(" ALTER TABLE productList ADD stock_qty INTEGER");
            }
        }
    }

    private void createPrefixTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS prefix(" +
                "id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL,key TEXT,value TEXT)");
    }

    private void backfillOrderItemSeries(SQLiteDatabase db) {
        try {
            db.execSQL(" UPDATE order_item SET order_id_series = ''  WHERE order_id_series IS NULL ");
            Log.d("aa_upadted_id2_Series", " " + db);
        } catch (Exception e) {
            Log.d("aa_exception_id2_Series", " " + e);
        }
    }
    private void addBrokerCommentColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "broker"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "broker");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("broker_comment")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE broker ADD broker_comment TEXT");
            }
        }
    }

    private void addStockMovementStockIdColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "osc_stock_movement"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "osc_stock_movement");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("stock_id")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE osc_stock_movement ADD stock_id TEXT");
            }
        }
    }

    private void createRateTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS rate(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL,customer_name TEXT,product_name TEXT,rate_date DATE" +
                ",order_qty TEXT,rate_unit TEXT,rate_price TEXT" +
                ",per_value TEXT,rate_note TEXT" +
                ",rate_currency_symbol TEXT" +
                ")");
    }

    private void backfillPurchaseOrderSeries(SQLiteDatabase db) {
        try {
            db.execSQL(" UPDATE purchase_order SET purchase_order_series = ''  WHERE purchase_order_series IS NULL ");
            Log.d("aa_upPURCHASEeries", " " + db);
        } catch (Exception e) {
            Log.d("aa_exceptPURCHASESeries", " " + e);
        }
    }

    private void addPurchaseOrderBrokerIdColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "purchase_order"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "purchase_order");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("broker_id")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE purchase_order ADD broker_id TEXT ");
            }
        }
    }

    private void addInAppOrderSubscriptionTypeColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "inAppOrder"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "inAppOrder");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("subscriptionType")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE inAppOrder ADD subscriptionType TEXT");
            }
        }
    }

    private void createProductAdditionalAttributesTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_product_additional_attributes(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL,code TEXT,key TEXT" +
                ",value TEXT,webID INTEGER" +
                ")");
    }

    /**
     * Same as backfillOrdersNo, but for purchase_order: it reads order_id and writes
     * purchase_order_id_no. If either column is absent, the statement throws and is only logged.
     */
    private void backfillPurchaseOrderIdNo(SQLiteDatabase db) {
        try {

            db.execSQL(" UPDATE purchase_order SET purchase_order_id_no = order_id");
            Log.d("PURCHASEted_Id2_NO", " " + db);
        } catch (Exception e) {
            Log.d("aaPURCHASEd2_No", " " + e);
        }
    }

    private void addPurchaseOrderBrokerNameColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "purchase_order"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "purchase_order");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("broker_name")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE purchase_order ADD broker_name TEXT ");
            }
        }
    }

    /**
     * Only grand_total_amount is checked, yet three columns are added. If tax_value or tax_amount
     * already exists on its own, the later ALTERs throw.
     */
    private void addOrdersTaxColumns(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "orders"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "orders");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("grand_total_amount")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE orders ADD grand_total_amount TEXT");
                db.execSQL(" ALTER TABLE orders ADD tax_value TEXT");
                db.execSQL(" ALTER TABLE orders ADD tax_amount TEXT");
            }
        }
    }

    private void createProductBarcodeTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_product_barcode(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL,product_barcode_code TEXT,product_name TEXT" +
                ",product_code TEXT" +
                ")");
    }

    private void backfillPurchaseOrderItemSeries(SQLiteDatabase db) {
        try {
            db.execSQL(" UPDATE purchase_order_item SET purchase_order_id_series = ''  WHERE purchase_order_id_series IS NULL ");
            Log.d("aa_upPURCHASEd2_Series", " " + db);
        } catch (Exception e) {
            Log.d("aa_ePURCHASE2_Series", " " + e);
        }
    }

    private void addCashTransactionSeriesColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "cash_transaction"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "cash_transaction");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("cash_series")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE cash_transaction ADD cash_series TEXT");
            }
        }
    }

    private void addFirmDetailTaxTypeColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "firm_detail"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "firm_detail");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("tax_type")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE firm_detail ADD tax_type TEXT");
            }
        }
    }

    private void createProductCommissionTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_product_commission(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL,product_code TEXT,product_name TEXT" +
                ",comm_product_value FLOAT,comm_cal_type VARCHAR" +
                ",customer_group TEXT,status INTEGER" +
                ")");
    }

    private void addCashTransactionVoucherNoColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "cash_transaction"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "cash_transaction");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("cash_voucher_no")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE cash_transaction ADD cash_voucher_no TEXT");
            }
        }
    }

    private void createProductItemTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS product_item(product_item_id " +
                "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                ",product_id INTEGER,item TEXT" +
                ",qty FLOAT,rate FLOAT" +
                ",amount FLOAT" +
                ",weight DOUBLE,code TEXT" +
                ",volume DOUBLE,uom TEXT" +
                ",product_comm_amount TEXT" +
                ",stock_deduct_quantity_action TEXT" +
                ",product_id_series TEXT,woo_commerce_product_item_id INTEGER" +
                ")");
    }

    private void addPaymentListCityColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "payment_list"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "payment_list");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("payment_city")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE payment_list ADD payment_city TEXT");
            }
        }
    }

    private void addOrdersUpdateOrderDateColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "orders"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "orders");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("update_order_date")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE orders ADD update_order_date DATE");
            }
        }
    }

    private void createProductMasterAttributesTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_product_master_attributes(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL,key TEXT,sort_order INTEGER" +
                ",key_group TEXT,define_by TEXT" +
                " )");
    }

    private void addVendorAltContactColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "vendor"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "vendor");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("vendor_alt_contact")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE vendor ADD vendor_alt_contact TEXT");
            }
        }
    }

    /**
     * Keep this in sync with the CREATE in migrateProductListTable so fresh and migrated databases
     * match.
     */
    private void createProductListTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS productList" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL " +
                ",category_name TEXT,sort_order INTEGER" +
                ",status INTEGER,weight DOUBLE,short_name " +
                "TEXT,default_rate DOUBLE,stock_qty DOUBLE" +
                ",product_alise TEXT,code TEXT,volume DOUBLE" +
                ",default_uom TEXT,other_uom TEXT,cost_price " +
                "DOUBLE,special_price DOUBLE,product_type TEXT" +
                ",tax_class TEXT,tax_status TEXT,product_tax_class_id" +
                " INTEGER,is_favorite_product BOOLEAN" +
                ")");
    }

    private void addPartyNameContactColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "partyName"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "partyName");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("contact")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE partyName ADD contact TEXT");
            }
        }
    }

    private void addPurchaseOrderVendorCityColumn(SQLiteDatabase db) {
        Boolean isTableExists = tableExists(db, "purchase_order"), isExists = false;
        if (isTableExists) {
            String colNames[] = getColumnNames(db, "purchase_order");
            for (int i = 0; i < colNames.length; i++) {
                if (colNames[i].equals("vendor_city")) isExists = true;
            }
            if (!isExists) {
                db.execSQL(" ALTER TABLE purchase_order ADD vendor_city TEXT ");
            }
        }
    }
}
