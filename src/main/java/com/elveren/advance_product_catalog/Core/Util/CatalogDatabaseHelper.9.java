package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import catalog.features.app.modules.currency.data.model.Currency;
import catalog.features.app.modules.faq.model.entity.FaqAnswer;
import catalog.features.app.modules.orders.data.model.entity.CustomerReport;
import catalog.features.app.modules.orders.data.model.entity.Order;
import catalog.features.app.modules.settings.data.model.AppConfig;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

public class CatalogDatabaseHelper extends SQLiteOpenHelper {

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


    public long insertCurrency(Currency currencies) {

        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // A null name or symbol throws on trim. The exception is caught and the method returns
            // 0, while a rejected insert returns -1.
            values.put("currency_name", currencies.getCurrencyName().trim());
            values.put("currency_symbol", currencies.getCurrencySymbol().trim());
            values.put("currency_status", currencies.getCurrencyStatus());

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

    public ArrayList<CustomerReport> getCustomerReport(String latestDate, String earliestDate, String partyName) {
        String customerReportQuery = "";
        String[] queryArgs;
        ArrayList<CustomerReport> customerReportList = new ArrayList<>();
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
                    CustomerReport customerReport = new CustomerReport();
                    customerReport.setOrderIdSeries(cursor.getString(0));
                    customerReport.setOrderIdNo(cursor.getInt(1));
                    customerReport.setDate(cursor.getString(2));
                    customerReport.setCurrencySymbol(cursor.getString(3));
                    customerReport.setPartyName(cursor.getString(4));
                    customerReport.setTotalAmount(cursor.getString(5));
                    customerReport.setGrandTotalAmount(cursor.getString(6));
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

    public long insertFaqAnswer(FaqAnswer faqAnswers) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // A null answer throws on trim and the method returns 0.
            values.put("answer", faqAnswers.getAnswer().trim());
            values.put("question_id", faqAnswers.getQuestionId());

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

    public long insertFaqAnswers(ArrayList<FaqAnswer> faqAnswersList) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();


            // Each answer is a separate insert with no enclosing transaction. An exception stops
            // the loop, but rows already inserted stay stored.
            for (int i = 0; i < faqAnswersList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("answer", faqAnswersList.get(i).getAnswer().trim());
                values.put("question_id", faqAnswersList.get(i).getQuestionId());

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
}
