package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import app.model.failed.FailedEntry;
import app.catalog.model3.CatalogNode;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LocalDataStore extends SQLiteOpenHelper {
    public static String lastError = "";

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
                hashMap.setProductId(cursor.getInt(0));
                hashMap.setShortName(cursor.getString(1));
                hashMap.setIntColumn2(cursor.getInt(2));
                hashMap.setIntColumn3(cursor.getInt(3));
                hashMap.setFloatColumn4(cursor.getFloat(4));
                hashMap.setTextColumn5(cursor.getString(5));
                hashMap.setFloatColumn6(cursor.getFloat(6));
                hashMap.setTextColumn8(cursor.getString(8));
                hashMap.setTextColumn9(cursor.getString(9));
                hashMap.setFloatColumn10(cursor.getFloat(10));
                hashMap.setTextColumn11(cursor.getString(11));
                hashMap.setTextColumn12(cursor.getString(12));
                hashMap.setFloatColumn13(cursor.getFloat(13));
                hashMap.setFloatColumn14(cursor.getFloat(14));
                hashMap.setTextColumn15(cursor.getString(15));
                hashMap.setTextColumn16(cursor.getString(16));
                hashMap.setTextColumn17(cursor.getString(17));
                hashMap.setIntColumn18(cursor.getInt(18));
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


        DateHelper f2 = new DateHelper(MainActivity.instance);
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
                String formattedText = f2.formatDate(day + "/" + (month + 1) + "/" + year);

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
                String yesterday1 = f2.getYesterdayStart();
                String yesterday2 = f2.getYesterdayEnd();
                if (item.equals("All Products")) {
                    // Unlike the other branches, this join matches orders.order_id rather than
                    // orders.orderId_series against order_item.order_id_series.
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.order_id = order_item.order_id AND orders.orderId_no = order_item.order_id WHERE (date> '" + yesterday1 + "' AND date< '" + yesterday2 + "') OR (date= '" + yesterday1 + "' OR date= '" + yesterday2 + "')";

                } else {
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + item + "' WHERE (date> '" + yesterday1 + "' AND date< '" + yesterday2 + "') OR (date= '" + yesterday1 + "' OR date= '" + yesterday2 + "')";
                }
                break;
            case last_7_days:
                String formatLast7Days = f2.getLast7DaysStart();
                if (item.equals("All Products")) {
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id WHERE (date> '" + formatLast7Days + "' AND date< '" + currentDate + " 24:00:00 ') OR (date= '" + formatLast7Days + "' OR date= '" + currentDate + " 24:00:00 ')";
                } else {
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + item + "' WHERE (date> '" + formatLast7Days + "' AND date< '" + currentDate + " 24:00:00 ') OR (date= '" + formatLast7Days + "' OR date= '" + currentDate + " 24:00:00 ')";
                }
                break;
            case last_30_days:
                String formatLast30Days = f2.getLast30DaysStart();
                if (item.equals("All Products")) {
                    // Here the time is appended with no space before it, for example "...00:00:00"
                    // directly after the date, which differs from the " 24:00:00 " form used in
                    // the Today and Last 7 Days branches.
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id WHERE (date> '" + formatLast30Days + "00:00:00' AND date< '" + currentDate + "24:00:00') OR (date= '" + formatLast30Days + "00:00:00' OR date= '" + currentDate + "24:00:00')";
                } else {
                    sql = " SELECT orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + item + "' WHERE (date> '" + formatLast30Days + "00:00:00' AND date< '" + currentDate + "24:00:00') OR (date= '" + formatLast30Days + "00:00:00' OR date= '" + currentDate + "24:00:00')";
                }
                break;
            case thisMonth:
                String thisMonthStartDate = f2.getMonthStart();
                String thisMonthEndDate = f2.getMonthEnd();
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
                    hashMap.setOrderIdSeries(cursor.getString(0));
                    hashMap.setOrderIdNo(cursor.getInt(1));
                    hashMap.setDate(cursor.getString(2));
                    hashMap.setCurrencySymbol(cursor.getString(3));
                    // Column 4 (order_item.order_id_series) is selected but never read; the series
                    // is taken from the orders side in column 0.
                    hashMap.setOrderId(cursor.getInt(5));
                    hashMap.setQuantity(cursor.getDouble(6));
                    // The amount is read as a double and stored as its String form, so a value of
                    // 12 is stored as "12.0".
                    hashMap.setAmount(String.valueOf(cursor.getDouble(7)));
                    hashMap.setItem(cursor.getString(8));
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
                    entry.setName(invoiceItemArrayListorder.get(i).getProductName());
                    entry.setMessage(msg);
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
}
