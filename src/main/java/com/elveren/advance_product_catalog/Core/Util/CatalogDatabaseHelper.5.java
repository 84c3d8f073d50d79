package com.elveren.advance_product_catalog.Core.Util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.faq.model.FaqItem;
import app.order.shipping.ContactCard;
import app.order.shipping.FlaggedRecord;
import app.order.shipping.NamedCount;
import app.session.model.Session2;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Read helper over the catalog SQLite database. Every method opens its own database handle and
 * closes it before returning, so callers never hold a connection between calls.
 */
public class CatalogDatabaseHelper extends SQLiteOpenHelper {

    public Boolean partyCodeExists(String code){
        Boolean result = null;
        // Single quotes are doubled so the value stays inside the SQL string literal. A null code
        // is searched as "". COLLATE NOCASE makes the match case-insensitive.
        String MY_QUERY = "SELECT code FROM partyName WHERE code= '"+(code == null ? "" : code.replaceAll("'","''"))+"' COLLATE NOCASE ";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(MY_QUERY, null);
        try{
            if (cursor.moveToFirst()) {
                // result is only left null if moveToFirst throws. In that case callers that unbox
                // it get a NullPointerException.
                result = true;
            } else {
                result = false;
            }
        }catch(Exception e){
            Log.d("CodeExist::"," " + e);
        }finally {
            // The database is closed before the cursor. Each method keeps one of these two orders,
            // and either order is used throughout the class.
            if(db != null){
                db.close();
            }
            cursor.close();
        }
        return result;
    }

    public int getProductLanguageCount2(){
        int p=0;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM osc_product_language", null);
        try {
            cursor.moveToFirst();
            // getCount returns the total row count, so this is the number of rows in
            // osc_product_language. An empty table yields 0.
            p = cursor.getCount();
        }catch(Exception e){
            Log.d("ExceptionLangProuctsize"," " +e);
        }finally{
            db.close();
            cursor.close();
        }
        Log.d("LanguageProductCount",""+p);
        return p;

    }

    public Boolean unitNameExists(String name){
        String MY_QUERY = "SELECT name FROM unit_of_measurement WHERE name= '"+(name == null ? "" : name.replaceAll("'","''"))+"' COLLATE NOCASE";
        Boolean result = null;
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(MY_QUERY, null);
        try{
            if (cursor.moveToFirst()) {
                result =true;
            } else {
                result =false;
            }
        } catch(Exception e){
            Log.d("Exception",""+e);
        } finally{
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return result;
    }

    public String buildCommissionQuery(String code,String name){
        // This method only builds SQL and does not run it. COLLATE NOCASE applies only to the
        // product_name comparison, so product_code is matched case-sensitively.
        String MY_QUERY = " SELECT product_code FROM osc_product_commission WHERE (product_code= '"+(code == null ? "" : code.replaceAll("'","''"))+"') AND (product_name= '"+(name == null ? "" : name.replaceAll("'","''"))+"') COLLATE NOCASE";

        return MY_QUERY;
    }

    public int getVendorCount(){
        int v=0;
        SQLiteDatabase db = getWritableDatabase();
        // Because of LIMIT 1, the result is only ever 0 or 1. It tells whether any vendor row
        // exists, not how many there are.
        Cursor cursor = db.rawQuery(" SELECT * FROM vendor LIMIT 1", null);
        try{
            cursor.moveToFirst();
            v=cursor.getCount();
        }catch(Exception e){
            Log.d("NullPointerException",""+e);
        }finally{
            db.close();
            cursor.close();
        }
        Log.d("count",""+v);
        return v;
    }

    public ArrayList<FlaggedRecord> getWishlists(){
        ArrayList<FlaggedRecord> wishList = new ArrayList<FlaggedRecord>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // GROUP BY wishlist_name returns one row per name. For the other columns, SQLite takes
        // values from an arbitrary row within each group.
        Cursor cursor = db.rawQuery("SELECT * FROM wishlist GROUP BY wishlist_name", null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    FlaggedRecord model = new FlaggedRecord();
                    model.setPriority(cursor.getInt(0));
                    model.setName(cursor.getString(1));
                    model.setRemark(cursor.getString(2));
                    model.setCaption(cursor.getString(3));
                    wishList.add(model); }
                while (cursor.moveToNext());
            }
        }catch(Exception e){
            Log.d("NullPointerException", ""+e);
        }finally {
            // The transaction is marked successful even after an exception. It only wraps reads,
            // so nothing is rolled back either way.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close(); }
        Log.d("DbH","wishList: " + wishList);
        return wishList;
    }

    public Double getInventoryQuantity(String code,String name){
        Double inventoryQuantity=0.00;
        code = (code == null ? "": code.replaceAll("'","''"));
        name = (name == null ? "": name.replaceAll("'","''"));

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // If several rows match, the loop keeps overwriting the value, so the last row's qty wins.
        // When nothing matches, the result stays 0.00.
        Cursor cursor = db.rawQuery(" SELECT qty,product_code,product_name FROM osc_inventory WHERE (product_code= '"+code+"' COLLATE NOCASE AND product_name= '"+name+"' COLLATE NOCASE)", null);
        try
        {
            if (cursor.moveToFirst()) {
                do {
                    inventoryQuantity =cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }catch(Exception e){
            Log.d("Exception", ""+e);
        } finally{
            if(db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if(cursor !=null){
                cursor.close();
            }

        }
        return inventoryQuantity;
    }

    public ArrayList<ConfigRecord> getAppConfigs(){
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        ArrayList<ConfigRecord> list = new ArrayList<ConfigRecord>();
        Cursor cursor = db.rawQuery( " SELECT * FROM app_config_data", null);
        try{
            Integer i =0;
            if (cursor.moveToFirst()) {
                do {
                    // The first row logs as INDEX0, and i only feeds this log line. Column 0 of
                    // app_config_data is never read.
                    Log.d("CONFIG DATA == > ", cursor.getString(1) + " "+cursor.getString(2)+",INDEX" + i);
                    i++;
                    ConfigRecord model = new ConfigRecord();
                    model.setTextA(cursor.getString(1));
                    model.setTextB(cursor.getString(2));
                    list.add(model);
                } while (cursor.moveToNext());
            }}catch(Exception e){
            Log.d("NullPointerException", ""+e);
        } finally{
            if(db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close(); }
            if(cursor !=null){
                cursor.close();
            }
        }
        return list ;
    }

    // period is one of the dashboard filter labels; any other value runs an empty query
    public ArrayList<ContactCard>getOrdersByPeriod(String period){
        ArrayList<ContactCard> commissionList = new ArrayList<ContactCard>();
        // Both helpers are built from MainActivity.instance. That static must already be set
        // before this method runs.
        String currentDate = new DateRangeHelper(MainActivity.instance).currentDateDashed();
        DateRangeHelper rangeHelper = new DateRangeHelper(MainActivity.instance);
        String myQuery = "";
        // An unmatched period leaves myQuery as "", and rawQuery then runs an empty statement. A
        // null period throws NullPointerException at the switch, before any database handle is
        // opened.
        switch (period){
            case "Today":
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date()); // sets calendar time/date
                calendar.set(Calendar.HOUR_OF_DAY, 11); // sets hour in 24hrs format
                // The day, month and year are joined with "/" and no zero padding. For example, 5
                // March 2024 becomes "5/3/2024", and formatDateUs converts it into the stored
                // format. Setting HOUR_OF_DAY does not change the date fields read here.
                String aa_current_date = calendar.get(Calendar.DAY_OF_MONTH)+"/"+(calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
                String aafromDate = rangeHelper.formatDateUs(aa_current_date);
                Log.d("aa_from Date",""+aafromDate);

                Log.d("aa_to Date", "" + currentDate);
                // The upper bound is the current dashed date with " 24:00:00 " appended, trailing
                // space included. Comparison is plain string ordering, so any stored date on the
                // current day sorts below this bound.
                myQuery = " SELECT * FROM orders WHERE (date> '" + aafromDate + "' AND date< '" + currentDate + " 24:00:00 ') OR (date= '" + aafromDate + "' OR date= '" + currentDate + " 24:00:00 ')";
                break;

            case "Yesterday":
                String fromDate= rangeHelper.startOfYesterdayDate();
                Log.d("yestureday_FromDate", ""+fromDate);
                String toDate = rangeHelper.endOfYesterdayDate();
                Log.d("yestureday_toDate", ""+toDate);
                // Both ends are inclusive. The strict range plus the two equality checks matches
                // the same rows as a BETWEEN on the two strings.
                myQuery = " SELECT * FROM orders WHERE (date> '" + fromDate + "' AND date< '" + toDate + "') OR (date= '" + fromDate + "' OR date= '" + toDate + "')";
                break;

            case "This Month":

                String startDate = rangeHelper.startOfMonthDate();
                Log.d("startDate", ""+  startDate);
                String lastDate = rangeHelper.endOfMonthDate();
                Log.d("lastDate", ""+  lastDate);
                // The whole month is compared as text, so this only holds when stored dates share
                // the format these helpers produce.
                myQuery = " SELECT * FROM orders WHERE (date> '" + startDate + "' AND date< '" + lastDate + "') OR (date= '" + lastDate + "' OR date= '" + startDate + "')";

                break;

            case "Last 7 Days" :

                String fromDate_7D = rangeHelper.startOfWeekDate();
                Log.d("aa_7D_FromDate",""+ fromDate_7D);
                String todate_7D = currentDate;
                myQuery = " SELECT * FROM orders WHERE (date> '" + fromDate_7D + "' AND date< '" + todate_7D + " 24:00:00 ') OR (date= '" + fromDate_7D + "' OR date= '" + todate_7D + " 24:00:00 ')";
                break;

            case "Last 30 Days" :
                String fromDate_30D = rangeHelper.thirtyDaysAgoDate();
                Log.d("aa_comm_last 30 Days",""+ fromDate_30D);
                String todate_30D = currentDate;
                myQuery = " SELECT * FROM orders WHERE (date> '" + fromDate_30D + "' AND date< '" + todate_30D + " 24:00:00 ') OR (date= '" + fromDate_30D + "' OR date= '" + todate_30D + " 24:00:00 ')";
                break;

        }
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(myQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ContactCard model = new ContactCard();
                    // The columns are read by position: 28, 29, 1, 2, 8 and 6. Reordering or
                    // adding columns in the orders table shifts these values silently.
                    model.setHeader(cursor.getString(28));
                    model.setPriority(Integer.valueOf(cursor.getInt(29)));
                    model.setBody(cursor.getString(1));
                    model.setAlias(cursor.getString(2));
                    model.setSignature(cursor.getString(8));
                    model.setUrl(cursor.getString(6));
                    commissionList.add(model);
                } while (cursor.moveToNext());
            }
        } catch(NullPointerException e){
            Log.d("aa_NullPointerException",""+e);
        }
        finally{

            db.close();
            cursor.close();

        }
        Log.d("aa_commissionList_size",""+commissionList.size());

        return commissionList;
    }

    public ArrayList<Session2> getSessions(){
        ArrayList<Session2> sessions = new ArrayList<Session2>();

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( " SELECT * FROM session", null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    Session2 model = new Session2();
                    model.setId(Integer.valueOf(cursor.getInt(0)));
                    model.setUsername(cursor.getString(1));
                    model.setPassword(cursor.getString(2));
                    model.setLoginDateTime(cursor.getString(3));

                    sessions.add(model);
                } while (cursor.moveToNext());
            } }catch(Exception e){
            Log.d("Exception", ""+e);

        }finally {
            if(db != null){
                db.close();
            }
            cursor.close();
        }
        Log.d("userList",""+sessions);
        return sessions;
    }

    public ArrayList<NamedCount> getUnits(String val){
        ArrayList<NamedCount> unitList = new ArrayList<NamedCount>();
        String MQ  = "";

        // A null val throws NullPointerException before the database is opened. Any value other
        // than "sort_order" sorts by name.
        if(val.equals("sort_order")){
            MQ = " SELECT * FROM unit_of_measurement ORDER BY sort_order ASC";
        }else{
            MQ = " SELECT * FROM unit_of_measurement ORDER BY name ASC";
        }

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(MQ, null);
        db.beginTransaction();
        try{
            if (cursor.moveToFirst()) {
                do {
                    NamedCount model = new NamedCount();
                    model.setName(cursor.getString(0));
                    // Column 1 is parsed as an integer. A null or non-numeric value throws, and
                    // the catch block then stops the loop with a partial list.
                    model.setCount(Integer.valueOf(cursor.getString(1)));
                    Log.d("" ,"getAllUnit: " + cursor.getString(1));
                    unitList.add(model);
                } while (cursor.moveToNext());
            }}catch (Exception e){
            Log.d("Exception",""+e);
        }finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        Log.d("unitList",""+ unitList);
        return unitList;
    }

    public Integer getDraftOrderCount(){
        SQLiteDatabase db = getWritableDatabase();
        int p = 0;
        // LIMIT 1 makes the count 0 or 1, which serves as an "any draft exists" check.
        String MY_QUERY = "SELECT * FROM osc_draft_order ORDER BY id ASC  LIMIT 1 ";
        Cursor cursor = db.rawQuery(MY_QUERY, null);
        try {

            cursor.moveToFirst();
            p = cursor.getCount();
        } catch (NullPointerException e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {
            db.close();
            cursor.close();
        }
        return p;
    }

    public ArrayList<String> getUnitNames(String val){
        ArrayList <String> unitList = new ArrayList<String> ();
        String MQ = "";


        // The same ordering rule applies as in getUnits. Only column 0 of each row is collected
        // into the list.
        if(val.equals("sort_order")){
            MQ = " SELECT * FROM unit_of_measurement ORDER BY sort_order ASC";
        }else{
            MQ = " SELECT * FROM unit_of_measurement ORDER BY name ASC";
        }


        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(MQ, null);

        db.beginTransaction();

        try{
            if (cursor.moveToFirst()) {

                do {

                    Log.d("","getAllUnit: " + cursor.getString(1));
                    unitList.add(cursor.getString(0));
                } while (cursor.moveToNext());

            }}catch (Exception e){
            Log.d("Exception",""+e);
        }finally{

            if(db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                cursor.close();
            }
        }

        Log.d("unitList",""+unitList);

        return unitList;
    }

    public ArrayList<FaqItem> getFaqs(){
        // The LEFT JOIN keeps answers that have no question row. Those rows give a null question,
        // and getInt returns 0 for a null id or sort_order.
        String sql = "SELECT osc_faq_question.question,id , sort_order , osc_faq_answer.answer FROM osc_faq_answer LEFT JOIN osc_faq_question ON osc_faq_question.id = osc_faq_answer.question_id";
        Log.d("faqReportQuery",""+sql);

        ArrayList<FaqItem> faqList = new ArrayList<FaqItem>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    FaqItem faq = new FaqItem();

                    faq.setQuestion(cursor.getString(0));
                    faq.setId(cursor.getInt(1));
                    faq.validateSortOrder(Integer.valueOf(cursor.getInt(2)));
                    faq.setAnswer(cursor.getString(3));

                    faqList.add(faq);
                } while (cursor.moveToNext());
            } }catch(Exception e){
            Log.d("getPaymentDetails", ""+e);
        } finally{
            if(db != null) {
                db.close();
            }
            cursor.close();
        }
        return faqList;
    }

    public ArrayList<Integer> getProductIds(String productCode){
        ArrayList<Integer> productIdList =new ArrayList<Integer>();

        SQLiteDatabase db = getReadableDatabase();

        String query = " SELECT * FROM productList WHERE code= '"+escapeQuotes(productCode) +"' COLLATE NOCASE";

        // The query always contains SQL text, so this check never returns early.
        if(query.equals("")) {
            return  productIdList;
        }

        Cursor cursor = db.rawQuery(query, null);

        try{
            if (cursor.moveToFirst()) {

                do {
                    int productId=0;
                    productId = cursor.getInt(0);
                    productIdList.add(productId);

                } while (cursor.moveToNext());
            }

        } catch (Exception e){
            Log.d("DbHandler","getProductId"+e);

        } finally{
            if(db != null) {
                db.close();
            }
            if(cursor !=null){
                cursor.close();
            }
        }

        return productIdList;
    }

    public int getLastProductId(){
        SQLiteDatabase db = getWritableDatabase();
        int productId=0;
        // The highest id is taken, not the most recently inserted row. An empty table returns 0.
        Cursor cursor = db.rawQuery( " SELECT * FROM productList ORDER BY id DESC LIMIT 1", null);
        try{
            if (cursor.moveToFirst()) {
                productId=cursor.getInt(0);
            } }catch (Exception e){
            Log.d("InsertedRowProductTable"," " + e);
        } finally{
            if(db != null) {
                db.close();
            }
            cursor.close();
        }
        Log.d("productId",""+productId);
        return productId;
    }

    public int getBrokerId(String brokerName) {
        String MY_QUERY = "SELECT broker_id FROM broker WHERE broker_name= '" + (brokerName == null ? "" : brokerName.replaceAll("'", "''")) + "' COLLATE NOCASE";
        SQLiteDatabase db = getReadableDatabase();
        int broker_id = 0;
        Cursor cursor = db.rawQuery(MY_QUERY, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // With duplicate broker names that differ only by case, the last matching row
                    // wins. If there is no match, the result is 0.
                    broker_id = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return broker_id;
    }

}
