package com.elveren.advance_product_catalog.Core.Util;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import app.sheets.sync2.SheetSyncManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;

/**
 * SQLite helper for the product catalog; this part exports the productList table to a CSV file
 * under the external storage app folder and reports the result with a Toast.
 */
public class CatalogDatabaseHelper extends SQLiteOpenHelper {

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

}
