package com.elveren.advance_product_catalog.Core.Util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import app.catalog.model.Product;
import java.util.ArrayList;

// Table creation and column upgrade routines for the local SQLite database.
public class LocalDataStore extends SQLiteOpenHelper {

    private void createWishlistTable(SQLiteDatabase database) {
        // IF NOT EXISTS makes this safe to call on every upgrade; an existing wishlist table is
        // kept as is, even if its columns differ.
        String sql = "CREATE TABLE IF NOT EXISTS wishlist(wishlist_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,wishlist_name TEXT,wishlist_product_name TEXT,wishlist_product_code TEXT)";
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(sql);
        Log.d("wishlisttable", sb.toString());
        database.execSQL(sql);
    }

    private void addOrderItemWeightColumn(SQLiteDatabase database) {
        // This is the pattern every add-column helper here follows. Nothing happens when the table
        // is missing, and the column is added only once. Without the existence check, the ALTER
        // would throw on a second upgrade.
        boolean isColumnExist = false;
        if (tableExists(database, "order_item")) {
            for (String column : getColumnNames(database, "order_item")) {
                if (column.equals("weight")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                // A column added by ALTER is NULL in every existing row, so readers of weight must
                // handle null.
                database.execSQL(" ALTER TABLE order_item ADD weight DOUBLE");
            }
        }
    }

    private void createCurrencyTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS currency(currency_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,currency_name TEXT,currency_status INTEGER,currency_symbol TEXT)");
    }

    private void createTaxClassTable(SQLiteDatabase database) {
        String sql = " CREATE TABLE IF NOT EXISTS tax_class(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT)";
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(sql);
        Log.d("aa_TaxClassTable", sb.toString());
        database.execSQL(sql);
    }

    private void addOrdersOrderIdSeriesColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "orders")) {
            for (String column : getColumnNames(database, "orders")) {
                if (column.equals("orderId_series")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                // Existing orders get NULL for orderId_series. Only rows written after this point
                // can carry a series value.
                database.execSQL(" ALTER TABLE orders ADD orderId_series TEXT");
            }
        }
    }

    private void createCustomerAdditionalAttributesTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_customer_additional_attributes(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,code TEXT,customer_name TEXT,key TEXT,value TEXT )");
    }

    private void createTaxRateTable(SQLiteDatabase database) {
        // rate is the tax percentage or amount as a DOUBLE. The priority column is an INTEGER,
        // kept alongside the location fields country, region, zip and city.
        String sql = " CREATE TABLE IF NOT EXISTS tax_rate(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,class_name TEXT,class_id TEXT,rate DOUBLE,country_code VARCHAR,region_code VARCHAR,zip_code TEXT,city TEXT,priority INTEGER)";
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(sql);
        Log.d("aa_TaxRateTable", sb.toString());
        database.execSQL(sql);
    }

    private void addOrderCommissionSeriesColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "osc_order_commission")) {
            for (String column : getColumnNames(database, "osc_order_commission")) {
                if (column.equals("comm_order_id_series")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                database.execSQL(" ALTER TABLE osc_order_commission ADD comm_order_id_series TEXT");
            }
        }
    }

    private void createCustomerAddressTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS osc_customer_address(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,code TEXT,address TEXT,city TEXT,state TEXT,zip_code TEXT,country TEXT,type TEXT,default_address BOOL)");
    }

    private void createTaxTable(SQLiteDatabase database) {
        // tax_lable is spelled this way in the schema, and queries must use the same spelling.
        database.execSQL(" CREATE TABLE IF NOT EXISTS tax(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,tax_name TEXT,tax_lable TEXT)");
    }

    private void createCustomerGroupPriceTable(SQLiteDatabase database) {
        // customer_group_price_qty is declared LONG, which gives it integer affinity, while the
        // price is DOUBLE and keeps fractions.
        database.execSQL("CREATE TABLE IF NOT EXISTS osc_customer_group_price(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,short_name TEXT,code TEXT,customer_group TEXT,customer_group_price_qty LONG,customer_group_price DOUBLE,group_name_id INTEGER)");
    }

    private void createUnitTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS unit(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,unit_name TEXT)");
    }

    private void addPaymentContactNoColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "payment_list")) {
            for (String column : getColumnNames(database, "payment_list")) {
                if (column.equals("payment_contact_no")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                database.execSQL(" ALTER TABLE payment_list ADD payment_contact_no TEXT");
            }
        }
    }

    private void createCustomerGroupTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS osc_customer_group(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,customer_group TEXT)");
    }

    private void createUnitOfMeasurementTable(SQLiteDatabase database) {
        // name is the primary key and is declared UNIQUE, so inserting a unit name that already
        // exists fails unless the caller uses a conflict clause.
        database.execSQL(" CREATE TABLE IF NOT EXISTS unit_of_measurement(name TEXT PRIMARY KEY UNIQUE, sort_order INTEGER)");
    }

    private void addOrderItemCodeColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "order_item")) {
            for (String column : getColumnNames(database, "order_item")) {
                if (column.equals("code")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                database.execSQL(" ALTER TABLE order_item ADD code TEXT");
            }
        }
    }

    private void createPartyNameTable(SQLiteDatabase database) {
        // Fresh installs get address, state and customer_association_id here; upgraded databases
        // only get the columns added through addPartyColumn.
        database.execSQL(" CREATE TABLE IF NOT EXISTS partyName(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,party_name TEXT,city TEXT,contact TEXT,code TEXT,contact_name TEXT,email_id TEXT,alternative_contact_no TEXT,job_title TEXT,zip_code TEXT,comment TEXT,locality_name TEXT,customer_group TEXT,group_name_id INTEGER,address TEXT,state TEXT,customer_association_id INTEGER)");
    }

    private void createVendorTable(SQLiteDatabase database) {
        // vendor_comapny_name is spelled this way in the schema, and queries must use the same
        // spelling.
        database.execSQL(" CREATE TABLE IF NOT EXISTS vendor(vendor_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,vendor_name TEXT,vendor_city TEXT,vendor_contact TEXT,vendor_code TEXT,vendor_comapny_name TEXT,vendor_alt_contact TEXT,vendor_email TEXT,vendor_comment TEXT)");
    }

    private void addProductListCodeColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "productList")) {
            for (String column : getColumnNames(database, "productList")) {
                if (column.equals("code")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                // The column name code is also added to order_item, so the two tables share a
                // column name for matching items to products.
                database.execSQL(" ALTER TABLE productList ADD code TEXT ");
            }
        }
    }

    private void createDraftOrderTable(SQLiteDatabase database) {
        // SQLite accepts DATE and FLOAT as declared types without enforcing them; values are
        // stored with numeric affinity where they convert.
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_draft_order(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date DATE,customer_id INTEGER,customer_name TEXT,amount FLOAT,currency TEXT,comment DATE,template TEXT,draft_delivery_date DATE)");
    }

    private void createWooCommerceStoreDetailTable(SQLiteDatabase database) {
        // store_url is UNIQUE NOT NULL, so a store row cannot be saved without a URL, and two rows
        // cannot share one.
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_woocommerce_store_detail(store_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,consumer_key TEXT,consumer_secret TEXT,store_name TEXT,store_status INTEGER,store_url TEXT UNIQUE NOT NULL)");
    }

    private void addPurchaseOrderItemProductCodeColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "purchase_order_item")) {
            for (String column : getColumnNames(database, "purchase_order_item")) {
                if (column.equals("purchase_product_code")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                database.execSQL(" ALTER TABLE purchase_order_item ADD purchase_product_code TEXT");
            }
        }
    }

    /**
     * draft_id ties each item to an osc_draft_order row by id. No foreign key is declared, so the
     * link is not enforced.
     */
    private void createDraftOrderItemTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_draft_order_item(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,draft_id INTEGER,name TEXT,code TEXT,rate FLOAT,amount FLOAT,qty FLOAT,volume DOUBLE,weight DOUBLE,uom TEXT)");
    }

    /**
     * Each helper adds a column only when the table lacks it, so this migration can run again on
     * an already-upgraded database without failing on duplicate columns.
     */
    private void migrateUnitColumns(SQLiteDatabase database) {
        addMissingDoubleColumns(database, new String[]{"volume"}, "productList");
        addMissingDoubleColumns(database, new String[]{"volume"}, "order_item");
        addMissingDoubleColumns(database, new String[]{"total_volume"}, "orders");
        addMissingDoubleColumns(database, new String[]{"total_volume"}, "purchase_order");
        addMissingDoubleColumns(database, new String[]{"purchase_volume"}, "purchase_order_item");
        addMissingTextColumns(database, new String[]{"default_uom"}, "productList");
        addMissingTextColumns(database, new String[]{"uom"}, "order_item");
        addMissingTextColumns(database, new String[]{"purchase_uom"}, "purchase_order_item");
        addMissingColumns(database, new String[]{"other_uom"}, "productList");
        addMissingIdColumn(database, "orders", "customer_id");
        addMissingIdColumn(database, "purchase_order", "vendor_id");
        // The unit_of_measurement table is created last, and IF NOT EXISTS keeps a repeat run
        // harmless.
        createUnitOfMeasurementTable(database);
    }

    private void addProductTypeColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "productList")) {
            for (String column : getColumnNames(database, "productList")) {
                if (column.equals("product_type")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                database.execSQL(" ALTER TABLE productList ADD product_type TEXT");
            }
        }
    }

    private void createFirmDetailTable(SQLiteDatabase database) {
        // IF NOT EXISTS means later column changes to firm_detail need a separate add-column step,
        // because this statement never alters an existing table.
        database.execSQL("CREATE TABLE IF NOT EXISTS firm_detail(firm_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,firm_name TEXT,contact_no TEXT,gst_no TEXT,firm_address TEXT,firm_state TEXT,firm_country TEXT,firm_zip_code TEXT,firm_city TEXT,firm_email TEXT,firm_image TEXT,firm_signature TEXT,tax_type TEXT)");
    }

    /**
     * The party code column is added before the orders series column. Both steps check for the
     * column first, so the order matters only for which one runs first.
     */
    private void addOrderSeriesColumns(SQLiteDatabase database) {
        addPartyCodeColumn(database);
        addOrdersOrderIdSeriesColumn(database);
    }

    // Runs the given ALTER statement when the partyName table lacks the column.
    private void addPartyColumn(SQLiteDatabase database, String columnName, String alterSql) {
        boolean isColumnExist = false;
        if (tableExists(database, "partyName")) {
            for (String column : getColumnNames(database, "partyName")) {
                if (column.equals(columnName)) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                database.execSQL(alterSql);
            }
        }
    }

    private void addPurchaseOrderAddressSeriesColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "osc_purchase_order_address")) {
            for (String column : getColumnNames(database, "osc_purchase_order_address")) {
                if (column.equals("purchase_order_id_address_series")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                database.execSQL(" ALTER TABLE osc_purchase_order_address ADD purchase_order_id_address_series TEXT");
            }
        }
    }

    private void createInAppOrderTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS inAppOrder(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,orderId TEXT,packageName TEXT,productId TEXT,purchaseTime LONG,purchaseState INTEGER,developerPlayload TEXT,purchaseToken TEXT,autorenewing BOOLEAN,response INTEGERstartTimeMillisLONG,expiryTimeMillis LONG,priceCurrencyCode TEXT,priceAmountMicros INTEGER,countryCode TEXT,paymentState INTEGER,cancelReason INTEGER,userCancellationTimeMillis LONG,subscriptionType TEXT)");
    }

    /**
     * Every step checks for the table and column before altering, so this whole list is
     * idempotent. A table that does not exist yet is skipped silently rather than created.
     */
    private void addAdditionalColumns(SQLiteDatabase database) {
        upgradeOrdersCommTotalAmount(database);
        upgradeOrderItemCommAmount(database);
        addPurchaseOrderBrokerIdColumn(database);
        addPurchaseOrderBrokerNameColumn(database);
        // The name passed first must equal the column in the ALTER text, so the check and the
        // statement stay paired.
        addPartyColumn(database, "contact_name", " ALTER TABLE partyName ADD contact_name TEXT ");
        addPartyColumn(database, "email_id", " ALTER TABLE partyName ADD email_id TEXT ");
        addPartyColumn(database, "alternative_contact_no", " ALTER TABLE partyName ADD alternative_contact_no TEXT ");
        addPartyColumn(database, "job_title", " ALTER TABLE partyName ADD job_title TEXT ");
        addPartyColumn(database, "zip_code", " ALTER TABLE partyName ADD zip_code TEXT ");
        addPartyColumn(database, "comment", " ALTER TABLE partyName ADD comment TEXT ");
        addPartyColumn(database, "customer_group", " ALTER TABLE partyName ADD customer_group TEXT");
        addPartyColumn(database, "group_name_id", " ALTER TABLE partyName ADD group_name_id INTEGER");
        // orders columns are added one at a time because SQLite's ALTER TABLE ADD accepts a single
        // column per statement.
        addAdditionalFieldsToOrder(database, "contact", " ALTER TABLE orders ADD contact TEXT ");
        addAdditionalFieldsToOrder(database, "email_id", " ALTER TABLE orders ADD email_id TEXT ");
        addOrdersColumn(database, "order_status", " ALTER TABLE orders ADD order_status TEXT ");
        addOrdersColumn(database, "is_stock_deduct", " ALTER TABLE orders ADD is_stock_deduct TEXT ");
        addPurchaseOrderColumn(database, "order_stock_status", " ALTER TABLE purchase_order ADD order_stock_status TEXT");
        addOrderItemColumn(database, "stock_deduct_quantity_action", " ALTER TABLE order_item ADD stock_deduct_quantity_action TEXT ");
        addAdditionalFieldsToOrder(database, "city", " ALTER TABLE orders ADD city TEXT ");
    }

    // Runs the given ALTER statement when the orders table lacks the column.
    private void addAdditionalFieldsToOrder(SQLiteDatabase database, String columnName, String alterSql) {
        // Uses the same pattern as addPartyColumn, but logs the ALTER text before running it.
        boolean isColumnExist = false;
        if (tableExists(database, "orders")) {
            for (String column : getColumnNames(database, "orders")) {
                if (column.equals(columnName)) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                StringBuilder sb = new StringBuilder();
                sb.append("addAdditionalFieldsToOrder: ");
                sb.append(alterSql);
                Log.d("", sb.toString());
                database.execSQL(alterSql);
            }
        }
    }

    private void addStockTransactionPurchaseOrderIdColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "stock_transaction")) {
            for (String column : getColumnNames(database, "stock_transaction")) {
                if (column.equals("transaction_purchase_order_id")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                database.execSQL(" ALTER TABLE stock_transaction ADD transaction_purchase_order_id TEXT");
            }
        }
    }

    private void createProductLanguageTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_product_language (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_name TEXT,product_code TEXT,language TEXT,defined TEXT)");
    }

    /**
     * The language table is created before the product code columns are added. Each add step is
     * independent and skips tables that are missing.
     */
    private void createProductTables(SQLiteDatabase database) {
        createProductLanguageTable(database);
        addProductAliseColumn(database);
        addProductListCodeColumn(database);
        addOrderItemCodeColumn(database);
        addPurchaseOrderItemProductCodeColumn(database);
        upgradePurchaseOrderItemProductDefined(database);
        upgradePurchaseOrderFormTemplate(database);
    }

    private void migrateBrokerTable(SQLiteDatabase database) {
        if (tableExists(database, "broker")) {
            Log.d("aa_ChangeBrokerTable", "Changes");
            // Rebuilding through a rename, create, copy and drop is how SQLite changes a table's
            // shape, since ALTER TABLE here can only rename or add columns. The broker rows keep
            // their broker_id values, so references to them stay valid.
            database.execSQL(" ALTER TABLE broker RENAME TO broker_old");
            database.execSQL(" CREATE TABLE IF NOT EXISTS broker(broker_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,broker_name TEXT,broker_city TEXT,broker_contact TEXT,broker_type INTEGER,broker_comment TEXT)");
            // Only the six listed columns are copied; any other column in the old broker table is
            // lost when broker_old is dropped on the next line.
            database.execSQL(" INSERT INTO broker(broker_id,broker_name,broker_city,broker_contact,broker_type,broker_comment) SELECT broker_id,broker_name,broker_city,broker_contact,broker_type,broker_comment FROM broker_old");
            // The drop runs only after the copy, so a failing INSERT leaves broker_old in place
            // rather than losing data.
            database.execSQL(" DROP TABLE broker_old");
            return;
        }
        Log.d("aa_Change_Else_Broker", "Changes");
    }

    private void addPurchaseOrderIdNoColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "purchase_order")) {
            for (String column : getColumnNames(database, "purchase_order")) {
                if (column.equals("purchase_order_id_no")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                // The database object is logged, not the SQL text.
                StringBuilder sb = new StringBuilder();
                sb.append(" ");
                sb.append(database);
                Log.d("aa_isIdNoColumnExist", sb.toString());
                // LONG is not a SQLite type. The declaration gives the column integer affinity, so
                // stored numbers keep integer form.
                database.execSQL(" ALTER TABLE purchase_order ADD purchase_order_id_no LONG ");
            }
        }
    }

    private void createMasterAttributesTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_master_attributes(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,key TEXT,sort_order INTEGER,key_group TEXT,define_by TEXT )");
    }

    // Removes the placeholder rows that were stored as party entries.
    private void deleteDefaultPartyRows(SQLiteDatabase database) {
        new ArrayList<>();
        // Each entry is read as a Product. getName() gives the party name and getStock() supplies
        // the row id used in the delete below.
        ArrayList partyList = getPartyList(database);
        // An empty party list skips the loop, so nothing is deleted on a fresh database.
        if (partyList.size() > 0) {
            for (int i = 0; i < partyList.size(); i++) {
                // Rows are matched on the exact, case-sensitive label text. Any change to these
                // prompt strings elsewhere stops them from being removed here.
                if (((Product) partyList.get(i)).getName().equals("Please Select Party Name") || ((Product) partyList.get(i)).getName().equals("Please Select Customer Name")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    // delete returns the number of rows removed, normally 1 per match or 0 if the
                    // id no longer exists. That count is only logged.
                    sb.append(database.delete("partyName", "id = ?", new String[]{String.valueOf(((Product) partyList.get(i)).getStock())}));
                    Log.d("RowId", sb.toString());
                }
            }
        }
    }

    private void addPurchaseOrderItemSeriesColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "purchase_order_item")) {
            for (String column : getColumnNames(database, "purchase_order_item")) {
                if (column.equals("purchase_order_id_series")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                database.execSQL(" ALTER TABLE purchase_order_item ADD purchase_order_id_series TEXT ");
            }
        }
    }

    private void createOrderAddressDetailsTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS osc_order_address_details(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,order_id INTEGER,code TEXT,address TEXT,city TEXT,state TEXT,zip_code TEXT,country TEXT,type TEXT,order_id_address_series TEXT )");
    }

    private ArrayList<String> getProductAttributeKeys(SQLiteDatabase database) {
        ArrayList<String> keys = new ArrayList<>();
        Cursor cursor = null;
        try {
            // DISTINCT with COLLATE NOCASE merges keys that differ only in letter case, so "Color"
            // and "color" give one entry; which spelling is returned is up to SQLite.
            cursor = database.rawQuery(" SELECT DISTINCT key COLLATE NOCASE  FROM osc_product_additional_attributes", null);
            // moveToFirst returns false on an empty result, which leaves the list empty instead of
            // reading row 0.
            if (cursor.moveToFirst()) {
                do {
                    keys.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keys;
    }

    private void migratePartyNameTable(SQLiteDatabase database) {
        if (tableExists(database, "partyName")) {
            Log.d("aa_ChangePartyTable", "Changes");
            // The same rename, create, copy and drop rebuild as the broker table. The rebuilt
            // partyName keeps only the fourteen listed columns, so address, state and
            // customer_association_id from createPartyNameTable do not survive it.
            database.execSQL(" ALTER TABLE partyName RENAME TO partyName_old");
            // IF NOT EXISTS cannot skip this create, because the rename above has just freed the
            // partyName name.
            database.execSQL(" CREATE TABLE IF NOT EXISTS partyName(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,party_name TEXT,city TEXT,contact TEXT,code TEXT,contact_name TEXT,email_id TEXT,alternative_contact_no TEXT,job_title TEXT,zip_code TEXT,comment TEXT,locality_name TEXT,customer_group TEXT,group_name_id INTEGER)");
            // The old id values are copied explicitly so that rows elsewhere that refer to a party
            // id still match after the rebuild.
            database.execSQL(" INSERT INTO partyName(id,party_name,city,contact,code,contact_name,email_id,alternative_contact_no,job_title,zip_code,comment,locality_name,customer_group,group_name_id) SELECT id,party_name,city,contact,code,contact_name,email_id,alternative_contact_no,job_title,zip_code,comment,locality_name,customer_group,group_name_id FROM partyName_old");
            database.execSQL(" DROP TABLE partyName_old");
            return;
        }
        Log.d("aa_Change_Else_Party", "Changes");
    }

    private void addStockTransactionPurchaseOrderSeriesColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "stock_transaction")) {
            for (String column : getColumnNames(database, "stock_transaction")) {
                if (column.equals("transaction_purchase_order_series")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                database.execSQL(" ALTER TABLE stock_transaction ADD transaction_purchase_order_series TEXT");
            }
        }
    }

    private void createOrderAttributeTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE IF NOT EXISTS osc_order_attribute(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,key TEXT,sort_order INTEGER)";
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(sql);
        Log.d("aa_OrderAttribute", sb.toString());
        database.execSQL(sql);
    }

    private void addPurchaseOrderRateColumn(SQLiteDatabase database) {
        boolean isColumnExist = false;
        if (tableExists(database, "purchase_order")) {
            for (String column : getColumnNames(database, "purchase_order")) {
                if (column.equals("rate")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                // rate is added as DOUBLE, so existing purchase orders read NULL until it is set.
                database.execSQL(" ALTER TABLE purchase_order ADD rate DOUBLE ");
            }
        }
    }

}
