package com.elveren.advance_product_catalog.Core.Util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;

/**
 * Exports tables to CSV files under the app folder on external storage; each export returns the
 * chosen file name, or its initial value if an exception stops it before a name is set.
 */
public class LocalDataStore extends SQLiteOpenHelper {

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



}
