package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.data.product.TaxClass;
import app.faq.model.FaqItem;
import app.order.shipping.PositionedNote;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;
import java.util.ArrayList;

public class CatalogDatabaseHelper extends SQLiteOpenHelper {
    public static String lastError = "";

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
                    orderReport.setColumn0(Integer.valueOf(cursor.getInt(0)));
                    orderReport.setColumn2(cursor.getString(2));
                    orderReport.setColumn3(Integer.valueOf(cursor.getInt(3)));
                    orderReport.setColumn1(cursor.getString(1));
                    orderReport.setColumn4(cursor.getString(4));
                    orderReport.setColumn5(cursor.getString(5));
                    orderReport.setColumn6(cursor.getString(6));
                    // Column 7 goes through the party-code setter rather than a numbered one.
                    orderReport.setOrder_party_code(cursor.getString(7));
                    orderReport.setColumn8(cursor.getString(8));
                    orderReport.setColumn10(cursor.getString(10));
                    orderReport.setColumn9(cursor.getString(9));
                    orderReport.setColumn11(cursor.getString(11));
                    orderReport.setColumn12(cursor.getString(12));
                    orderReport.setColumn13(cursor.getString(13));
                    orderReport.setColumn14(cursor.getString(14));
                    orderReport.setColumn15(cursor.getString(15));
                    orderReport.setColumn16(cursor.getString(16));
                    orderReport.setGross_amount(cursor.getString(17));
                    orderReport.setColumn18(cursor.getString(18));
                    orderReport.setColumn19(Integer.valueOf(cursor.getInt(19)));
                    orderReport.setGross_amount(cursor.getString(17));
                    orderReport.setColumn20(cursor.getString(20));
                    orderReport.setColumn21(cursor.getString(21));
                    orderReport.setColumn22(cursor.getString(22));
                    orderReport.setColumn23(cursor.getString(23));
                    orderReport.setColumn24(cursor.getString(24));
                    orderReport.setColumn25(cursor.getString(25));
                    orderReport.setColumn26(cursor.getString(26));
                    orderReport.setColumn27(cursor.getString(27));
                    orderReport.setColumn28(cursor.getString(28));
                    orderReport.setColumn29(Integer.valueOf(cursor.getInt(29)));
                    orderReport.setColumn30(cursor.getString(30));
                    orderReport.setColumn31(cursor.getString(31));
                    orderReport.setColumn32(cursor.getString(32));
                    orderReport.setColumn33(cursor.getString(33));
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
                    orderReport.setItemColumn0(Integer.valueOf(cursor.getInt(0)));
                    orderReport.setItemColumn1(Integer.valueOf(cursor.getInt(1)));
                    orderReport.setItemColumn2(cursor.getString(2));
                    orderReport.setItemColumn3(Double.valueOf(cursor.getDouble(3)));
                    orderReport.setItemColumn4(Double.valueOf(cursor.getDouble(4)));
                    orderReport.setItemColumn5(cursor.getString(5));
                    orderReport.setItemColumn6(cursor.getString(6));
                    orderReport.setItemColumn7(Double.valueOf(cursor.getDouble(7)));
                    orderReport.setItemColumn8(cursor.getString(8));
                    orderReport.setItemColumn9(Double.valueOf(cursor.getDouble(9)));
                    orderReport.setItemColumn10(Double.valueOf(cursor.getDouble(10)));
                    orderReport.setOrderSeries(cursor.getString(11));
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
            deletedOrder = db.delete("purchase_order", "purchase_order_series = ? AND purchase_order_id_no = ?",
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
    public int updateCurrency(TaxClass obj) {
        SQLiteDatabase db = null;
        int affectedRow = 0;
        try {
            db = this.getWritableDatabase();

            ContentValues cValue = new ContentValues();
            cValue.put("currency_name", obj.getCurrencyName().trim());
            cValue.put("currency_symbol", obj.getCurrencySymbol().trim());
            cValue.put("currency_status", obj.getCurrencyStatus());

            affectedRow = db.update("currency", cValue,
                    "currency_id = ?", new String[]{String.valueOf(obj.getCurrencyId())});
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

                cValue.put("shipping_key", shipping_handling.get(i).getShippingKey().trim());
                cValue.put("shipping_amount", shipping_handling.get(i).getShippingAmount().trim());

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
    public int updateInventory(InvoiceItem obj, SQLiteDatabase db) {
        int affectedRow = 0;
        try {
            ContentValues cValue = new ContentValues();
            cValue.put("product_name", obj.getProductName());
            cValue.put("product_code", obj.getProductCode());
            cValue.put("qty", obj.getQty());
            cValue.put("low_stock_qty", obj.getLowStockQty());

            affectedRow = db.update("osc_inventory", cValue,
                    "id = ?", new String[]{String.valueOf(obj.getId())});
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
                    resObj.setConfigName(cursor.getString(1));
                    resObj.setConfigValue(cursor.getString(2));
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

    public int updateFaqQuestion(FaqItem obj) {
        SQLiteDatabase db = null;
        int affectedRow = 0;
        try {
            db = this.getWritableDatabase();

            ContentValues cValue = new ContentValues();
            cValue.put("question", obj.getQuestion().trim());
            affectedRow = db.update("osc_faq_question", cValue,
                    "id = ?", new String[]{String.valueOf(obj.getId())});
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
                    vendorPurchaseReport.setOrderId(Integer.valueOf(cursor.getInt(0)));
                    vendorPurchaseReport.setOrderSeries(cursor.getString(1));//order_series
                    vendorPurchaseReport.setDate(cursor.getString(2));//date
                    vendorPurchaseReport.setCurrencySymbol(cursor.getString(3));
                    vendorPurchaseReport.setVendorName(cursor.getString(4));
                    vendorPurchaseReport.setTotalAmount(cursor.getString(5));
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

}
