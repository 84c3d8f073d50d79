package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import app.catalog.model3.MediaItem;
import app.order.model.OrderItem;
import app.stock.manager.model.InvoiceItem;
import java.io.File;
import java.util.ArrayList;

/**
 * SQLite helper for the catalog's local tables. Most public methods open their own database and
 * close it before returning. Methods that take a SQLiteDatabase argument leave closing it to the
 * caller, so they can run inside onUpgrade or an open transaction.
 */
public class LocalDataStore extends SQLiteOpenHelper {

    public static String lastError = "";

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
        String folderName = "ProductAdditionalAttributesCSV";
        return folderName;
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
        String folderName = "PurchaseOrderPdf";
        return folderName;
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


}
