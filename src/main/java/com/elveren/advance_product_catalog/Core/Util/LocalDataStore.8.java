package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import app.catalog.model.Product;
import app.order.model.OrderItem;
import app.order.shipping.NamedCount;
import app.order.shipping.ScoreRecord;
import app.model.failed.FailedEntry;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LocalDataStore extends SQLiteOpenHelper {

    public static String lastError = "";

    // Builds the orders query for a party over "Today" or "Yesterday"; any other range gives an empty query
    private String getAllTimeQuery(String partyName, String dateRange){
        // The upper bound is today's DB date with " 24:00:00 " appended, so it sorts after every
        // time stamped on that day in a string comparison.
        String toDateDBFormat = new DateRangeHelper(MainActivity.instance).getCurrentDbDate();
        DateRangeHelper dateRangeHelper = new DateRangeHelper(MainActivity.instance);
        String query = "";
        // Single quotes are doubled because the name is spliced into the SQL text; a null name
        // becomes the literal "null".
        partyName = String.valueOf(partyName).replace("'", "''");

        switch (dateRange) {
            case "Today":
                Calendar calendarToday = Calendar.getInstance();
                Date today = new Date();
                calendarToday.setTime(today);
                // Only the day, month and year are read below, so setting the hour has no effect
                // on the query.
                calendarToday.set(Calendar.HOUR_OF_DAY, 11);
                // Month is zero-based in Calendar, hence the +1; for 5 March 2024 this builds
                // "5/3/2024" before conversion to the DB format.
                String todayStartDate = calendarToday.get(Calendar.DAY_OF_MONTH) + "/" + (calendarToday.get(Calendar.MONTH) + 1) + "/" + calendarToday.get(Calendar.YEAR);
                Log.d("ab_today", "" + "both_NameDate" + todayStartDate);
                String fromDateDBFormat = dateRangeHelper.toDbDate(todayStartDate);
                Log.d("ab_today", "" + "both_NameDate" + fromDateDBFormat);

                // The date bounds are compared as strings, so they only order correctly if the
                // stored dates share the format toDbDate produces.
                query = " SELECT * FROM orders WHERE (order_party_name= '" + partyName + "' COLLATE NOCASE ) AND ((date> '" + fromDateDBFormat + "' AND date< '" + toDateDBFormat + " 24:00:00 ') OR (date= '" + fromDateDBFormat + "' OR date= '" + toDateDBFormat + " 24:00:00 ')) ORDER BY orderId_no DESC";
                Log.d("ab_today", "" + "both_NameDate" + query);
                break;
            case "Yesterday":
                String yesterdayStartDateninputFormat = dateRangeHelper.getYesterdayFromDate();
                Log.d("ab_yesterday_FromDate", "" + yesterdayStartDateninputFormat);

                String yesterdayEndDateinputFormat = dateRangeHelper.getYesterdayToDate();
                Log.d("ab_yesterday_toDate", "" + yesterdayEndDateinputFormat);

                // Both ends are inclusive: the OR on equality adds rows that sit exactly on either
                // bound.
                query = " SELECT * FROM orders WHERE (order_party_name= '" + partyName + "' COLLATE NOCASE) AND ((date> '" + yesterdayStartDateninputFormat + "' AND date< '" + yesterdayEndDateinputFormat + "') OR (date= '" + yesterdayStartDateninputFormat + "' OR date= '" + yesterdayEndDateinputFormat + "')) ORDER BY orderId_no DESC";
                Log.d("ab_yesterday", "" + "both_NameDate" + query);
                break;
        }
        return query;
    }

    /**
     * Items whose code is not found get a FailedEntry with a localized reason; the rest go to
     * addProductLanguage, which shares the same list. An exception stops the loop but still
     * returns whatever was collected so far.
     */
    public ArrayList<FailedEntry> addAvailableProducts(ArrayList<OrderItem> orderItems, ArrayList<FailedEntry> failedEntries) {
        try {
            for (int chunkCounter = 0; chunkCounter < orderItems.size(); chunkCounter++) {

                if (!codeExists(orderItems.get(chunkCounter).getCode())) {

                    String reason = MainActivity.instance.getString(R.string.product_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setItemName(orderItems.get(chunkCounter).getName());
                    failedEntry.setReason(reason);
                    failedEntries.add(failedEntry);
                } else {
                    addProductLanguage(orderItems.get(chunkCounter), failedEntries);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return failedEntries;
    }

    /**
     * Creates the folder under the app folder on external storage if absent and returns only the
     * relative name, not the full path.
     */
    public String getPurchaseOrderFolder() {

        String path = "PurchaseOrderExcel";
        File file = Environment.getExternalStorageDirectory();
        String csv_folder = createAppFolder();
        File directory = new File(file, csv_folder);
        File directory_category = new File(directory, path);
        try {
            if (directory_category.mkdir())
            {
                Log.d("Created", " " + directory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * All rows go in one transaction, returning the row id of the last insert, or 0 for an empty
     * list.
     */
    public long insertUnitsOfMeasurement(ArrayList<NamedCount> unitsOfMeasurements) {

        long rowId = 0;

        SQLiteDatabase dataBase = null;

        try {
            dataBase = this.getWritableDatabase();
            dataBase.beginTransaction();

            for (int i = 0; i < unitsOfMeasurements.size(); i++) {

                ContentValues newValues = new ContentValues();

                newValues.put("name", unitsOfMeasurements.get(i).getName());
                newValues.put("sort_order", unitsOfMeasurements.get(i).getSortOrder());

                rowId = dataBase.insert("unit_of_measurement", null, newValues);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The transaction is marked successful even when an insert threw, so rows inserted
            // before the exception are committed.
            if (dataBase != null) {
                dataBase.setTransactionSuccessful();
                dataBase.endTransaction();
                dataBase.close();
            }

        }
        Log.d("row", "" + rowId);
        return rowId;
    }

    /**
     * Returns false for a null argument, a closed database, or when the count query fails.
     */
    public boolean tableExists(SQLiteDatabase sqLiteDatabase,String table)
    {
        if (table == null || sqLiteDatabase == null) {
            return false;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            if(!sqLiteDatabase.isOpen()){
                return false;
            }
            cursor = sqLiteDatabase.rawQuery(" SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", table});
            if (!cursor.moveToFirst()) {
                return false;
            }
            count = cursor.getInt(0);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    /**
     * When several rows match, the loop keeps the short name of the last one; no match gives an
     * empty string.
     */
    public String getShortNameForCode(String code, SQLiteDatabase database){
        String query=" SELECT short_name,code FROM productList WHERE code = '"+(code==null ? "" : code.replaceAll("'","''"))+"' COLLATE NOCASE";
        String shortName ="";
        Cursor cursor = database.rawQuery(query, null);
        try {
            if(cursor.moveToFirst() ){
                do{
                    shortName = cursor.getString(0);
                }while(cursor.moveToNext());
            }
        }catch (Exception ex){
            Log.d("NameForCode_Exception",""+ex);
        }finally {
            cursor.close();
        }
        return shortName;
    }

    /**
     * Returns null rather than false if reading the cursor throws. Closes the helper's database,
     * so callers must not hold it open across this call.
     */
    public Boolean rawQueryHasRows(String query){
        SQLiteDatabase db = this.getReadableDatabase();
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("Exception",""+ex);

        }
        finally {

            if(db !=null) {
                db.close ();
                cursor.close ();
            }

        }
        return recordFound;
    }

    /**
     * Quotes are doubled even though the value is bound as a parameter, so a name containing '
     * must be stored with doubled quotes to match.
     */
    public int deleteUnitOfMeasurement(String unitOfMeasurement) {
        int result = 0;

        unitOfMeasurement = unitOfMeasurement == null ? "" : unitOfMeasurement.replaceAll("'", "''");

        SQLiteDatabase dataBase = null;

        try {
            dataBase = this.getWritableDatabase();

            result = dataBase.delete("unit_of_measurement", "name = ?", new String[]{String.valueOf(unitOfMeasurement)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (dataBase != null) {
                dataBase.close();
            }
        }

        return result;
    }


    /**
     * Returns the number of rows updated, not a row id; 0 when no config_name matches. A null
     * configValue throws on trim and is caught, leaving 0.
     */
    public long updateAppConfig(String configName, String configValue) {

        long rowId =0;
        SQLiteDatabase dataBase = null;

        try {

            dataBase = this.getWritableDatabase();
            ContentValues newValues = new ContentValues();

            newValues.put("config_value", configValue.trim());

            rowId = dataBase.update("app_config_data", newValues, "config_name = ?", new String[]{String.valueOf(configName)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataBase != null) {
                dataBase.close();
            }
        }

        Log.d("rowId", "" + rowId);

        return rowId;
    }

    /**
     * Runs on a caller-owned database and never closes it; only the cursor is closed.
     */
    public Boolean queryHasRowsOn(String query,SQLiteDatabase db){
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("Exception",""+ex);

        }finally {

            cursor.close ();
        }
        return recordFound;
    }

    /**
     * Match on product_code ignores case; returns null if the cursor read throws.
     */
    public Boolean productLanguageExists(String productCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query="SELECT product_code FROM osc_product_language WHERE " +
                "product_code= '"+(productCode==null ?"" : productCode.replaceAll("'","''")) +"' COLLATE NOCASE " ;
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("Exception",""+ex);

        }
        finally {

            if(db !=null) {
                db.close ();
                cursor.close ();
            }

        }
        return recordFound;
    }

    /**
     * Unlike the other lookups, this match on product_code is case-sensitive.
     */
    public Boolean commissionCodeExists(String productCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query=" SELECT product_code FROM osc_product_commission WHERE product_code= '"+(productCode==null ? "" : productCode.replaceAll("'","''"))+"'";
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("aa_Exception",""+ex);

        }
        finally {

            if(db !=null) {
                db.close ();

            }
            cursor.close ();

        }
        return recordFound;
    }


    /**
     * Returns an empty Product when no row has the id; with several rows the last one wins.
     */
    public Product getPartyById(int id) {
        Product party = new Product();
        String query = " SELECT party_name,code FROM partyName WHERE id = '" + id + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    party = new Product();
                    party.setName(cursor.getString(0));
                    party.setCode(cursor.getString(1));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NameForCode_Exception", "" + e);
        } finally {

            if(db !=null) {
                db.close ();
            }
            cursor.close();
        }
        return party;
    }

    /**
     * Leaves the caller's database open; returns null if the cursor read throws.
     */
    public Boolean taxClassExists(String taxClass,SQLiteDatabase db)
    {
        String query=" SELECT id FROM tax_class WHERE name= '"+(taxClass==null ? "" : taxClass.replaceAll("'","''"))+"' COLLATE NOCASE";
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
                recordFound = true;
            else
                recordFound =false;

        }
        catch (Exception e)
        {
            Log.d("NullPointerException",""+e);
        }finally {
            cursor.close();
        }

        return recordFound;
    }

    public String getCustomerAttributesFolder() {
        String path = "CustomerAdditionalAttributesCSV";
        File file = Environment.getExternalStorageDirectory();
        String csv_folder = createAppFolder();
        File directory = new File(file, csv_folder);
        File directory_category = new File(directory, path);
        try {
            if (directory_category.mkdir())
            {
                Log.d("Created", " " + directory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * At most one record is returned, taken from the first matching row; with no rows the read
     * throws, is logged, and an empty list comes back.
     */
    public ArrayList<ScoreRecord> getCommissionsForProduct(String prodcutName, String productCode) {
        ArrayList<ScoreRecord> scoreRecords = new ArrayList<ScoreRecord>();
        SQLiteDatabase db=null;
        Cursor cursor=null;
        Log.d("getCommissionValueFrom",""+prodcutName);
        if (prodcutName == null) {
            Log.d("if","conidion");
            prodcutName = "";
        } else {
            Log.d("else","conidion");
            prodcutName = prodcutName.replaceAll("'","''");
        }
        productCode  =productCode==null ? "" : productCode.replaceAll("'","''");
        db=getWritableDatabase();
        // The transaction only wraps a read and is always marked successful before closing.
        db.beginTransaction();
        cursor=db.rawQuery(" SELECT comm_product_value,comm_cal_type,status,id FROM osc_product_commission WHERE product_name = '" + prodcutName + "' COLLATE NOCASE AND product_code = '"+productCode+"' COLLATE NOCASE", null);
        try {
            cursor.moveToFirst();
            ScoreRecord scoreRecord = new ScoreRecord();

            scoreRecord.setCommissionValue(Float.valueOf(cursor.getFloat(0)));
            scoreRecord.setCalculationType(cursor.getString(1));
            scoreRecord.setStatus(Integer.valueOf(cursor.getInt(2)));
            scoreRecord.setId(cursor.getInt(3));
            scoreRecords.add(scoreRecord);
            Log.d("CountValue", "" + cursor.getCount());

        }
        catch (Exception e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {
            if (db != null) {

                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }
        return scoreRecords;
    }

    private void createAppConfigTable(SQLiteDatabase sqLiteDatabase) {

        String CREATE_TABLE_PRODUCT_CATEGORY = "CREATE TABLE IF NOT EXISTS app_config_data(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, config_name VARCHAR UNIQUE, config_value TEXT )";
        sqLiteDatabase.execSQL(CREATE_TABLE_PRODUCT_CATEGORY);

    }

    /**
     * Products are checked and saved inside one transaction on one database handle, which is
     * passed down to the helpers so they share it.
     */
    public ArrayList<FailedEntry> addCommissionProducts(ArrayList<ScoreRecord> ScoreRecords, ArrayList<FailedEntry> failedEntries) {
        SQLiteDatabase dataBase=null;
        try {

            dataBase = this.getWritableDatabase();
            dataBase.beginTransaction();

            for (int chunkCounter = 0; chunkCounter < ScoreRecords.size(); chunkCounter++) {
                ContentValues newValue = new ContentValues();

                if (!productCodeExists(ScoreRecords.get(chunkCounter).getProductCode(), dataBase)) {

                    String reason = MainActivity.instance.getString(R.string.comm_products_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setItemName(ScoreRecords.get(chunkCounter).getProductName());
                    failedEntry.setReason(reason);
                    failedEntries.add(failedEntry);
                } else {
                    saveInventoryItem(ScoreRecords.get(chunkCounter), failedEntries, dataBase);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            // Committed even after an exception, keeping the rows saved before the failure.
            if (dataBase != null) {
                dataBase.setTransactionSuccessful();
                dataBase.endTransaction();
                dataBase.close();
            }
        }

        return failedEntries;
    }

    /**
     * The code match ignores case, but the name match is case-sensitive.
     */
    public Boolean commissionExistsForProduct(String productCode, String productName)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query=" SELECT product_code,product_name FROM osc_product_commission WHERE product_code= '"+(productCode==null ? "" : productCode.replaceAll("'","''"))+"' COLLATE NOCASE "+" AND product_name= '"+(productName==null ? "" : productName.replaceAll("'","''"))+"'";
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("aa_Exception",""+ex);

        }
        finally {

            if(db !=null) {
                db.close ();
            }
            cursor.close ();


        }
        return recordFound;
    }

    public Boolean productExistsForOrder(String productName, String productCode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // The short name match ignores case; the trailing COLLATE applies to the whole
        // parenthesized code comparison.
        String query=" SELECT short_name,code FROM productList WHERE (short_name= '"+(productName==null ? "" : productName.replaceAll("'","''"))+"' COLLATE NOCASE) AND (code= '" +(productCode==null ? "" : productCode.replaceAll("'","''"))+"') COLLATE NOCASE";
        Boolean recordFound=null;
        Cursor cursor = db.rawQuery (query, null);
        try
        {
            if(cursor.moveToFirst())
            {
                recordFound = true;
            }
            else
            {
                recordFound =false;
            }


        }
        catch (Exception ex)
        {
            Log.d("aa_Exception","IfProductExistForOrder= "+ex);

        }finally {
            if(db != null) {
                db.close();
            }

            cursor.close();
        }
        return recordFound;
    }

    /**
     * Returns the number of rows changed; a null id is bound as the string "null" and matches
     * nothing.
     */
    public long updateSessionUsername(String Username, Integer id){
        SQLiteDatabase db = null;
        long rowId = 0;
        try {
            db=getWritableDatabase();
            ContentValues values= new ContentValues();
            values.put("username", Username);
            rowId= db.update("session",values,"id = ?",new String[] {String.valueOf(id)});

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(db !=null) {
                db.close();
            }
        }
        Log.d("row",""+rowId);
        return rowId;
    }

    public String getInventoryFolder() {
        String path = "InventoryCSV";
        File file = Environment.getExternalStorageDirectory();
        String csv_folder = createAppFolder();
        File directory = new File(file, csv_folder);
        File directory_category = new File(directory, path);
        try {
            if (directory_category.mkdir())
            {
                Log.d("Created", " " + directory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }




}
