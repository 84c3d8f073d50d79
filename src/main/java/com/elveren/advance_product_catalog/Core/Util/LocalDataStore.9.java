package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LocalDataStore extends SQLiteOpenHelper {

    public static String lastError = "";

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
                    orderobj.setType(c.getString(23));
                    orderobj.setAuthor(c.getString(24));
                    orderobj.setGroup(c.getString(25));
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
        String dateValue = dateRangeHelper.currentDate();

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
                    cvmeObj_osc_stock_movement.put("stock_id", orderList.get(i).getStockId());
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
                    cvmeObj_osc_stock_movement.put("stock_id", orderList.get(i).getStockId());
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
        String todayDateString = dateRangeHelper.currentDateDashed();
        String selectQuery;
        switch (TypReport) {
            case "Yesterday":
                String yesterday = dateRangeHelper.yesterdayDate();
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
                String last_7days = dateRangeHelper.last7DaysDate();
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
                String last_30days = dateRangeHelper.last30DaysDate();
                if (customerName_str.equals("All Customers")) {
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (date> '" + last_30days + "00:00:00'" +
                            " AND date< '" + todayDateString + "24:00:00')" +
                            " OR (date= '" + last_30days + "00:00:00' OR date= '" + todayDateString + "24:00:00')";
                } else {
                    selectQuery = " SELECT orderId_series,orderId_no,date,currency_symbol,order_party_name,total_amount,grand_total_amount FROM orders WHERE (order_party_name= '" + customerName_str + "')" +
                            " AND ((date> '" + last_30days + "00:00:00' AND date< '" + todayDateString + "24:00:00')" +
                            " OR (date= '" + last_30days + "00:00:00' OR date= '" + todayDateString + "24:00:00'))";
                }
                break;
            case "This Month":
                String currentMonth = dateRangeHelper.monthStartDate();
                String lastMonth = dateRangeHelper.monthEndDate();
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




}
