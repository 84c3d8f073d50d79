package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import catalog.core.app.feature.master.setup.product.data.model.ProductItem;
import catalog.core.app.feature.master.setup.product.data.model.ShippingCharge;
import catalog.core.app.feature.rate.history.model.RateEntry;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Partial class: the SQLite helper holding the product, rate, order, currency and shipping
 * queries, plus folder creation for exported sales order files. Query methods open the database,
 * read, then close it again before returning, so callers never hold a handle.
 */
public class LocalDataStore extends SQLiteOpenHelper
{

    // Runs the alter query when order_item does not have the column yet
    private void addOrderItemColumnIfMissing(SQLiteDatabase database, String columnName, String alterQuery)
    {
        // Shared with addOrdersColumnIfMissing and addPurchaseOrderColumnIfMissing; only the table
        // name differs. Nothing runs when the table is absent, so the call is a no-op on a
        // database that lacks order_item.
        int i = 0;
        Boolean columnFound = false;
        if (isTableExists(database, "order_item"))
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
        if (isTableExists(database, "orders"))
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
        if (isTableExists(database, "purchase_order"))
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
        if (isTableExists(database, "orders"))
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
        if (isTableExists(database, tableName))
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

    public ArrayList<ProductItem> getProductsWithCode()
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
                // Column 9 is code in the productList order used by getProductsWithCode.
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
}
