package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.catalog.model3.CatalogNode;
import app.model.failed.FailedEntry;
import app.stock.manager.model.InvoiceItem;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Query helpers over the catalog's SQLite tables. Text values go into the SQL strings as quoted
 * literals, and every single quote in them is doubled first.
 */
public class CatalogDatabaseHelper extends SQLiteOpenHelper {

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
        String todayDate = dateRangeHelper.getTodayDate();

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
                    // The vendor filter sits in its own bracketed term, ANDed with the first date
                    // range, and the equality terms follow after an OR.
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (order_vendor_name= '"
                            + filterPartyName + "') AND (date> '" + startDate + "'" + " AND date< '" + todayDate +
                            " 24:00:00 " + "')" + " OR (date= '" + startDate + "'" + " OR date= '" + todayDate + " 24:00:00 " + "')";
                }
                break;

            case "Yesterday":
                startDate = dateRangeHelper.getYesterdayStartDate();
                String endDate = dateRangeHelper.getYesterdayEndDate();
                if (filterPartyName.equals("All Vendor")){
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (date> '"
                            + startDate + "'" + " AND date< '" + endDate +
                            "')" + " OR (date= '" + startDate + "'" + " OR date= '" + endDate + "')";
                }else {
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (order_vendor_name= '"
                            + filterPartyName + "') AND (date> '" + startDate + "'" + " AND date< '" + endDate +
                            "')" + " OR (date= '" + startDate + "'" + " OR date= '" + endDate + "')";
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
                            + filterPartyName + "') AND (date> '" + startDate + "'" + " AND date< '" + todayDate +
                            " 24:00:00 " + "')" + " OR (date= '" + startDate + "'" + " OR date= '" + todayDate + " 24:00:00 " + "')";
                }
                break;

            case "Last 30 Days":
                startDate = dateRangeHelper.getLast30DaysStartDate();
                if (filterPartyName.equals("All Vendor")){
                    // Unlike the other cases, the time is appended with no space between it and
                    // the date, so the helper's strings must already end in a form that fits this.
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (date> '"
                            + startDate + "00:00:00'" + " AND date< '" + todayDate +
                            "24:00:00'" + ")" + " OR (date= '" + startDate + "00:00:00'" + " OR date= '" + todayDate +
                            "24:00:00'" + ")";
                }else {
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (order_vendor_name= '"
                            + filterPartyName + "') AND (date> '" + startDate + "00:00:00'" + " AND date< '" + todayDate +
                            "24:00:00'" + ")" + " OR (date= '" + startDate + "00:00:00'" + " OR date= '" + todayDate + "24:00:00'" + ")";
                }
                break;

            case "This Month":
                startDate = dateRangeHelper.getMonthStartDate();
                endDate = dateRangeHelper.getMonthEndDate();
                if (filterPartyName.equals("All Vendor")){
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (date> '"
                            + startDate + "'" + " AND date< '" + endDate +
                            "')" + " OR (date= '" + endDate + "'" + " OR date= '" + startDate + "')";
                }else {
                    selectQuery = " SELECT order_id,purchase_order_series,date,currency_symbol,order_vendor_name,purchase_total_amount FROM purchase_order WHERE (order_vendor_name= '"
                            + filterPartyName + "') AND (date> '" + startDate + "'" + " AND date< '" + endDate +
                            "')" + " OR (date= '" + endDate + "'" + " OR date= '" + startDate + "')";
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
                contentValues.put("qty", inventoryItem.getQty());
                contentValues.put("low_stock_qty", inventoryItem.getLowStockQty());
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
}
