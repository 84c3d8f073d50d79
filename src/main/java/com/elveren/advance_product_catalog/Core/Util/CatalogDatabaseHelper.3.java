package com.elveren.advance_product_catalog.Core.Util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import app.catalog.attribute.model.ProductAttribute;
import app.sheets.sync2.SheetSyncManager;
import app.data.product.TaxClass;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;

public class CatalogDatabaseHelper extends SQLiteOpenHelper {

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
                String dateTime = new AppUtils(MainActivity.instance).currentDateTimeFormatted();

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

                            ArrayList<ProductAttribute> productAttributeArrayList = new SheetSyncManager(MainActivity.instance).getAttributesForProduct(code);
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

                String dateTime = new AppUtils(MainActivity.instance).currentDateTimeFormatted();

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

}
