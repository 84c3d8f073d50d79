package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.database.Cursor;
import app.catalog.model.Product;
import java.util.ArrayList;
import android.content.ContentValues;
import android.os.Environment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import catalog.core.app.feature.master.setup.product.data.model.ProductItem;
import catalog.core.app.feature.master.setup.product.data.model.ShippingCharge;
import catalog.core.app.feature.rate.history.model.RateEntry;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import android.media.MediaScannerConnection;
import android.widget.Toast;
import com.elveren.advance_product_catalog.R;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import app.catalog.model3.MediaItem;
import app.order.model.OrderItem;
import app.stock.manager.model.InvoiceItem;
import app.order.shipping.AccountProfile;
import app.model.failed.FailedEntry;
import app.catalog.model3.CatalogNode;
import app.order.shipping.NamedCount;
import app.order.shipping.ScoreRecord;
import app.order.shipping.ContactCard;
import app.store.records.model.ConfigRecord;
import app.data.product.TaxClass;
import app.catalog.model.ProductOption;
import app.sheets.sync2.SheetSyncManager;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model3.BannerText;
import app.faq.model.FaqItem;
import app.order.shipping.FlaggedRecord;
import app.session.model.Session2;
import app.order.shipping.PositionedNote;
import app.data.product.ProductDetail;
import catalog.features.app.modules.faq.model.entity.FaqAnswer;
import catalog.features.app.modules.orders.data.model.entity.CustomerReport;
import catalog.features.app.modules.orders.data.model.entity.Order;
import catalog.features.app.modules.settings.data.model.AppConfig;
import java.io.IOException;

// Creates and upgrades the local SQLite schema.
public class LocalDataStore extends SQLiteOpenHelper {
    /**
     * Shared by every instance because it is static. Nothing in this class writes to it, so it
     * stays the empty string unless code elsewhere sets it.
     */
    /**
     * Shared by every instance. It is written only when updateOrderCommissions fails, and it keeps
     * the last message until the next failure.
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


    // Table creation and column upgrade routines for the local SQLite database.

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
        addIntegerColumnIfMissing(database, "orders", "customer_id");
        addIntegerColumnIfMissing(database, "purchase_order", "vendor_id");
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

    // Order columns added over time: order_item.weight, then partyName.code and orders.orderId_series.
    private void upgradeOrderSchema(SQLiteDatabase database) {
        addOrderItemWeightColumn(database);
        addOrderSeriesColumns(database);
    }

    // Purchase order and product columns of later versions that no other upgrade step adds.
    private void addMissingColumns(SQLiteDatabase database) {
        addPurchaseOrderColumnIfMissing(database, "currency_symbol", " ALTER TABLE purchase_order ADD currency_symbol TEXT");
        addPurchaseOrderColumnIfMissing(database, "update_order_date", " ALTER TABLE purchase_order ADD update_order_date DATE");
        addMissingDoubleColumns(database, new String[]{"weight"}, "productList");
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
        addOrdersColumnIfMissing(database, "order_status", " ALTER TABLE orders ADD order_status TEXT ");
        addOrdersColumnIfMissing(database, "is_stock_deduct", " ALTER TABLE orders ADD is_stock_deduct TEXT ");
        addPurchaseOrderColumnIfMissing(database, "order_stock_status", " ALTER TABLE purchase_order ADD order_stock_status TEXT");
        addOrderItemColumnIfMissing(database, "stock_deduct_quantity_action", " ALTER TABLE order_item ADD stock_deduct_quantity_action TEXT ");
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

    /**
     * Partial class: the SQLite helper holding the product, rate, order, currency and shipping
     * queries, plus folder creation for exported sales order files. Query methods open the database,
     * read, then close it again before returning, so callers never hold a handle.
     */

    // Runs the alter query when order_item does not have the column yet
    private void addOrderItemColumnIfMissing(SQLiteDatabase database, String columnName, String alterQuery)
    {
        // Shared with addOrdersColumnIfMissing and addPurchaseOrderColumnIfMissing; only the table
        // name differs. Nothing runs when the table is absent, so the call is a no-op on a
        // database that lacks order_item.
        int i = 0;
        Boolean columnFound = false;
        if (tableExists(database, "order_item"))
        {
            String[] columns = getColumnNames(database, "order_item");
            for (; i < columns.length; i++)
            {
                // Column names are compared case-sensitively here, so "Discount" and "discount"
                // count as different even though SQLite treats them as the same name.
                if (columns[i].equals(columnName))
                {
                    columnFound = true;
                }
            }
            if (!columnFound)
            {
                Log.d("", "alertQuery: " + alterQuery);
                // The alter query is run exactly as given, so the caller must pass a statement
                // that adds the same column named in columnName, or it will run again on every
                // call.
                database.execSQL(alterQuery);
            }
        }
    }

    // Runs the alter query when orders does not have the column yet
    private void addOrdersColumnIfMissing(SQLiteDatabase database, String columnName, String alterQuery)
    {
        int i = 0;
        Boolean columnFound = false;
        if (tableExists(database, "orders"))
        {
            String[] columns = getColumnNames(database, "orders");
            for (; i < columns.length; i++)
            {
                if (columns[i].equals(columnName))
                {
                    columnFound = true;
                }
            }
            if (!columnFound)
            {
                database.execSQL(alterQuery);
            }
        }
    }

    // Runs the alter query when purchase_order does not have the column yet
    private void addPurchaseOrderColumnIfMissing(SQLiteDatabase database, String columnName, String alterQuery)
    {
        int i = 0;
        Boolean columnFound = false;
        if (tableExists(database, "purchase_order"))
        {
            String[] columns = getColumnNames(database, "purchase_order");
            for (; i < columns.length; i++)
            {
                if (columns[i].equals(columnName))
                {
                    columnFound = true;
                }
            }
            if (!columnFound)
            {
                database.execSQL(alterQuery);
            }
        }
    }

    private void addAlternateContactColumn(SQLiteDatabase database)
    {
        int i = 0;
        Boolean columnFound = false;
        // Same check-then-alter pattern as addOrdersColumnIfMissing, with the column name and
        // statement fixed.
        if (tableExists(database, "orders"))
        {
            String[] columns = getColumnNames(database, "orders");
            for (; i < columns.length; i++)
            {
                if (columns[i].equals("alternate_contact_no"))
                {
                    columnFound = true;
                }
            }
            if (!columnFound)
            {
                database.execSQL(" ALTER TABLE orders ADD alternate_contact_no TEXT");
            }
        }
    }

    public ArrayList<RateEntry> getRatesByProductAndCustomer(String productName, String customerName)
    {
        ArrayList<RateEntry> list = new ArrayList<RateEntry>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Quotes are doubled because the value is spliced into the SQL text; "O'Neil" becomes
        // "O''Neil". A null name turns into an empty string, which matches only rows whose name is
        // empty.
        String product = productName == null ? "" : productName.replaceAll("'", "''");
        String customer = customerName == null ? "" : customerName.replaceAll("'", "''");
        // The read runs inside a transaction that the finally block always marks successful, even
        // when reading the rows threw.
        db.beginTransaction();
        Cursor cursor = db.rawQuery(" SELECT * FROM rate WHERE product_name= '" + product
                + "' COLLATE NOCASE AND customer_name= '" + customer + "' COLLATE NOCASE ORDER BY rate_date DESC", null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    RateEntry rateEntry = new RateEntry();
                    // Columns are read by position, so this relies on the rate table's column
                    // order: id, customer, product, code, rate, unit, quantity, rate date, remark,
                    // created date.
                    rateEntry.setId(Integer.valueOf(cursor.getInt(0)));
                    rateEntry.setCustomerName(cursor.getString(1));
                    rateEntry.setProductName(cursor.getString(2));
                    rateEntry.setProductCode(cursor.getString(3));
                    rateEntry.setRate(cursor.getString(4));
                    rateEntry.setUnit(cursor.getString(5));
                    rateEntry.setQuantity(cursor.getString(6));
                    rateEntry.setRateDate(cursor.getString(7));
                    rateEntry.setRemark(cursor.getString(8));
                    rateEntry.setCreatedDate(cursor.getString(9));
                    list.add(rateEntry);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            Log.d("NullPointerException", "" + e);
        }
        finally
        {
            if (db != null)
            {
                // Marking success before endTransaction commits; without it the transaction would
                // roll back. The cursor is closed after the database here.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
        Log.d("rateList", "" + list);
        return list;
    }

    /**
     * Doubles single quotes for use inside a quoted SQL literal; null gives an empty string.
     */
    private String escapeQuotes(String value)
    {
        return value == null ? "" : value.replaceAll("'", "''");
    }

    // Builds the orders query for "Today" or "Yesterday"; any other period gives an empty query
    private String getOrdersQueryForPeriod(String period)
    {
        // Both helpers use MainActivity.instance as their context, so this method depends on that
        // activity having been created.
        String currentDate = new DateHelper(MainActivity.instance).getCurrentDate();
        DateHelper dateHelper = new DateHelper(MainActivity.instance);
        String query;
        // A null period throws NullPointerException from the string switch.
        switch (period)
        {
            case "Today":
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Setting the hour does not affect the day, month and year read next.
                calendar.set(Calendar.HOUR_OF_DAY, 11);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                // Builds day/month/year without zero padding, e.g. 5/3/2024; convertToDbDate is
                // expected to turn it into the stored date format.
                String today = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (month + 1) + "/" + year;
                Log.d("ab_today", "Date_only" + today);
                String fromDate = dateHelper.convertToDbDate(today);
                Log.d("ab_today", "Date_only" + fromDate);
                // Dates are compared as text, so the stored format must sort in date order. The
                // upper bound appends " 24:00:00 " with a trailing space after the current date,
                // so every time on that day sorts below it.
                query = " SELECT * FROM orders WHERE ((date> '" + fromDate + "' AND date< '" + currentDate
                        + " 24:00:00 ') OR (date= '" + fromDate + "' OR date= '" + currentDate
                        + " 24:00:00 ')) ORDER BY orderId_no DESC";
                Log.d("ab_today", "Date_only" + query);
                break;
            }
            case "Yesterday":
            {
                String fromDate = dateHelper.getYesterdayFromDate();
                Log.d("ab_yesterday_FromDate", "Date_only" + fromDate);
                String toDate = dateHelper.getYesterdayToDate();
                Log.d("ab_yesterday_toDate", "Date_only" + toDate);
                query = " SELECT * FROM orders WHERE ((date> '" + fromDate + "' AND date< '" + toDate
                        + "') OR (date= '" + fromDate + "' OR date= '" + toDate + "')) ORDER BY orderId_no DESC";
                Log.d("ab_yesterday", "Date_only" + query);
                break;
            }
            default:
                // The empty query is returned as is; callers must check for it before running it.
                query = "";
                break;
        }
        return query;
    }

    // Adds every listed column that the table does not have yet
    private void addMissingColumns(SQLiteDatabase database, String[] columnNames, String tableName)
    {
        // Every missing column is added as TEXT whatever type the caller expects. Unlike the
        // single-column helpers, this loop stops scanning once a match is found.
        if (tableExists(database, tableName))
        {
            String[] existingColumns = getColumnNames(database, tableName);
            for (int i = 0; i < columnNames.length; i++)
            {
                Boolean columnFound = false;
                for (int j = 0; j < existingColumns.length; j++)
                {
                    if (existingColumns[j].equals(columnNames[i]))
                    {
                        columnFound = true;
                        break;
                    }
                }
                if (!columnFound)
                {
                    // Table and column names go straight into the statement, so they must be valid
                    // identifiers.
                    database.execSQL(" ALTER TABLE " + tableName + " ADD " + columnNames[i] + " TEXT");
                }
            }
        }
    }

    public int getShippingIdByKey(String shippingKey)
    {
        // Returns 0 when no key matches, so 0 must never be a real id for callers to tell the
        // cases apart.
        Integer id = 0;
        String key = shippingKey == null ? "" : shippingKey.replaceAll("'", "''");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT id FROM shipping_handling WHERE shipping_key= '" + key
                + "' COLLATE NOCASE", null);
        try
        {
            if (cursor.moveToFirst())
            {
                id = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            Log.d("Exception", "" + e);
        }
        finally
        {
            // If rawQuery itself throws, the exception leaves before the try and the database is
            // not closed.
            cursor.close();
            db.close();
        }
        return id;
    }

    public ArrayList<ProductItem> getProductItemsWithCode()
    {
        ArrayList<ProductItem> list = new ArrayList<ProductItem>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // Only products with a non-empty code are listed. Rows with a NULL code are also dropped,
        // because NULL != '' is not true in SQL.
        Cursor cursor = db.rawQuery("SELECT * FROM productList WHERE code!= '' ORDER BY sort_order ASC", null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    ProductItem productItem = new ProductItem();
                    // Read by position: the productList column order must stay id, name, category,
                    // stock, price, description, weight, mrp, image, code, tax rate, unit, short
                    // name, discount, min quantity, barcode, hsn, brand.
                    productItem.setId(cursor.getInt(0));
                    productItem.setName(cursor.getString(1));
                    productItem.setCategoryId(Integer.valueOf(cursor.getInt(2)));
                    productItem.setStock(Integer.valueOf(cursor.getInt(3)));
                    productItem.setPrice(Float.valueOf(cursor.getFloat(4)));
                    productItem.setDescription(cursor.getString(5));
                    productItem.setWeight(Float.valueOf(cursor.getFloat(6)));
                    productItem.setMrp(Double.valueOf(cursor.getDouble(7)));
                    productItem.setImagePath(cursor.getString(8));
                    productItem.setCode(cursor.getString(9));
                    productItem.setTaxRate(Float.valueOf(cursor.getFloat(10)));
                    productItem.setUnit(cursor.getString(11));
                    productItem.setShortName(cursor.getString(12));
                    productItem.setDiscount(Float.valueOf(cursor.getFloat(13)));
                    productItem.setMinOrderQuantity(Float.valueOf(cursor.getFloat(14)));
                    productItem.setBarcode(cursor.getString(15));
                    productItem.setHsnCode(cursor.getString(16));
                    productItem.setBrand(cursor.getString(17));
                    list.add(productItem);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            Log.d("NullPointerException", "" + e);
        }
        finally
        {
            if (db != null)
            {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                // Here the cursor is only closed inside the db null check; db is never null at
                // this point, so it always runs.
                cursor.close();
            }
        }
        return list;
    }

    public ProductItem getProductCodeByShortName(String shortName)
    {
        String query = "SELECT * FROM productList WHERE short_name = '"
                + (shortName == null ? "" : shortName.replaceAll("'", "''")) + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getWritableDatabase();
        ProductItem productItem = null;
        Cursor cursor = db.rawQuery(query, null);
        try
        {
            // Only the first match is used when several products share a short name. Null comes
            // back when nothing matches.
            if (cursor.moveToFirst())
            {
                productItem = new ProductItem();
                productItem.setId(cursor.getInt(0));
                // Column 9 is code in the productList order used by getProductItemsWithCode.
                productItem.setCode(cursor.getString(9));
            }
        }
        catch (Exception e)
        {
            Log.d("ProductCodeByName", "" + e);
            return productItem;
        }
        finally
        {
            db.close();
            cursor.close();
        }
        return productItem;
    }

    public Integer getProductWithCodeCount()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // LIMIT 1 caps the count at 1, so this answers whether any coded product exists (0 or 1),
        // not how many.
        Cursor cursor = db.rawQuery("SELECT * FROM productList WHERE code!= '' ORDER BY sort_order ASC LIMIT 1", null);
        int count;
        try
        {
            cursor.moveToFirst();
            count = cursor.getCount();
        }
        catch (NullPointerException e)
        {
            Log.d("ExceptionLangProuctsize", " " + e);
            count = 0;
        }
        finally
        {
            db.close();
            cursor.close();
        }
        return count;
    }

    public ArrayList<RateEntry> getRatesByCustomer(String customerName)
    {
        ArrayList<RateEntry> list = new ArrayList<RateEntry>();
        SQLiteDatabase db = this.getWritableDatabase();
        String customer = customerName == null ? "" : customerName.replaceAll("'", "''");
        db.beginTransaction();
        // Same row mapping as getRatesByProductAndCustomer, filtered on customer only.
        Cursor cursor = db.rawQuery("SELECT  * FROM rate WHERE customer_name= '" + customer
                + "' COLLATE NOCASE ORDER BY rate_date DESC", null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    RateEntry rateEntry = new RateEntry();
                    rateEntry.setId(Integer.valueOf(cursor.getInt(0)));
                    rateEntry.setCustomerName(cursor.getString(1));
                    rateEntry.setProductName(cursor.getString(2));
                    rateEntry.setProductCode(cursor.getString(3));
                    rateEntry.setRate(cursor.getString(4));
                    rateEntry.setUnit(cursor.getString(5));
                    rateEntry.setQuantity(cursor.getString(6));
                    rateEntry.setRateDate(cursor.getString(7));
                    rateEntry.setRemark(cursor.getString(8));
                    rateEntry.setCreatedDate(cursor.getString(9));
                    list.add(rateEntry);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            Log.d("NullPointerException", "" + e);
        }
        finally
        {
            if (db != null)
            {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            cursor.close();
        }
        Log.d("rateList", "" + list);
        return list;
    }

    public ArrayList<RateEntry> getRatesByProduct(String productName)
    {
        ArrayList<RateEntry> list = new ArrayList<RateEntry>();
        SQLiteDatabase db = this.getWritableDatabase();
        String product = productName == null ? "" : productName.replaceAll("'", "''");
        db.beginTransaction();
        // Same row mapping as getRatesByProductAndCustomer, filtered on product only.
        Cursor cursor = db.rawQuery("SELECT  * FROM rate WHERE product_name= '" + product
                + "' COLLATE NOCASE ORDER BY rate_date DESC", null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    RateEntry rateEntry = new RateEntry();
                    rateEntry.setId(Integer.valueOf(cursor.getInt(0)));
                    rateEntry.setCustomerName(cursor.getString(1));
                    rateEntry.setProductName(cursor.getString(2));
                    rateEntry.setProductCode(cursor.getString(3));
                    rateEntry.setRate(cursor.getString(4));
                    rateEntry.setUnit(cursor.getString(5));
                    rateEntry.setQuantity(cursor.getString(6));
                    rateEntry.setRateDate(cursor.getString(7));
                    rateEntry.setRemark(cursor.getString(8));
                    rateEntry.setCreatedDate(cursor.getString(9));
                    list.add(rateEntry);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            Log.d("NullPointerException", "" + e);
        }
        finally
        {
            if (db != null)
            {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
        Log.d("rateList", "" + list);
        return list;
    }

    public ArrayList<ShippingCharge> getShippingHandlingList()
    {
        ArrayList<ShippingCharge> list = new ArrayList<ShippingCharge>();
        // Declared outside try so the finally block can close whatever was opened before a
        // failure; errors give an empty or partial list.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try
        {
            db = this.getWritableDatabase();
            cursor = db.rawQuery(" SELECT * FROM shipping_handling", null);
            if (cursor.moveToFirst())
            {
                do
                {
                    ShippingCharge shippingCharge = new ShippingCharge();
                    shippingCharge.setId(cursor.getInt(0));
                    shippingCharge.setShippingKey(cursor.getString(1));
                    // The shipping value is kept as text; any numeric parsing is left to callers.
                    shippingCharge.setShippingValue(cursor.getString(2));
                    list.add(shippingCharge);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    public String getShortNameByCode(String code)
    {
        String name = "";
        String Query = " SELECT short_name FROM productList WHERE code = '"
                + (code == null ? "" : code.replaceAll("'", "''")) + "' COLLATE NOCASE";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(Query, null);
        try
        {
            // When several products share a code, the last row read wins; when none matches, an
            // empty string is returned.
            if (cursor.moveToFirst())
            {
                do
                {
                    name = cursor.getString(0);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            Log.d("NameForCode_Exception", "" + e);
        } finally
        {
            if (db != null)
            {
                db.close();
            }
            cursor.close();
        }

        return name;
    }

    public int getCommissionCount()
    {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String sqlQuery = " SELECT * FROM osc_product_commission";
        Cursor cursor = db.rawQuery(sqlQuery, null);
        try
        {
            // The count covers all commission rows. Calling moveToFirst first makes the query run
            // before getCount is read.
            cursor.moveToFirst();
            count = cursor.getCount();
        }
        catch (NullPointerException e)
        {
            Log.d("aa_NullPointerException", "" + e);
        }
        finally
        {
            db.close();
            cursor.close();
        }
        Log.d("aa_Allcomm_count", "" + count);
        return count;
    }

    public Boolean isCurrencyNameExists(String currencyName)
    {
        String query = "SELECT currency_name FROM currency WHERE currency_name= '"
                + (currencyName == null ? "" : currencyName.replaceAll("'", "''")) + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getWritableDatabase();
        // Stays null if the query throws, so callers unboxing the result to boolean would get a
        // NullPointerException.
        Boolean nameFound = null;
        Cursor cursor = db.rawQuery(query, null);
        try
        {
            nameFound = cursor.moveToFirst() ? Boolean.valueOf(true) : Boolean.valueOf(false);
        }
        catch (Exception e)
        {
            Log.d("Exception", "" + e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
                db.close();
            }
        }

        return nameFound;
    }

    //Reset currency flags

    public void resetCurrencyStatus()
    {
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            // This ContentValues is never used; the update is plain SQL.
            ContentValues cv = new ContentValues();
            String updateStr = "UPDATE currency SET currency_status = 0";
            // Clears the status on every currency row, so exactly one can be set afterwards by the
            // caller.
            db.execSQL(updateStr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    public Boolean isCurrencySymbolExists(String currencySymbol)
    {
        String query = "SELECT currency_symbol FROM currency WHERE currency_symbol= '"
                + (currencySymbol == null ? "" : currencySymbol.replaceAll("'", "''")) + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getWritableDatabase();
        // Same tri-state result as isCurrencyNameExists: true, false, or null on error.
        Boolean symbolFound = null;
        Cursor cursor = db.rawQuery(query, null);
        try
        {
            symbolFound = cursor.moveToFirst() ? Boolean.valueOf(true) : Boolean.valueOf(false);
        }
        catch (Exception e)
        {
            Log.d("Exception", "" + e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
                db.close();
            }
        }

        return symbolFound;
    }

    public String createSalesOrderExcelDir()
    {
        File sdCard = Environment.getExternalStorageDirectory();
        // Path is external storage / the app folder / the subfolder. mkdir creates only the last
        // level, so the app folder must already exist; createAppFolder is called first, presumably
        // for that.
        String mediaFolderName = createAppFolder();
        File mediaDirectory = new File(sdCard, mediaFolderName);
        File path = new File(mediaDirectory, "SalesOrderExcel");
        try
        {
            // mkdir returns false when the folder already exists; that case is not an error.
            if (path.mkdir())
            {
                Log.d("Created", " " + mediaDirectory);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Only the folder name comes back, not the full path, and it is returned even when
        // creation failed.
        return "SalesOrderExcel";
    }

    public String createSalesOrderPdfDir()
    {
        File sdCard = Environment.getExternalStorageDirectory();
        String mediaFolderName = createAppFolder();
        File mediaDirectory = new File(sdCard, mediaFolderName);
        File path = new File(mediaDirectory, "SalesOrderPdf");
        try
        {
            if (path.mkdir())
            {
                Log.d("Created", " " + mediaDirectory);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Same layout and return rule as createSalesOrderExcelDir.
        return "SalesOrderPdf";
    }

    public String createSalesOrderReportExcelDir()
    {
        File sdCard = Environment.getExternalStorageDirectory();
        String mediaFolderName = createAppFolder();
        File mediaDirectory = new File(sdCard, mediaFolderName);
        File path = new File(mediaDirectory, "SalesOrderReportExcel");
        try
        {
            if (path.mkdir())
            {
                Log.d("Created", " " + mediaDirectory);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Same layout and return rule as createSalesOrderExcelDir.
        return "SalesOrderReportExcel";
    }

    /**
     * Exports tables to CSV files under the app folder on external storage; each export returns the
     * chosen file name, or its initial value if an exception stops it before a name is set.
     */

    /**
     * Only makes the TierPricesCSV folder under the app folder and returns the folder name, not a
     * full path; mkdir does not create missing parents, so the app folder must already exist.
     */
    public String createTierPricesDir() {

        final File path = Environment.getExternalStorageDirectory();
        File file =null;
        String dirName = "";

        final String relativePath = createAppFolder();
         file =  new File(path, relativePath);
        dirName = "TierPricesCSV";
        File tierPriceCsvFiles = new File(file,dirName);


        // Create the directory if it does not exist yet
        try {
            // mkdir returns false when the folder already exists, so a repeat call is silent and
            // still returns the same name.
            if (tierPriceCsvFiles.mkdir()) {
                Log.d("Created", " " + file);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // The name is returned even when mkdir failed, so callers cannot tell whether the folder
        // really exists.
        return dirName;
    }

    /**
     * Writes osc_product_commission to a new CSV in the commission folder, with a header only when
     * the table is empty, and returns the file name.
     */
    public String exportCommissionProducts()
    {
        File exportDir = null;
        File file = null;
        // Starts as a single space, so an exception before the name is set returns " " rather than
        // an empty string.
        String fileName = " ";

        String queryTier = "SELECT * FROM osc_product_commission";
        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            // The row count is taken before any file work, and it decides between the header-only
            // branch and the full export.
            db = this.getWritableDatabase();
            cur = db.rawQuery(queryTier, null);
            int rowCount = cur.getCount();

            final File path = Environment.getExternalStorageDirectory();
            final String relativePath = createAppFolder();
            exportDir = new File(path, relativePath);
            String dirName = ensureCommissionCsvFolder();
            exportDir = new File(exportDir,dirName);

            // With no rows, the file gets a space before the timestamp; the branch with rows has
            // none, so the two cases give differently shaped names.
            if (rowCount <= 0) {

                // Name the file after the current date and time
                String currentDateTime = new DateRangeHelper(MainActivity.instance).currentDateTimeFormatted();
                fileName = "CommissionProduct " + currentDateTime + ".csv";

                file = new File(exportDir, fileName);

                // These permission calls act on a path that does not exist yet, and the loop below
                // may switch to another path, so they may not affect the file that is written.
                file.setReadable(true);
                file.setExecutable(true);
                file.setWritable(true);

                //To avoid overriding the existing file
                int i = 1;
                // Probes numbered names until one is free, for example "CommissionProduct <time>
                // (1).csv" and then "(2)"; this only runs when a file with the same timestamp is
                // already there.
                while (file.exists() == true) {
                    //avoid overriding
                    fileName = "CommissionProduct " + currentDateTime + " (" + i + ").csv";
                    file = new File(exportDir, fileName);
                    i++;
                }
                // The scan is requested before FileWriter creates the file, so the scan may not
                // see the finished content.
                MediaScannerConnection.scanFile(MainActivity.instance, new String[] {file.toString()}, null, null);

                // FileWriter throws FileNotFoundException when the folder is missing or storage is
                // not writable; the catch below turns that case alone into the storage-access
                // toast.
                FileWriter fw = new FileWriter(file);
                BufferedWriter bw = new BufferedWriter(fw);

                cur.getColumnCount();
                cur.moveToFirst();

                // Write the heading into the file
                bw.write("Product Code" + ", ");
                bw.write("Product Name" + ", ");
                bw.write("Commission Amount" + ", ");
                bw.write("Commission Type" + ", ");
                bw.write("Status");

                bw.newLine();
                bw.flush();
                Toast.makeText(MainActivity.instance, fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();
            } else {
                // Name the file after the current date and time
                String currentDateTime = new DateRangeHelper(MainActivity.instance).currentDateTimeFormatted();
                fileName = "CommissionProduct" + currentDateTime + ".csv";

                file = new File(exportDir, fileName);

                file.setReadable(true);
                file.setExecutable(true);
                file.setWritable(true);

                //To avoid overriding the existing file
                int i = 1;
                while (file.exists() == true) {
                    //avoid overriding
                    fileName = "CommissionProduct" + currentDateTime + "(" + i + ").csv";
                    file = new File(exportDir, fileName);
                    i++;

                }
                MediaScannerConnection.scanFile(MainActivity.instance, new String[] {file.toString()}, null, null);

                FileWriter fw = new FileWriter(file);
                BufferedWriter bw = new BufferedWriter(fw);

                cur.moveToFirst();

                // Write the heading into the file
                bw.write("Product Code" + ", ");
                bw.write("Product Name" + ", ");
                bw.write("Commission Amount" + ", ");
                bw.write("Commission Type" + ", ");
                bw.write("Status");

                bw.newLine();

                // write the records into the file, every value wrapped in double quotes
                int j = 0;
                // Visits each row by absolute position from 0 to rowCount-1, so the moveToFirst
                // above has no effect on the output.
                while (j < rowCount) {
                    cur.moveToPosition(j);

                    String product_code = cur.getString(cur.getColumnIndex("product_code"));
                    String product_name = cur.getString(cur.getColumnIndex("product_name"));
                    String commission_amount = cur.getString(cur.getColumnIndex("comm_product_value"));
                    String commission_type = cur.getString(cur.getColumnIndex("comm_cal_type"));
                    String status = cur.getString(cur.getColumnIndex("status"));

                    // Wrapping in quotes keeps commas inside a value in one field, but embedded
                    // double quotes are not doubled, and a null value is written as "null" inside
                    // the quotes.
                    product_code = "\"" + product_code + "\"";
                    product_name = "\"" + product_name + "\"";
                    commission_amount = "\"" + commission_amount + "\"";
                    commission_type = "\"" + commission_type + "\"";
                    status = "\"" + status + "\"";


                    bw.write(product_code + "," + product_name + "," + commission_amount + "," + commission_type + "," + status);
                    bw.newLine();
                    j++;
                }

                // Only flush is called and the writer is never closed, so the file handle stays
                // open until the writer is collected.
                bw.flush();

                Toast.makeText(MainActivity.instance, fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();

            }

        } catch (Exception sqlEx) {
            // Any other failure, SQL or I/O, is only printed, and the method still returns
            // whatever name had been set by then.
            if (sqlEx instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_LONG).show();
            }
            sqlEx.printStackTrace();
        }  finally {
            // The database is closed before the cursor; both are null-checked because either open
            // call may have thrown.
            if (db != null) {
                db.close();
            }
            if (cur != null) {
                cur.close();
            }
        }

        return fileName;
    }

    /**
     * Writes osc_inventory to a new CSV in the inventory folder and returns the file name, or ""
     * if it fails before a name is set.
     */
    public String exportInventory()
    {
        File exportDir = null;
        File file = null;
        String fileName = "";

        String queryTier = "SELECT * FROM osc_inventory";
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = this.getWritableDatabase();
            cur = db.rawQuery(queryTier, null);
            int rowCount = cur.getCount();

            final File path = Environment.getExternalStorageDirectory();
            final String relativePath = createAppFolder();
            exportDir = new File(path, relativePath);
            String dirName = getInventoryFolder();
            exportDir = new File(exportDir,dirName);

            // With no rows the header has three columns with no Low Stock, while the branch with
            // rows writes four, so the two kinds of file differ in shape.
            if (rowCount <= 0) {

                String currentDateTime = new DateRangeHelper(MainActivity.instance).currentDateTimeFormatted();
                fileName = "Inventory " + currentDateTime + ".csv";

                file = new File(exportDir, fileName);

                file.setReadable(true);
                file.setExecutable(true);
                file.setWritable(true);

                //To avoid overriding the existing file
                int i = 1;
                while (file.exists() == true) {
                    //avoid overriding
                    fileName = "Inventory " + currentDateTime + " (" + i + ").csv";
                    file = new File(exportDir, fileName);
                    i++;

                }
                MediaScannerConnection.scanFile(MainActivity.instance, new String[] {file.toString()}, null, null);

                FileWriter fw = new FileWriter(file);
                BufferedWriter bw = new BufferedWriter(fw);

                cur.moveToFirst();

                // Write the heading into the file
                bw.write("Product Name" + ",");
                bw.write("Product Code" + ",");
                bw.write("Qty");

                bw.newLine();
                bw.flush();
                Toast.makeText(MainActivity.instance, fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();
            } else {

                String currentDateTime = new DateRangeHelper(MainActivity.instance).currentDateTimeFormatted();
                fileName = "Inventory" + currentDateTime + ".csv";

                file = new File(exportDir, fileName);
                file.setReadable(true);
                file.setExecutable(true);
                file.setWritable(true);

                //To avoid overriding the existing file
                int i = 1;
                // Same free-name probing as in the commission export, but this branch puts no
                // space before the timestamp or the "(n)" suffix.
                while (file.exists() == true) {
                    //avoid overriding
                    fileName = "Inventory" + currentDateTime + "(" + i + ").csv";
                    file = new File(exportDir, fileName);
                    i++;
                }
                MediaScannerConnection.scanFile(MainActivity.instance, new String[] {file.toString()}, null, null);

                FileWriter fw = new FileWriter(file);
                BufferedWriter bw = new BufferedWriter(fw);

                cur.moveToFirst();

                // Write the heading into the file
                bw.write("Product Name" + ",");
                bw.write("Product Code" + ",");
                bw.write("Qty" + ",");
                bw.write("Low Stock");


                // null values become empty and commas inside a value are replaced by spaces
                bw.newLine();

                int j = 0;
                // Column values are read as strings by name; getColumnIndex returns -1 for a
                // missing column, which makes getString fail and drops the whole export into the
                // catch.
                while (j < rowCount) {
                    cur.moveToPosition(j);
                    String product_name = cur.getString(cur.getColumnIndex("product_name"));
                    String product_code = cur.getString(cur.getColumnIndex("product_code"));
                    String quantity = cur.getString(cur.getColumnIndex("qty"));
                    String lowStockQty = cur.getString(cur.getColumnIndex("low_stock_qty"));

                    // Unlike the commission export, values are not quoted: null becomes an empty
                    // field and commas become spaces, so "1,000" is written as "1 000".
                    if (product_name == null) {
                        product_name = "";
                    } else {
                        if (product_name.contains(",")) {
                            product_name = product_name.replaceAll(",", " ");
                        }
                    }

                    if (product_code == null) {
                        product_code = "";
                    } else {
                        if (product_code.contains(",")) {
                            product_code = product_code.replaceAll(",", " ");
                        }
                    }

                    if (quantity == null) {
                        quantity = "";
                    } else {
                        if (quantity.contains(",")) {
                            quantity = quantity.replaceAll(",", " ");
                        }
                    }

                    if (lowStockQty == null) {
                        lowStockQty = "";
                    } else {
                        if (lowStockQty.contains(",")) {
                            lowStockQty = lowStockQty.replaceAll(",", " ");
                        }
                    }

                    // write the record into the file
                    bw.write(product_name + "," +
                            product_code + "," + quantity + "," + lowStockQty);

                    bw.newLine();
                    j++;
                }
                bw.flush();
                Toast.makeText(MainActivity.instance, "" + fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();

            }

        } catch (Exception sqlEx) {
            if (sqlEx instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_LONG).show();
            }
            sqlEx.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cur != null) {
                cur.close();
            }
        }

        return fileName;
    }

    /**
     * Writes osc_product_language to a new CSV in the language folder and returns the file name.
     */
    public String exportProductNameLanguages()
    {
        File exportDir = null;
        File file = null;
        String fileName = " ";

        String queryTier = "SELECT * FROM osc_product_language";
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = this.getWritableDatabase();
            cur = db.rawQuery(queryTier, null);
            int rowCount = cur.getCount();

            final File path = Environment.getExternalStorageDirectory();
            final String relativePath = createAppFolder();
            exportDir = new File(path, relativePath);
            String dirName = ensureLanguageProductCsvFolder();
            exportDir = new File(exportDir,dirName);

            if (rowCount <= 0) {
                //if no record found then create a default file with heading
                String currentDateTime = new DateRangeHelper(MainActivity.instance).currentDateTimeFormatted();
                fileName = "ProductNameInOtherLanguage " + currentDateTime + ".csv";

                file = new File(exportDir, fileName);
                file.setReadable(true);
                file.setExecutable(true);
                file.setWritable(true);

                //To avoid overriding the existing file
                int i = 1;
                while (file.exists() == true) {
                    //avoid overriding
                    fileName = "ProductNameInOtherLanguage " + currentDateTime + " (" + i + ").csv";
                    file = new File(exportDir, fileName);
                    i++;

                }
                MediaScannerConnection.scanFile(MainActivity.instance, new String[] {file.toString()}, null, null);

                FileWriter fw = new FileWriter(file);
                BufferedWriter bw = new BufferedWriter(fw);

                cur.moveToFirst();

                // Write the heading into the file
                int productName = cur.getColumnIndex("product_name");
                int productCode = cur.getColumnIndex("product_code");
                int language = cur.getColumnIndex("language");
                int defined = cur.getColumnIndex("defined");

                // Reading names back through getColumnIndex returns the same strings that were
                // passed in, as long as the columns exist.
                String productName_ = cur.getColumnName(productName);
                String productCode_ = cur.getColumnName(productCode);
                String language_ = cur.getColumnName(language);
                String defined_ = cur.getColumnName(defined);

                bw.write(productName_ + ",");
                bw.write(productCode_ + ",");
                bw.write(language_ + ",");
                bw.write(defined_);

                bw.newLine();
                bw.flush();
                Toast.makeText(MainActivity.instance, fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();
            } else {
                //if record inserted into the table product language then generate the file accordingly

                String currentDateTime = new DateRangeHelper(MainActivity.instance).currentDateTimeFormatted();
                fileName = "ProductNameInOtherLanguage" + currentDateTime + ".csv";

                file = new File(exportDir, fileName);
                file.setReadable(true);
                file.setExecutable(true);
                file.setWritable(true);

                //To avoid overriding the existing file
                int i = 1;
                while (file.exists() == true) {
                    //avoid overriding
                    fileName = "ProductNameInOtherLanguage" + currentDateTime + "(" + i + ").csv";
                    file = new File(exportDir, fileName);
                    i++;

                }
                MediaScannerConnection.scanFile(MainActivity.instance, new String[] {file.toString()}, null, null);

                FileWriter fw = new FileWriter(file);
                BufferedWriter bw = new BufferedWriter(fw);
                cur.moveToFirst();

                // Write the heading into the file
                int productName = cur.getColumnIndex("product_name");
                int productCode = cur.getColumnIndex("product_code");
                int language = cur.getColumnIndex("language");
                int defined = cur.getColumnIndex("defined");

                String productName_ = cur.getColumnName(productName);
                String productCode_ = cur.getColumnName(productCode);
                String language_ = cur.getColumnName(language);
                String defined_ = cur.getColumnName(defined);

                bw.write(productName_ + ",");
                bw.write(productCode_ + ",");
                bw.write(language_ + ",");
                bw.write(defined_);
                bw.newLine();
                int j = 0;

                // Each row gets the same null and comma handling as the inventory export: null
                // becomes empty and commas become spaces.
                while (j < rowCount) {
                    cur.moveToPosition(j);

                    String product_name = cur.getString(cur.getColumnIndex("product_name"));
                    String product_code = cur.getString(cur.getColumnIndex("product_code"));
                    String product_language = cur.getString(cur.getColumnIndex("language"));
                    String product_defined = cur.getString(cur.getColumnIndex("defined"));

                    if (product_name == null) {
                        product_name = "";
                    } else if (product_name.contains(",")) {
                        product_name = product_name.replaceAll(",", " ");
                    }

                    if (product_code == null) {
                        product_code = "";
                    } else if (product_code.contains(",")) {
                        product_code = product_code.replaceAll(",", " ");
                    }

                    if (product_language == null) {
                        product_language = "";
                    } else if (product_language.contains(",")) {
                        product_language = product_language.replaceAll(",", " ");
                    }


                    if (product_defined == null) {
                        product_defined = "";
                    } else if (product_defined.contains(",")) {
                        product_defined = product_defined.replaceAll(",", " ");
                    }

                    // write the record into the file
                    bw.write(product_name + "," +
                            product_code + "," + product_language + "," + product_defined);
                    bw.newLine();

                    j++;

                }

                bw.flush();
                Toast.makeText(MainActivity.instance, fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();

            }

        } catch (Exception sqlEx) {
            if (sqlEx instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_LONG).show();
            }
            sqlEx.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cur != null) {
                cur.close();
            }
        }

        return fileName;
    }

    /**
     * SQLite helper for the catalog's local tables. Most public methods open their own database and
     * close it before returning. Methods that take a SQLiteDatabase argument leave closing it to the
     * caller, so they can run inside onUpgrade or an open transaction.
     */

    public MediaItem getLastPurchaseOrder() {
        MediaItem mediaItem = new MediaItem();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectLastRow = " SELECT * FROM purchase_order ORDER BY order_id DESC  LIMIT  1";
        Cursor cursor = db.rawQuery(selectLastRow, null);
        try {
            // Only one row can come back because of LIMIT 1. If the table is empty, an unfilled
            // MediaItem is returned rather than null.
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position, so this relies on purchase_order keeping its
                    // current column order. If a column is added before index 17, every later
                    // setter shifts.
                    mediaItem.setSize(cursor.getInt(0));
                    mediaItem.setSlug(cursor.getString(1));
                    mediaItem.setSource(cursor.getString(2));
                    mediaItem.setHost(cursor.getString(3));
                    mediaItem.setRegion(cursor.getString(4));
                    mediaItem.setTag(cursor.getString(5));
                    mediaItem.setSubtitle(cursor.getString(6));
                    mediaItem.setHash(cursor.getString(7));
                    mediaItem.setStamp(cursor.getString(8));
                    // Column 9 is read as a double and stored as text, for example 12.5 becomes
                    // "12.5" and 3 becomes "3.0".
                    mediaItem.setHeading(String.valueOf(cursor.getDouble(9)));
                    mediaItem.setSort(cursor.getInt(10));
                    mediaItem.setWeight(cursor.getInt(11));
                    mediaItem.setFilePath(cursor.getString(12));
                    mediaItem.setAuthor(cursor.getString(13));
                    mediaItem.setRemark(cursor.getString(14));
                    mediaItem.setUrl(cursor.getString(15));
                    mediaItem.setRating(cursor.getDouble(16));
                    mediaItem.setToken(cursor.getString(17));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);

        } finally {
            if (db != null)
                db.close();
            cursor.close();
        }
        Log.d("order", "" + mediaItem);
        return mediaItem;

    }

    //Get the sort order column of the unit with the highest sort order
    public int getLastUnitSortOrder() {


        int sortOrder = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectlastRowUnitSortOrder = "SELECT * FROM unit_of_measurement ORDER BY sort_order DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectlastRowUnitSortOrder, null);
        try {
            if (cursor.moveToFirst()) {

                // This reads the value at column position 1 of the top row, not the sort_order
                // column by name. An empty table leaves the result at 0.
                sortOrder = cursor.getInt(1);
            }
        } catch (Exception e) {

            Log.d("Exception", " " + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        Log.d("sortOrder", "" + sortOrder);
        return sortOrder;
    }


    /**
     * Returns only the folder name, not a full path. mkdir returns false when the folder already
     * exists, and that result is ignored, so repeated calls are harmless.
     */
    public String createAppFolder() {

        File folder = Environment.getExternalStorageDirectory();
        String folderName = "AdvanceCatalog";
        File file = new File(folder, folderName);
        try {
            file.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folderName;
    }

    public ArrayList<InvoiceItem> getLowStockInventory() {
        ArrayList<InvoiceItem> lowStockInventoryList = new ArrayList<>();
        InvoiceItem inventoryModel = null;

        SQLiteDatabase db = this.getWritableDatabase();
        // The transaction wraps a read only. It is marked successful in the finally block, so it
        // is always ended before the database closes, even if reading a row throws.
        db.beginTransaction();
        String selectQuery = " SELECT * FROM osc_inventory WHERE qty < low_stock_qty";

        Log.d("Database Query", "" + selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    inventoryModel = new InvoiceItem();
                    // Columns 2 and 1 feed name and note in reverse positional order, so changing
                    // the inventory table's column layout changes what these fields hold.
                    inventoryModel.setProductName(cursor.getString(2));
                    inventoryModel.setNote(cursor.getString(1));
                    inventoryModel.setDiscount(cursor.getDouble(3));
                    inventoryModel.setTotal(cursor.getDouble(4));
                    lowStockInventoryList.add(inventoryModel);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }
        Log.d("LowStockList", "" + lowStockInventoryList);
        return lowStockInventoryList;
    }

    /**
     * Adds each listed column that the table lacks, so running it again is a no-op. Existing rows
     * read the DEFAULT value in the new columns.
     */
    private void addMissingTextColumns(SQLiteDatabase db, String[] columnNames, String tableName) {


        if (tableExists(db, tableName)) {
            String[] arrayColumnTableCategory = getColumnNames(db, tableName);
            for (int i = 0; i < columnNames.length; i++) {
                Boolean flag = false;
                for (int j = 0; j < arrayColumnTableCategory.length; j++) {
                    // Names are compared case-sensitively, while SQLite column names are not. A
                    // case difference would make the ALTER run and fail on a duplicate column.
                    if (arrayColumnTableCategory[j].equals(columnNames[i])) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    // Column names and the table name are concatenated directly, so they must be
                    // plain identifiers supplied by code.
                    String query = " ALTER TABLE " + tableName + " ADD " + columnNames[i] + " TEXT DEFAULT Kg";
                    db.execSQL(query);
                }
            }
        }


    }

    // Creates the folder inside the app folder on external storage and returns its name
    public String getProductAttributesCsvDir() {
        // The app folder is created first because mkdir builds only one level and would fail if
        // AdvanceCatalog were missing.
        File folder = Environment.getExternalStorageDirectory();
        String folderPath = createAppFolder();
        File parentFile = new File(folder, folderPath);
        File file = new File(parentFile, "ProductAdditionalAttributesCSV");
        try {
            if (file.mkdir()) {
                Log.d("Created", " " + parentFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers get the bare subfolder name and must join it with the storage root and app
        // folder themselves.
        return "ProductAdditionalAttributesCSV";
    }

    // Creates the folder inside the app folder on external storage and returns its name
    public String getPurchaseOrderPdfDir() {
        File folder = Environment.getExternalStorageDirectory();
        String folderPath = createAppFolder();
        File parentFile = new File(folder, folderPath);
        File file = new File(parentFile, "PurchaseOrderPdf");
        try {
            if (file.mkdir()) {
                Log.d("Created", " " + parentFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "PurchaseOrderPdf";
    }

    public ArrayList<String> getPartyNames() {

        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // Sorting with COLLATE NOCASE orders "apple" and "Banana" alphabetically rather than
        // putting all uppercase names first.
        String strSQL = " SELECT * FROM partyName ORDER BY party_name COLLATE NOCASE ";
        Cursor cursor = db.rawQuery(strSQL, null);
        try {
            if (cursor.moveToFirst()) {

                do {
                    // Only the value at column position 1 is returned for each party.
                    list.add(cursor.getString(1));

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                // The cursor is closed only inside the db null check, after the database has been
                // closed.
                cursor.close();

            }

        }
        Log.d("partyList", "" + list);
        return list;
    }


    public ArrayList<OrderItem> getProductLanguages() {
        ArrayList<OrderItem> productList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String sqlQuery = "SELECT  * FROM osc_product_language";
        Cursor cursor = db.rawQuery(sqlQuery, null);
        try {
            if (cursor.moveToFirst()) {

                do {
                    OrderItem productModel = new OrderItem();
                    productModel.setProductId(cursor.getInt(0));
                    productModel.setCode(cursor.getString(1));
                    productModel.setName(cursor.getString(2));
                    productModel.setDefined(cursor.getString(3));
                    productModel.setLanguageInEnglish(cursor.getString(4));
                    Log.d("productLanguage", "" + productModel.getLanguageInEnglish());
                    productList.add(productModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }
        Log.d("productList", "" + productList);
        return productList;
    }


    public Integer getInventoryIdByNameAndCode(String productName, String productCode) {
        Integer inventoryId = 0;
        // Single quotes are doubled so a name such as O'Brien stays inside the SQL literal. A null
        // name or code is searched as an empty string. Both comparisons ignore case.
        String strSql = "SELECT * FROM osc_inventory WHERE (product_name= '"
                + ((productName == null) ? "" : productName.replaceAll("'", "''"))
                + "' COLLATE NOCASE" + ") AND (product_code= '"
                + ((productCode == null) ? "" : productCode.replaceAll("'", "''"))
                + "' COLLATE NOCASE" + ")";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(strSql, null);
        try {
            if (cursor.moveToFirst()) {
                // If several rows match, the id of the first returned row is used. If none match,
                // the result is 0.
                inventoryId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);

        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }

        }
        return inventoryId;
    }


    public int getProductLanguageCount() {
        SQLiteDatabase db = this.getWritableDatabase();
        // With LIMIT 1, getCount is 0 or 1. The result works only as an "any languages exist"
        // check, not as a total.
        String languageQuery = "SELECT * FROM osc_product_language LIMIT 1";
        Cursor cursor = db.rawQuery(languageQuery, null);
        int languageSize = 0;
        try {
            cursor.moveToFirst();
            languageSize = cursor.getCount();
        } catch (NullPointerException e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {
            db.close();
            cursor.close();

        }
        Log.d("LanguageProductCount", "" + languageSize);
        return languageSize;
    }


    public int deleteCommissionByProductCode(String productCode) {
        int deleteCount = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String table = "osc_product_commission";
            String whereClause = "product_code = ?";
            // String.valueOf turns a null code into the text "null", so a null argument deletes
            // rows whose code is literally "null".
            String whereArgs[] = {String.valueOf(productCode)};
            // Returns the number of rows removed. It is 0 when nothing matched or when an
            // exception was caught.
            deleteCount = db.delete(table, whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

        return deleteCount;
    }

    //--- Method for updating the firm_detail table


    private void migrateFirmDetailTable(SQLiteDatabase db) {

        // The rebuild order matters: rename, create the new schema, copy, then drop. Dropping or
        // creating before the copy would lose the stored rows.
        if (tableExists(db, "firm_detail")) {

            Log.d("aa_ChangeFirmDetailTbl", "if= ");
            String alterTblFirmDetail = " ALTER TABLE firm_detail RENAME TO firm_detail_old";
            db.execSQL(alterTblFirmDetail);

            String firmDetailTbl = "CREATE TABLE IF NOT EXISTS firm_detail(firm_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,firm_name TEXT,contact_no TEXT,gst_no TEXT,firm_address TEXT,firm_state TEXT,firm_country TEXT,firm_zip_code TEXT,firm_city TEXT,firm_email TEXT,firm_image TEXT,firm_signature TEXT)";
            db.execSQL(firmDetailTbl);
            Log.d("aa_ChangeFirmDetailTbl", "db.exe= ");

            // firm_id is copied explicitly so existing ids, and anything that references them,
            // stay unchanged. The copied column names must exist in firm_detail_old or the INSERT
            // fails.
            String repleceQry = " INSERT INTO firm_detail(firm_id,firm_name,contact_no,gst_no,firm_address,firm_state,firm_country,firm_zip_code,firm_city,firm_email,firm_image,firm_signature) SELECT firm_id,firm_name,contact_no,gst_no,firm_address,firm_state,firm_country,firm_zip_code,firm_city,firm_email,firm_image,firm_signature FROM firm_detail_old";
            db.execSQL(repleceQry);
            Log.d("aa_ChangeFirmDetailTbl", "repleceQry= ");


            // The old table is dropped only after the copy succeeded, because a failing execSQL
            // throws before this line.
            String dropOldTable = " DROP TABLE firm_detail_old";
            db.execSQL(dropOldTable);

        } else {
            Log.d("aa_Change_Else_Firm", "Changes");
        }
    }


    public int getFaqIdByQuestion(String question) {
        int id = 0;
        // If more than one question matches, the loop keeps the id of the last row returned. If
        // none match, the result is 0.
        String strSQL = " SELECT id FROM osc_faq_question WHERE question= '" + ((question == null) ? "" : question.replaceAll("'", "''")) + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSQL, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(0);

                } while (cursor.moveToNext());
            }


        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null)
                db.close();
            cursor.close();
        }
        return id;
    }

    private void addCustomerAssociationColumn(SQLiteDatabase db) {
        if (tableExists(db, "partyName")) {
            String arrayColumnTableOrder[] = getColumnNames(db, "partyName");
            // flag ends true only when customer_association_id is found, and the ALTER runs only
            // when it is absent.
            Boolean flag = false;
            for (int i = 0; i < arrayColumnTableOrder.length; i++) {
                if (arrayColumnTableOrder[i].equals("customer_association_id")) {
                    flag = true;
                    break;
                } else {
                    flag = false;
                }
            }
            String query;
            if (!flag) {
                query = " ALTER TABLE partyName ADD customer_association_id INTEGER";
                db.execSQL(query);
            }
        }
    }

    private void addMissingDoubleColumns(SQLiteDatabase sqLiteDatabase, String[] columnsArray, String tableName) {
        if (tableExists(sqLiteDatabase, tableName)) {
            String arrayColumnTableOrdersColumn[] = getColumnNames(sqLiteDatabase, tableName);

            for (int i = 0; i < columnsArray.length; i++) {
                Boolean flag = false; // not available
                for (int j = 0; j < arrayColumnTableOrdersColumn.length; j++) {

                    if (arrayColumnTableOrdersColumn[j].equals(columnsArray[i])) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
                if (!flag) { // column is missing, add it
                    // DOUBLE DEFAULT 0 makes existing rows read 0 in the new column instead of
                    // NULL.
                    String query = " ALTER TABLE " + tableName + " ADD " + columnsArray[i] + " DOUBLE DEFAULT 0";
                    sqLiteDatabase.execSQL(query);
                }
            }
        }
    }

    //Get product id by using short name only
    private int getProductIdByShortName(String shortName, SQLiteDatabase sqLiteDatabase) {
        Integer prodId = 0;
        // The productList table is searched case-insensitively by short_name, and the id is taken
        // from column 0. The caller owns the database, so only the cursor is closed.
        String strSQL = " SELECT * FROM productList WHERE (short_name= '" + ((shortName == null) ? "" : shortName.replaceAll("'", "''")) + "' COLLATE NOCASE" + ")";
        Cursor cursor = sqLiteDatabase.rawQuery(strSQL, null);
        try {
            if (cursor.moveToFirst()) {
                prodId = cursor.getInt(0);
            }

        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return prodId;
    }

    public Boolean existsProductByCodeAndName(String productName, String productCode) {
        // There is no space before COLLATE after the closing quote. SQLite still parses it because
        // the literal ends at the quote.
        String strSql = "SELECT product_code,product_name FROM osc_inventory WHERE (product_code= '"
                + ((productCode == null) ? "" : productCode.replaceAll("'", "''"))
                + "'COLLATE NOCASE" + ") AND ("
                + "product_name= '"
                + ((productName == null) ? "" : productName.replaceAll("'", "''"))
                + "' COLLATE NOCASE)";
        SQLiteDatabase db = this.getWritableDatabase();
        // The result is true when at least one row matches and false when none do. It stays null
        // if the query throws, so callers unboxing it can hit a NullPointerException.
        Boolean returnValue = null;
        Cursor cursor = db.rawQuery(strSql, null);
        try {
            returnValue = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null)
                db.close();
            cursor.close();
        }
        return returnValue;
    }

    //Get inventory id by using product name only
    public int getInventoryIdByName(String productName, SQLiteDatabase sqLiteDatabase) {
        // The caller's open database is reused and not closed here. If there is no match, the
        // result is 0.
        Integer prodId = 0;
        String strSQL = " SELECT * FROM osc_inventory WHERE (product_name= '" + ((productName == null) ? "" : productName.replaceAll("'", "''")) + "' COLLATE NOCASE" + ")";
        Cursor cursor = sqLiteDatabase.rawQuery(strSQL, null);
        try {
            if (cursor.moveToFirst()) {
                prodId = cursor.getInt(0);
            }

        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return prodId;
    }

    // Inserts a unit and returns its row id, or 0 on failure
    public long addUnit(String unitName) {
        SQLiteDatabase db = null;
        long rowId;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // A null unitName throws at trim. The catch then returns 0. A failed insert that does
            // not throw returns -1 from insert, so callers should treat any value below 1 as
            // failure.
            values.put("unit_name", unitName.trim());
            db = this.getWritableDatabase();
            // The row goes to the "unit" table, not unit_of_measurement, which
            // getLastUnitSortOrder reads.
            rowId = db.insert("unit", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            rowId = 0L;
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("row", "" + rowId);
        return rowId;
    }

    //---------- Add total amount and total qty columns to the orders table
    private void addOrderTotalColumns(SQLiteDatabase sqLiteDatabase) {
        if (tableExists(sqLiteDatabase, "orders")) {
            String arrayColumnTableOrders[] = getColumnNames(sqLiteDatabase, "orders");

            Boolean flag = false;
            for (int i = 0; i < arrayColumnTableOrders.length; i++) {

                // Only total_amount is checked. If it already exists, total_qty is assumed to
                // exist too and is never added on its own.
                if (arrayColumnTableOrders[i].equals("total_amount")) {
                    flag = true; // total is available
                    break;
                } else {
                    flag = false;
                }
            }
            if (!flag) { // total column is missing, add the new columns
                // total_amount and total_qty are added together, with no default, so existing
                // orders read NULL for both.
                String queryOne = " ALTER TABLE orders ADD total_amount INTEGER";
                sqLiteDatabase.execSQL(queryOne);
                String queryTwo = " ALTER TABLE orders ADD total_qty INTEGER";
                sqLiteDatabase.execSQL(queryTwo);
            }
        }
    }

    //--------- Add missing text columns to the orders table
    private void addOrderTextColumns(SQLiteDatabase sqLiteDatabase, String[] columnNamesArray) {
        if (tableExists(sqLiteDatabase, "orders")) {
            String arrayColumnTableOrdersColumn[] = getColumnNames(sqLiteDatabase, "orders");

            for (int i = 0; i < columnNamesArray.length; i++) {
                Boolean flag = false; // not available
                for (int j = 0; j < arrayColumnTableOrdersColumn.length; j++) {

                    if (arrayColumnTableOrdersColumn[j].equals(columnNamesArray[i])) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
                if (!flag) { // column is missing, add it
                    // These columns have no default, so existing rows read NULL.
                    String query = " ALTER TABLE orders ADD " + columnNamesArray[i] + " TEXT";
                    sqLiteDatabase.execSQL(query);
                }
            }
        }
    }


    //Get All Columns Name of selected Table
    private String[] getColumnNames(SQLiteDatabase db, String table) {
        String[] arrayColumn = null;
        // SELECT * yields column names even when the table has no rows, because the cursor's
        // columns come from the statement, not from the data. If the query fails, null is returned
        // and callers iterating it would throw.
        String sql = " SELECT * FROM " + table;
        Cursor cursor = db.rawQuery(sql, null);
        try {
            arrayColumn = cursor.getColumnNames();
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            cursor.close();
        }
        Log.d("arrayColumn", "" + arrayColumn);
        return arrayColumn;
    }


    /**
     * Returns true when a question equal to the given text exists, ignoring case. Returns null,
     * not false, if reading the cursor throws, so callers that unbox the result can get a
     * NullPointerException.
     */
    public Boolean faqQuestionExists(String stringToCheck) {
        //creating Query to check the question exists in database
        String query = " SELECT question FROM osc_faq_question WHERE question= '" + ((stringToCheck == null) ? "" : stringToCheck.replaceAll("'", "''")) + "' COLLATE NOCASE";
        // The database is closed after each call, so every call opens it again.
        SQLiteDatabase db = getWritableDatabase();
        Boolean res = null;
        Cursor cursor = db.rawQuery(query, null);
        try {
            res = cursor.moveToFirst() == true;
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return res;
    }

    /**
     * All five ensure*Folder methods create a single subfolder under the app folder on external
     * storage and return only its relative name. mkdir returns false when the folder already
     * exists, so the log line appears only on first creation. A missing parent folder is not
     * created by this code.
     */
    public String ensureOrdersCsvFolder() {
        File exportDir = Environment.getExternalStorageDirectory();
        String externalPath = createAppFolder();
        File AppDirectory = new File(exportDir, externalPath);
        File file2 = new File(AppDirectory, "OrdersCSV");
        try {
            if (file2.mkdir()) {
                Log.d("Created", " " + AppDirectory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "OrdersCSV";
    }

    public String ensureProductCsvFolder() {
        File exportDir = Environment.getExternalStorageDirectory();
        String externalPath = createAppFolder();
        File AppDirectory = new File(exportDir, externalPath);
        File file = new File(AppDirectory, "ProductCSV");
        try {
            if (file.mkdir()) {
                Log.d("Created", " " + AppDirectory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "ProductCSV";
    }

    public String ensureLanguageProductCsvFolder() {
        File exportDir = Environment.getExternalStorageDirectory();
        String externalPath = createAppFolder();
        File AppDirectory = new File(exportDir, externalPath);
        File file = new File(AppDirectory, "LanguageProductCSV");
        try {
            if (file.mkdir()) {
                Log.d("Created", " " + AppDirectory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "LanguageProductCSV";
    }

    public String ensureCustomerCsvFolder() {
        File exportDir = Environment.getExternalStorageDirectory();
        String externalPath = createAppFolder();
        File AppDirectory = new File(exportDir, externalPath);
        File file3 = new File(AppDirectory, "CustomerCSV");
        try {
            if (file3.mkdir()) {
                Log.d("Created", " " + AppDirectory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "CustomerCSV";
    }

    public String ensureCommissionCsvFolder() {
        File exportDir = Environment.getExternalStorageDirectory();
        String externalPath = createAppFolder();
        File AppDirectory = new File(exportDir, externalPath);
        File file4 = new File(AppDirectory, "CommissionCSV");
        try {
            if (file4.mkdir()) {
                Log.d("Created", " " + AppDirectory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "CommissionCSV";
    }

    /**
     * The column is added only when the partyName table exists and none of its columns has this
     * exact name, which makes the ALTER safe to run again. The caller supplies the full ALTER
     * statement in query, so it must add columnName.
     */
    private void addPartyNameColumnIfMissing(SQLiteDatabase db, String columnName, String query) {
        Boolean isColumnExist = false;

        if (tableExists(db, "partyName")) {
            String[] colNames = getColumnNames(db, "partyName");
            for (int k = 0; k < colNames.length; k++) {
                if (colNames[k].equals(columnName)) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                Log.d("aa_alertQuery:", "" + query);
                db.execSQL(query);
            }
        }
    }

    /**
     * Adds product_alise only once, using the same check-then-alter pattern; nothing happens if
     * productList is missing.
     */
    private void addProductAliseColumn(SQLiteDatabase db) {
        Boolean isColumnExist = false;

        if (tableExists(db, "productList")) {
            String[] colNames = getColumnNames(db, "productList");
            for (int k = 0; k < colNames.length; k++) {
                if (colNames[k].equals("product_alise")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                db.execSQL(" ALTER TABLE productList ADD product_alise TEXT ");
            }
        }
    }

    /**
     * Adds transaction_type only when osc_stock_movement exists and does not already have that
     * column.
     */
    private void addStockMovementTransactionTypeColumn(SQLiteDatabase db) {
        Boolean isColumnExist = false;

        if (tableExists(db, "osc_stock_movement")) {
            String[] colNames = getColumnNames(db, "osc_stock_movement");
            for (int k = 0; k < colNames.length; k++) {
                if (colNames[k].equals("transaction_type")) {
                    isColumnExist = true;
                }
            }
            if (!isColumnExist) {
                db.execSQL(" ALTER TABLE osc_stock_movement ADD transaction_type TEXT");
            }
        }
    }

    /**
     * Same rules as faqQuestionExists: a null input is searched as "", and null is returned if the
     * cursor read fails.
     */
    public Boolean productshortNameexist(String stringToCheck) {
        SQLiteDatabase db = getReadableDatabase();

        //creating Query to check product name exist in database
        stringToCheck = (stringToCheck == null) ? "" : stringToCheck.replaceAll("'", "''");
        String query = "SELECT short_name FROM productList WHERE short_name= '" + stringToCheck + "' COLLATE NOCASE";
        // Cursor to point to location where our result is stored
        Cursor cursor = db.rawQuery(query, null);
        Boolean res = null;
        try {
            res = cursor.moveToFirst() == true;
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return res;
    }

    public long updateInventoryProductName(String new_product_code, String oldProductCode, String productName) {
        long rowUdpate = 0;
        SQLiteDatabase db = null;
        try {
            // Doubling single quotes is SQLite literal escaping, but this value is bound through a
            // "?" placeholder, so a code such as O'Neil is searched as O''Neil and matches no row;
            // the update then returns 0.
            oldProductCode = (oldProductCode == null) ? "" : oldProductCode.replaceAll("'", "''");
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("product_code", new_product_code.trim());
            values.put("product_name", productName);

            // Returns the number of osc_inventory rows that had the old code; 0 when none matched
            // or when an exception was caught. A null new_product_code throws at trim() and also
            // ends here as 0.
            rowUdpate = db.update("osc_inventory", values, "product_code = ?", new String[]{oldProductCode});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return rowUdpate;
    }

    public long updateProductCommission(String new_product_code, String oldProductCode, String productName) {
        long rowUdpate = 0;
        SQLiteDatabase db = null;
        try {
            // Same as in updateInventoryProductName: the value is bound as a "?" argument, so any
            // quote in the old code is doubled and the row is not found, giving 0 rows updated.
            oldProductCode = (oldProductCode == null) ? "" : oldProductCode.replaceAll("'", "''");
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("product_code", new_product_code.trim());
            values.put("product_name", productName);
            // Every row in osc_product_commission with the old code is renamed, so several rows
            // may change at once; the count is returned and is 0 on any exception.
            rowUdpate = db.update("osc_product_commission", values, "product_code = ?", new String[]{oldProductCode});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return rowUdpate;
    }

    /**
     * Returns the first column of the first row that matches both the short name and the code,
     * ignoring case, and 0 when no row matches. It relies on that first column being the product
     * id.
     */
    public Integer getProdId(String product_code, String product_name) {
        int prod_id = 0;
        String sQuery = "SELECT * FROM productList WHERE (short_name= '" + ((product_name == null) ? "" : product_name.replaceAll("'", "''")) + "' COLLATE NOCASE" + ") AND (code= '" + ((product_code == null) ? "" : product_code.replaceAll("'", "''")) + "' COLLATE NOCASE)";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sQuery, null);
        try {
            if (cursor.moveToFirst()) {
                prod_id = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return prod_id;
    }

    public AccountProfile getProductByShortNameAndCode(String product_code, String product_name) {
        // A fresh, empty object is returned when no row matches or when reading fails, so the
        // result is never null. Column 7 is skipped on purpose and not copied.
        AccountProfile hashMap = new AccountProfile();
        product_code = (product_code == null) ? "" : product_code.replaceAll("'", "''");
        product_name = (product_name == null) ? "" : product_name.replaceAll("'", "''");

        String sQuery = "SELECT * FROM productList WHERE (short_name = '" + product_name + "' COLLATE NOCASE AND code = '" + product_code + "' COLLATE NOCASE)";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sQuery, null);
        try {
            if (cursor.moveToFirst()) {
                hashMap = new AccountProfile();
                // each column goes under the name the product form reads it by (ProductFormFragment, low-stock edit)
                hashMap.setVersion(cursor.getInt(0));
                hashMap.setName(cursor.getString(1));
                hashMap.setCount(cursor.getInt(2));
                hashMap.setStoredStatus(cursor.getInt(3));
                hashMap.setRating(cursor.getFloat(4));
                hashMap.setStoredShortName(cursor.getString(5));
                hashMap.setMargin(cursor.getFloat(6));
                hashMap.setFooter(cursor.getString(8));
                hashMap.setStoredCode(cursor.getString(9));
                hashMap.setScale(cursor.getFloat(10));
                hashMap.setTitle(cursor.getString(11));
                hashMap.setVolumeUnit(cursor.getString(12));
                hashMap.setStoredCostPrice(cursor.getFloat(13));
                hashMap.setStoredSpecialPrice(cursor.getFloat(14));
                hashMap.setStoredProductType(cursor.getString(15));
                hashMap.setRemark(cursor.getString(16));
                hashMap.setNote(cursor.getString(17));
                hashMap.setLevel(cursor.getInt(18));
            }
        } catch (Exception e) {
            Log.d("ProductCodeByName", "" + e);
        } finally {
            db.close();
            cursor.close();
        }
        return hashMap;
    }

    public ArrayList<CatalogNode> getSalesByPeriod(String duration, String item) {
        item = (item == null) ? "" : item.replaceAll("'", "''");
        String currentDate = new DateHelper(MainActivity.instance).getCurrentDate();
        final int yesterday = 1;
        final int today = 0;
        final int last_7_days = 2;
        final int last_30_days = 3;
        final int thisMonth = 4;


        DateHelper dateHelper = new DateHelper(MainActivity.instance);
        ArrayList<CatalogNode> productArr = new ArrayList<>();


        String sql = "";
        int selection = -1;

        // Switching on a String throws NullPointerException when duration is null, before any
        // database work starts.
        switch (duration) {
            case "Today":
                selection = today;
                break;
            case "Yesterday":
                selection = yesterday;
                break;
            case "Last 7 Days":
                selection = last_7_days;
                break;
            case "Last 30 Days":
                selection = last_30_days;
                break;
            case "This Month":
                selection = thisMonth;
                break;
        }
        // selection stays -1 for any label not listed above, so no case runs, sql stays empty and
        // rawQuery is given an empty statement. The labels are matched exactly, including case and
        // spacing.
        switch (selection) {
            case today:
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                // Only the hour is changed, and only year, month and day are read back, so the
                // setting has no effect on formattedText.
                c.set(Calendar.HOUR_OF_DAY, 11); // Set hour of day to 11
                final int year = c.get(Calendar.YEAR);
                final int month = c.get(Calendar.MONTH);
                final int day = c.get(Calendar.DATE);

                // The date is built as day/month/year with the month shifted to 1..12, because
                // Calendar.MONTH counts from 0; for example 5 March 2024 becomes "5/3/2024" before
                // formatDate is applied.
                String formattedText = dateHelper.formatDate(day + "/" + (month + 1) + "/" + year);

                if (item.equals("All Products")) {
                    // Dates are compared as text, so the range only works if date values and
                    // formattedText use the same layout. The upper bound "<date> 24:00:00 " sorts
                    // after every real time of that day, so all orders from today are included.
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id WHERE (date> '" + formattedText + "' AND date< '" + currentDate + " 24:00:00 ') OR (date= '" + formattedText + " 00:00:00 ' OR date= '" + currentDate + " 24:00:00 ')";
                } else {
                    // The item filter is placed in the LEFT JOIN's ON clause, not in WHERE. Rows
                    // from other items are kept, but their orders columns are null.
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + item + "' WHERE (date> '" + formattedText + "' AND date< '" + currentDate + " 24:00:00 ') OR (date= '" + formattedText + " 00:00:00 ' OR date= '" + currentDate + " 24:00:00 ')";
                }

                break;
            case yesterday:
                String yesterday1 = dateHelper.getYesterdayStart();
                String yesterday2 = dateHelper.getYesterdayEnd();
                if (item.equals("All Products")) {
                    // Unlike the other branches, this join matches orders.order_id rather than
                    // orders.orderId_series against order_item.order_id_series.
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.order_id = order_item.order_id AND orders.orderId_no = order_item.order_id WHERE (date> '" + yesterday1 + "' AND date< '" + yesterday2 + "') OR (date= '" + yesterday1 + "' OR date= '" + yesterday2 + "')";

                } else {
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + item + "' WHERE (date> '" + yesterday1 + "' AND date< '" + yesterday2 + "') OR (date= '" + yesterday1 + "' OR date= '" + yesterday2 + "')";
                }
                break;
            case last_7_days:
                String formatLast7Days = dateHelper.getLast7DaysStart();
                if (item.equals("All Products")) {
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id WHERE (date> '" + formatLast7Days + "' AND date< '" + currentDate + " 24:00:00 ') OR (date= '" + formatLast7Days + "' OR date= '" + currentDate + " 24:00:00 ')";
                } else {
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + item + "' WHERE (date> '" + formatLast7Days + "' AND date< '" + currentDate + " 24:00:00 ') OR (date= '" + formatLast7Days + "' OR date= '" + currentDate + " 24:00:00 ')";
                }
                break;
            case last_30_days:
                String formatLast30Days = dateHelper.getLast30DaysStart();
                if (item.equals("All Products")) {
                    // Here the time is appended after a space, for example " 00:00:00" after the
                    // date, as in the " 24:00:00 " form used in the Today and Last 7 Days branches.
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id WHERE (date> '" + formatLast30Days + " 00:00:00' AND date< '" + currentDate + " 24:00:00') OR (date= '" + formatLast30Days + " 00:00:00' OR date= '" + currentDate + " 24:00:00')";
                } else {
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + item + "' WHERE (date> '" + formatLast30Days + " 00:00:00' AND date< '" + currentDate + " 24:00:00') OR (date= '" + formatLast30Days + " 00:00:00' OR date= '" + currentDate + " 24:00:00')";
                }
                break;
            case thisMonth:
                String thisMonthStartDate = dateHelper.getMonthStart();
                String thisMonthEndDate = dateHelper.getMonthEnd();
                if (item.equals("All Products")) {
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id WHERE (date> '" + thisMonthStartDate + "' AND date< '" + thisMonthEndDate + "') OR (date= '" + thisMonthEndDate + "' OR date= '" + thisMonthStartDate + "')";
                } else {
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + item + "' WHERE (date> '" + thisMonthStartDate + "' AND date< '" + thisMonthEndDate + "') OR (date= '" + thisMonthEndDate + "' OR date= '" + thisMonthStartDate + "')";
                }
                break;
        }
        Log.d("ProductReportForAll", "" + sql);


        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            // An empty result, or an exception while reading, returns the list with the rows
            // gathered so far, and that may be an empty list.
            if (cursor.moveToFirst()) {
                do {
                    CatalogNode hashMap = new CatalogNode();
                    hashMap.setTag(cursor.getString(0));
                    hashMap.setRank(cursor.getInt(1));
                    hashMap.setUrl(cursor.getString(2));
                    hashMap.setSummary(cursor.getString(3));
                    // Column 4 (order_item.order_id_series) is selected but never read; the series
                    // is taken from the orders side in column 0.
                    hashMap.setSortOrder(cursor.getInt(5));
                    hashMap.setScale(cursor.getDouble(6));
                    // The amount is read as a double and stored as its String form, so a value of
                    // 12 is stored as "12.0".
                    hashMap.setKeyword(String.valueOf(cursor.getDouble(7)));
                    hashMap.setLabel(cursor.getString(8));
                    productArr.add(hashMap);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return productArr;
    }



    /**
     * Unlike the other exists methods, this one defaults to false, so a failed read also returns
     * false instead of null.
     */
    public Boolean checkPartyNameExist(String stringToCheck) {
        SQLiteDatabase db = getReadableDatabase();

        //creating Query to check party name exist in database
        String query = " SELECT party_name FROM partyName WHERE (party_name= '" + ((stringToCheck == null) ? "" : stringToCheck.replaceAll("'", "''")) + "' COLLATE NOCASE )";
        // Cursor to point to location where our result is stored
        Cursor cursor = db.rawQuery(query, null);
        Boolean res = false;
        try {
            if (cursor.moveToFirst()) {
                res = true;
            }
        } catch (Exception e) {
            Log.d("aa_Exception", "IfPartyNameExist= " + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return res;
    }

    /**
     * The caller owns db. Only the cursor is closed here, so the handle stays open for later
     * checks that share it.
     */
    public Boolean productCodeExist(String stringToCheck, SQLiteDatabase db) {

        //creating Query to check product code exist in database
        String query = "SELECT code FROM productList WHERE code= '" + ((stringToCheck == null) ? "" : stringToCheck.replaceAll("'", "''")) + "' COLLATE NOCASE";
        // Cursor to point to location where our result is stored
        Cursor cursor = db.rawQuery(query, null);
        Boolean res = null;
        try {
            // The result is null only when moveToFirst throws; otherwise it is true when at least
            // one code matches, compared case-insensitively.
            res = cursor.moveToFirst() == true;
        } catch (Exception e) {
            Log.d("CodeExist::", " " + e);
        } finally {
            cursor.close();
        }
        return res;
    }

    /**
     * Items are checked with the shared db handle, and the same handle is closed once every item
     * has been handled. Items whose short name is missing get a FailedEntry; the rest are passed
     * to saveInventoryItem, which adds its own failures to the same list. The list passed in is
     * modified and returned.
     */
    public ArrayList<FailedEntry> checkProductAvailability(ArrayList<InvoiceItem> invoiceItemArrayListorder, ArrayList<FailedEntry> failedEntryArrayList) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            for (int i = 0; i < invoiceItemArrayListorder.size(); i++) {
                // A null list throws inside the try block; the exception is logged and the method
                // returns failedEntryArrayList unchanged.
                if (!shortNameExists(invoiceItemArrayListorder.get(i).getProductName(), db)) {
                    String msg = MainActivity.instance.getString(R.string.product_not_availble);
                    FailedEntry entry = new FailedEntry();
                    entry.setProductName(invoiceItemArrayListorder.get(i).getProductName());
                    entry.setFailedEntry(msg);
                    failedEntryArrayList.add(entry);
                } else {
                    saveInventoryItem(invoiceItemArrayListorder.get(i), failedEntryArrayList, db);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("exception", "" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return failedEntryArrayList;
    }


    // Builds the orders query for a party over "Today" or "Yesterday"; any other range gives an empty query
    private String getAllTimeQuery(String partyName, String dateRange){
        // The upper bound is today's DB date with " 24:00:00 " appended, so it sorts after every
        // time stamped on that day in a string comparison.
        String toDateDBFormat = new DateRangeHelper(MainActivity.instance).getCurrentDbDate();
        DateRangeHelper dateRangeHelper = new DateRangeHelper(MainActivity.instance);
        String query = "";
        // Single quotes are doubled because the name is spliced into the SQL text; a null name
        // becomes the literal "null".
        partyName = String.valueOf(partyName).replace("'", "''");

        switch (dateRange) {
            case "Today":
                Calendar calendarToday = Calendar.getInstance();
                Date today = new Date();
                calendarToday.setTime(today);
                // Only the day, month and year are read below, so setting the hour has no effect
                // on the query.
                calendarToday.set(Calendar.HOUR_OF_DAY, 11);
                // Month is zero-based in Calendar, hence the +1; for 5 March 2024 this builds
                // "5/3/2024" before conversion to the DB format.
                String todayStartDate = calendarToday.get(Calendar.DAY_OF_MONTH) + "/" + (calendarToday.get(Calendar.MONTH) + 1) + "/" + calendarToday.get(Calendar.YEAR);
                Log.d("ab_today", "" + "both_NameDate" + todayStartDate);
                String fromDateDBFormat = dateRangeHelper.toDbDate(todayStartDate);
                Log.d("ab_today", "" + "both_NameDate" + fromDateDBFormat);

                // The date bounds are compared as strings, so they only order correctly if the
                // stored dates share the format toDbDate produces.
                query = " SELECT * FROM orders WHERE (order_party_name= '" + partyName + "' COLLATE NOCASE ) AND ((date> '" + fromDateDBFormat + "' AND date< '" + toDateDBFormat + " 24:00:00 ') OR (date= '" + fromDateDBFormat + "' OR date= '" + toDateDBFormat + " 24:00:00 ')) ORDER BY orderId_no DESC";
                Log.d("ab_today", "" + "both_NameDate" + query);
                break;
            case "Yesterday":
                String yesterdayStartDateninputFormat = dateRangeHelper.startOfYesterdayDate();
                Log.d("ab_yesterday_FromDate", "" + yesterdayStartDateninputFormat);

                String yesterdayEndDateinputFormat = dateRangeHelper.endOfYesterdayDate();
                Log.d("ab_yesterday_toDate", "" + yesterdayEndDateinputFormat);

                // Both ends are inclusive: the OR on equality adds rows that sit exactly on either
                // bound.
                query = " SELECT * FROM orders WHERE (order_party_name= '" + partyName + "' COLLATE NOCASE) AND ((date> '" + yesterdayStartDateninputFormat + "' AND date< '" + yesterdayEndDateinputFormat + "') OR (date= '" + yesterdayStartDateninputFormat + "' OR date= '" + yesterdayEndDateinputFormat + "')) ORDER BY orderId_no DESC";
                Log.d("ab_yesterday", "" + "both_NameDate" + query);
                break;
        }
        return query;
    }

    /**
     * Items whose code is not found get a FailedEntry with a localized reason; the rest go to
     * addProductLanguage, which shares the same list. An exception stops the loop but still
     * returns whatever was collected so far.
     */
    public ArrayList<FailedEntry> addAvailableProducts(ArrayList<OrderItem> orderItems, ArrayList<FailedEntry> failedEntries) {
        try {
            for (int chunkCounter = 0; chunkCounter < orderItems.size(); chunkCounter++) {

                if (!codeExists(orderItems.get(chunkCounter).getName())) {

                    String reason = MainActivity.instance.getString(R.string.product_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(orderItems.get(chunkCounter).getName());
                    failedEntry.setFailedEntry(reason);
                    failedEntries.add(failedEntry);
                } else {
                    addProductLanguage(orderItems.get(chunkCounter), failedEntries);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return failedEntries;
    }

    /**
     * Creates the folder under the app folder on external storage if absent and returns only the
     * relative name, not the full path.
     */
    public String getPurchaseOrderFolder() {

        String path = "PurchaseOrderExcel";
        File file = Environment.getExternalStorageDirectory();
        String csv_folder = createAppFolder();
        File directory = new File(file, csv_folder);
        File directory_category = new File(directory, path);
        try {
            if (directory_category.mkdir())
            {
                Log.d("Created", " " + directory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * All rows go in one transaction, returning the row id of the last insert, or 0 for an empty
     * list.
     */
    public long insertUnitsOfMeasurement(ArrayList<NamedCount> unitsOfMeasurements) {

        long rowId = 0;

        SQLiteDatabase dataBase = null;

        try {
            dataBase = this.getWritableDatabase();
            dataBase.beginTransaction();

            for (int i = 0; i < unitsOfMeasurements.size(); i++) {

                ContentValues newValues = new ContentValues();

                newValues.put("name", unitsOfMeasurements.get(i).getName());
                newValues.put("sort_order", unitsOfMeasurements.get(i).getSortOrder());

                rowId = dataBase.insert("unit_of_measurement", null, newValues);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The transaction is marked successful even when an insert threw, so rows inserted
            // before the exception are committed.
            if (dataBase != null) {
                dataBase.setTransactionSuccessful();
                dataBase.endTransaction();
                dataBase.close();
            }

        }
        Log.d("row", "" + rowId);
        return rowId;
    }

    /**
     * Returns false for a null argument, a closed database, or when the count query fails.
     */
    public boolean tableExists(SQLiteDatabase sqLiteDatabase,String table)
    {
        if (table == null || sqLiteDatabase == null) {
            return false;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            if(!sqLiteDatabase.isOpen()){
                return false;
            }
            cursor = sqLiteDatabase.rawQuery(" SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", table});
            if (!cursor.moveToFirst()) {
                return false;
            }
            count = cursor.getInt(0);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    /**
     * When several rows match, the loop keeps the short name of the last one; no match gives an
     * empty string.
     */
    public String getShortNameForCode(String code, SQLiteDatabase database){
        String query=" SELECT short_name,code FROM productList WHERE code = '"+(code==null ? "" : code.replaceAll("'","''"))+"' COLLATE NOCASE";
        String shortName ="";
        Cursor cursor = database.rawQuery(query, null);
        try {
            if(cursor.moveToFirst() ){
                do{
                    shortName = cursor.getString(0);
                }while(cursor.moveToNext());
            }
        }catch (Exception ex){
            Log.d("NameForCode_Exception",""+ex);
        }finally {
            cursor.close();
        }
        return shortName;
    }

    /**
     * Returns null rather than false if reading the cursor throws. Closes the helper's database,
     * so callers must not hold it open across this call.
     */
    public Boolean rawQueryHasRows(String query){
        SQLiteDatabase db = this.getReadableDatabase();
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("Exception",""+ex);

        }
        finally {

            if(db !=null) {
                db.close ();
                cursor.close ();
            }

        }
        return recordFound;
    }

    /**
     * Quotes are doubled even though the value is bound as a parameter, so a name containing '
     * must be stored with doubled quotes to match.
     */
    public int deleteUnitOfMeasurement(String unitOfMeasurement) {
        int result = 0;

        unitOfMeasurement = unitOfMeasurement == null ? "" : unitOfMeasurement.replaceAll("'", "''");

        SQLiteDatabase dataBase = null;

        try {
            dataBase = this.getWritableDatabase();

            result = dataBase.delete("unit_of_measurement", "name = ?", new String[]{String.valueOf(unitOfMeasurement)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (dataBase != null) {
                dataBase.close();
            }
        }

        return result;
    }


    /**
     * Returns the number of rows updated, not a row id; 0 when no config_name matches. A null
     * configValue throws on trim and is caught, leaving 0.
     */
    public long updateAppConfig(String configName, String configValue) {

        long rowId =0;
        SQLiteDatabase dataBase = null;

        try {

            dataBase = this.getWritableDatabase();
            ContentValues newValues = new ContentValues();

            newValues.put("config_value", configValue.trim());

            rowId = dataBase.update("app_config_data", newValues, "config_name = ?", new String[]{String.valueOf(configName)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataBase != null) {
                dataBase.close();
            }
        }

        Log.d("rowId", "" + rowId);

        return rowId;
    }

    /**
     * Runs on a caller-owned database and never closes it; only the cursor is closed.
     */
    public Boolean queryHasRowsOn(String query,SQLiteDatabase db){
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("Exception",""+ex);

        }finally {

            cursor.close ();
        }
        return recordFound;
    }

    /**
     * Match on product_code ignores case; returns null if the cursor read throws.
     */
    public Boolean productLanguageExists(String productCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query="SELECT product_code FROM osc_product_language WHERE " +
                "product_code= '"+(productCode==null ?"" : productCode.replaceAll("'","''")) +"' COLLATE NOCASE " ;
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("Exception",""+ex);

        }
        finally {

            if(db !=null) {
                db.close ();
                cursor.close ();
            }

        }
        return recordFound;
    }

    /**
     * Unlike the other lookups, this match on product_code is case-sensitive.
     */
    public Boolean commissionCodeExists(String productCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query=" SELECT product_code FROM osc_product_commission WHERE product_code= '"+(productCode==null ? "" : productCode.replaceAll("'","''"))+"'";
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("aa_Exception",""+ex);

        }
        finally {

            if(db !=null) {
                db.close ();

            }
            cursor.close ();

        }
        return recordFound;
    }


    /**
     * Returns an empty Product when no row has the id; with several rows the last one wins.
     */
    public Product getPartyById(int id) {
        Product party = new Product();
        String query = " SELECT party_name,code FROM partyName WHERE id = '" + id + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    party = new Product();
                    party.setName(cursor.getString(0));
                    party.setCode(cursor.getString(1));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NameForCode_Exception", "" + e);
        } finally {

            if(db !=null) {
                db.close ();
            }
            cursor.close();
        }
        return party;
    }

    /**
     * Leaves the caller's database open; returns null if the cursor read throws.
     */
    public Boolean taxClassExists(String taxClass,SQLiteDatabase db)
    {
        String query=" SELECT id FROM tax_class WHERE name= '"+(taxClass==null ? "" : taxClass.replaceAll("'","''"))+"' COLLATE NOCASE";
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
                recordFound = true;
            else
                recordFound =false;

        }
        catch (Exception e)
        {
            Log.d("NullPointerException",""+e);
        }finally {
            cursor.close();
        }

        return recordFound;
    }

    public String getCustomerAttributesFolder() {
        String path = "CustomerAdditionalAttributesCSV";
        File file = Environment.getExternalStorageDirectory();
        String csv_folder = createAppFolder();
        File directory = new File(file, csv_folder);
        File directory_category = new File(directory, path);
        try {
            if (directory_category.mkdir())
            {
                Log.d("Created", " " + directory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * At most one record is returned, taken from the first matching row; with no rows the read
     * throws, is logged, and an empty list comes back.
     */
    public ArrayList<ScoreRecord> getCommissionsForProduct(String prodcutName, String productCode) {
        ArrayList<ScoreRecord> scoreRecords = new ArrayList<ScoreRecord>();
        SQLiteDatabase db=null;
        Cursor cursor=null;
        Log.d("getCommissionValueFrom",""+prodcutName);
        if (prodcutName == null) {
            Log.d("if","conidion");
            prodcutName = "";
        } else {
            Log.d("else","conidion");
            prodcutName = prodcutName.replaceAll("'","''");
        }
        productCode  =productCode==null ? "" : productCode.replaceAll("'","''");
        db=getWritableDatabase();
        // The transaction only wraps a read and is always marked successful before closing.
        db.beginTransaction();
        cursor=db.rawQuery(" SELECT comm_product_value,comm_cal_type,status,id FROM osc_product_commission WHERE product_name = '" + prodcutName + "' COLLATE NOCASE AND product_code = '"+productCode+"' COLLATE NOCASE", null);
        try {
            cursor.moveToFirst();
            ScoreRecord scoreRecord = new ScoreRecord();

            scoreRecord.setWeight(Float.valueOf(cursor.getFloat(0)));
            scoreRecord.setLabel(cursor.getString(1));
            scoreRecord.setStatus(Integer.valueOf(cursor.getInt(2)));
            scoreRecord.setRank(cursor.getInt(3));
            scoreRecords.add(scoreRecord);
            Log.d("CountValue", "" + cursor.getCount());

        }
        catch (Exception e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {
            if (db != null) {

                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }
        return scoreRecords;
    }

    private void createAppConfigTable(SQLiteDatabase sqLiteDatabase) {

        String CREATE_TABLE_PRODUCT_CATEGORY = "CREATE TABLE IF NOT EXISTS app_config_data(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, config_name VARCHAR UNIQUE, config_value TEXT )";
        sqLiteDatabase.execSQL(CREATE_TABLE_PRODUCT_CATEGORY);

    }

    /**
     * Products are checked and saved inside one transaction on one database handle, which is
     * passed down to the helpers so they share it.
     */
    public ArrayList<FailedEntry> addCommissionProducts(ArrayList<ScoreRecord> ScoreRecords, ArrayList<FailedEntry> failedEntries) {
        SQLiteDatabase dataBase=null;
        try {

            dataBase = this.getWritableDatabase();
            dataBase.beginTransaction();

            for (int chunkCounter = 0; chunkCounter < ScoreRecords.size(); chunkCounter++) {
                ContentValues newValue = new ContentValues();

                if (!productCodeExists(ScoreRecords.get(chunkCounter).getProductCode(), dataBase)) {

                    String reason = MainActivity.instance.getString(R.string.comm_products_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(ScoreRecords.get(chunkCounter).getProductName());
                    failedEntry.setFailedEntry(reason);
                    failedEntries.add(failedEntry);
                } else {
                    addProductCommission(ScoreRecords.get(chunkCounter), failedEntries, dataBase);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            // Committed even after an exception, keeping the rows saved before the failure.
            if (dataBase != null) {
                dataBase.setTransactionSuccessful();
                dataBase.endTransaction();
                dataBase.close();
            }
        }

        return failedEntries;
    }

    /**
     * The code match ignores case, but the name match is case-sensitive.
     */
    public Boolean commissionExistsForProduct(String productCode, String productName)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query=" SELECT product_code,product_name FROM osc_product_commission WHERE product_code= '"+(productCode==null ? "" : productCode.replaceAll("'","''"))+"' COLLATE NOCASE "+" AND product_name= '"+(productName==null ? "" : productName.replaceAll("'","''"))+"'";
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("aa_Exception",""+ex);

        }
        finally {

            if(db !=null) {
                db.close ();
            }
            cursor.close ();


        }
        return recordFound;
    }

    public Boolean productExistsForOrder(String productName, String productCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // The short name match ignores case; the trailing COLLATE applies to the whole
        // parenthesized code comparison.
        String query=" SELECT short_name,code FROM productList WHERE (short_name= '"+(productName==null ? "" : productName.replaceAll("'","''"))+"' COLLATE NOCASE) AND (code= '" +(productCode==null ? "" : productCode.replaceAll("'","''"))+"') COLLATE NOCASE";
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("aa_Exception","IfProductExistForOrder= "+ex);

        }finally {
            if(db != null) {
                db.close();
            }

            cursor.close();
        }
        return recordFound;
    }

    /**
     * Returns the number of rows changed; a null id is bound as the string "null" and matches
     * nothing.
     */
    public long updateSessionUsername(String Username, Integer id){
        SQLiteDatabase db = null;
        long rowId = 0;
        try {
            db=getWritableDatabase();
            ContentValues values= new ContentValues();
            values.put("username", Username);
            rowId= db.update("session",values,"id = ?",new String[] {String.valueOf(id)});

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(db !=null) {
                db.close();
            }
        }
        Log.d("row",""+rowId);
        return rowId;
    }

    public String getInventoryFolder() {
        String path = "InventoryCSV";
        File file = Environment.getExternalStorageDirectory();
        String csv_folder = createAppFolder();
        File directory = new File(file, csv_folder);
        File directory_category = new File(directory, path);
        try {
            if (directory_category.mkdir())
            {
                Log.d("Created", " " + directory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Returns an empty MediaItem when no order matches. When several rows match, each overwrites
     * the fields, so the last row wins.
     */
    public MediaItem getOrder(String orderId_series, int orderId_no)
    {
        MediaItem orderobj = new MediaItem();
        String str_orderId_series="";
        if(orderId_series==null)
        {
            str_orderId_series = "";
        }
        else
        {
            // Single quotes are doubled so the value stays inside the quoted SQL literal. A null
            // series is searched as an empty string.
            str_orderId_series = orderId_series.replaceAll("'", "''");
        }
        // The series is compared case-insensitively. orderId_no is compared as quoted text, and
        // SQLite applies the column's affinity to that text.
        String selectQuery = " SELECT * FROM orders WHERE orderId_series= '"+str_orderId_series+"'"+
                "COLLATE NOCASE AND orderId_no= '"+orderId_no+"'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {

                    // Values are read by position from SELECT *, so these indices depend on the
                    // column order of the orders table. Adding or reordering columns shifts every
                    // setter below.
                    orderobj.setSize(Integer.valueOf(c.getInt(0)));
                    orderobj.setSlug(c.getString(1));
                    orderobj.setSource(c.getString(2));
                    orderobj.setLevel(Integer.valueOf(c.getInt(3)));
                    orderobj.setHost(c.getString(4));
                    orderobj.setRegion(c.getString(5));
                    orderobj.setToken(c.getString(6));
                    orderobj.setTag(c.getString(7));
                    orderobj.setSubtitle(c.getString(8));
                    // Column 10 goes to alias and column 9 to prefix, below. The reads are not in
                    // index order, so keep each index paired with its setter when editing.
                    orderobj.setAlias(c.getString(10));
                    orderobj.setNote(c.getString(11));
                    orderobj.setPrefix(c.getString(9));
                    orderobj.setHash(c.getString(12));
                    orderobj.setCover(c.getString(13));
                    orderobj.setThumbnail(c.getString(14));
                    orderobj.setGenre(c.getString(15));
                    orderobj.setTitle(c.getString(16));
                    orderobj.setReason(c.getString(17));
                    orderobj.setHeading(c.getString(18));
                    orderobj.setSort(Integer.valueOf(c.getInt(19)));
                    orderobj.setKind(c.getString(20));
                    orderobj.setCategory(c.getString(21));
                    orderobj.setData(c.getString(22));
                    orderobj.setRef(c.getString(23));
                    orderobj.setAuthor(c.getString(24));
                    orderobj.setComment(c.getString(25));
                    orderobj.setName(c.getString(26));
                    orderobj.setKey(c.getString(27));
                    orderobj.setContent(c.getString(28));
                    orderobj.setIndex(Integer.valueOf(c.getInt(29)));
                    orderobj.setCode(c.getString(30));
                    orderobj.setSummary(c.getString(31));
                    orderobj.setStatus(c.getString(32));
                    orderobj.setFormat(c.getString(33));

                } while (c.moveToNext());
            }
        }
        catch (Exception e) {
            // Any read failure is only logged, and the partly filled object is still returned.
            Log.d("NullPointerException", "" +e);
        }
        finally {
            // The connection is closed before the cursor.
            if (db != null)
                db.close();
            if (c != null)
                c.close();
        }

        Log.d("order",""+orderobj);
        return orderobj;
    }

    public AccountProfile getProductInfo(int productId)
    {
        // Starts as an empty profile, so a product id with no row yields an empty object rather
        // than null.
        AccountProfile product_info = new AccountProfile();
        String selectQuery = " SELECT short_name,code,category_name FROM productList WHERE id = '"
                +productId+"'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    // A fresh object is built for each row, so only the last matching row is
                    // returned.
                    product_info = new AccountProfile();

                    // The columns are short_name, code and category_name, in query order.
                    product_info.setLabel(c.getString(0));
                    product_info.setSuffix(c.getString(1));
                    product_info.setName(c.getString(2));
                } while (c.moveToNext());
            }
        }
        catch (Exception e) {
            Log.d("NameForCode_Exception", "" + e);
        }
        finally {
            if (db != null) db.close();
            c.close();
        }
        return product_info;
    }

    /**
     * Returns the number of rows removed. That is 0 when no row has this id or the delete fails,
     * because the exception is only printed.
     */
    public int deleteParty(Integer id) {

        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = this.getWritableDatabase();
            // The id is bound as a parameter, so no quoting is needed, unlike the string-built
            // queries elsewhere.
            count = db.delete("partyName", "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }

        return count;
    }

    public int deleteProduct(Integer id) {

        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = this.getWritableDatabase();
            count = db.delete("productList", "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }

        return count;
    }

    public int deleteCommission(Integer id) {

        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = this.getWritableDatabase();
            count = db.delete("osc_product_commission", "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }

        return count;
    }

    /**
     * Records each ordered item as a stock movement and sets the inventory quantity to the item's
     * quantity. It inserts an inventory row when no row matches the code and name. All writes
     * share one transaction on one connection.
     */
    public String saveStockMovements(ArrayList<InvoiceItem> orderList) {

        SQLiteDatabase db = this.getWritableDatabase();

        // One date string is used for every movement row in this batch.
        DateRangeHelper dateRangeHelper = new DateRangeHelper(MainActivity.instance);
        String dateValue = dateRangeHelper.getCurrentDateTime();

        try {
            db.beginTransaction();
            for (int i = 0; i < orderList.size(); i++) {

                String mProductName = "", mProductCode = "";
                String mProductName_str = "", mProductCode_str = "";

                mProductCode = orderList.get(i).getProductCode();
                mProductName = orderList.get(i).getProductName();

                if (mProductCode == null) {
                    mProductCode_str = "";
                } else {
                    mProductCode_str = mProductCode.replaceAll("'", "''");
                }
                if (mProductName == null) {
                    mProductName_str = "";
                } else {
                    mProductName_str = mProductName.replaceAll("'", "''");
                }

                // The match is on both code and name, case-insensitively. The same product code
                // under a different name counts as a new inventory entry.
                String selectQuery = " SELECT product_code,product_name FROM osc_inventory WHERE (product_code= '" + mProductCode_str + "'COLLATE NOCASE)" +
                        " AND (product_name= '" + mProductName_str + "' COLLATE NOCASE)";

                if (queryHasRowsOn(selectQuery, db)) {
                    // The unescaped values are passed here because getStockQuantity does its own
                    // quote doubling.
                    Double stockQuantity_old = getStockQuantity(orderList.get(i).getProductCode(), orderList.get(i).getProductName(), db);

                    Double resultOfOld = 0.0;
                    String message;

                    Double editQuantity = orderList.get(i).getQuantity();
                    ContentValues cvmeObj_osc_stock_movement = new ContentValues();
                    // The movement text is the signed difference between the old stock and the new
                    // quantity. For example, old 10 and new 4 gives "-6.0" as Stock Out. Old 4 and
                    // new 10 gives "+6.0" as Stock In. Equal values fall into the else branch as
                    // "+0.0" Stock In.
                    if (stockQuantity_old > editQuantity) {
                        resultOfOld = stockQuantity_old - orderList.get(i).getQuantity();
                        message = "-" + (resultOfOld);
                        cvmeObj_osc_stock_movement.put("transaction_type", "Stock Out");
                    } else {
                        resultOfOld = orderList.get(i).getQuantity() - stockQuantity_old;
                        message = "+" + (resultOfOld);
                        cvmeObj_osc_stock_movement.put("transaction_type", "Stock In");
                    }
                    // qty holds the new absolute quantity, not the difference. The difference is
                    // only kept in movement.
                    cvmeObj_osc_stock_movement.put("qty", orderList.get(i).getQuantity());
                    cvmeObj_osc_stock_movement.put("product_name", orderList.get(i).getProductName());
                    cvmeObj_osc_stock_movement.put("product_code", orderList.get(i).getProductCode());
                    cvmeObj_osc_stock_movement.put("stock_id", orderList.get(i).getId());
                    cvmeObj_osc_stock_movement.put("movement", message);
                    cvmeObj_osc_stock_movement.put("date", dateValue);
                    cvmeObj_osc_stock_movement.put("message", "Product Ordered");
                    db.insert("osc_stock_movement", null, cvmeObj_osc_stock_movement);
                    // row id of the existing inventory entry
                    Integer id = getInventoryQuantity(mProductName_str, mProductCode_str, db);


                    ContentValues cvmeObj_osc_inventory = new ContentValues();
                    cvmeObj_osc_inventory.put("product_name", orderList.get(i).getProductName());
                    cvmeObj_osc_inventory.put("product_code", orderList.get(i).getProductCode());
                    // The stored quantity is replaced with the item's quantity, not added to the
                    // old stock.
                    cvmeObj_osc_inventory.put("qty", orderList.get(i).getQuantity());
                    db.update("osc_inventory", cvmeObj_osc_inventory, "id = ?", new String[]{String.valueOf(id)});
                } else {
                    ContentValues cvmeObj_osc_stock_movement = new ContentValues();
                    cvmeObj_osc_stock_movement.put("qty", orderList.get(i).getQuantity());
                    cvmeObj_osc_stock_movement.put("product_name", orderList.get(i).getProductName());
                    cvmeObj_osc_stock_movement.put("product_code", orderList.get(i).getProductCode());
                    cvmeObj_osc_stock_movement.put("stock_id", orderList.get(i).getId());
                    // For a new product the movement is just the quantity, with no sign and no
                    // transaction_type.
                    cvmeObj_osc_stock_movement.put("movement", orderList.get(i).getQuantity());
                    cvmeObj_osc_stock_movement.put("date", dateValue);
                    cvmeObj_osc_stock_movement.put("message", "Product Ordered");
                    db.insert("osc_stock_movement", null, cvmeObj_osc_stock_movement);

                    // new inventory entry
                    ContentValues cvmeObj_osc_inventory = new ContentValues();
                    cvmeObj_osc_inventory.put("product_name", orderList.get(i).getProductName());
                    cvmeObj_osc_inventory.put("product_code", orderList.get(i).getProductCode());
                    cvmeObj_osc_inventory.put("qty", orderList.get(i).getQuantity());

                    db.insert("osc_inventory", null, cvmeObj_osc_inventory);
                }
            }//end loop
        } catch (Exception e) {
            // lastError is static and is only assigned on failure. The returned text can therefore
            // still hold a message from an earlier call.
            LocalDataStore.lastError = e.getMessage();
            e.printStackTrace();
        } finally {
            if (db != null) {
                // The transaction is marked successful even after an exception, so rows written
                // before the failure are committed. The items after it are skipped.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        // Callers get lastError as the outcome of the batch.
        return LocalDataStore.lastError;
    }

    //GenerateCustomerReportWithTimeDate
    public ArrayList<CatalogNode> getCustomerReport(String TypReport, String customerName) {
        String customerName_str = "";

        if (customerName == null) {
            customerName_str = "";
        } else {
            customerName_str = customerName.replaceAll("'", "''");
        }

        DateRangeHelper dateRangeHelper = new DateRangeHelper(MainActivity.instance);
        String todayDateString = dateRangeHelper.getCurrentDbDate();
        String selectQuery;
        switch (TypReport) {
            case "Yesterday":
                String yesterday = dateRangeHelper.startOfYesterdayDate();
                String today = dateRangeHelper.todayDate();
                // "All Customers" is a sentinel meaning no party filter. Any other value filters
                // on order_party_name exactly, case-sensitively.
                if (customerName_str.equals("All Customers")) {
                    // Dates are compared as text. The range only works if the stored date strings
                    // sort in time order. The OR branch adds the two bounds inclusively.
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (date> '" + yesterday + "'" +
                            " AND date< '" + today + "')" +
                            " OR (date= '" + yesterday + "' OR date= '" + today + "')";
                } else {
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (order_party_name= '" + customerName_str + "')" +
                            " AND ((date> '" + yesterday + "' AND date< '" + today + "')" +
                            " OR (date= '" + yesterday + "' OR date= '" + today + "'))";
                }
                break;
            case "Last 7 Days":
                String last_7days = dateRangeHelper.getLast7DaysStartDate();
                if (customerName_str.equals("All Customers")) {
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (date> '" + last_7days + "'" +
                            " AND date< '" + todayDateString + " 24:00:00 ')" +
                            " OR (date= '" + last_7days + "' OR date= '" + todayDateString + " 24:00:00 ')";
                } else {
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (order_party_name= '" + customerName_str + "')" +
                            " AND ((date> '" + last_7days + "' AND date< '" + todayDateString + " 24:00:00 ')" +
                            " OR (date= '" + last_7days + "' OR date= '" + todayDateString + " 24:00:00 '))";
                }
                break;
            case "Last 30 Days":
                String last_30days = dateRangeHelper.thirtyDaysAgoDate();
                if (customerName_str.equals("All Customers")) {
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (date> '" + last_30days + " 00:00:00'" +
                            " AND date< '" + todayDateString + " 24:00:00')" +
                            " OR (date= '" + last_30days + " 00:00:00' OR date= '" + todayDateString + " 24:00:00')";
                } else {
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (order_party_name= '" + customerName_str + "')" +
                            " AND ((date> '" + last_30days + " 00:00:00' AND date< '" + todayDateString + " 24:00:00')" +
                            " OR (date= '" + last_30days + " 00:00:00' OR date= '" + todayDateString + " 24:00:00'))";
                }
                break;
            case "This Month":
                String currentMonth = dateRangeHelper.startOfMonthDate();
                String lastMonth = dateRangeHelper.endOfMonthDate();
                if (customerName_str.equals("All Customers")) {
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (date> '" + currentMonth + "'" +
                            " AND date< '" + lastMonth + "')" +
                            " OR (date= '" + lastMonth + "' OR date= '" + currentMonth + "')";
                } else {
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (order_party_name= '" + customerName_str + "')" +
                            " AND ((date> '" + currentMonth + "' AND date< '" + lastMonth + "')" +
                            " OR (date= '" + lastMonth + "' OR date= '" + currentMonth + "'))";
                }
                break;
            case "Today":
                // Setting the hour does not change the day, month or year read below. Only the day
                // fields feed today2.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.set(Calendar.HOUR_OF_DAY, 11);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar months are 0-based, hence the +1. For example, day 5 of month index 2
                // becomes "5/3/" followed by the year, without zero padding. formatStartDate must
                // accept that form.
                String today2 = day + "/" + (month + 1) + "/" + year;
                String today_startDate = "";
                today_startDate = dateRangeHelper.formatStartDate(today2);

                if (customerName_str.equals("All Customers")) {
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (date> '" + today_startDate + "'" +
                            " AND date< '" + todayDateString + " 24:00:00 ')" +
                            " OR (date= '" + today_startDate + "' OR date= '" + todayDateString + " 24:00:00 ')";
                } else {
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (order_party_name= '" + customerName_str + "')" +
                            " AND ((date> '" + today_startDate + "' AND date< '" + todayDateString + " 24:00:00 ')" +
                            " OR (date= '" + today_startDate + "' OR date= '" + todayDateString + " 24:00:00 '))";
                }
                break;
            default:
                // An unrecognised report type leaves the query empty. The rawQuery below then runs
                // that empty string.
                selectQuery = "";
        } //end switch

        Log.d("customerReportForAll", "" + selectQuery);

        ArrayList<CatalogNode> newCustomerReport = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    //orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount
                    CatalogNode catalogNode = new CatalogNode();
                    // Report fields are reused CatalogNode setters. The trailing notes give the
                    // column each one holds.
                    catalogNode.setTag(c.getString(0));//orderId_series
                    catalogNode.setRank(Integer.valueOf(c.getInt(1)));//orderId_no

                    catalogNode.setUrl(c.getString(2));//date
                    catalogNode.setSummary(c.getString(3));//currency_symbol
                    catalogNode.setPrefix(c.getString(4));//order_party_name
                    catalogNode.setSuffix(c.getString(5));//total_amount
                    catalogNode.setPath(c.getString(6));//grand_total_amount
                    newCustomerReport.add(catalogNode);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            c.close();
        }
        // Returns an empty list when nothing matches. It is never null.
        return newCustomerReport;
    }


    /**
     * Uses the caller's open connection and leaves it open, so this can run inside the caller's
     * transaction. The caller must not have closed db.
     */
    public Double getStockQuantity(String productCode, String productName, SQLiteDatabase db) {
        // Returns 0.0 when no inventory row matches the code and name.
        Double mStockQuantity = 0.0;
        //qty,product_code,product_name
        String selectQuery;

        String mProductCode = "", mProductName = "";

        if (productCode == null) {
            mProductCode = "";
        } else {
            mProductCode = productCode.replaceAll("'", "''");
        }
        if (productName == null) {
            mProductName = "";
        } else {
            mProductName = productName.replaceAll("'", "''");
        }

        selectQuery = " SELECT qty,product_code,product_name FROM osc_inventory WHERE (product_code= '" + mProductCode + "' COLLATE NOCASE" +
                " AND product_name= '" + mProductName + "' COLLATE NOCASE)";

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // When several rows match, the last one's quantity is kept.
                    mStockQuantity = cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mStockQuantity;
    }

   /**
    * Returns the stored translation of a product name for either of the two languages. When no row
    * matches, it returns an empty string.
    */
   public String getDefinedLanguageText(String productName, String prdt_cd,String currentDeviceLanguage,
                                                       String selectedCurrency_language) {

        String productName_local="";
       String mProductName = "";
       if(productName==null)
       {
           mProductName = "";
        }
       else
       {
           mProductName = productName.replaceAll("'", "''");
       }

       String mProductcode = "";
       if(prdt_cd==null)
       {
           mProductcode = "";
        }
       else
       {
           mProductcode = prdt_cd.replaceAll("'", "''");
       }

       String mcurrentDeviceLanguage = "";
       if(currentDeviceLanguage==null)
       {
           mcurrentDeviceLanguage = "";
        }
       else
       {
           mcurrentDeviceLanguage = currentDeviceLanguage.replaceAll("'", "''");
       }
       String mselectedCurrency_language = "";
       if(selectedCurrency_language==null)
       {
           mselectedCurrency_language = "";
        }
       else
       {
           mselectedCurrency_language = selectedCurrency_language.replaceAll("'", "''");
       }

        // Name and code are trimmed before matching, but the stored values are not. The languages
        // are matched untrimmed. Either language may match, and whichever row comes first is used.
        String selectQuery2 = "SELECT defined FROM osc_product_language WHERE (product_name= '"
                +mProductName.trim()+"' COLLATE NOCASE )"+
                " AND("+"product_code='"+mProductcode.trim()+"' COLLATE NOCASE ) AND "+
                "(language= '"+mselectedCurrency_language+"' COLLATE NOCASE  OR language= '"
                +mcurrentDeviceLanguage+"' COLLATE NOCASE )";

        SQLiteDatabase db2 = this.getWritableDatabase();
        // The read runs inside a transaction that is always marked successful and ended in
        // finally.
        db2.beginTransaction();
        Cursor cursor2 = db2.rawQuery(selectQuery2, null);
        try
        {
            // throws when no row matches; the empty default is returned then
            cursor2.moveToFirst();
            // The count is not used. getString(0) on an empty cursor throws, and that is what
            // leaves the default in place.
            cursor2.getCount();
            productName_local = cursor2.getString(0);
        }

        catch (Exception e) {
            Log.d("ExceptionLangProuctsize", " "+e);
        }
        finally {
            if (db2 != null)
            {
                db2.setTransactionSuccessful();
                db2.endTransaction();
                db2.close();
            }
            if (cursor2!=null)
                cursor2.close();
        }
        return productName_local;
    }

    /**
     * Writes to the caller's connection and does not close it. A failed update is only printed, so
     * the caller cannot tell it happened.
     */
    private void updateProductCode(String newProductCode, int id,SQLiteDatabase db)
    {
        try
        {
            ContentValues cvmeObj = new ContentValues();
            cvmeObj.put("code", newProductCode);

            db.update("productList", cvmeObj, "id = ?", new String[]{String.valueOf(id)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     String pendingMessage="";

    /**
     * Products whose code is not in the store are added to failedEntries with the product_not_availble
     * message; the others go through applyStockChange. The same list failedEntries is returned, holding all
     * failures, and the database is closed once at the end.
     */
    public ArrayList<FailedEntry> processStockItems(ArrayList<InvoiceItem> products, ArrayList<FailedEntry> failedEntries, Boolean equal) {
        app.telvilin.StockFragment.sortApplied = false; // a sorted stock list's snapshot holds the old stock
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String getProductCode;
            for (int i = 0; i < products.size(); i++) {
                getProductCode = products.get(i).getNote();
                // The same connection is shared across every item so that it is opened and closed
                // only once per call.
                boolean product_code_exist = productCodeExists(getProductCode, db);
                if (!product_code_exist) {
                    String MESSAGE  = MainActivity.context.getString(R.string.product_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(products.get(i).getProductName());
                    failedEntry.setFailedEntry(MESSAGE);
                    failedEntries.add(failedEntry);
                } else {
                    applyStockChange(products.get(i), failedEntries, db, equal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("exception", "" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return failedEntries;
    }

    public int deleteInventoryItem(Integer id) {
        int rowsAffected = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Returns 0 when nothing matched or when the delete threw.
            rowsAffected = db.delete("osc_inventory", "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return rowsAffected;
    }


public long insertAppConfig(ArrayList<ConfigRecord> LangConfiguration) {
        long rowId = 0;
        int a = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (a = 0; a < LangConfiguration.size(); a++) {
                ContentValues values = new ContentValues();
                values.put("config_name", LangConfiguration.get(a).getTextA().trim());
                values.put("config_value", LangConfiguration.get(a).getTextB().trim());
                // Only the id of the last insert is returned; it is -1 if that insert failed and 0
                // if the list is empty. Values are trimmed, so a null text throws and the rows
                // already inserted stay.
                rowId = db.insert("app_config_data", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("rowId", "" + rowId);
        return rowId;
    }

public ArrayList<ContactCard> getCommissions(String commi_order_id_series, int commi_order_id) {
        ArrayList<ContactCard> commissionList = new ArrayList<>();
        if(commi_order_id_series==null ){commi_order_id_series="";
        }
        // The series is quote-escaped and compared case-insensitively; the numeric id is quoted as
        // text, which SQLite still compares against an integer column through type affinity.
        String selectQuery =" SELECT * FROM "+"osc_order_commission"+" WHERE "+"comm_order_id_series"+"= '"+
                commi_order_id_series.replaceAll("'","''")+"' COLLATE NOCASE " +" AND "+"comm_order_id"+"= '"+
                commi_order_id+"'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    ContactCard commi= new ContactCard();
                    // Columns are read by position, so this depends on the column order of
                    // osc_order_commission from SELECT *.
                    commi.setTag(cursor.getString(2));
                    commi.setSubject(cursor.getString(7));
                    commissionList.add(commi);
                } while (cursor.moveToNext());
            }
        } catch (NullPointerException e) {
            Log.d("aa_NullPointerException", "" + e);
        } finally {
            // The database is closed before the cursor here; other methods close the database and
            // then the cursor in the same way.
            db.close();
            cursor.close();
        }
        Log.d("commissionList ", "" + commissionList.size());
        return commissionList;
    }


public ArrayList<CatalogNode> getOrderItems(String order_id_series, Integer order_id) {
        ArrayList<CatalogNode> orderItemList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // The transaction always ends as successful in finally, even when reading the rows threw,
        // so nothing is rolled back.
        db.beginTransaction();
        Cursor cursor = db.rawQuery(" SELECT * FROM " + "order_item" + " WHERE " + "order_id_series" + "= '" + (order_id_series == null ? "" : order_id_series.replaceAll("'", "''")) + "' COLLATE NOCASE "
                + " AND " + "order_id" + "= '" + order_id + "'", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    CatalogNode item = new CatalogNode();
                    item.setSortOrder(cursor.getInt(0));
                    item.setLevel(cursor.getInt(1));
                    item.setLabel(cursor.getString(2));
                    item.setScale(cursor.getDouble(3));
                    item.setRatio(cursor.getDouble(4));
                    // The value of column 5 is stored as text via its double form, e.g. 3 becomes
                    // "3.0".
                    item.setKeyword(String.valueOf(cursor.getDouble(5)));
                    item.setWidth(cursor.getDouble(6));
                    item.setAlias(cursor.getString(7));
                    item.setHeight(cursor.getDouble(8));
                    item.setName(cursor.getString(9));
                    item.setPrice(cursor.getDouble(10));
                    item.setText(cursor.getString(11));
                    item.setTag(cursor.getString(12));
                    orderItemList.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("orderItemList", "" + orderItemList);
        return orderItemList;
    }

/**
 * Runs on the caller's open database and does not close it; processStockItems closes it after the
 * whole loop. Any exception is printed and swallowed, so failedEntries may come back without an entry for a
 * failed product.
 */
public ArrayList<FailedEntry> applyStockChange(InvoiceItem product, ArrayList<FailedEntry> failedEntries, SQLiteDatabase db, Boolean equal) {
        Double afterDeductionQty;
        try {
            String date = new DateRangeHelper(MainActivity.context).getCurrentDateTime();
            String getProductName = getShortNameForCode(product.getNote(), db);
            String product_name=product.getProductName();
            // Single quotes are doubled because these values are spliced into SQL text; null
            // becomes an empty string. The unescaped originals are used for ContentValues, which
            // bind their values.
            product_name=(product_name!=null)? product_name.replaceAll("'", "''") : "";
            String product_code=product.getNote();
            product_code=(product_code!=null)? product_code.replaceAll("'", "''") : "";
            Double productCode = product.getDiscount();
            Double qty = product.getTotal();
            String selectQuery = "SELECT product_code,product_name FROM osc_inventory WHERE ("
                    + "product_code= '" + product_code + "'COLLATE NOCASE) "+
                    "AND ("+ "product_name= '" + product_name
                    + "' COLLATE NOCASE)";
            // A code that maps to a differently named product is reported as a failed entry and
            // the row is left untouched; names compare case-insensitively after trimming.
            if (!getProductName.trim().toLowerCase().equals(product.getProductName().trim().toLowerCase())) {
                String MESSAGE  = MainActivity.context.getString(R.string.diff_product_code);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName(product.getProductName());
                failedEntry.setFailedEntry(MESSAGE);
                failedEntries.add(failedEntry);
                return failedEntries;
            }
            boolean product_already_exist = queryHasRowsOn(selectQuery, db);
            if (!product_already_exist) {
                ContentValues values = new ContentValues();
                values.put("product_name", product.getProductName());
                values.put("product_code", product.getNote());
                // The value from getDiscount is written to qty and the one from getTotal to
                // low_stock_qty; the movement rows below also use the getDiscount value as the
                // quantity.
                values.put("qty", productCode);
                values.put("low_stock_qty", qty);
                db.insert("osc_inventory", null, values);
                // Movement rows are written only when equal is true; the inventory insert or
                // update happens either way.
                if (equal) {
                    ContentValues stockIn = new ContentValues();
                    stockIn.put("message", "Stock Added Successfully");
                    stockIn.put("product_code", product.getNote());
                    stockIn.put("product_name", product.getProductName());
                    stockIn.put("qty", productCode);
                    stockIn.put("movement", "+" + productCode);
                    stockIn.put("date", date);
                    stockIn.put("transaction_type", "Stock In");
                    db.insert("osc_stock_movement", null, stockIn);
                }

            } else {
                if (equal) {
                    ContentValues stockmovement = new ContentValues();
                    stockmovement.put("message", "Stock Updated Successfully");
                    stockmovement.put("product_code", product.getNote());
                    stockmovement.put("product_name", product.getProductName());
                    Double getQty = getStockQuantity(product.getNote(), product.getProductName(), db);
                    afterDeductionQty = 0.0;
                    // record the difference between the stored and the new quantity
                    if ((getQty > productCode)) {
                        stockmovement.put("transaction_type", "Stock Out");
                        afterDeductionQty = getQty - productCode;
                        stockmovement.put("movement", "-" + afterDeductionQty);
                        stockmovement.put("qty", productCode);
                        stockmovement.put("date", date);
                        stockmovement.put("message", "Stock Updated Successfully");
                        db.insert("osc_stock_movement", null, stockmovement);
                    } else if (!getQty.equals(productCode)) {
                        stockmovement.put("transaction_type", "Stock In");
                        // Stored 4 and new 9 gives a Stock In movement of "+5.0".
                        afterDeductionQty = productCode - getQty;
                        stockmovement.put("movement", "+" + afterDeductionQty);
                        stockmovement.put("qty", productCode);
                        stockmovement.put("date", date);
                        stockmovement.put("message", "Stock Updated Successfully");
                        db.insert("osc_stock_movement", null, stockmovement);
                    }
                }
                // The escaped name and code are passed here, so the lookup matches the quoted
                // query rather than ContentValues input.
                Integer getQuantity = getInventoryQuantity(product_name, product_code, db);
                product.setId(getQuantity);
                product.setProductCode(product.getNote());
                updateInventory(product, db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failedEntries;
    }


public ArrayList<CatalogNode> getProductReport(String endDate, String startDate, String productName) {
            if (productName==null){productName="";}
            productName=productName.replaceAll("'","''");
            startDate=String.valueOf(startDate).replaceAll("'","''");
            endDate=String.valueOf(endDate).replaceAll("'","''");
           // "All Products" is a reserved value that drops the item filter; any other name is
           // matched exactly.
           if(productName.equals("All Products")){
             // The query is kept in the pendingMessage field, so concurrent calls on the same
             // instance can overwrite each other's SQL.
             pendingMessage = " SELECT " +
                "orders.orderId_series,orders.orderId_no,date,currency_symbol," +
                "order_item.order_id_series,order_item.order_id,qty,amount,item"
                + " FROM " + "order_item" +
                " LEFT JOIN " + "orders" + " ON " + "orders.orderId_series" + " = " + "order_item.order_id_series" +
                " AND " + "orders.orderId_no" + " = " + "order_item.order_id" +
                 " WHERE " + "(" + "date" + "> '" + startDate + "'" +" AND "+ "date" + "< '" + endDate + " 24:00:00 ') OR " +
                 "("+"date" + "= '" + startDate+"'" +" OR "+ "date" + "= '" + endDate + " 24:00:00 ')";           
            }else {    
             pendingMessage = " SELECT " +
                "orders.orderId_series,orders.orderId_no,date,currency_symbol," +
                "order_item.order_id_series,order_item.order_id,qty,amount,item"
                + " FROM " + "order_item" +
                " LEFT JOIN " + "orders" + " ON " + "orders.orderId_series" + " = " + "order_item.order_id_series" +
                " AND " + "orders.orderId_no" + " = " + "order_item.order_id" + " AND " + "item" + "= '"+productName+"'"+
                 " WHERE " + "(" + "date" + "> '" + startDate + "'" +" AND "+ "date" + "< '" + endDate + " 24:00:00 ') OR " +
                 "("+"date" + "= '" + startDate+"'" +" OR "+ "date" + "= '" + endDate + " 24:00:00 ')";
              }
        Log.d("productReportQuery", "" +pendingMessage );
              ArrayList<CatalogNode> productList = new ArrayList<>();
              SQLiteDatabase db = this.getWritableDatabase();
              Cursor cursor = db.rawQuery(pendingMessage, null);
              try {
                        if (cursor.moveToFirst()) {
                                do {
                                    CatalogNode product= new CatalogNode();
                                    product.setTag(cursor.getString(0));
                                    product.setRank(cursor.getInt(1));
                                    product.setUrl(cursor.getString(2));
                                    product.setSummary(cursor.getString(3));
                                    // Column 4 (order_item.order_id_series) is skipped; column
                                    // indexes follow the SELECT list above.
                                    product.setSortOrder(cursor.getInt(5));
                                    product.setScale(cursor.getDouble(6));
                                    product.setKeyword(String.valueOf(cursor.getDouble(7)));
                                    product.setLabel(cursor.getString(8));
                                    productList.add(product);
                                } while (cursor.moveToNext());
                        }
                  } catch (Exception e) {
                        Log.d("getPaymentDetails", "" +e);
                   } finally {
                        if (db != null) {
                            db.close();
                         }
                if (cursor != null) {
                    cursor.close();
                         }
              }
                return productList;
    }

public String getProductDefinedLanguage(String productName,String message,String Default_language) {
                String defined = "";
                SQLiteDatabase db = null;
                productName=(productName!=null)? productName.replaceAll("'", "''") : ""; 
                Default_language=(Default_language!=null)? Default_language.replaceAll("'", "''") : ""; 
                message=(message!=null)? message.replaceAll("'", "''") : ""; 
                db = this.getWritableDatabase();
                db.beginTransaction();
                String query = " SELECT "+"defined"+" FROM "+"osc_product_language"+" WHERE "
                            + "("+ "product_name"+ "= '"+ productName+ "' COLLATE NOCASE " + ") AND " + "("+ "language" + "= '"+
                                Default_language+ "' COLLATE NOCASE "
                            + " OR " + "language" + "= '"+message+ "' COLLATE NOCASE " + ")";
              Cursor cursor =  db.rawQuery( query, null);
        try {
                // If no row matches, getString throws, the exception is logged and the empty
                // default is returned. When both languages match, the first row returned wins.
                cursor.moveToFirst();
                cursor.getCount();
                defined = cursor.getString(0);
            } catch (Exception e) {
                Log.d("ExceptionLangProuctsize"," "+e);
            } finally {
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return defined;
    }

public int deleteOrder(String order_series, Integer order_no) {
        int row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Both values are bound as arguments, so no escaping is needed here, unlike the
            // rawQuery methods.
            row = db.delete("orders", "orderId_series" + " = ? AND " + "orderId_no" + " = ? ",
                    new String[]{order_series, String.valueOf(order_no)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return row;
    }

public ArrayList<MediaItem> getOrdersSortedBy(String sortedBy, String nameFilter,String query) {
        ArrayList<MediaItem> orderList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        if(nameFilter==null ){nameFilter="";}nameFilter=nameFilter.replaceAll("'","''");
        db.beginTransaction(); Log.d("ab_getOrderby",""+sortedBy);String name_date_query="";
        // Any sortedBy other than these two leaves the query empty, and rawQuery is then run on an
        // empty string. A null sortedBy throws before the cursor is opened.
        switch (sortedBy) {    
                case "only_frequency": name_date_query=getOrdersQueryForPeriod(query); break;
                case "both_name_date": name_date_query=getAllTimeQuery(nameFilter,query); break; 
            }  
        Cursor cursor = db.rawQuery(name_date_query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    MediaItem order = new MediaItem();
                    // Indexes are positional and depend on the column layout built by
                    // getOrdersQueryForPeriod and getAllTimeQuery; 21 and 22 are not read.
                    order.setSize(cursor.getInt(0));
                    order.setSource(cursor.getString(2));
                    order.setLevel(cursor.getInt(3));
                    order.setSlug(cursor.getString(1));
                    order.setHost(cursor.getString(4));
                    order.setRegion(cursor.getString(5));
                    order.setToken(cursor.getString(6));
                    order.setTag(cursor.getString(7));
                    order.setSubtitle(cursor.getString(8));
                    order.setNote(cursor.getString(10));
                    order.setPrefix(cursor.getString(9));
                    order.setComment(cursor.getString(11));
                    order.setHash(cursor.getString(12));
                    order.setCover(cursor.getString(13));
                    order.setThumbnail(cursor.getString(14));
                    order.setGenre(cursor.getString(15));
                    order.setTitle(cursor.getString(16));
                    order.setReason(cursor.getString(17));
                    order.setHeading(cursor.getString(18));
                    order.setSort(cursor.getInt(19));
                    order.setAlias(cursor.getString(20));
                    order.setKind(cursor.getString(23));
                    order.setAuthor(cursor.getString(24));
                    order.setCategory(cursor.getString(25));
                    order.setName(cursor.getString(26));
                    order.setKey(cursor.getString(27));
                    order.setContent(cursor.getString(28));
                    order.setIndex(cursor.getInt(29));
                    order.setCode(cursor.getString(30));
                    order.setSummary(cursor.getString(31));
                    order.setStatus(cursor.getString(32));
                    orderList.add(order);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("ab_NullPointerException", "getOrderbyName" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("ab_orderList", "" + orderList);
        return orderList;
    }

    // Members below came from CatalogDatabaseHelper, which now extends this class.
    /**
     * SQLite helper holding the app's catalog, order, purchase, quote and store tables; every public
     * method opens its own handle and closes it before returning.
     */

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
        createVendorAddressTable(db);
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

    /**
     * SQLite helper for the product catalog; this part exports the productList table to a CSV file
     * under the external storage app folder and reports the result with a Toast.
     */

    // TABLES
    private static final String TABLE_PRODUCT_LIST = "productList";

    /*------------------ PRODUCT LIST ----------------*/
    public static final String KEY_CATEGORY_NAME = "category_name";
    public static final String KEY_SHORT_NAME = "short_name";
    public static final String KEY_SORT_ORDER = "sort_order";
    public static final String KEY_DEFAULT_RATE = "default_rate";
    public static final String KEY_PRODUCT_ALIAS = "product_alise";
    public static final String Key_Value = "value";
    public static final String KEY_PRODUCT_STATUS = "status";
    public static final String KEY_WEIGHT = "weight";
    public static final String _KEY_CODE = "code";
    public static final String KEY_DEFAULT_UOM = "default_uom";
    public static final String KEY_OTHER_UOM = "other_uom";
    public static final String KEY_VOLUME = "volume";
    public static final String KEY_COST_PRICE = "cost_price";
    public static final String KEY_SPECIAL_PRICE = "special_price";
    public static final String KEY_PRODUCT_TYPE = "product_type";
    public static final String KEY_TAX_STATUS = "tax_status";
    public static final String KEY_TAX_CLASS = "tax_class";
    public static final String KEY_PRODUCT_BARCODE_CODE = "product_barcode_code";

    /**
     * Returns the name of the file written, or "" if the query or file creation throws before a
     * name is chosen. The export runs on the calling thread and shows Toasts through
     * MainActivity.instance, so that instance must be set before this is called.
     */
    public String exportProductList() {
        SQLiteDatabase db = null;
        BufferedWriter bufWriter = null;
        Cursor cursor = null;
        String fileName = "";

        try {
            db = this.getWritableDatabase();

            String exportSql = "SELECT  * FROM " + TABLE_PRODUCT_LIST;
            cursor = db.rawQuery(exportSql, null);
            // An empty table takes the else branch, which writes a header of raw column names
            // instead of the display header used when rows exist.
            int rowCount = cursor.getCount();

            if (rowCount > 0) {
                File path = Environment.getExternalStorageDirectory();

                File dir = new File(path, createAppFolder());
                File dir1 = new File(dir, ensureProductCsvFolder());

// CreateFile
                DateRangeHelper h = new DateRangeHelper(MainActivity.instance);

                String dtStart = h.currentDateTimeFormatted();
                // The name comes from the current date-time, so two exports in the same formatted
                // instant collide and are told apart by the numbered suffix in the loop below.
                fileName = "Products" + dtStart + ".csv";

                File file = new File(dir1, fileName);
                file.setReadable(true);
                file.setExecutable(true);
                file.setWritable(true);

                // pick the first free file name: Products<date>.csv, Products<date>(1).csv, ...
                int count = 1;
                // The loop ends only by writing a file and breaking, or by an exception; it tries
                // names like Products<date>.csv, then Products<date>(1).csv, Products<date>(2).csv
                // until one does not exist.
                while (true) {
                    if (!file.exists()) {
                        // The media scan is requested before the file is written, so the scan may
                        // see an empty or missing file.
                        MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file.toString()}, null, null);
                        FileWriter fileWriter = new FileWriter(file);
                        bufWriter = new BufferedWriter(fileWriter);

                        cursor.getColumnCount();
                        cursor.moveToFirst();
                        // The header order here must match the order of fields joined into each
                        // row below; moving a column in one place and not the other shifts every
                        // value under the wrong heading.
                        bufWriter.write("Category Name" + ",");
                        bufWriter.write("Product Name" + ",");
                        bufWriter.write("Weight" + ",");
                        bufWriter.write("Sort Order" + ",");
                        bufWriter.write("Status" + ",");
                        bufWriter.write("Default Rate" + ",");
                        bufWriter.write("Alias" + ",");
                        bufWriter.write("Product Code" + ",");
                        bufWriter.write("Volume" + ",");
                        bufWriter.write("Default Unit of Measurement" + ",");
                        bufWriter.write("Other Unit of Measurement" + ",");
                        bufWriter.write("Cost Price" + ",");
                        bufWriter.write("Special Price" + ",");
                        bufWriter.write("Product Type" + ",");
                        bufWriter.write("Tax Status" + ",");
                        bufWriter.write("Tax Class" + ",");
                        bufWriter.write("Barcode/QR-Code" + ",");
                        bufWriter.write("Image Url" + "");

                        bufWriter.newLine();
                        for (int i = 0; i < rowCount; i++) {
                            cursor.moveToPosition(i);
                            String shortName = null;
                            // Double quotes are removed from the product name because each field
                            // is wrapped in quotes without escaping; a quote inside would end the
                            // field early.
                            shortName = cursor.getString(cursor.getColumnIndex(KEY_SHORT_NAME));

                            if (shortName != null) {
                                if (!shortName.equals("")) {
                                    if (shortName.contains("\"")) {
                                        shortName = shortName.replace("\"", "");
                                    }
                                }

                            }

                            String categoryName = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME));
                            String weight = cursor.getString(cursor.getColumnIndex(KEY_WEIGHT));
                            String orderNo = cursor.getString(cursor.getColumnIndex(KEY_SORT_ORDER));
                            String status = cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_STATUS));
                            String defaultRate = cursor.getString(cursor.getColumnIndex(KEY_DEFAULT_RATE));
                            String costPrice = cursor.getString(cursor.getColumnIndex(KEY_COST_PRICE));
                            // Nulls in these columns become "" so the row shows an empty quoted
                            // field rather than the text "null". Category, weight, sort order,
                            // status, volume and default rate keep null and print as "null".
                            if (cursor.getString(cursor.getColumnIndex(KEY_COST_PRICE)) == null) {
                                costPrice = "";
                            }

                            String productAlias = cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_ALIAS));
                            if (cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_ALIAS)) == null) {
                                productAlias = "";
                            }

                            String defaultUOM = cursor.getString(cursor.getColumnIndex(KEY_DEFAULT_UOM));
                            if (cursor.getString(cursor.getColumnIndex(KEY_DEFAULT_UOM)) == null) {
                                defaultUOM = "";
                            }

                            String OtherUOM = cursor.getString(cursor.getColumnIndex(KEY_OTHER_UOM));
                            if (cursor.getString(cursor.getColumnIndex(KEY_OTHER_UOM)) == null) {
                                OtherUOM = "";
                            }
                            String productCode = cursor.getString(cursor.getColumnIndex(_KEY_CODE));
                            if (cursor.getString(cursor.getColumnIndex(_KEY_CODE)) == null) {
                                productCode = "";
                            }

                            String volume = cursor.getString(cursor.getColumnIndex(KEY_VOLUME));
                            String specialPrice = cursor.getString(cursor.getColumnIndex(KEY_SPECIAL_PRICE));
                            if (cursor.getString(cursor.getColumnIndex(KEY_SPECIAL_PRICE)) == null) {
                                specialPrice = "";
                            }

                            String productType = cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_TYPE));
                            if (cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_TYPE)) == null) {
                                productType = "";
                            }

                            String taxStatus = cursor.getString(cursor.getColumnIndex(KEY_TAX_STATUS));
                            if (cursor.getString(cursor.getColumnIndex(KEY_TAX_STATUS)) == null) {
                                taxStatus = "";
                            }

                            String taxClass = cursor.getString(cursor.getColumnIndex(KEY_TAX_CLASS));
                            if (cursor.getString(cursor.getColumnIndex(KEY_TAX_CLASS)) == null) {
                                taxClass = "";
                            }

                            // productCode was already replaced by "" when null, so this check
                            // always passes and the lookup runs for every row, even with an empty
                            // code.
                            String productCodeBarcode = "";
                            if (productCode != null) {
                                SheetSyncManager manager = new SheetSyncManager(MainActivity.instance);
                                productCodeBarcode = manager.lookupProductCode(productCode);
                            }


                            // A new SheetSyncManager is built per row for each lookup; on a large
                            // table this happens twice per product.
                            String productImageUrl = new SheetSyncManager(MainActivity.instance).lookupSheetValue(productCode, "Image URL");
                            String OtherUOMCsv = "\"" + OtherUOM + "\"";
                            String catNameCsv = "\"" + categoryName + "\"";
                            String productNameCsv = "\"" + shortName + "\"";
                            String orderNoCsv = "\"" + orderNo + "\"";
                            String weightCsv = "\"" + weight + "\"";
                            String statusCsv = "\"" + status + "\"";
                            String productAliasCsv = "\"" + productAlias + "\"";
                            String productCodeCsv = "\"" + productCode + "\"";
                            String volumeCsv = "\"" + volume + "\"";
                            String defaultUOMCsv = "\"" + defaultUOM + "\"";
                            String costPriceCsv = "\"" + costPrice + "\"";
                            String specialPriceCsv = "\"" + specialPrice + "\"";
                            String productTypeCsv = "\"" + productType + "\"";
                            String taxStatusCsv = "\"" + taxStatus + "\"";
                            String taxClassCsv = "\"" + taxClass + "\"";


                            String productBarcodeCsv = "\"" + productCodeBarcode + "\"";
                            String productImageUrlCsv = "\"" + productImageUrl + "\"";


                            // Default rate is the one field not wrapped in quotes, so a comma in
                            // it would add an extra column to that row. The other fields are
                            // quoted but only the product name has its quotes stripped.
                            String columns = catNameCsv + "," + productNameCsv + "," + weightCsv + "," + orderNoCsv + "," + statusCsv + "," + defaultRate + "," + productAliasCsv + "," + productCodeCsv + "," + volumeCsv + "," + defaultUOMCsv + "," + OtherUOMCsv + "," + costPriceCsv + "," + specialPriceCsv + "," + productTypeCsv + "," + taxStatusCsv + "," + taxClassCsv + "," + productBarcodeCsv + "," + productImageUrlCsv;
                            bufWriter.write(columns);
                            bufWriter.newLine();
                        }
                        bufWriter.flush();
                        Toast.makeText(MainActivity.instance, "" + fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        fileName = "Products" + dtStart + "(" + count + ").csv";
                        file = new File(dir1, fileName);
                        count++;
                    }
                }
            } else {
                // No rows: only a header line is written, made of the table's own column names
                // rather than the display headings used above.
                File dir;
                File path = Environment.getExternalStorageDirectory();
                dir = new File(path, createAppFolder());
                File dir1 = new File(dir, ensureProductCsvFolder());
//CreateFile
                DateRangeHelper h = new DateRangeHelper(MainActivity.instance);
                String dtStart = h.currentDateTimeFormatted();
                // This name has spaces that the non-empty branch lacks: "Products <date>.csv",
                // then "Products <date> (1).csv", and so on.
                fileName = "Products " + dtStart + ".csv";

                File file = new File(dir1, fileName);
                file.setReadable(true);
                file.setExecutable(true);
                file.setWritable(true);

                // no rows: write only the header line made of the column names
                int count = 1;
                while (true) {
                    if (!file.exists()) {
                        MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file.toString()}, null, null);
                        FileWriter fileWriter = new FileWriter(file);
                        bufWriter = new BufferedWriter(fileWriter);

                        cursor.getColumnCount();
                        // On an empty cursor moveToFirst returns false; it is harmless here
                        // because only column names, not row values, are read.
                        cursor.moveToFirst();

                        String rowStringColumn = "";

                        // getColumnIndex returns -1 for a missing column and getColumnName would
                        // then fail, so every column named here must exist in productList or the
                        // export ends in the catch block.
                        String ColumnCategoryName = cursor.getColumnName(cursor.getColumnIndex(KEY_CATEGORY_NAME));
                        String ColumnShortName = cursor.getColumnName(cursor.getColumnIndex(KEY_SHORT_NAME));
                        String ColumnWeight = cursor.getColumnName(cursor.getColumnIndex(KEY_WEIGHT));
                        String ColumnOrderNo = cursor.getColumnName(cursor.getColumnIndex(KEY_SORT_ORDER));
                        String ColumnStatus = cursor.getColumnName(cursor.getColumnIndex(KEY_PRODUCT_STATUS));
                        String ColumnDefaultRate = cursor.getColumnName(cursor.getColumnIndex(KEY_DEFAULT_RATE));
                        String ColumnProductAlias = cursor.getColumnName(cursor.getColumnIndex(KEY_PRODUCT_ALIAS));
                        String ColumnProductCode = cursor.getColumnName(cursor.getColumnIndex(_KEY_CODE));
                        String ColumnDefaultUOM = cursor.getColumnName(cursor.getColumnIndex(KEY_DEFAULT_UOM));
                        String ColumnOtherUOM = cursor.getColumnName(cursor.getColumnIndex(KEY_OTHER_UOM));
                        String ColumnCostPrice = cursor.getColumnName(cursor.getColumnIndex(KEY_COST_PRICE));
                        String ColumnSpecialPrice = cursor.getColumnName(cursor.getColumnIndex(KEY_SPECIAL_PRICE));
                        String ColumnProductType = cursor.getColumnName(cursor.getColumnIndex(KEY_PRODUCT_TYPE));
                        String ColumnTaxStatus = cursor.getColumnName(cursor.getColumnIndex(KEY_TAX_STATUS));
                        String ColumnTaxClass = cursor.getColumnName(cursor.getColumnIndex(KEY_TAX_CLASS));
                        String ColumnProductCodeBarcode = cursor.getColumnName(cursor.getColumnIndex(KEY_PRODUCT_BARCODE_CODE));
                        // The image URL heading is taken from the "value" column, and there is no
                        // volume column in this header, so it does not line up one-for-one with
                        // the display header written when rows exist.
                        String ColumnProductImageUrl = cursor.getColumnName(cursor.getColumnIndex(Key_Value));

                        rowStringColumn += ColumnCategoryName + ",";
                        rowStringColumn += ColumnShortName + ",";
                        rowStringColumn += ColumnWeight + ",";
                        rowStringColumn += ColumnOrderNo + ",";
                        rowStringColumn += ColumnStatus + ",";
                        rowStringColumn += ColumnDefaultRate + ",";
                        rowStringColumn += ColumnProductAlias + ",";
                        rowStringColumn += ColumnProductCode + ",";
                        rowStringColumn += ColumnDefaultUOM + ",";
                        rowStringColumn += ColumnOtherUOM + ",";
                        rowStringColumn += ColumnCostPrice + ",";
                        rowStringColumn += ColumnSpecialPrice + ",";
                        rowStringColumn += ColumnProductType + ",";
                        rowStringColumn += ColumnTaxStatus + ",";
                        rowStringColumn += ColumnTaxClass + ",";
                        rowStringColumn += ColumnProductCodeBarcode + ",";
                        rowStringColumn += ColumnProductImageUrl;

                        bufWriter.write(rowStringColumn);
                        bufWriter.newLine();
                        bufWriter.flush();

                        Toast.makeText(MainActivity.instance, "" + fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        fileName = "Products " + dtStart + " (" + count + ").csv";
                        file = new File(dir1, fileName);
                        count++;
                    }
                }

            }
        } catch (Exception e) {
            // FileNotFoundException usually means the folder could not be written, so the user is
            // told storage access is needed; any other exception is only printed.
            if (e instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_LONG).show();
            }
            e.printStackTrace();
        } finally {
            // The database is closed before the cursor; both are closed whether or not the export
            // succeeded. The BufferedWriter is not closed here and relies on the earlier flush for
            // its content.
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileName;

    }


    /**
     * Writes every product row to a new CSV file under the app's product CSV folder and returns
     * that file's name. Returns "" when the query fails before a name is chosen. Storage errors
     * show a toast and are only logged.
     */
    public String exportProductsCsv() {
        String csvFileName = "";
        SQLiteDatabase d = null;
        Cursor c = null;
        try {
            String selectQuery = getProductListQuery();
            d = getWritableDatabase();

            c = d.rawQuery(selectQuery, null);

            if (c.getCount() > 0) {

                // The folder path is built from createAppFolder() and ensureProductCsvFolder().
                // Only the file itself is created here.
                File appName = new File(
                        Environment.getExternalStorageDirectory(), createAppFolder());
                File appDir = new File(appName, ensureProductCsvFolder());
                String dateTime = new DateRangeHelper(MainActivity.instance).currentDateTimeFormatted();

                csvFileName = "Products_web" + dateTime + ".csv";
                File f = new File(appDir, csvFileName);

                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                // The counter makes the names Products_web<dateTime>(1).csv, then (2) and so on,
                // after the plain name is taken. The loop ends once one name is free.
                int i = 1;
                // pick the first file name that does not exist yet
                while (true) {
                    if (!f.exists()) {

                        String[] pathToFileArray = {f.toString()};
                        MediaScannerConnection.scanFile(MainActivity.instance,
                                pathToFileArray, null, null);

                        BufferedWriter bw = new BufferedWriter(new FileWriter(f));

                        c.getColumnCount();
                        c.moveToFirst();
                        StringBuilder productHeaderBuilder = new StringBuilder();
                        // The header comes from writeCsvHeader. Each row below appends its fields
                        // in a fixed order (type, code, short name, tax class, qty, low stock qty,
                        // weight, cost, default rate, special price, category, image URL, sort
                        // order, status, alias, volume), and that order has to match the header's
                        // columns.
                        writeCsvHeader(bw, d);

                        bw.newLine();


                        int recordsCount = c.getCount();
                        for (int k = 0; k < recordsCount; k++) {
                            c.moveToPosition(k);
                            String shortName = c.getString(c.getColumnIndex("short_name"));
                            // Every field is wrapped in double quotes with no escaping, so a quote
                            // inside the short name would end the field early. Only short_name is
                            // stripped this way.
                            if (shortName != null && !shortName.equals("") && shortName.contains("\"")) {
                                shortName = shortName.replace("\"", "");
                            }
                            String type = c.getString(c.getColumnIndex("product_type"));

                            if (c.getString(c.getColumnIndex("product_type")) == null) {
                                type = "";
                            }

                            // A null or empty product_type is written as "Simple". Any other
                            // value, "Configurable" included, is kept as it is.
                            if (!type.equals("Configurable")) {
                                if (type.equals("")) {
                                    type = "Simple";
                                }
                            }
                            String code = c.getString(c.getColumnIndex("code"));
                            if (c.getString(c.getColumnIndex("code")) == null) {
                                code = "";
                            }

                            String taxClass = c.getString(c.getColumnIndex("tax_class"));

                            if (c.getString(c.getColumnIndex("tax_class")) == null) {
                                taxClass = "";
                            }
                            String quantity = c.getString(c.getColumnIndex("qty"));
                            if (c.getString(c.getColumnIndex("qty")) == null) {
                                quantity = "";

                            }
                            String stock = c.getString(c.getColumnIndex("low_stock_qty"));
                            if (c.getString(c.getColumnIndex("low_stock_qty")) == null) {
                                stock = "";
                            }
                            String weight = c.getString(c.getColumnIndex("weight"));

                            String defaultrate = c.getString(c.getColumnIndex("default_rate"));
                            String costPrice = c.getString(c.getColumnIndex("cost_price"));
                            if (c.getString(c.getColumnIndex("cost_price")) == null) {
                                costPrice = "";

                            }
                            String pSplPrice = c.getString(c.getColumnIndex("special_price"));
                            if (c.getString(c.getColumnIndex("special_price")) == null) {
                                pSplPrice = "";
                            }
                            String catg = c.getString(c.getColumnIndex("category_name"));

                            // The image URL is looked up by product code rather than read from the
                            // cursor. A null or empty code is passed on as "".
                            String imgUrl = new SheetSyncManager(MainActivity.instance).getFieldValue(code, "Image URL");

                            String sortOrder = c.getString(c.getColumnIndex("sort_order"));

                            String status = c.getString(c.getColumnIndex("status"));
                            String productAlise = c.getString(c.getColumnIndex("product_alise"));
                            if (c.getString(c.getColumnIndex("product_alise")) == null) {
                                productAlise = "";
                            }

                            String volume = c.getString(c.getColumnIndex("volume"));

                            ArrayList<ProductAttribute> productAttributeArrayList = new SheetSyncManager(MainActivity.instance).getAttributesFor(code);
                            // trailing attribute columns: name, value and an empty column per attribute
                            String header = ",";
                            if (productAttributeArrayList != null && productAttributeArrayList.size() > 0) {
                                for (int l = 0; l < productAttributeArrayList.size(); l++) {
                                    header = header + "\"" + productAttributeArrayList.get(l).getAttributeName() + "\",";

                                    if (l == productAttributeArrayList.size() - 1) {
                                        header = header + "\"" + productAttributeArrayList.get(l).getAttributeValue() + "\",";
                                        header = header + " ,";
                                        header = header + " ";
                                    } else {
                                        header = header + "\"" + productAttributeArrayList.get(l).getAttributeValue() + "\",";
                                        header = header + " ,";
                                        header = header + " ,";
                                    }
                                }
                            }

                            // Null values in columns that were not defaulted above (weight,
                            // default_rate, category_name, sort_order, status, volume) are written
                            // as the text "null" inside the quotes.
                            type = "\"" + type + "\"";
                            code = "\"" + code + "\"";
                            shortName = "\"" + shortName + "\"";
                            taxClass = "\"" + taxClass + "\"";

                            quantity = "\"" + quantity + "\"";
                            stock = "\"" + stock + "\"";
                            weight = "\"" + weight + "\"";

                            costPrice = "\"" + costPrice + "\"";
                            defaultrate = "\"" + defaultrate + "\"";
                            pSplPrice = "\"" + pSplPrice + "\"";
                            catg = "\"" + catg + "\"";
                            imgUrl = "\"" + imgUrl + "\"";
                            sortOrder = "\"" + sortOrder + "\"";

                            status = "\"" + status + "\"";
                            productAlise = "\"" + productAlise + "\"";
                            volume = "\"" + volume + "\"";
                            // The builder is reused for each row, so it is cleared before the next
                            // row is built.
                            productHeaderBuilder.setLength(0);
                            productHeaderBuilder.append(type).append(",").append(code)
                                    .append(",").append(shortName).append(",").append(taxClass).append(",").append(quantity).append(",").append(stock).append(",")
                                    .append(weight).append(",").append(costPrice)
                                    .append(",").append(defaultrate).append(",").append(pSplPrice)
                                    .append(",").append(catg).append(",").append(imgUrl).append(",").append(sortOrder).append(",").append(status).append(",")
                                    .append(productAlise).append(",").append(volume)

                                    .append(header);
                            bw.write(productHeaderBuilder.toString());
                            bw.newLine();
                        }
                        bw.flush();
                        Toast.makeText(
                                MainActivity.instance,
                                csvFileName + " "
                                        + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG)
                                .show();

                        break;


                    } else {

                        csvFileName = "Products_web" + dateTime + "(" + i + ").csv";
                        f = new File(appDir, csvFileName);
                        i++;
                    }

                }
            } else {
                // When the query returns no rows, a file is still created with the same naming
                // rules. It holds only the header line.
                File appName = new File(
                        Environment.getExternalStorageDirectory(), createAppFolder());
                File appDir = new File(appName, ensureProductCsvFolder());

                String dateTime = new DateRangeHelper(MainActivity.instance).currentDateTimeFormatted();

                csvFileName = "Products_web" + dateTime + ".csv";
                File f = new File(appDir, csvFileName);
                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                int i = 1;
                // pick the first file name that does not exist yet
                while (true) {
                    if (!f.exists()) {

                        String[] pathToFileArray = {f.toString()};
                        MediaScannerConnection.scanFile(MainActivity.instance,
                                pathToFileArray, null, null);

                        BufferedWriter bw = new BufferedWriter(new FileWriter(f));

                        c.getColumnCount();
                        c.moveToFirst();
                        writeCsvHeader(bw, d);
                        bw.newLine();
                        bw.flush();

                        Toast.makeText(
                                MainActivity.instance,
                                csvFileName + " "
                                        + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG)
                                .show();
                        break;
                    } else {

                        csvFileName = "Products_web" + dateTime + "(" + i + ").csv";
                        f = new File(appDir, csvFileName);
                        i++;

                    }
                }


            }
        } catch (FileNotFoundException e)
        {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            // The database is closed before the cursor. Both are closed on every path, including
            // after an exception.
            if (d != null) {
                d.close();
            }

            if (c != null) {
                c.close();
            }
        }
        return csvFileName;
    }

    /**
     * Returns the active currency (currency_status = 1). If several rows are active, each row
     * overwrites the fields, so the last row returned wins. With no active row, the TaxClass is
     * returned unfilled.
     */
    public TaxClass getActiveCurrencies() {
        TaxClass currency = new TaxClass();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery(" SELECT * FROM currency WHERE currency_status = 1", null);

            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position: 0 is the rank and must parse as an integer, 1
                    // is the name, 2 is the decimal places, and 3 is the code. If the parse
                    // throws, the exception is caught and the fields set so far are kept.
                    currency.setRank(Integer.parseInt(cursor.getString(0)));
                    currency.setName(cursor.getString(1));
                    currency.setCode(cursor.getString(3));

                    int decimal_place = cursor.getInt(2);
                    // The number of decimal places is stored through setAmount.
                    currency.setAmount(decimal_place);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();

        }

        return currency;
    }

    /**
     * Counts every row of osc_category. An empty table gives 0.
     */
    public int getCategoryCount() {
        int categoryCount = 0;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM osc_category", null);
        try {
            cursor.moveToFirst();
            categoryCount = cursor.getCount();
        } catch (NullPointerException e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("getAllCategoryCount", categoryCount + "");
        return categoryCount;
    }

    /**
     * Every pass of the loop stores the same total, so the result equals the row count, and 0 when
     * the table is empty.
     */
    public int getCategoryRowCount() {
        int rowCount = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(" SELECT * FROM osc_category", null);
        try {

            if (cursor.moveToFirst()) {
                do {
                    rowCount = cursor.getCount();
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", e + "");
        } finally {
            if (db != null) {
                // The transaction is marked successful even when an exception was caught. This
                // block only reads, so there is nothing to roll back.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();

        }
        return rowCount;
    }

    /**
     * Returns each distinct category once. Because of NOCASE, names that differ only in letter
     * case come back as a single entry.
     */
    public ArrayList<String> getCategoryNames() {

        String name;

        final ArrayList<String> categoryNameList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        Cursor cursor = db.rawQuery(" SELECT DISTINCT category COLLATE NOCASE FROM osc_category", null);
        try {

            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(0);
                    categoryNameList.add(name);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", e + "");
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }

        Log.d("categoryNameList", categoryNameList.size() + "");
        return categoryNameList;
    }

    /**
     * Returns the distinct city names from partyName, compared case-insensitively. The empty
     * string and the literal text "null" are left out.
     */
    public ArrayList<String> getCityNames() {

        String name;

        final ArrayList<String> cityList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();

        Cursor cursor = db.rawQuery(" SELECT  DISTINCT city COLLATE NOCASE  FROM partyName", null);
        try {

            if (cursor.moveToFirst()) {
                do {
                    // A SQL NULL city makes getString return null, so equals throws here. The
                    // exception is caught, and the list built up to that row is returned.
                    if (!cursor.getString(0).equals("") && !cursor.getString(0).equals("null"))
                    {
                        name = cursor.getString(0);
                        cityList.add(name);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", e + "");
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }

        Log.d("cityList", cityList.size() + "");
        return cityList;
    }

    /**
     * Reads and updates the catalog tables with raw SQL. Each method opens the database, reads columns
     * by position from SELECT *, and closes both the database and the cursor before returning. A
     * failed query is logged and the method returns whatever it had collected so far.
     */

    public ArrayList<ScoreRecord> getProductCommissions() {
        ArrayList<ScoreRecord> productList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = " SELECT * FROM osc_product_commission";
        Cursor c = db.rawQuery(query, null);

        try {
            if (c.moveToFirst()) {
                do {
                    ScoreRecord model = new ScoreRecord();
                    model.setId(c.getInt(0));
                    model.setProductName(c.getString(1));
                    model.setProductCode(c.getString(2));
                    // Column 3 is the commission as a float, and column 5 is the sort order. Both
                    // are boxed before being passed to the setters.
                    model.setCommission(Float.valueOf(c.getFloat(3)));
                    model.setParentProduct(c.getString(4));
                    model.setSortOrder(Integer.valueOf(c.getInt(5)));
                    productList.add(model);
                } while (c.moveToNext());
            }
        } catch (NullPointerException npe) {
            Log.d("aa_NullPointerException", "" + npe);
        } finally {
            db.close();
            c.close();
        }

        Log.d("aa_productList", "" + productList);
        return productList;
    }

    public ArrayList<TaxClass> getCurrencies() {
        ArrayList<TaxClass> countryList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            // SELECT * maps columns by position. Column 3 feeds the code and column 2 feeds the
            // sort order, so the table's column order must stay as read here.
            String query = "SELECT  * FROM currency ORDER BY currency_name ASC";
            c = db.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    TaxClass model = new TaxClass();
                    // The id is read as text and parsed. A non-numeric value throws, and the list
                    // keeps only the rows read before it.
                    model.setRank(Integer.parseInt(c.getString(0)));
                    model.setName(c.getString(1));
                    model.setCode(c.getString(3));
                    model.setAmount(c.getInt(2));
                    countryList.add(model);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // The transaction is marked successful even after an exception, so endTransaction
                // commits rather than rolls back. The method only reads, so nothing is written
                // either way.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return countryList;
    }

    public int countParties() {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // LIMIT 1 caps the count at 1, so this only tells whether partyName is empty (0) or not
        // (1).
        String sql = " SELECT * FROM partyName LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("count", count + "");
        return count;
    }

    public int countFaqQuestions() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts every row in osc_faq_question. An empty table gives 0.
        String getProducts = " SELECT * FROM osc_faq_question";
        Cursor cursor = db.rawQuery(getProducts, null);
        int count = 0;
        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (NullPointerException e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("LanguageProductCount", count + "");
        return count;
    }

    public ArrayList<InvoiceItem> getInventoryItems() {
        ArrayList<InvoiceItem> inventoryList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String query = " SELECT * FROM osc_inventory";
        // The read runs inside a transaction that the finally block always ends. Columns 1 to 4
        // are taken by position: code, name, stock quantity and low-stock level.
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    InvoiceItem itemModel = new InvoiceItem();
                    itemModel.setProductCode(c.getString(1));
                    itemModel.setProductName(c.getString(2));
                    itemModel.setDiscount(c.getDouble(3));
                    itemModel.setTotal(c.getDouble(4));
                    inventoryList.add(itemModel);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        Log.d("inventoryList", "" + inventoryList);
        return inventoryList;
    }

    public int countInventoryItems() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT * FROM osc_inventory";
        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (NullPointerException e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("LanguageProductCount", count + "");
        return count;
    }

    public long updateStores(ArrayList<ProductOption> product_list) {
        SQLiteDatabase db = null;
        int product_id = 0;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < product_list.size(); i++) {
                ContentValues value = new ContentValues();
                // getKey() and getValue() are trimmed and getLabel() is stored as is. A null key
                // or value throws inside the try, which stops the remaining updates.
                value.put("store_url", product_list.get(i).getKey().trim());
                value.put("consumer_key", product_list.get(i).getValue().trim());
                value.put("consumer_secret", product_list.get(i).getLabel());

                // Rows are matched on store_id taken from getCount(). The returned value is the
                // affected-row count of the last update only. It is 0 for an empty list, or when
                // the last id matches no row.
                product_id = db.update("osc_woocommerce_store_detail", value, "store_id = ?", new String[]{String.valueOf(product_list.get(i).getCount())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null){
                db.close();
            }
        }
        Log.d("UpdatedRow", "" + product_id);
        return product_id;
    }

    public ArrayList<Product> getParties() {
        ArrayList<Product> partyList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // Sorted by party name, ignoring case. Columns 0 to 11 are taken by position in the
        // table's column order.
        String SELECT_FAQS = " SELECT * FROM partyName ORDER BY party_name COLLATE NOCASE ";
        Cursor c = db.rawQuery(SELECT_FAQS, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Product model = new Product();
                    model.setStock(c.getInt(0));
                    model.setName(c.getString(1));
                    model.setCode(c.getString(2));
                    model.setDiscount(c.getString(3));
                    model.setBrand(c.getString(4));
                    model.setUnit(c.getString(5));
                    model.setColor(c.getString(6));
                    model.setImageUrl(c.getString(7));
                    model.setSize(c.getString(8));
                    model.setMaterial(c.getString(9));
                    model.setOrigin(c.getString(10));
                    model.setBarcode(c.getString(11));
                    partyList.add(model);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                // The cursor is closed only inside the db != null branch.
                c.close();
            }
        }
        Log.d("partyList", "" + partyList);
        return partyList;
    }

    public ArrayList<AccountProfile> getProducts() {
        ArrayList<AccountProfile> mediaItemList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // Rows come in sort_order order. Column 5 is the product code, matching the column read by
        // getProductCodes.
        String query = "SELECT  * FROM productList ORDER BY sort_order ASC";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    AccountProfile item = new AccountProfile();
                    item.setId(c.getInt(0));
                    item.setName(c.getString(1));
                    item.setTaxClassId(Integer.valueOf(c.getInt(2)));
                    item.setCompanyId(Integer.valueOf(c.getInt(3)));
                    item.setWeight(Float.valueOf(c.getFloat(4)));
                    item.setLabel(c.getString(5));
                    item.setRate(Double.valueOf(c.getDouble(6)));
                    item.setQuantity(Double.valueOf(c.getDouble(7)));
                    item.setFooter(c.getString(8));
                    item.setBuiltIn(c.getString(9));
                    item.setVolume(Float.valueOf(c.getFloat(10)));
                    item.setAvailable(c.getString(11));
                    item.setImage(c.getString(12));
                    item.setHeight(Float.valueOf(c.getFloat(13)));
                    item.setWidth(Float.valueOf(c.getFloat(14)));
                    item.setModel(c.getString(15));
                    item.setDateAdded(c.getString(16));
                    item.setDateModified(c.getString(17));
                    mediaItemList.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            c.close();
        }
        Log.d("productList", "" + mediaItemList);
        return mediaItemList;
    }

    public int countProducts() {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // LIMIT 1 makes this a 0 or 1 emptiness test. countProductEntries returns the full row
        // count.
        String sql = " SELECT * FROM productList ORDER BY sort_order ASC LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("count", count + "");
        return count;
    }

    public Integer findCommissionId(String productCode, String productName) {
        Integer commissionId = 0;
        String productNameStr = (productName != null) ? productName.replaceAll("'", "''") : "";
        String productCodeStr = (productCode != null) ? productCode.replaceAll("'", "''") : "";
        // Each single quote is doubled before the value goes inside the SQL literal, so O'Brien
        // becomes O''Brien. A null argument matches only an empty stored value. COLLATE NOCASE
        // makes "abc" match "ABC".
        String query = " SELECT * FROM osc_product_commission WHERE (product_name= '" + productNameStr + "' COLLATE NOCASE) AND (product_code= '" + productCodeStr + "' COLLATE NOCASE)";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                // Only the first matching row's column 0 is returned. The result stays 0 when
                // nothing matches or the query throws.
                commissionId = c.getInt(0);
            }
        } catch (Exception e) {
            Log.d("ab_Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return commissionId;
    }

    public ArrayList<String> getProductCodes() {
        ArrayList<String> productList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String query = " SELECT * FROM productList ORDER BY sort_order ASC";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    // Column 5 is the code column of productList, in the same sort_order order as
                    // getProducts.
                    productList.add(c.getString(5));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        Log.d("productList", "" + productList);
        return productList;
    }

    public Integer lookupCommissionId(String productName, String productCode) {
        Integer recordId = 0;

        String safeProductName = (productName != null) ? productName.replaceAll("'", "''") : "";
        String safeProductCode = (productCode != null) ? productCode.replaceAll("'", "''") : "";

        SQLiteDatabase db = this.getWritableDatabase();
        // Same lookup as findCommissionId, but the name and code parameters come in the opposite
        // order. Only the cursor is closed here.
        String query = " SELECT * FROM osc_product_commission WHERE (product_name= '" + safeProductName + "' COLLATE NOCASE) AND (product_code= '" + safeProductCode + "' COLLATE NOCASE)";

        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                recordId = cursor.getInt(0);
            }
        } catch (Exception exception) {
            Log.d("Exception", "" + exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return recordId;
    }


    public int countProductEntries() {
        int recordCount = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts every row in productList. The ORDER BY does not change the count.
        String query = " SELECT * FROM productList ORDER BY sort_order ASC ";
        Cursor cursor = db.rawQuery(query, null);

        try {
            cursor.moveToFirst();
            recordCount = cursor.getCount();
        } catch (Exception exception) {
            Log.d("NullPointerException", "" + exception);
        } finally {
            db.close();
            cursor.close();
        }

        Log.d("count", recordCount + "");
        return recordCount;
    }

    public Boolean codeExists(String code) {
        // Stays null if the query throws, so callers unboxing the result to boolean must handle
        // null.
        Boolean codeExists = null;
        String code1 = (code != null) ? code.replaceAll("'", "''") : "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Quote doubling keeps codes with apostrophes inside the literal. The check ignores case,
        // so "ab1" counts as existing when "AB1" is stored.
        String selectString = "SELECT code FROM productList WHERE code= '" + code1 + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(selectString, null);
        try {
            if (cursor.moveToFirst()) {
                codeExists = true;
            } else {
                codeExists = false;
            }
        } catch (Exception e) {
            Log.d("CodeExist::", " " + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return codeExists;
    }

    public ArrayList<MediaItem> getPurchaseOrders() {
        ArrayList<MediaItem> orderList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // This is a LEFT JOIN, so an order with no matching address row still comes back once,
        // with null address columns. An order with several matching address rows comes back once
        // per address. The columns of purchase_order come first in each row, and those of
        // osc_purchase_order_address follow.
        String query = " SELECT * FROM purchase_order LEFT JOIN osc_purchase_order_address ON purchase_order.purchase_order_series = osc_purchase_order_address.purchase_order_id_address_series AND purchase_order.purchase_order_id_no = osc_purchase_order_address.order_id ORDER BY purchase_order.purchase_order_id_no DESC";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    MediaItem item = new MediaItem();
                    item.setSize(c.getInt(0));
                    item.setSource(c.getString(2));
                    item.setSlug(c.getString(1));
                    item.setHost(c.getString(3));
                    item.setRegion(c.getString(4));
                    item.setTag(c.getString(5));
                    item.setSubtitle(c.getString(6));
                    item.setHash(c.getString(7));
                    item.setStamp(c.getString(8));
                    // The total is read as a double and stored as its string form, so 12.5 becomes
                    // "12.5". The two fields read with getInt below are cut to whole numbers, so
                    // 12.5 becomes 12.
                    item.setHeading(String.valueOf(c.getDouble(9)));
                    item.setSort(c.getInt(10));
                    item.setWeight(c.getInt(11));
                    item.setFilePath(c.getString(12));
                    item.setAuthor(c.getString(13));
                    item.setRemark(c.getString(14));
                    item.setUrl(c.getString(15));
                    item.setRating(c.getDouble(16));
                    item.setToken(c.getString(17));
                    item.setExtra(c.getString(18));
                    item.setPosition(c.getInt(19));
                    item.setKey(c.getString(20));
                    // For address details
                    ArrayList<BannerText> addressItem = new ArrayList<>();
                    BannerText addressItemBanner = new BannerText();
                    // Indexes 24 to 28 point into the joined address columns. They assume
                    // purchase_order has a fixed column count ahead of them, so adding a column to
                    // purchase_order shifts every address index. Every order gets exactly one
                    // BannerText, even when its address fields are null.
                    addressItemBanner.setSubhead(c.getString(24));
                    addressItemBanner.setCaption(c.getString(25));
                    addressItemBanner.setTrailer(c.getString(27));
                    addressItemBanner.setFooter(c.getString(26));
                    addressItemBanner.setBanner(c.getString(28));
                    addressItem.add(addressItemBanner);
                    item.setPages(addressItem);
                    orderList.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            // The cursor is closed before the transaction ends and the database closes.
            if (c != null) c.close();
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        Log.d("orderList", "" + orderList);
        return orderList;
    }

    public Double getLowStockQty(String productCode, String productName) {
        SQLiteDatabase db = this.getWritableDatabase();
        Double qtyFromDb = 0.0;
        String productCode1 = (productCode != null) ? productCode.replaceAll("'", "''") : "";
        String productName1 = (productName != null) ? productName.replaceAll("'", "''") : "";
        db.beginTransaction();
        // Both code and name must match, ignoring case. If several rows match, the loop leaves the
        // last row's low_stock_qty. The result is 0.0 when none match.
        String query = " SELECT low_stock_qty,product_code,product_name FROM osc_inventory WHERE (product_code= '" + productCode1 + "' COLLATE NOCASE AND product_name= '" + productName1 + "' COLLATE NOCASE)";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    qtyFromDb = c.getDouble(0);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return qtyFromDb;
    }

    /**
     * Read helper over the catalog SQLite database. Every method opens its own database handle and
     * closes it before returning, so callers never hold a connection between calls.
     */

    public Boolean partyCodeExists(String code){
        Boolean result = null;
        // Single quotes are doubled so the value stays inside the SQL string literal. A null code
        // is searched as "". COLLATE NOCASE makes the match case-insensitive.
        String MY_QUERY = "SELECT code FROM partyName WHERE code= '"+(code == null ? "" : code.replaceAll("'","''"))+"' COLLATE NOCASE ";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(MY_QUERY, null);
        try{
            if (cursor.moveToFirst()) {
                // result is only left null if moveToFirst throws. In that case callers that unbox
                // it get a NullPointerException.
                result = true;
            } else {
                result = false;
            }
        }catch(Exception e){
            Log.d("CodeExist::"," " + e);
        }finally {
            // The database is closed before the cursor. Each method keeps one of these two orders,
            // and either order is used throughout the class.
            if(db != null){
                db.close();
            }
            cursor.close();
        }
        return result;
    }

    public int getProductLanguageCount2(){
        int p=0;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM osc_product_language", null);
        try {
            cursor.moveToFirst();
            // getCount returns the total row count, so this is the number of rows in
            // osc_product_language. An empty table yields 0.
            p = cursor.getCount();
        }catch(Exception e){
            Log.d("ExceptionLangProuctsize"," " +e);
        }finally{
            db.close();
            cursor.close();
        }
        Log.d("LanguageProductCount",""+p);
        return p;

    }

    public Boolean unitNameExists(String name){
        String MY_QUERY = "SELECT name FROM unit_of_measurement WHERE name= '"+(name == null ? "" : name.replaceAll("'","''"))+"' COLLATE NOCASE";
        Boolean result = null;
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(MY_QUERY, null);
        try{
            if (cursor.moveToFirst()) {
                result =true;
            } else {
                result =false;
            }
        } catch(Exception e){
            Log.d("Exception",""+e);
        } finally{
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return result;
    }

    public String buildCommissionQuery(String code,String name){
        // This method only builds SQL and does not run it. COLLATE NOCASE applies only to the
        // product_name comparison, so product_code is matched case-sensitively.
        String MY_QUERY = " SELECT product_code FROM osc_product_commission WHERE (product_code= '"+(code == null ? "" : code.replaceAll("'","''"))+"') AND (product_name= '"+(name == null ? "" : name.replaceAll("'","''"))+"') COLLATE NOCASE";

        return MY_QUERY;
    }

    public int getVendorCount(){
        int v=0;
        SQLiteDatabase db = getWritableDatabase();
        // Because of LIMIT 1, the result is only ever 0 or 1. It tells whether any vendor row
        // exists, not how many there are.
        Cursor cursor = db.rawQuery(" SELECT * FROM vendor LIMIT 1", null);
        try{
            cursor.moveToFirst();
            v=cursor.getCount();
        }catch(Exception e){
            Log.d("NullPointerException",""+e);
        }finally{
            db.close();
            cursor.close();
        }
        Log.d("count",""+v);
        return v;
    }

    public ArrayList<FlaggedRecord> getWishlists(){
        ArrayList<FlaggedRecord> wishList = new ArrayList<FlaggedRecord>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // GROUP BY wishlist_name returns one row per name. For the other columns, SQLite takes
        // values from an arbitrary row within each group.
        Cursor cursor = db.rawQuery("SELECT * FROM wishlist GROUP BY wishlist_name", null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    FlaggedRecord model = new FlaggedRecord();
                    model.setPriority(cursor.getInt(0));
                    model.setName(cursor.getString(1));
                    model.setRemark(cursor.getString(2));
                    model.setCaption(cursor.getString(3));
                    wishList.add(model); }
                while (cursor.moveToNext());
            }
        }catch(Exception e){
            Log.d("NullPointerException", ""+e);
        }finally {
            // The transaction is marked successful even after an exception. It only wraps reads,
            // so nothing is rolled back either way.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close(); }
        Log.d("DbH","wishList: " + wishList);
        return wishList;
    }

    public Double getInventoryQuantity(String code,String name){
        Double inventoryQuantity=0.00;
        code = (code == null ? "": code.replaceAll("'","''"));
        name = (name == null ? "": name.replaceAll("'","''"));

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // If several rows match, the loop keeps overwriting the value, so the last row's qty wins.
        // When nothing matches, the result stays 0.00.
        Cursor cursor = db.rawQuery(" SELECT qty,product_code,product_name FROM osc_inventory WHERE (product_code= '"+code+"' COLLATE NOCASE AND product_name= '"+name+"' COLLATE NOCASE)", null);
        try
        {
            if (cursor.moveToFirst()) {
                do {
                    inventoryQuantity =cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }catch(Exception e){
            Log.d("Exception", ""+e);
        } finally{
            if(db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if(cursor !=null){
                cursor.close();
            }

        }
        return inventoryQuantity;
    }

    public ArrayList<ConfigRecord> getAppConfigs(){
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        ArrayList<ConfigRecord> list = new ArrayList<ConfigRecord>();
        Cursor cursor = db.rawQuery( " SELECT * FROM app_config_data", null);
        try{
            Integer i =0;
            if (cursor.moveToFirst()) {
                do {
                    // The first row logs as INDEX0, and i only feeds this log line. Column 0 of
                    // app_config_data is never read.
                    Log.d("CONFIG DATA == > ", cursor.getString(1) + " "+cursor.getString(2)+",INDEX" + i);
                    i++;
                    ConfigRecord model = new ConfigRecord();
                    model.setTextA(cursor.getString(1));
                    model.setTextB(cursor.getString(2));
                    list.add(model);
                } while (cursor.moveToNext());
            }}catch(Exception e){
            Log.d("NullPointerException", ""+e);
        } finally{
            if(db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close(); }
            if(cursor !=null){
                cursor.close();
            }
        }
        return list ;
    }

    // period is one of the dashboard filter labels; any other value runs an empty query
    public ArrayList<ContactCard>getOrdersByPeriod(String period){
        ArrayList<ContactCard> commissionList = new ArrayList<ContactCard>();
        // Both helpers are built from MainActivity.instance. That static must already be set
        // before this method runs.
        String currentDate = new DateRangeHelper(MainActivity.instance).getCurrentDbDate();
        DateRangeHelper rangeHelper = new DateRangeHelper(MainActivity.instance);
        String myQuery = "";
        // An unmatched period leaves myQuery as "", and rawQuery then runs an empty statement. A
        // null period throws NullPointerException at the switch, before any database handle is
        // opened.
        switch (period){
            case "Today":
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date()); // sets calendar time/date
                calendar.set(Calendar.HOUR_OF_DAY, 11); // sets hour in 24hrs format
                // The day, month and year are joined with "/" and no zero padding. For example, 5
                // March 2024 becomes "5/3/2024", and formatDateUs converts it into the stored
                // format. Setting HOUR_OF_DAY does not change the date fields read here.
                String aa_current_date = calendar.get(Calendar.DAY_OF_MONTH)+"/"+(calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
                String aafromDate = rangeHelper.formatDateUs(aa_current_date);
                Log.d("aa_from Date",""+aafromDate);

                Log.d("aa_to Date", "" + currentDate);
                // The upper bound is the current dashed date with " 24:00:00 " appended, trailing
                // space included. Comparison is plain string ordering, so any stored date on the
                // current day sorts below this bound.
                myQuery = " SELECT * FROM orders WHERE (date> '" + aafromDate + "' AND date< '" + currentDate + " 24:00:00 ') OR (date= '" + aafromDate + "' OR date= '" + currentDate + " 24:00:00 ')";
                break;

            case "Yesterday":
                String fromDate= rangeHelper.startOfYesterdayDate();
                Log.d("yestureday_FromDate", ""+fromDate);
                String toDate = rangeHelper.endOfYesterdayDate();
                Log.d("yestureday_toDate", ""+toDate);
                // Both ends are inclusive. The strict range plus the two equality checks matches
                // the same rows as a BETWEEN on the two strings.
                myQuery = " SELECT * FROM orders WHERE (date> '" + fromDate + "' AND date< '" + toDate + "') OR (date= '" + fromDate + "' OR date= '" + toDate + "')";
                break;

            case "This Month":

                String startDate = rangeHelper.startOfMonthDate();
                Log.d("startDate", ""+  startDate);
                String lastDate = rangeHelper.endOfMonthDate();
                Log.d("lastDate", ""+  lastDate);
                // The whole month is compared as text, so this only holds when stored dates share
                // the format these helpers produce.
                myQuery = " SELECT * FROM orders WHERE (date> '" + startDate + "' AND date< '" + lastDate + "') OR (date= '" + lastDate + "' OR date= '" + startDate + "')";

                break;

            case "Last 7 Days" :

                String fromDate_7D = rangeHelper.getLast7DaysStartDate();
                Log.d("aa_7D_FromDate",""+ fromDate_7D);
                String todate_7D = currentDate;
                myQuery = " SELECT * FROM orders WHERE (date> '" + fromDate_7D + "' AND date< '" + todate_7D + " 24:00:00 ') OR (date= '" + fromDate_7D + "' OR date= '" + todate_7D + " 24:00:00 ')";
                break;

            case "Last 30 Days" :
                String fromDate_30D = rangeHelper.thirtyDaysAgoDate();
                Log.d("aa_comm_last 30 Days",""+ fromDate_30D);
                String todate_30D = currentDate;
                myQuery = " SELECT * FROM orders WHERE (date> '" + fromDate_30D + "' AND date< '" + todate_30D + " 24:00:00 ') OR (date= '" + fromDate_30D + "' OR date= '" + todate_30D + " 24:00:00 ')";
                break;

        }
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(myQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ContactCard model = new ContactCard();
                    // The columns are read by position: 28, 29, 1, 2, 8 and 6. Reordering or
                    // adding columns in the orders table shifts these values silently.
                    model.setHeader(cursor.getString(28));
                    model.setPriority(Integer.valueOf(cursor.getInt(29)));
                    model.setBody(cursor.getString(1));
                    model.setAlias(cursor.getString(2));
                    model.setSignature(cursor.getString(8));
                    model.setUrl(cursor.getString(6));
                    commissionList.add(model);
                } while (cursor.moveToNext());
            }
        } catch(NullPointerException e){
            Log.d("aa_NullPointerException",""+e);
        }
        finally{

            db.close();
            cursor.close();

        }
        Log.d("aa_commissionList_size",""+commissionList.size());

        return commissionList;
    }

    public ArrayList<Session2> getSessions(){
        ArrayList<Session2> sessions = new ArrayList<Session2>();

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( " SELECT * FROM session", null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    Session2 model = new Session2();
                    model.setId(Integer.valueOf(cursor.getInt(0)));
                    model.setUsername(cursor.getString(1));
                    model.setPassword(cursor.getString(2));
                    model.setLoginDateTime(cursor.getString(3));

                    sessions.add(model);
                } while (cursor.moveToNext());
            } }catch(Exception e){
            Log.d("Exception", ""+e);

        }finally {
            if(db != null){
                db.close();
            }
            cursor.close();
        }
        Log.d("userList",""+sessions);
        return sessions;
    }

    public ArrayList<NamedCount> getUnits(String val){
        ArrayList<NamedCount> unitList = new ArrayList<NamedCount>();
        String MQ  = "";

        // A null val throws NullPointerException before the database is opened. Any value other
        // than "sort_order" sorts by name.
        if(val.equals("sort_order")){
            MQ = " SELECT * FROM unit_of_measurement ORDER BY sort_order ASC";
        }else{
            MQ = " SELECT * FROM unit_of_measurement ORDER BY name ASC";
        }

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(MQ, null);
        db.beginTransaction();
        try{
            if (cursor.moveToFirst()) {
                do {
                    NamedCount model = new NamedCount();
                    model.setName(cursor.getString(0));
                    // Column 1 is parsed as an integer. A null or non-numeric value throws, and
                    // the catch block then stops the loop with a partial list.
                    model.setCount(Integer.valueOf(cursor.getString(1)));
                    Log.d("" ,"getAllUnit: " + cursor.getString(1));
                    unitList.add(model);
                } while (cursor.moveToNext());
            }}catch (Exception e){
            Log.d("Exception",""+e);
        }finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        Log.d("unitList",""+ unitList);
        return unitList;
    }

    public Integer getDraftOrderCount(){
        SQLiteDatabase db = getWritableDatabase();
        int p = 0;
        // LIMIT 1 makes the count 0 or 1, which serves as an "any draft exists" check.
        String MY_QUERY = "SELECT * FROM osc_draft_order ORDER BY id ASC  LIMIT 1 ";
        Cursor cursor = db.rawQuery(MY_QUERY, null);
        try {

            cursor.moveToFirst();
            p = cursor.getCount();
        } catch (NullPointerException e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {
            db.close();
            cursor.close();
        }
        return p;
    }

    public ArrayList<String> getUnitNames(String val){
        ArrayList <String> unitList = new ArrayList<String> ();
        String MQ = "";


        // The same ordering rule applies as in getUnits. Only column 0 of each row is collected
        // into the list.
        if(val.equals("sort_order")){
            MQ = " SELECT * FROM unit_of_measurement ORDER BY sort_order ASC";
        }else{
            MQ = " SELECT * FROM unit_of_measurement ORDER BY name ASC";
        }


        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(MQ, null);

        db.beginTransaction();

        try{
            if (cursor.moveToFirst()) {

                do {

                    Log.d("","getAllUnit: " + cursor.getString(1));
                    unitList.add(cursor.getString(0));
                } while (cursor.moveToNext());

            }}catch (Exception e){
            Log.d("Exception",""+e);
        }finally{

            if(db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                cursor.close();
            }
        }

        Log.d("unitList",""+unitList);

        return unitList;
    }

    public ArrayList<FaqItem> getFaqs(){
        // The LEFT JOIN keeps answers that have no question row. Those rows give a null question,
        // and getInt returns 0 for a null id or sort_order.
        String sql = "SELECT osc_faq_question.question,id , sort_order , osc_faq_answer.answer FROM osc_faq_answer LEFT JOIN osc_faq_question ON osc_faq_question.id = osc_faq_answer.question_id";
        Log.d("faqReportQuery",""+sql);

        ArrayList<FaqItem> faqList = new ArrayList<FaqItem>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    FaqItem faq = new FaqItem();

                    faq.setQuestion(cursor.getString(0));
                    faq.setId(cursor.getInt(1));
                    faq.validateSortOrder(Integer.valueOf(cursor.getInt(2)));
                    faq.setAnswer(cursor.getString(3));

                    faqList.add(faq);
                } while (cursor.moveToNext());
            } }catch(Exception e){
            Log.d("getPaymentDetails", ""+e);
        } finally{
            if(db != null) {
                db.close();
            }
            cursor.close();
        }
        return faqList;
    }

    public ArrayList<Integer> getProductIds(String productCode){
        ArrayList<Integer> productIdList =new ArrayList<Integer>();

        SQLiteDatabase db = getReadableDatabase();

        String query = " SELECT * FROM productList WHERE code= '"+escapeQuotes(productCode) +"' COLLATE NOCASE";

        // The query always contains SQL text, so this check never returns early.
        if(query.equals("")) {
            return  productIdList;
        }

        Cursor cursor = db.rawQuery(query, null);

        try{
            if (cursor.moveToFirst()) {

                do {
                    int productId=0;
                    productId = cursor.getInt(0);
                    productIdList.add(productId);

                } while (cursor.moveToNext());
            }

        } catch (Exception e){
            Log.d("DbHandler","getProductId"+e);

        } finally{
            if(db != null) {
                db.close();
            }
            if(cursor !=null){
                cursor.close();
            }
        }

        return productIdList;
    }

    public int getLastProductId(){
        SQLiteDatabase db = getWritableDatabase();
        int productId=0;
        // The highest id is taken, not the most recently inserted row. An empty table returns 0.
        Cursor cursor = db.rawQuery( " SELECT * FROM productList ORDER BY id DESC LIMIT 1", null);
        try{
            if (cursor.moveToFirst()) {
                productId=cursor.getInt(0);
            } }catch (Exception e){
            Log.d("InsertedRowProductTable"," " + e);
        } finally{
            if(db != null) {
                db.close();
            }
            cursor.close();
        }
        Log.d("productId",""+productId);
        return productId;
    }

    public int getBrokerId(String brokerName) {
        String MY_QUERY = "SELECT broker_id FROM broker WHERE broker_name= '" + (brokerName == null ? "" : brokerName.replaceAll("'", "''")) + "' COLLATE NOCASE";
        SQLiteDatabase db = getReadableDatabase();
        int broker_id = 0;
        Cursor cursor = db.rawQuery(MY_QUERY, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // With duplicate broker names that differ only by case, the last matching row
                    // wins. If there is no match, the result is 0.
                    broker_id = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return broker_id;
    }

    /**
     * Query helpers over the catalog's SQLite tables. Text values go into the SQL strings as quoted
     * literals, and every single quote in them is doubled first.
     */

    public static String footerView = "";

    public ArrayList<CatalogNode> getOrderItemsByOrderId(Integer orderId) {

        CatalogNode orderItemObj = null;
        final ArrayList<CatalogNode> orderItemList = new ArrayList();
        // The id goes into the SQL as is. A null id turns into "order_id= null", which is never
        // true in SQL, so the method then returns an empty list.
        String selectQuery = "SELECT  * FROM order_item WHERE order_id= " + orderId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // moveToFirst is false when there are no rows, so a missing order gives an empty list,
            // not null.
            if (cursor.moveToFirst()) {
                do {
                    orderItemObj = new CatalogNode();
                    // SELECT * is read by column position. Adding or reordering columns in
                    // order_item shifts every field below.
                    orderItemObj.setSortOrder(cursor.getInt(0));
                    orderItemObj.setLevel(cursor.getInt(1));
                    orderItemObj.setLabel(cursor.getString(2));
                    orderItemObj.setScale(cursor.getDouble(3));
                    orderItemObj.setRatio(cursor.getDouble(4));
                    // Column 5 is read as a double and turned into text, so a stored 5 becomes
                    // "5.0".
                    orderItemObj.setKeyword(String.valueOf(cursor.getDouble(5)));
                    orderItemObj.setWidth(cursor.getDouble(6));
                    orderItemObj.setAlias(cursor.getString(7));
                    orderItemObj.setHeight(cursor.getDouble(8));
                    orderItemObj.setName(cursor.getString(9));
                    orderItemObj.setPrice(cursor.getDouble(10));
                    orderItemList.add(orderItemObj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On a bad row the loop stops, and the rows read before it are still returned.
            Log.d("aa_NullPointerException", "" + e);
        } finally {
            // This method closes the helper's database itself. Callers must not reuse a handle
            // they got from this helper across this call.
            db.close();
            cursor.close();
        }
        Log.d("aa_commItemList", "" + orderItemList);
        return orderItemList;
    }

    /**
     * Runs on the caller's database and never closes it, so the caller keeps control of its
     * lifetime and of any open transaction. Returns 0 when nothing matches.
     */
    public Integer getProductCommission(String productNameStr, String productCodeStr, SQLiteDatabase db) {

        Integer productId = 0;
        // Doubling quotes keeps the value inside its SQL literal, so O'Brien becomes O''Brien. A
        // null input becomes the empty string and only matches rows whose stored value is empty.
        String productName = productNameStr == null ? "" : productNameStr.replaceAll("'", "''");
        String productCode = productCodeStr == null ? "" : productCodeStr.replaceAll("'", "''");
        String selectQuery = "SELECT * FROM osc_product_commission WHERE (product_name= '" + productName
                + "' COLLATE NOCASE) AND (product_code= '" + productCode + "' COLLATE NOCASE)";

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                // Only the first column of the first matching row is used, even when several rows
                // match case-insensitively.
                productId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return productId;
    }

    /**
     * Only builds the SQL and runs nothing. A row matches when its language is either of the two
     * codes, with case ignored.
     */
    public String buildProductLanguageQuery(String productCode, String currentLang, String productLangCode){

        productCode = productCode == null ? "" : productCode.replaceAll("'", "''");
        currentLang = currentLang == null ? "" : currentLang.replaceAll("'", "''");
        productLangCode = productLangCode == null ? "" : productLangCode.replaceAll("'", "''");

        String VendorQuery = " SELECT product_code FROM osc_product_language WHERE (product_code= '" + productCode
                + "' COLLATE NOCASE) AND (language= '" + productLangCode + "' COLLATE NOCASE OR language= '" + currentLang
                + "' COLLATE NOCASE)";

        return VendorQuery;
    }


    /**
     * Returns false both when no broker matches and when the query throws.
     */
    public Boolean brokerExists(String vendor) {
        Boolean brokerIsExist = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT broker_name FROM broker WHERE broker_name= '"
                + (vendor == null ? "" : vendor.replaceAll("'", "''")) + "' COLLATE NOCASE ";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                // Any matching row is enough. Case is ignored because of COLLATE NOCASE.
                brokerIsExist = true;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return brokerIsExist;
    }

    /**
     * Returns the first column of the first party that matches both name and code, or 0 when none
     * does.
     */
    public Integer getPartyId(String code, String partyNameStr) {

        Integer partyId = 0;
        String partyName = partyNameStr == null ? "" : partyNameStr.replaceAll("'", "''");
        String selectQuery = " SELECT * FROM partyName WHERE (party_name= '" + partyName + "' COLLATE NOCASE ) AND (code= '"
                + (code == null ? "" : code.replaceAll("'", "''")) + "' COLLATE NOCASE )";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                partyId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return partyId;
    }

    /**
     * Returns the number of rows updated. It is 0 when nothing matched or an exception was caught.
     */
    public long updateProductLanguage(String productCode, String productName, String languageCode) {
        long isUpdated = 0;
        SQLiteDatabase db = null;
        try {
            productName = productName == null ? "" : productName.replaceAll("'", "''");
            db = this.getWritableDatabase();
            ContentValues content = new ContentValues();
            // A null productCode throws here. The catch turns that into a return value of 0.
            content.put("product_code", productCode.trim());
            content.put("product_name", languageCode);
            isUpdated = db.update("osc_product_language", content, "product_code = ?", new String[]{
                    productName
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isUpdated;
    }

    /**
     * Only builds the SQL. The language test is an OR of both codes, and it is wrapped in brackets
     * so it binds to the AND chain.
     */
    public String buildProductNameQuery(String productName, String productCode, String prvLanguage, String currentLanguage) {

        productName = productName == null ? "" : productName.replaceAll("'", "''");
        productCode = productCode == null ? "" : productCode.replaceAll("'", "''");
        prvLanguage = prvLanguage == null ? "" : prvLanguage.replaceAll("'", "''");
        currentLanguage = currentLanguage == null ? "" : currentLanguage.replaceAll("'", "''");

        String productQuery = "SELECT product_name FROM osc_product_language WHERE (product_name= '" + productName
                + "' COLLATE NOCASE) AND (product_code= '" + productCode + "' COLLATE NOCASE) AND (language= '"
                + currentLanguage + "' COLLATE NOCASE OR language= '" + prvLanguage + "' COLLATE NOCASE)";

        return productQuery;
    }

    /**
     * Reads inside a transaction on the writable database. The finally block always marks it
     * successful before ending it, including after a caught exception.
     */
    public ArrayList<CatalogNode> getOrderItemsBySeries(String orderSeries, Integer orderId) {

        CatalogNode orderItemObj = null;
        final ArrayList<CatalogNode> orderItemList = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String orderIdStr = orderSeries == null ? "" : orderSeries.replaceAll("'", "''");
        String selectQuery = " SELECT * FROM order_item WHERE order_id_series= '" + orderIdStr +
                "'COLLATE NOCASE " + " AND order_id= '" + orderId + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    orderItemObj = new CatalogNode();
                    orderItemObj.setSortOrder(cursor.getInt(0));
                    orderItemObj.setLevel(cursor.getInt(1));
                    orderItemObj.setLabel(cursor.getString(2));
                    orderItemObj.setScale(cursor.getDouble(3));
                    orderItemObj.setRatio(cursor.getDouble(4));
                    orderItemObj.setKeyword(String.valueOf(cursor.getDouble(5)));
                    orderItemObj.setWidth(cursor.getDouble(6));
                    orderItemObj.setAlias(cursor.getString(7));
                    orderItemObj.setHeight(cursor.getDouble(8));
                    orderItemObj.setName(cursor.getString(9));
                    orderItemObj.setPrice(cursor.getDouble(10));
                    // This query reads columns 11 to 13 as well, which getOrderItemsByOrderId
                    // leaves unread.
                    orderItemObj.setText(cursor.getString(11));
                    orderItemObj.setTag(cursor.getString(12));
                    orderItemObj.setCount(cursor.getInt(13));
                    orderItemList.add(orderItemObj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("orderItemList", "" + orderItemList);
        return orderItemList;
    }

    /**
     * Runs on the caller's database and leaves it open. The result is null only if the query
     * throws after the cursor was opened.
     */
    public Boolean shortNameExists(String shortName, SQLiteDatabase dataBase){
        String shortNameStr = shortName == null ? "" : shortName.replaceAll("'", "''");
        String selectQuery = "SELECT short_name FROM productList WHERE short_name= '"+shortNameStr+"' COLLATE NOCASE";
        Boolean shortNameExists = null;
        Cursor cursor = dataBase.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                shortNameExists = true;
            }else {
                shortNameExists = false;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        }finally {
            cursor.close();
        }
        return shortNameExists;
    }

    /**
     * documentDate must be exactly one of the five labels. Any other value leaves selectQuery
     * empty. The party name "All Vendor" means every vendor, and it is matched exactly, case
     * included.
     */
    public ArrayList<CatalogNode> getVendorReport(String documentDate, String partyNameSelected) {

        String filterPartyName = partyNameSelected != null ? partyNameSelected.replaceAll("'", "''") : "";
        String selectQuery = "";
        // Date strings come from DateRangeHelper, and the SQL compares them as text. Their format
        // has to match the format stored in purchase_order.date.
        DateRangeHelper dateRangeHelper = new DateRangeHelper(MainActivity.instance);
        String todayDate = dateRangeHelper.getCurrentDbDate();

        switch (documentDate){
            case "Today":
                Calendar startOfDay = Calendar.getInstance();
                startOfDay.setTime(new Date());
                // Only the day, month and year are read back, so the hour set here does not reach
                // dateStr.
                startOfDay.set(Calendar.HOUR_OF_DAY, 11);
                int year = startOfDay.get(Calendar.YEAR);
                int month = startOfDay.get(Calendar.MONTH) + 1;
                // Builds the day as d/M/yyyy without leading zeros, with the month shifted from
                // Calendar's 0-based value. March is read as 2 and written as 3.
                String dateStr = startOfDay.get(Calendar.DATE) + "/" + month + "/" + year;
                String startDate = dateRangeHelper.formatDate(dateStr);
                if (filterPartyName.equals("All Vendor")){
                    // The dates are compared as strings. Appending " 24:00:00 " to today's date
                    // makes the upper bound sort after any time stamped on that day.
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (date> '"
                            + startDate + "'" + " AND date< '" + todayDate +
                            " 24:00:00 " + "')" + " OR (date= '" + startDate + "'" + " OR date= '" + todayDate +
                            " 24:00:00 " + "')";
                }else {
                    // The vendor filter sits in its own bracketed term, ANDed with both date
                    // groups.
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (order_vendor_name= '"
                            + filterPartyName + "') AND ((date> '" + startDate + "'" + " AND date< '" + todayDate +
                            " 24:00:00 " + "')" + " OR (date= '" + startDate + "'" + " OR date= '" + todayDate + " 24:00:00 " + "'))";
                }
                break;

            case "Yesterday":
                startDate = dateRangeHelper.startOfYesterdayDate();
                String endDate = dateRangeHelper.endOfYesterdayDate();
                if (filterPartyName.equals("All Vendor")){
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (date> '"
                            + startDate + "'" + " AND date< '" + endDate +
                            "')" + " OR (date= '" + startDate + "'" + " OR date= '" + endDate + "')";
                }else {
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (order_vendor_name= '"
                            + filterPartyName + "') AND ((date> '" + startDate + "'" + " AND date< '" + endDate +
                            "')" + " OR (date= '" + startDate + "'" + " OR date= '" + endDate + "'))";
                }
                break;

            case "Last 7 Days":
                startDate = dateRangeHelper.getLast7DaysStartDate();
                if (filterPartyName.equals("All Vendor")){
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (date> '"
                            + startDate + "'" + " AND date< '" + todayDate +
                            " 24:00:00 " + "')" + " OR (date= '" + startDate + "'" + " OR date= '" + todayDate +
                            " 24:00:00 " + "')";
                }else {
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (order_vendor_name= '"
                            + filterPartyName + "') AND ((date> '" + startDate + "'" + " AND date< '" + todayDate +
                            " 24:00:00 " + "')" + " OR (date= '" + startDate + "'" + " OR date= '" + todayDate + " 24:00:00 " + "'))";
                }
                break;

            case "Last 30 Days":
                startDate = dateRangeHelper.thirtyDaysAgoDate();
                if (filterPartyName.equals("All Vendor")){
                    // The time is appended after a space, as in the other cases.
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (date> '"
                            + startDate + " 00:00:00'" + " AND date< '" + todayDate +
                            " 24:00:00'" + ")" + " OR (date= '" + startDate + " 00:00:00'" + " OR date= '" + todayDate +
                            " 24:00:00'" + ")";
                }else {
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (order_vendor_name= '"
                            + filterPartyName + "') AND ((date> '" + startDate + " 00:00:00'" + " AND date< '" + todayDate +
                            " 24:00:00'" + ")" + " OR (date= '" + startDate + " 00:00:00'" + " OR date= '" + todayDate + " 24:00:00'" + "))";
                }
                break;

            case "This Month":
                startDate = dateRangeHelper.startOfMonthDate();
                endDate = dateRangeHelper.endOfMonthDate();
                if (filterPartyName.equals("All Vendor")){
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (date> '"
                            + startDate + "'" + " AND date< '" + endDate +
                            "')" + " OR (date= '" + endDate + "'" + " OR date= '" + startDate + "')";
                }else {
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (order_vendor_name= '"
                            + filterPartyName + "') AND ((date> '" + startDate + "'" + " AND date< '" + endDate +
                            "')" + " OR (date= '" + endDate + "'" + " OR date= '" + startDate + "'))";
                }
                break;

            default:
                break;
        }
        Log.d("vendorReportForAll",""+selectQuery);
        ArrayList<CatalogNode> entityList = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();
        // An empty query string from an unknown label is passed on to rawQuery unchanged.
        final Cursor cursor = database.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    CatalogNode entity = new CatalogNode();
                    // Columns are read in the order of the explicit SELECT list above, not the
                    // table's order.
                    entity.setRank(Integer.valueOf(cursor.getInt(0)));
                    entity.setExtra(cursor.getString(1));
                    entity.setUrl(cursor.getString(2));
                    entity.setSummary(cursor.getString(3));
                    entity.setPrefix(cursor.getString(4));
                    entity.setSuffix(cursor.getString(5));
                    entityList.add(entity);
                }
                while (cursor.moveToNext());
            }
        } catch (final Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (database != null) {
                database.close();
            }
            cursor.close();
        }
        return entityList;
    }

    /**
     * Returns true only when a row matches both name and code. The query ignores case on both.
     */
    public Boolean partyNameExistsForOrder(String name, String code){
        String selectQuery;
        Boolean isPartyNameExists = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Log.d("partyName",""+name);
        String partyName = name == null ? "" : name.replaceAll("'", "''");
        Log.d("partyName",""+partyName);
        String partyCode = code == null ? "" : code.replaceAll("'", "''");

        selectQuery = " SELECT party_name,code FROM partyName WHERE party_name= '" + partyName + "' COLLATE NOCASE " +
                " AND code= '" + partyCode.toLowerCase() + "' COLLATE NOCASE ";

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                isPartyNameExists = true;
            }
        } catch (Exception e) {
            Log.d("aa_Exception", "IfPartyNameExistForOrder= " + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return isPartyNameExists;
    }

    /**
     * Returns the number of rows deleted. It is 0 when the id is absent or an exception was
     * caught.
     */
    public int deleteShippingHandling(int id) {

        int deletedShippingHandlingId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            deletedShippingHandlingId = db.delete("shipping_handling", "id = ?", new String[]{
                    String.valueOf(id)
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return deletedShippingHandlingId;
    }

    /**
     * Works on the caller's database and never closes it. Exceptions are printed, and the list
     * passed in is always returned unchanged.
     */
    public ArrayList<FailedEntry> saveInventoryItem(InvoiceItem inventoryItem, ArrayList<FailedEntry> failedItemList, SQLiteDatabase sqLiteDatabase1) {

        try {

            String productName = inventoryItem.getProductName();
            productName = productName == null ? "" : productName.replaceAll("'", "''");
            String selectQuery = " SELECT product_name FROM osc_inventory WHERE (product_name= '" + productName + "' COLLATE NOCASE)";
            String subProductName;
            // The product code is the first three characters of the escaped name followed by the
            // id, so "Sugar" with id 12 gives "Sug12".
            if (productName.trim().length() > 3) {
                subProductName = productName.substring(0, 3);
            } else {
                subProductName = productName.substring(0, productName.trim().length() - 1);
            }
            int id = getProductIdByShortName(productName, sqLiteDatabase1);
            String productCode = subProductName + id;
            Log.d("code123",""+productCode);
            updateProductCode(productCode, id, sqLiteDatabase1);
            // The existence check runs after the code update, and it ignores case. "sugar" and
            // "Sugar" therefore update the same inventory row instead of inserting a second one.
            Boolean productNameIsExist = queryHasRowsOn(selectQuery, sqLiteDatabase1);
            if (productNameIsExist == false) {
                ContentValues contentValues = new ContentValues();
                // The insert stores the original name. Only the SQL text uses the quote-doubled
                // copy.
                contentValues.put("product_name", inventoryItem.getProductName());
                contentValues.put("product_code", productCode);
                contentValues.put("qty", inventoryItem.getDiscount());
                contentValues.put("low_stock_qty", inventoryItem.getTotal());
                sqLiteDatabase1.insert("osc_inventory", null, contentValues);
            } else {
                inventoryItem.setId(Integer.valueOf(getInventoryIdByName(productName, sqLiteDatabase1)).intValue());
                inventoryItem.setProductCode(productCode);
                updateInventory(inventoryItem, sqLiteDatabase1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return failedItemList;
    }

    /**
     * Unlike the other lookups here, this code comparison keeps case, so "AB1" and "ab1" are
     * different codes. Returns null only if the cursor throws.
     */
    public Boolean inventoryCodeExists(String code) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT product_code FROM osc_inventory WHERE product_code= '"
                + (code == null ? "" : code.replaceAll("'", "''")) + "'";
        Boolean codeIsExist= null;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                codeIsExist = true;
            }else {
                codeIsExist = false;
            }
        } catch (Exception e) {
            Log.d("aa_Exception", "" + e);
        }finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return codeIsExist;
    }

    /**
     * The query runs exactly as given, so the caller must escape any values in it. Returns null
     * when moving the cursor throws.
     */
    public Boolean hasRows(String query, SQLiteDatabase db) {
        Boolean result = null;
        Cursor cursor = db.rawQuery(query, null);
        try {
            result = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("aa_Exception", "" + e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the first column of the first row matching name, code and either language, or 0 when
     * no row matches.
     */
    public Integer getProductLanguageId(String productNameStr, String productCodeStr, String currentLang, String productLangCode) {

        Integer productId = 0;
        String productName = productNameStr == null ? "" : productNameStr.replaceAll("'", "''");
        String productCode = productCodeStr == null ? "" : productCodeStr.replaceAll("'", "''");
        String currentLanguage = currentLang == null ? "" : currentLang.replaceAll("'", "''");
        String selectQuery = "SELECT * FROM osc_product_language WHERE (product_name= '" + productName
                + "' COLLATE NOCASE) AND (product_code= '" + productCode + "' COLLATE NOCASE) AND (language= '"
                + (productLangCode == null ? "" : productLangCode.replaceAll("'", "''")) + "' COLLATE NOCASE OR language= '" + currentLanguage
                + "' COLLATE NOCASE )";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                productId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return productId;
    }


    /**
     * Returns one MediaItem per order whose date falls within the from/to range, newest order
     * number first. When the customer name is empty, orders from all customers are returned. Any
     * exception leaves the list holding the rows read so far.
     */
    public ArrayList<MediaItem> getOrdersByCustomDate(String customer, String from_Date, String to_Date) {
        MediaItem orderReport;
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<MediaItem> orderList = new ArrayList<MediaItem>();
        String modified_CustomerName = escapeQuotes(customer);

        db.beginTransaction();
        Cursor cursor = null;
        Log.d("ab_custom_date", "from_Date" + from_Date);
        Log.d("ab_custom_date", "to_Date" + to_Date);
        String ab_query = "";
        // the end of the range is compared against the last moment of the "to" day
        String[] ab_args = new String[]{String.valueOf(from_Date), to_Date + " 24:00:00 ", String.valueOf(from_Date), to_Date + " 24:00:00 "};

        // The customer test is made on the escaped name. Only an empty input skips the name
        // filter.
        if (modified_CustomerName.equals("")) {
            ab_query = " SELECT * FROM orders WHERE (date> ? AND date< ?) OR (date= ? OR date= ?) ORDER BY orderId_no DESC";
            Log.d("ab_custom_date", "With Customer" + ab_query);
        } else {
            // The name is placed inside a quoted SQL literal and compared without regard to case.
            // The dates are still bound as arguments.
            ab_query = " SELECT * FROM orders WHERE (order_party_name= '" + modified_CustomerName + "' COLLATE NOCASE ) AND ((date> ? AND date< ?) OR (date= ? OR date= ?)) ORDER BY orderId_no DESC";
            Log.d("ab_custom_date", "Without Customer" + ab_query);
        }
        cursor = db.rawQuery(ab_query, ab_args);
        try {
            // Columns are read by position, so this order depends on the column layout of the
            // orders table.
            if (cursor.moveToFirst()) {
                do {
                    orderReport = new MediaItem();
                    orderReport.setSize(Integer.valueOf(cursor.getInt(0)));
                    orderReport.setSource(cursor.getString(2));
                    orderReport.setLevel(Integer.valueOf(cursor.getInt(3)));
                    orderReport.setSlug(cursor.getString(1));
                    orderReport.setHost(cursor.getString(4));
                    orderReport.setRegion(cursor.getString(5));
                    orderReport.setToken(cursor.getString(6));
                    // Column 7 goes through the party-code setter rather than a numbered one.
                    orderReport.setTag(cursor.getString(7));
                    orderReport.setSubtitle(cursor.getString(8));
                    orderReport.setNote(cursor.getString(10));
                    orderReport.setPrefix(cursor.getString(9));
                    orderReport.setComment(cursor.getString(11));
                    orderReport.setHash(cursor.getString(12));
                    orderReport.setCover(cursor.getString(13));
                    orderReport.setThumbnail(cursor.getString(14));
                    orderReport.setGenre(cursor.getString(15));
                    orderReport.setTitle(cursor.getString(16));
                    orderReport.setReason(cursor.getString(17));
                    orderReport.setHeading(cursor.getString(18));
                    orderReport.setSort(Integer.valueOf(cursor.getInt(19)));
                    orderReport.setReason(cursor.getString(17));
                    orderReport.setAlias(cursor.getString(20));
                    orderReport.setRef(cursor.getString(21));
                    orderReport.setData(cursor.getString(22));
                    orderReport.setKind(cursor.getString(23));
                    orderReport.setAuthor(cursor.getString(24));
                    orderReport.setCategory(cursor.getString(25));
                    orderReport.setName(cursor.getString(26));
                    orderReport.setKey(cursor.getString(27));
                    orderReport.setContent(cursor.getString(28));
                    orderReport.setIndex(Integer.valueOf(cursor.getInt(29)));
                    orderReport.setCode(cursor.getString(30));
                    orderReport.setSummary(cursor.getString(31));
                    orderReport.setStatus(cursor.getString(32));
                    orderReport.setExtra(cursor.getString(33));
                    orderList.add(orderReport);
                }
                while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("ab_NullPointerException", "getOrderByCustomDate" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }
        Log.d("ab_orderList", "Custom_Date" + orderList);
        return orderList;
    }

    /**
     * Returns true if a row matches both code and short name, ignoring case, and false if none
     * does. If the query throws, it returns null.
     */
    public Boolean productExists(String productCode, String productName) {
        productCode = (productCode == null) ? "" : productCode;
        // Doubling each single quote keeps the value inside the SQL string literal, so "a'b"
        // becomes "a''b". A null input is treated as empty.
        productCode = productCode.replaceAll("'", "''");
        productName = (productName == null) ? "" : productName;
        productName = productName.replaceAll("'", "''");
        Boolean exists = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT code,short_name FROM productList WHERE code= '" + productCode + "' COLLATE NOCASE  AND short_name= '" + productName + "' COLLATE NOCASE ", null);
        try {
            if (c.moveToFirst()) {
                exists = true;
            } else {
                exists = false;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            c.close();
        }
        return exists;
    }

    /**
     * Returns the comm_cal_type of the last matching row, or "" when nothing matches. Only a
     * NullPointerException is caught here.
     */
    public String getCommissionType(String orderIdS, int orderId) {
        String comm_Type = "";
        orderIdS = (orderIdS == null) ? "" : orderIdS;
        orderIdS = orderIdS.replaceAll("'", "''");
        // The integer id is written inside quotes and compared to comm_order_id as text.
        String query = " SELECT comm_cal_type FROM osc_order_commission WHERE comm_order_id_series= '" + orderIdS + "' COLLATE NOCASE  AND comm_order_id= '" + orderId + "'";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    comm_Type = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (NullPointerException e) {
            Log.d("aa_NullPointerException", "" + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("aa_commType", "" + comm_Type);
        return comm_Type;
    }

    /**
     * Returns the items of one purchase order, matched by series (ignoring case) and by id.
     * Columns 0 to 11 are read by position.
     */
    public ArrayList<CatalogNode> getPurchaseOrderItems(String series, Integer orderId) {
        ArrayList<CatalogNode> orderItemList = new ArrayList<>();
        CatalogNode orderReport = null;
        series = (series == null) ? "" : series;
        series = series.replaceAll("'", "''");
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // "COLLATE NOCASE" is joined straight onto the closing quote, so the space before AND
        // comes from the literal that follows.
        String query = " SELECT * FROM purchase_order_item WHERE purchase_order_id_series= '" + series + "'" + "COLLATE NOCASE " + " AND purchase_order_id= '" + orderId + "'";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    orderReport = new CatalogNode();
                    orderReport.setSortOrder(Integer.valueOf(cursor.getInt(0)));
                    orderReport.setLevel(Integer.valueOf(cursor.getInt(1)));
                    orderReport.setLabel(cursor.getString(2));
                    orderReport.setScale(Double.valueOf(cursor.getDouble(3)));
                    orderReport.setWidth(Double.valueOf(cursor.getDouble(4)));
                    orderReport.setAlias(cursor.getString(5));
                    orderReport.setHint(cursor.getString(6));
                    orderReport.setHeight(Double.valueOf(cursor.getDouble(7)));
                    orderReport.setName(cursor.getString(8));
                    orderReport.setRating(Double.valueOf(cursor.getDouble(9)));
                    orderReport.setMargin(Double.valueOf(cursor.getDouble(10)));
                    orderReport.setExtra(cursor.getString(11));
                    orderItemList.add(orderReport);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }
        Log.d("orderItemList", "" + orderItemList);
        return orderItemList;
    }

    /**
     * Returns the number of deleted rows. This is 0 when no row has that id or when the delete
     * throws.
     */
    public int deleteFaqQuestion(Integer question_id) {
        SQLiteDatabase db = null;
        int deletedRow_questId = 0;
        try {
            db = this.getWritableDatabase();
            deletedRow_questId = db.delete("osc_faq_question", "id = ?", new String[]{String.valueOf(question_id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return deletedRow_questId;
    }

    /**
     * Deletes rows matching both series and number, and returns how many went. Any exception gives
     * 0.
     */
    public int deletePurchaseOrder(String order_Id_s, Integer orderIdNo) {
        int deletedOrder = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            deletedOrder = db.delete("purchase_order_item", "purchase_order_id_series = ? AND purchase_order_id = ?",
                    new String[]{order_Id_s, String.valueOf(orderIdNo)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return deletedOrder;
    }

    /**
     * A null name or symbol throws inside the try block, so nothing is updated and 0 is returned.
     */
    public int updateCurrency(TaxClass currency) {
        SQLiteDatabase db = null;
        int affectedRow = 0;
        try {
            db = this.getWritableDatabase();

            ContentValues cValue = new ContentValues();
            cValue.put("currency_name", currency.getName().trim());
            cValue.put("currency_symbol", currency.getCode().trim());
            cValue.put("currency_status", currency.getAmount());

            affectedRow = db.update("currency", cValue,
                    "currency_id = ?", new String[]{String.valueOf(currency.getRank())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return affectedRow;
    }

    /**
     * Each entry is inserted on its own, with no transaction. If a later insert fails, the earlier
     * rows stay. The result is the row id of the last insert: 0 for an empty list, and -1 if that
     * insert failed.
     */
    public long insertShippingHandling(ArrayList<PositionedNote> shipping_handling) {
        SQLiteDatabase db = null;
        long rowId = 0;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < shipping_handling.size(); i++) {
                ContentValues cValue = new ContentValues();

                cValue.put("shipping_key", shipping_handling.get(i).getTitle().trim());
                cValue.put("shipping_amount", shipping_handling.get(i).getDescription().trim());

                rowId = db.insert("shipping_handling", null, cValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    /**
     * The caller owns db and must close it. This method only updates one inventory row by id and
     * returns the count of rows changed, or 0 on error.
     */
    public int updateInventory(InvoiceItem inventoryItem, SQLiteDatabase db) {
        int affectedRow = 0;
        try {
            ContentValues cValue = new ContentValues();
            cValue.put("product_name", inventoryItem.getProductName());
            cValue.put("product_code", inventoryItem.getProductCode());
            cValue.put("qty", inventoryItem.getDiscount());
            cValue.put("low_stock_qty", inventoryItem.getTotal());

            affectedRow = db.update("osc_inventory", cValue,
                    "id = ?", new String[]{String.valueOf(inventoryItem.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("updateInventory", "" + affectedRow);
        return affectedRow;
    }

    /**
     * Uses the caller's open db and leaves it open. Column 1 is read as the config name and column
     * 2 as its value.
     */
    public ArrayList<ConfigRecord> getAppConfigData(SQLiteDatabase db) {
        ArrayList<ConfigRecord> appConfigData = new ArrayList<>();
        ConfigRecord resObj = null;
        String query = "SELECT  * FROM app_config_data";

        Cursor cursor = db.rawQuery(query, null);
        Integer index = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    Log.d("CONFIG DATA == > ", cursor.getString(1) + " " + cursor.getString(2) + ",INDEX" + index);
                    index++;
                    resObj = new ConfigRecord();
                    resObj.setTextA(cursor.getString(1));
                    resObj.setTextB(cursor.getString(2));
                    appConfigData.add(resObj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return appConfigData;
    }

    /**
     * Same delete as deletePurchaseOrder: rows are matched on series and number, and the method
     * returns the count removed.
     */
    public int removePurchaseOrder(String series, Integer orderId) {
        int remOrder = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            remOrder = db.delete("purchase_order", "purchase_order_series = ? AND purchase_order_id_no = ?",
                    new String[]{series, String.valueOf(orderId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return remOrder;
    }

    /**
     * This sets status 1 on the given currency only; other rows keep their status. The return
     * value is always 0, whether or not a row changed.
     */
    public int setDefaultCurrency(int currency_id) {
        SQLiteDatabase db = null;
        int affectedRow = 0;

        try {
            db = this.getWritableDatabase();
            db.execSQL("UPDATE currency SET currency_status = 1 WHERE currency_id = " + currency_id);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return affectedRow;
    }

    /**
     * Returns column 0 of the first row whose name and code match, ignoring case. It returns 0
     * when no row matches or the query fails. The caller's db stays open.
     */
    public Integer getInventoryQuantity(String product_name, String product_code, SQLiteDatabase db) {
        String query = "SELECT * FROM osc_inventory WHERE (product_name= ? COLLATE NOCASE)" + " AND (product_code= ? COLLATE NOCASE)";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(product_name), String.valueOf(product_code)});
        Integer invQty = 0;
        try {
            if (cursor.moveToFirst()) {
                invQty = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return invQty;
    }

    public int updateFaqQuestion(FaqItem faqItem) {
        SQLiteDatabase db = null;
        int affectedRow = 0;
        try {
            db = this.getWritableDatabase();

            ContentValues cValue = new ContentValues();
            cValue.put("question", faqItem.getQuestion().trim());
            affectedRow = db.update("osc_faq_question", cValue,
                    "id = ?", new String[]{String.valueOf(faqItem.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("UpdatedRow", "" + affectedRow);
        return affectedRow;
    }

    /**
     * Returns purchase orders in the date range. The range uses the same " 24:00:00 " end bound as
     * the orders query, so the whole end day is included.
     */
    public ArrayList<CatalogNode> getVendorPurchaseReport(String end_date, String start_date, String vendor_Name) {
        CatalogNode vendorPurchaseReport = null;
        vendor_Name = (vendor_Name == null) ? "" : vendor_Name;
        vendor_Name = vendor_Name.replaceAll("'", "''");
        String query = "";
        String[] dateArgs = new String[]{String.valueOf(start_date), end_date + " 24:00:00 ", String.valueOf(start_date), end_date + " 24:00:00 "};
        // "All Vendor" is the value that turns off the vendor filter. It contains no quote, so
        // escaping leaves it unchanged. Unlike the other lookups, this name match is
        // case-sensitive.
        if (vendor_Name.equals("All Vendor")) {
            query = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (date> ? AND date< ?) OR (date= ? OR date= ?)";
        } else {
            query = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (order_vendor_name= '" + vendor_Name + "') AND " +
                    "((date> ? AND date< ?) OR (date= ? OR date= ?))";
        }
        Log.d("vendorReportQuery", "" + query);
        ArrayList<CatalogNode> vendorReport = new ArrayList<>();
        // The readable columns are selected explicitly, so indices 0 to 5 follow the SELECT list
        // and not the table layout.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, dateArgs);
        try {
            if (cursor.moveToFirst()) {
                do {
                    vendorPurchaseReport = new CatalogNode();
                    vendorPurchaseReport.setRank(Integer.valueOf(cursor.getInt(0)));
                    vendorPurchaseReport.setExtra(cursor.getString(1));//order_series
                    vendorPurchaseReport.setUrl(cursor.getString(2));//date
                    vendorPurchaseReport.setSummary(cursor.getString(3));
                    vendorPurchaseReport.setPrefix(cursor.getString(4));
                    vendorPurchaseReport.setSuffix(cursor.getString(5));
                    vendorReport.add(vendorPurchaseReport);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return vendorReport;
    }

    /**
     * Returns the number of currency rows deleted, or 0 on no match or on error.
     */
    public int deleteCurrency(Integer currency_id) {
        SQLiteDatabase db = null;
        int deletedrow = 0;
        try {
            db = this.getWritableDatabase();
            deletedrow = db.delete("currency", "currency_id = ?", new String[]{String.valueOf(currency_id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return deletedrow;
    }

    /**
     * The caller owns db. The result is the new row id, -1 if SQLite rejects the insert, or 0 if
     * an exception is thrown.
     */
    public long insertTaxClass(String taxClassName, SQLiteDatabase db) {
        long rowId = 0;
        try {
            ContentValues cValue = new ContentValues();
            cValue.put("name", taxClassName);
            rowId = db.insert("tax_class", null, cValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("rowId", "taxClassName" + " " + rowId);
        return rowId;
    }

    /**
     * The Boolean is stored as 1 or 0. The value returned is the number of config rows updated,
     * not a row id.
     */
    public long updateAppConfig(String productCatalogConfiguration, Boolean currency_status) {
        SQLiteDatabase db = null;
        long rowId = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues cValue = new ContentValues();
            // Every row whose config_name equals the given name receives the same value.
            cValue.put("config_value", currency_status);
            rowId = db.update("app_config_data", cValue,
                    "config_name = ?", new String[]{String.valueOf(productCatalogConfiguration)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("rowId", "" + rowId);
        return rowId;
    }

    // SQLite helper for the catalog: database writes and reads for FAQ entries, units of measurement,
    // product languages, commissions, rates, parties, products and orders.

    /**
     * Returns the new row id, -1 if SQLite rejects the insert, or 0 if building the values throws.
     * A null field on productDetail throws before the database is opened. The description field is
     * stored without trimming.
     */
    public long insertRate(ProductDetail productDetail) {
        long rowID = 0;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put("customer_name", productDetail.getName().trim());
            values.put("product_name", productDetail.getBrand().trim());
            values.put("rate_date", productDetail.getPrice().trim());
            values.put("order_qty", productDetail.getModel().trim());
            values.put("rate_unit", productDetail.getWeight().trim());
            values.put("rate_price", productDetail.getSize().trim());
            values.put("per_value", productDetail.getColor().trim());
            values.put("rate_note", productDetail.getMaterial().trim());
            values.put("rate_currency_symbol", productDetail.getDescription());

            db = this.getWritableDatabase();
            rowID = db.insert("rate", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        Log.d("row", rowID + "");
        return rowID;
    }

    /**
     * Removes every answer linked to the question. A null id becomes the string "null" and matches
     * nothing.
     */
    public int deleteFaqAnswers(Integer questionId) {
        int rowID = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            rowID = db.delete("osc_faq_answer", "question_id = ?",
                    new String[]{String.valueOf(questionId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowID;
    }

    /**
     * Reads every party row into Product objects by column position, so the getInt and getString
     * indexes must follow the partyName column order. Column 2 fills both code and discount, and
     * column 4 is skipped. The caller owns db. Only the cursor is closed.
     */
    public ArrayList<Product> getPartyList(SQLiteDatabase db){
        ArrayList<Product> productArrayList = new ArrayList<>();
        Cursor c = db.rawQuery(" SELECT * FROM partyName",null);
        try {
            if (c.moveToFirst()) {
                do {
                    Product product = new Product();
                    product.setStock(c.getInt(0));
                    product.setName(c.getString(1));
                    product.setCode(c.getString(2));
                    product.setDiscount(c.getString(2));
                    product.setBrand(c.getString(3));
                    product.setUnit(c.getString(5));
                    product.setColor(c.getString(6));
                    product.setImageUrl(c.getString(7));
                    product.setSize(c.getString(8));
                    product.setMaterial(c.getString(9));
                    product.setOrigin(c.getString(10));

                    productArrayList.add(product);
                } while (c.moveToNext());
            }
        }catch (Exception ex){
            Log.d("NullPointerException",""+ex);
        }finally {
            // Runs even when a row fails to map. The rows read before the failure are still
            // returned.
            c.close();
        }
        Log.d("partyList",""+productArrayList);
        return productArrayList;
    }

    /**
     * Rewrites the answer for every row linked to the item's id, treating that id as the question
     * id. A null answer throws and returns 0.
     */
    public int updateFaqAnswer(FaqItem faqItem) {
        int row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("answer", faqItem.getAnswer().trim());
            row = db.update("osc_faq_answer",
                    values,
                    "question_id = ?",
                    new String[]{String.valueOf(faqItem.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("UpdatedRow",""+row);
        return row;
    }

    /**
     * The status and stock-deduct flag come from the item's kind and author. Rows are matched on
     * both series and number, so the same number in another series is left alone. Returns the
     * number of rows changed, or 0 on error.
     */
    public long updateOrderStatus(MediaItem item, int orderId, String orderSeries) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            //create instance of database
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("order_status", item.getKind().trim());
            values.put("is_stock_deduct", item.getAuthor().trim());
            //specify the argument placeholders
            String whereClause = "orderId_series = ? AND orderId_no = ? ";
            String[] whereArgs = new String[]{orderSeries, String.valueOf(orderId)};

            rowId = db.update(
                    "orders",
                    values,
                    whereClause,
                    whereArgs
            );

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception",""+e.getMessage());
        } finally {
            //close the database
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Every pass updates the same order rows with the same where clause, so the last commission in
     * the list decides the stored values. The return value is the count from that last update, or
     * 0 for an empty list. The caller owns db, and it is not closed here. Errors are kept in
     * lastError.
     */
    public int updateOrderCommissions(ArrayList<ContactCard> orderCommissions,SQLiteDatabase db, String orderSeries, int orderId) {
        int row_id = 0;
        try {
            for (int i = 0; i < orderCommissions.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("comm_total_amount", orderCommissions.get(i).getTag());
                values.put("comm_order_amount", orderCommissions.get(i).getUrl());

                //specify the argument placeholders
                String whereClause = "comm_order_id_series = ? AND comm_order_id = ? ";
                String[] whereArgs = new String[]{orderSeries, String.valueOf(orderId)};

                row_id = db.update(
                        "osc_order_commission",
                        values,
                        whereClause,
                        whereArgs
                );
            }

        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();

        }
        Log.d("aa_rowId",""+row_id);
        return row_id;
    }

    /**
     * Renames the unit whose current name equals selectedUCode and sets its sort order. Returns
     * the number of rows changed, so 0 means no unit had that name.
     */
    public long updateUnitOfMeasurement(String unitOfMeasurement, int unitOfMeasurementOrder, String selectedUCode) {
        long row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", unitOfMeasurement == null ? "" : unitOfMeasurement.replaceAll("'", "'\\"));
            values.put("sort_order", unitOfMeasurementOrder);
            row = db.update("unit_of_measurement",
                    values,
                    "name = ?",
                    new String[]{String.valueOf(selectedUCode)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row",""+row);
        return row;
    }

    public long insertUnitOfMeasurement(String unitOfMeasurement, int unitOfMeasurementOrder) {
        long rowID = 0;
        SQLiteDatabase db = null;
        try {

            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", unitOfMeasurement);
            values.put("sort_order", unitOfMeasurementOrder);
            rowID = db.insert("unit_of_measurement", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row",""+rowID);
        return rowID;
    }

    /**
     * Despite the name, this updates the osc_product_language row whose id is the item's product
     * id. The code goes to product_name and the name to product_code, the reverse of the column
     * names. The item must have its product id set first.
     */
    public int insertFaqAnswer(OrderItem orderItem) {
        int rowID = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("product_name", orderItem.getCode());
            values.put("product_code", orderItem.getName());
            values.put("language", orderItem.getDefined());
            values.put("defined", orderItem.getLanguageInEnglish());
            rowID =db.update("osc_product_language",
                    values,
                    "id = ?",
                    new String[]{String.valueOf(orderItem.getProductId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //close the database
            if (db != null) {
                db.close();
            }
        }
        Log.d("UpdatedRow",""+rowID);
        return rowID;
    }

    /**
     * Checks a commission against the stored short name for its product and then inserts or
     * updates it. A record whose short name differs is added to failedCommissionList with the
     * diff_product_code message. Any exception is only logged, and the list comes back as it was.
     * The caller owns db, and it is never closed here.
     */
    public ArrayList<FailedEntry> addProductCommission(ScoreRecord scoreRecord, ArrayList<FailedEntry> failedCommissionList,SQLiteDatabase db) {
        try {
            String short_name = getShortNameForCode(scoreRecord.getKey(),db);
            String productCode = scoreRecord.getValue();
            String productName = scoreRecord.getKey();

            String productCommissionQuery = buildCommissionQuery(productName,productCode);

            // The check ignores case and surrounding whitespace. The short name is looked up with
            // getKey() but compared with getValue().
            if (short_name.trim().toLowerCase().equalsIgnoreCase(scoreRecord.getValue().trim().toLowerCase())) {
                if (!hasRows(productCommissionQuery,db)) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("product_code", scoreRecord.getKey().trim());
                        values.put("product_name", scoreRecord.getValue().trim());
                        values.put("comm_product_value", scoreRecord.getWeight());
                        values.put("comm_cal_type", scoreRecord.getLabel().trim());
                        values.put("status", scoreRecord.getCount());
                        db.insert("osc_product_commission", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An existing row is updated by its id. The id is stored into the record's
                    // rank because updateProductCommission matches on getRank().
                    int id_in_catalog = getProductCommission(productCode, productName, db).intValue();
                    scoreRecord.setRank(id_in_catalog);
                    updateProductCommission(scoreRecord,db);
                }
            } else {
                // Needs MainActivity.instance to be set. If it is null, the outer catch drops this
                // failure silently.
                String failedEntry = MainActivity.instance.getString(R.string.diff_product_code);
                FailedEntry fE = new FailedEntry();
                fE.setProductName(scoreRecord.getValue());
                fE.setFailedEntry(failedEntry);
                failedCommissionList.add(fE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("Message",""+ex.getMessage());
        }
        return failedCommissionList;
    }

    /**
     * Matches on the record's rank as the row id, so the rank must already hold the stored id.
     * Returns the number of rows changed.
     */
    public int updateProductCommission(ScoreRecord scoreRecord,SQLiteDatabase db) {
        int row_id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("product_name", scoreRecord.getValue());
            values.put("product_code", scoreRecord.getKey());
            values.put("comm_product_value", scoreRecord.getWeight());
            values.put("comm_cal_type", scoreRecord.getLabel());
            values.put("status", scoreRecord.getCount());
            row_id = db.update("osc_product_commission",
                    values,
                    "id = ?",
                    new String[]{String.valueOf(scoreRecord.getRank())});

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        Log.d("UpdatedRow",""+row_id);
        return row_id;
    }

    /**
     * Three outcomes. If a language row already exists for this name and language, it is updated.
     * If the stored name for the code matches, a new row is inserted, or the existing one updated.
     * Otherwise the item is reported in failedLanguages. This method opens and closes the database
     * itself.
     */
    public ArrayList<FailedEntry> addProductLanguage(OrderItem orderItem, ArrayList<FailedEntry> failedLanguages) {
        String productName = getShortNameByCode(orderItem.getName());
        String productCode = orderItem.getCode();
        String productName2 = orderItem.getName();
        String languageInEnglish = orderItem.getDefined();

        // The same language value is passed for both language slots, so the check matches on one
        // language only.
        String checkQuery = buildProductNameQuery(productCode, productName2, languageInEnglish, languageInEnglish);

        String productLanguageQuery = buildProductLanguageQuery(productName2, orderItem.getDefined(), orderItem.getDefined());
        if (rawQueryHasRows(productLanguageQuery)) {
            Integer id_in_catalog = getProductLanguageId(productCode, productName2, languageInEnglish, languageInEnglish);
            orderItem.setProductId(id_in_catalog);
            insertFaqAnswer(orderItem);

        } else if (productName.trim().toLowerCase().equals(orderItem.getCode().trim().toLowerCase())) {
            if (!rawQueryHasRows(checkQuery)) {
                SQLiteDatabase db = null;
                try {
                    ContentValues values = new ContentValues();
                    values.put("product_name", orderItem.getCode().trim());
                    values.put("product_code", orderItem.getName().trim());
                    values.put("language", orderItem.getDefined().trim());
                    values.put("defined", orderItem.getLanguageInEnglish().trim());
                    db = this.getWritableDatabase();
                    db.insert("osc_product_language", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            } else {
                Integer id_in_catalog = getProductLanguageId(productCode, productName2, languageInEnglish, languageInEnglish);
                orderItem.setProductId(id_in_catalog);
                insertFaqAnswer(orderItem);
            }
        } else {
            String failedEntry = MainActivity.instance.getString(R.string.diff_product_code);
            FailedEntry fE = new FailedEntry();
            fE.setProductName(orderItem.getCode());
            fE.setFailedEntry(failedEntry);
            failedLanguages.add(fE);
        }
        return failedLanguages;
    }

    /**
     * Returns true if a row matches the code (ignoring case), the exact name, and either language.
     * Returns false if no row matches, and null only if reading the cursor throws.
     */
    public Boolean productLanguageExists(String productCode, String productName, String languageInEnglish, String mainLanguage) {

        SQLiteDatabase db = this.getReadableDatabase();
        Boolean exists = null;
        // Single quotes are doubled so the values can be placed inside quoted SQL literals. Null
        // becomes an empty string.
        productCode = productCode == null ? "" : productCode.replaceAll("'", "''");
        productName = productName == null ? "" : productName.replaceAll("'", "''");
        languageInEnglish = languageInEnglish == null ? "" : languageInEnglish.replaceAll("'", "''");
        mainLanguage = mainLanguage == null ? "" : mainLanguage.replaceAll("'", "''");
        String query = " SELECT product_code,product_name FROM osc_product_language"
                + " WHERE product_code= '" + productCode + "' COLLATE NOCASE  AND product_name= '" + productName + "'"
                + " AND (language= '" + languageInEnglish + "'"
                + " OR language= '" + mainLanguage + "')";

        Cursor cursor = db.rawQuery(query, null);


        try {
            if (cursor.moveToFirst()) {
                exists = true;
            } else {
                exists = false;
            }
        } catch (Exception e) {
            Log.d("Exception",""+e);
        } finally {
            if (db != null) {
                db.close();
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Inserts the questions one by one without a transaction. If one fails, the earlier rows stay
     * and the rest are skipped. Only the last row id is returned, and 0 for an empty list.
     */
    public long insertFaqQuestions(ArrayList<FaqItem> faqItems) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            //Open connection to write data
            db = this.getWritableDatabase();
            for (int i = 0; i < faqItems.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("question", faqItems.get(i).getQuestion().trim());
                rowId = db.insert("osc_faq_question", null, values);
                Log.d("row_addFaq",rowId+"");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return rowId;
    }

    public long insertFaqQuestion(FaqItem faqItem) {
        long row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("question", faqItem.getQuestion().trim());
            row = db.insert("osc_faq_question",
                    null,
                    values);
            Log.d("row_addFaq",row+"");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return row;
    }


    /**
     * With isImportant true, rows are ordered by sort_order; with false or null, by short_name.
     * The category match ignores case. Column 7 is not read.
     */
    public ArrayList<AccountProfile> getProductsByCategory(String categoryName, Boolean isImportant) {
        String query = "";
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<AccountProfile> accountProfileArrayList = new ArrayList<>();
        categoryName = categoryName == null ? "" : categoryName.replaceAll("'", "''");

        if (isImportant != null && isImportant.equals(true))
            query = " SELECT * FROM productList WHERE category_name= '" + categoryName + "' COLLATE NOCASE ORDER BY sort_order";
        else
            query = " SELECT * FROM productList WHERE category_name= '" + categoryName + "' COLLATE NOCASE ORDER BY short_name";

        // The read runs inside a transaction. The finally block marks it successful and ends it
        // before closing, whether or not the loop threw.
        db.beginTransaction();
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    AccountProfile model = new AccountProfile();
                    model.setVersion(c.getInt(0));
                    model.setName(c.getString(1));
                    model.setCount(c.getInt(2));
                    model.setLimit(c.getInt(3));
                    model.setRating(c.getFloat(4));
                    model.setLabel(c.getString(5));
                    model.setMargin(c.getFloat(6));
                    model.setFooter(c.getString(8));
                    model.setSuffix(c.getString(9));
                    model.setScale(c.getFloat(10));
                    model.setTitle(c.getString(11));
                    model.setAlias(c.getString(12));
                    model.setHeight(c.getFloat(13));
                    model.setPrice(c.getFloat(14));
                    model.setDescription(c.getString(15));
                    model.setRemark(c.getString(16));
                    model.setNote(c.getString(17));
                    accountProfileArrayList.add(model);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("NullPointerException",""+ex);
        } finally {
            //end transaction
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                //close database instance
                db.close();
            }
            //close the cursor
            if (c != null) c.close();
        }
        Log.d("productListByCategory",""+accountProfileArrayList.size());
        return accountProfileArrayList;
    }

    /**
     * Returns 1 if the row existed and 0 otherwise, and also 0 when the call throws.
     */
    public int deleteProductCommission(Integer id) {
        int rowID = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            rowID = db.delete("osc_product_commission", "id = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return rowID;
    }

    /**
     * Deletes all items of one order. Both series and number must match.
     */
    public int deleteOrderItems(String orderId_series, Integer orderId_no) {
        int rowID = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            rowID = db.delete("order_item", "order_id_series = ? AND order_id = ?",
                    new String[]{orderId_series, String.valueOf(orderId_no)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return rowID;
    }


    /**
     * Columns are read by position from SELECT *, so each index depends on the physical column
     * order of the orders table. Adding or reordering columns there shifts every index below.
     */
    public ArrayList<Order> getAllOrders(Boolean isNotAdmin) {
        String order_query = " SELECT * FROM orders ORDER BY order_id DESC";
        ArrayList<Order> orderList = new ArrayList<>();

        Order orders;
        // The read runs inside a transaction that the finally block always commits, even after an
        // exception, so a partially built list is still returned.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor orderCursor = db.rawQuery(order_query, null);

        try {
            // An empty orders table skips the loop and returns an empty list, never null. Rows
            // come newest order_id first.
            if (orderCursor.moveToFirst()) {
                do {
                    orders = new Order();
                    orders.setOrderId(Integer.valueOf((orderCursor.getInt(0))));
                    orders.setOrderData(orderCursor.getString(2));
                    orders.setOrderState(Integer.valueOf(orderCursor.getInt(3)));
                    orders.setCartReceivedAt(orderCursor.getString(1));
                    orders.setRemark(orderCursor.getString(4));
                    orders.setTotalAmount(orderCursor.getString(5));
                    orders.setGrandTotalAmount(orderCursor.getString(6));
                    orders.setOrderDate(orderCursor.getString(7));
                    orders.setPartyName(orderCursor.getString(8));
                    // Index 10 maps to party code and index 9 to party id; the order of these
                    // setters does not follow the column order.
                    orders.setPartyCode(orderCursor.getString(10));
                    orders.setPartyId(orderCursor.getString(9));
                    orders.setPartyAddress(orderCursor.getString(11));
                    orders.setPartyPhone(orderCursor.getString(12));
                    orders.setPartyGst(orderCursor.getString(13));
                    orders.setPartyPan(orderCursor.getString(14));
                    orders.setPartyState(orderCursor.getString(15));
                    orders.setPartyPincode(orderCursor.getString(16));
                    // Indices 17 and 18 are read out of order on purpose to match their setters.
                    orders.setPaymentMessage(orderCursor.getString(18));
                    orders.setMypIdentifier(Integer.valueOf(orderCursor.getInt(19)));
                    orders.setPaymentStatus(orderCursor.getString(17));
                    orders.setPaymentType(orderCursor.getString(20));
                    orders.setPaymentIdentifier(orderCursor.getString(21));
                    orders.setShippingMethod(orderCursor.getString(22));
                    orders.setShippingName(orderCursor.getString(23));
                    orders.setShippingCode(orderCursor.getString(24));
                    orders.setPartyStateCode(orderCursor.getString(25));
                    orders.setDiscount(orderCursor.getString(26));
                    orders.setOrderIdSeries(orderCursor.getString(27));
                    orders.setOrderIdNo(orderCursor.getString(28));
                    orders.setPaymentId(Integer.valueOf(orderCursor.getInt(29)));
                    orders.setCurrencySymbol(orderCursor.getString(30));
                    orders.setOrderType(orderCursor.getString(31));
                    orders.setOrderStockStatus(orderCursor.getString(32));
                    orders.setMypSendStatus(Integer.valueOf(orderCursor.getInt(33)));
                    orders.setOrderHide(orderCursor.getString(34));
                    orderList.add(orders);
                } while (orderCursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                // The transaction is committed and the database closed before the cursor is
                // closed.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (orderCursor != null) {
                orderCursor.close();
            }
        }
        Log.d("orderList", "" + orderList);
        return orderList;

    }


    public long insertCurrency(TaxClass currencies) {

        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // A null name or symbol throws on trim. The exception is caught and the method returns
            // 0, while a rejected insert returns -1.
            values.put("currency_name", currencies.getName().trim());
            values.put("currency_symbol", currencies.getCode().trim());
            values.put("currency_status", currencies.getAmount());

            rowId = db.insert("currency", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    public long updateShipping(int id, String shipping_key, String shipping_amt) {
        SQLiteDatabase db = null;
        long rowId = 0;

        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("shipping_key", shipping_key);
            values.put("shipping_amount", shipping_amt);
            // update returns the number of rows changed, not a row id. It is 0 when no row has
            // this id.
            rowId = db.update("shipping_handling", values, "id = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("TaxrowId", rowId + "");
        return rowId;
    }

    public long insertPurchaseOrder(Order order) {

        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // The insert is committed in finally whether or not it succeeded. A null field hit by
            // trim skips the insert, and rowId stays 0.
            db.beginTransaction();
            ContentValues values = new ContentValues();

            values.put("date", order.getDate().trim());
            values.put("order_vendor_name", order.getVendorName().trim());
            values.put("note", order.getNote().trim());
            values.put("total_weight", order.getTotalWeight().trim());
            values.put("total_qty", order.getTotalQty().trim());
            values.put("currency_symbol", order.getCurrencySymbol().trim());
            // update_order_date always starts as an empty string for a new purchase order.
            values.put("update_order_date", "");
            values.put("form_template", order.getFormTemplate().trim());
            values.put("total_volume", order.getTotalVolume());
            values.put("vendor_id", order.getVendorId());
            values.put("broker_id", order.getBrokerId());
            values.put("broker_name", order.getBrokerName());
            values.put("order_stock_status",order.getOrderStockStatus());

            Log.d("aa_city",order.getVendorCity()+"");
            // Vendor city is trimmed and must not be null, unlike vendor_contact, which is stored
            // as given.
            values.put("vendor_city", order.getVendorCity().trim());

            Log.d("aa_contactNumber",order.getVendorContact()+"");

            values.put("vendor_contact", order.getVendorContact());

            values.put("rate", order.getRate());

            Log.d("aa_PURCHASE_RATE",order.getRate()+"");

            values.put("purchase_total_amount", order.getPurchaseTotalAmount());

            Log.d("aa_TOTAL_AMOUNT",order.getPurchaseTotalAmount()+"");

            values.put("purchase_order_series", order.getPurchaseOrderSeries());

            Log.d("aa_TOTAL_AMOUNT",order.getPurchaseOrderSeries()+"");

            values.put("purchase_order_id_no", order.getPurchaseOrderIdNo());

            Log.d("aa_getOrderId",order.getPurchaseOrderIdNo()+"");

            values.put("delivery_date",order.getDeliveryDate());


            rowId = db.insert("purchase_order", null, values);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        Log.d("rowId", rowId + "");
        return rowId;
    }

    private void writeCsvHeader(BufferedWriter bw, SQLiteDatabase db) throws IOException {
        bw.write("Type" + ",");
        bw.write("SKU" + ",");
        bw.write("Name" + ",");
        bw.write("Tax Class" + ",");
        bw.write("Stock" + ",");
        bw.write("Low stock amount" + ",");
        bw.write("Weight (kg)" + ",");
        bw.write("Regular price" + ",");
        bw.write("Default Rate" + ",");
        bw.write("Sale price" + ",");
        bw.write("Categories" + ",");
        bw.write("Images" + ",");
        bw.write("Position" + ",");
        bw.write("Status" + ",");
        bw.write("Alias" + ",");
        bw.write("Volume" + ",");

        // four header columns per product attribute; the last one ends the line without a comma
        ArrayList<String> attributeNameArray = getProductAttributeKeys(db);
        // With two attributes this writes eight columns, Attribute 1 Name through Attribute 2
        // Global. No comma follows the final one. With no attributes, the header ends after
        // "Volume," with a trailing comma.
        if (attributeNameArray != null && attributeNameArray.size() > 0) {
            int attrSerialNo = 0;

            for (int i = 0; i < attributeNameArray.size(); i++) {
                attrSerialNo++;
                bw.write("Attribute " + attrSerialNo + " Name" + ",");
                bw.write("Attribute " + attrSerialNo + " Value" + ",");
                bw.write("Attribute " + attrSerialNo + " Visible" + ",");
                if (i == attributeNameArray.size() - 1) {
                    bw.write("Attribute " + attrSerialNo + " Global");

                } else {
                    bw.write("Attribute " + attrSerialNo + " Global" + ",");
                }

            }
        }


    }


    public long insertAppConfig(AppConfig appConfig) {

        long rowId = 0;
        SQLiteDatabase db = null;
        try {

            ContentValues values = new ContentValues();
            // Values are built before the database is opened, so a null name or value throws
            // before any connection exists. The method then returns 0.
            values.put("config_name", appConfig.getConfigName().trim());
            values.put("config_value", appConfig.getConfigValue().trim());
            db = this.getWritableDatabase();

            rowId = db.insert("app_config_data", null, values);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("DH", "aa_rowId " + rowId);
        return rowId;
    }

    public ArrayList<CatalogNode> getCustomerReport(String latestDate, String earliestDate, String partyName) {
        String customerReportQuery = "";
        String[] queryArgs;
        ArrayList<CatalogNode> customerReportList = new ArrayList<>();
        // A null party name becomes "", so it goes to the party-filtered branch and does not fail
        // on equals.
        if (partyName == null) partyName = "";

        if (partyName.equals("All Customers")) {
            customerReportQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount " +
                    "FROM orders WHERE (date> ? AND date< ?)" +
                    " OR (date= ? OR date= ?)";
            // Appending " 24:00:00 " makes the upper bound sort after every time of day on the
            // latest date. For example, "2020-05-03 18:30:00" < "2020-05-03 24:00:00 ", so orders
            // from the whole last day are included. The arguments must stay in the same order as
            // the four placeholders.
            queryArgs = new String[]{String.valueOf(earliestDate), latestDate + " 24:00:00 ",
                    String.valueOf(earliestDate), latestDate + " 24:00:00 "};

        } else {
            customerReportQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount " +
                    "FROM orders WHERE (order_party_name= ?) AND (date> ? AND date< ?)" +
                    " OR (date= ? OR date= ?)";
            // This branch adds the party name as the first argument, in front of the same four
            // date arguments.
            queryArgs = new String[]{partyName, String.valueOf(earliestDate), latestDate + " 24:00:00 ",
                    String.valueOf(earliestDate), latestDate + " 24:00:00 "};
        }
        Log.d("customerReportQuery", "" + customerReportQuery);
        SQLiteDatabase db = this.getWritableDatabase();

            Cursor cursor = db.rawQuery(customerReportQuery, queryArgs);
        try {

            if (cursor.moveToFirst()) {
                do {
                    CatalogNode customerReport = new CatalogNode();
                    customerReport.setTag(cursor.getString(0));
                    customerReport.setRank(cursor.getInt(1));
                    customerReport.setUrl(cursor.getString(2));
                    customerReport.setSummary(cursor.getString(3));
                    customerReport.setPrefix(cursor.getString(4));
                    customerReport.setSuffix(cursor.getString(5));
                    customerReport.setPath(cursor.getString(6));
                    customerReportList.add(customerReport);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            // The cursor is closed after the database, so it must not be used once the loop ends.
            cursor.close();
        }
        return customerReportList;
    }

public Boolean partyExists(String party_code, String partyName) {
    String escapeQuotesPartyName = "";
    String escapeQuotesPartyCode = "";

    // A null code or name is replaced with "", so the lookup then searches for empty values.
    if(party_code==null)party_code ="";
    if(partyName==null)partyName = "";
    // Single quotes are doubled because the values are concatenated into the SQL text. For
    // example, O'Neil becomes O''Neil and is matched as the literal O'Neil.
    escapeQuotesPartyCode = party_code.replaceAll("'", "''");
    escapeQuotesPartyName = partyName.replaceAll("'", "''");

    SQLiteDatabase db = this.getReadableDatabase();
    // COLLATE NOCASE makes both comparisons case-insensitive, so "abc" matches a stored "ABC".
    // Both code and name must match for a hit.
    String partyNameExist = " SELECT code,party_name FROM partyName WHERE code= '"+escapeQuotesPartyCode+"' COLLATE NOCASE " +
            " AND (party_name= '" + escapeQuotesPartyName + "' COLLATE NOCASE )";
    Cursor cu = db.rawQuery(partyNameExist, null);
        // If reading the cursor throws, result stays null, so callers can receive null as well as
        // true or false.
        Boolean result = null;
        try {

            if (cu.moveToFirst()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.d("Exception",""+e);
        } finally{
            if(db!=null){
                db.close();
            }
            cu.close();
        }
        return result;
    }

    public long insertFaqAnswer(FaqItem faqAnswers) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // A null answer throws on trim and the method returns 0.
            values.put("answer", faqAnswers.getAnswer().trim());
            values.put("question_id", faqAnswers.getId());

            rowId = db.insert("osc_faq_answer", null, values);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    public long insertFaqAnswers(ArrayList<FaqItem> faqAnswersList) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();


            // Each answer is a separate insert with no enclosing transaction. An exception stops
            // the loop, but rows already inserted stay stored.
            for (int i = 0; i < faqAnswersList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("answer", faqAnswersList.get(i).getAnswer().trim());
                values.put("question_id", faqAnswersList.get(i).getId());

                rowId = db.insert("osc_faq_answer", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }
        // Only the row id of the last insert is returned. An empty list returns 0, and a failed
        // final insert returns -1.
        return rowId;
    }

    public String getProductListQuery() {
        // The LEFT JOIN keeps products that have no inventory row; their qty and low_stock_qty
        // come back null. Inventory is matched on both code and name, case-insensitively.
        return " SELECT productList.id,productList.category_name,productList.sort_order,productList.status,productList.weight,productList.short_name,productList.default_rate,productList.product_alise,productList.code,productList.volume,productList.default_uom,productList.other_uom,productList.cost_price,productList.special_price,productList.product_type,productList.tax_class,productList.tax_status,productList.product_tax_class_id,productList.is_favorite_product,osc_inventory.qty,osc_inventory.low_stock_qty FROM productList LEFT JOIN osc_inventory ON productList.code = osc_inventory.product_code COLLATE NOCASE  AND productList.short_name = osc_inventory.product_name COLLATE NOCASE ";

    }

    // Names the screens and the helper's subclasses call, over the same tables.
    public ArrayList<AccountProfile> getAllProducts() {
        return getProducts();
    }

    public long insertAppConfig(TaxClass currency) {
        return insertCurrency(currency);
    }

    public Boolean isProductShortNameFound(String shortName) {
        return productshortNameexist(shortName);
    }

    // A unit of measurement placed after the existing ones.
    public long insertUnit(String unitName) {
        return insertUnitOfMeasurement(unitName, getLastUnitSortOrder() + 1);
    }

    public Boolean productCodeExists(String code, SQLiteDatabase db) {
        return productCodeExist(code, db);
    }

    public Boolean isQueryResultExist(String query, SQLiteDatabase db) {
        return queryHasRowsOn(query, db);
    }

    // Id of the inventory row with this name and code, or 0; uses the caller's open database.
    public Integer getInventoryId(String productName, String productCode, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT id FROM osc_inventory WHERE product_name = ? COLLATE NOCASE AND product_code = ? COLLATE NOCASE",
                new String[]{String.valueOf(productName), String.valueOf(productCode)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public long insertFaqAnswer(MediaItem order) {
        return insertPurchaseOrder(order);
    }

    // Shipping methods as title (shipping_key) and description (shipping_amount), by id.
    public ArrayList<PositionedNote> getAllShippingHandling() {
        ArrayList<PositionedNote> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id, shipping_key, shipping_amount FROM shipping_handling", null);
        try {
            while (cursor.moveToNext()) {
                PositionedNote note = new PositionedNote();
                note.setPosition(cursor.getInt(0));
                note.setTitle(cursor.getString(1));
                note.setDescription(cursor.getString(2));
                list.add(note);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    // Id (as version) and code (as suffix) of the product with this short name, or null.
    public AccountProfile getProductCodeByName(String shortName) {
        AccountProfile product = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id, code FROM productList WHERE short_name = ? COLLATE NOCASE",
                new String[]{shortName == null ? "" : shortName});
        try {
            if (cursor.moveToFirst()) {
                product = new AccountProfile();
                product.setVersion(cursor.getInt(0));
                product.setSuffix(cursor.getString(1));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return product;
    }

    // Number of tier (customer group) prices.
    public int getTierPriceCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM osc_customer_group_price", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * Saves a purchase order; the MediaItem fields map to the purchase_order columns as
     * CursorMapper.toOrderItem reads them back. Returns the row id, -1 if
     * SQLite rejects the row, or 0 if building the values throws.
     */
    public long insertPurchaseOrder(MediaItem order) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put("date", order.getSlug());
            values.put("order_vendor_name", order.getSource());
            values.put("note", order.getHost());
            values.put("total_weight", order.getRegion());
            values.put("total_qty", order.getTag());
            values.put("currency_symbol", order.getSubtitle());
            values.put("update_order_date", order.getHash());
            values.put("form_template", order.getStamp());
            values.put("total_volume", order.getHeading());
            values.put("vendor_id", order.getSort());
            values.put("broker_id", order.getWeight());
            values.put("broker_name", order.getFilePath());
            values.put("order_stock_status", order.getAuthor());
            values.put("vendor_city", order.getRemark());
            values.put("vendor_contact", order.getUrl());
            values.put("rate", order.getRating());
            values.put("purchase_total_amount", order.getToken());
            values.put("purchase_order_series", order.getExtra());
            values.put("purchase_order_id_no", order.getPosition());
            values.put("delivery_date", order.getKey());
            db = this.getWritableDatabase();
            rowId = db.insert("purchase_order", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    // Sets each item's inventory quantity (kept in discount) by product code (kept in note) and name.
    public void updateStock(ArrayList<InvoiceItem> items) {
        app.telvilin.StockFragment.sortApplied = false; // a sorted stock list's snapshot holds the old stock
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (InvoiceItem item : items) {
                ContentValues values = new ContentValues();
                values.put("qty", item.getDiscount());
                db.update("osc_inventory", values, "product_code = ? COLLATE NOCASE AND product_name = ? COLLATE NOCASE",
                        new String[]{String.valueOf(item.getNote()), String.valueOf(item.getProductName())});
            }
        } finally {
            db.close();
        }
    }

    // Recomputes an order's total amount and quantity from its order_item rows.
    public void updateOrderTotals(String orderSeries, Integer orderId) {
        String series = orderSeries == null ? "" : orderSeries;
        String id = String.valueOf(orderId);
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("UPDATE orders SET"
                    + " total_amount = (SELECT IFNULL(SUM(amount), 0) FROM order_item WHERE order_id_series = ? AND order_id = ?),"
                    + " total_qty = (SELECT IFNULL(SUM(qty), 0) FROM order_item WHERE order_id_series = ? AND order_id = ?)"
                    + " WHERE orderId_series = ? AND orderId_no = ?", new Object[]{series, id, series, id, series, id});
        } finally {
            db.close();
        }
    }
}
