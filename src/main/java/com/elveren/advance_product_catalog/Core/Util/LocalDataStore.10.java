package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.failed.FailedEntry;
import app.order.shipping.ContactCard;
import app.stock.manager.model.InvoiceItem;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;
import java.util.ArrayList;

public class LocalDataStore extends SQLiteOpenHelper {
    
    public static   String  lastError = "";
     String pendingMessage="";

    /**
     * Products whose code is not in the store are added to str with the product_not_availble
     * message; the others go through applyStockChange. The same list str is returned, holding all
     * failures, and the database is closed once at the end.
     */
    public ArrayList<FailedEntry> processStockItems(ArrayList<InvoiceItem> products, ArrayList<FailedEntry> str, Boolean equal) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String getProductCode;
            for (int i = 0; i < products.size(); i++) {
                getProductCode = products.get(i).getNote();
                // The same connection is shared across every item so that it is opened and closed
                // only once per call.
                boolean product_code_exist = productCodeExists(getProductCode, db);
                if (!product_code_exist) {
                    String MESSAGE  = MainActivity.context.getString(R.string.product_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(products.get(i).getProductName());
                    failedEntry.setFailedEntry(MESSAGE);
                    str.add(failedEntry);
                } else {
                    applyStockChange(products.get(i), str, db, equal);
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
        return str;
    }

    public int deleteInventoryItem(Integer id) {
        int rowsAffected = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Returns 0 when nothing matched or when the delete threw.
            rowsAffected = db.delete("osc_inventory", "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return rowsAffected;
    }


public long insertAppConfig(ArrayList<ConfigRecord> LangConfiguration) {
        long rowId = 0;
        int a = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (a = 0; a < LangConfiguration.size(); a++) {
                ContentValues values = new ContentValues();
                values.put("config_name", LangConfiguration.get(a).getTextA().trim());
                values.put("config_value", LangConfiguration.get(a).getTextB().trim());
                // Only the id of the last insert is returned; it is -1 if that insert failed and 0
                // if the list is empty. Values are trimmed, so a null text throws and the rows
                // already inserted stay.
                rowId = db.insert("app_config_data", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("rowId", "" + rowId);
        return rowId;
    }

public ArrayList<ContactCard> getCommissions(String commi_order_id_series, int commi_order_id) {
        ArrayList<ContactCard> commissionList = new ArrayList<>();
        if(commi_order_id_series==null ){commi_order_id_series="";
        }
        // The series is quote-escaped and compared case-insensitively; the numeric id is quoted as
        // text, which SQLite still compares against an integer column through type affinity.
        String selectQuery =" SELECT * FROM "+"osc_order_commission"+" WHERE "+"comm_order_id_series"+"= '"+
                commi_order_id_series.replaceAll("'","''")+"' COLLATE NOCASE " +" AND "+"comm_order_id"+"= '"+
                commi_order_id+"'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    ContactCard commi= new ContactCard();
                    // Columns are read by position, so this depends on the column order of
                    // osc_order_commission from SELECT *.
                    commi.setTag(cursor.getString(2));
                    commi.setSubject(cursor.getString(7));
                    commissionList.add(commi);
                } while (cursor.moveToNext());
            }
        } catch (NullPointerException e) {
            Log.d("aa_NullPointerException", "" + e);
        } finally {
            // The database is closed before the cursor here; other methods close the database and
            // then the cursor in the same way.
            db.close();
            cursor.close();
        }
        Log.d("commissionList ", "" + commissionList.size());
        return commissionList;
    }


public ArrayList<CatalogNode> getOrderItems(String order_id_series, Integer order_id) {
        ArrayList<CatalogNode> orderItemList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // The transaction always ends as successful in finally, even when reading the rows threw,
        // so nothing is rolled back.
        db.beginTransaction();
        Cursor cursor = db.rawQuery(" SELECT * FROM " + "order_item" + " WHERE " + "order_id_series" + "= '" + (order_id_series == null ? "" : order_id_series.replaceAll("'", "''")) + "' COLLATE NOCASE "
                + " AND " + "order_id" + "= '" + order_id + "'", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    CatalogNode item = new CatalogNode();
                    item.setSortOrder(cursor.getInt(0));
                    item.setLevel(cursor.getInt(1));
                    item.setLabel(cursor.getString(2));
                    item.setScale(cursor.getDouble(3));
                    item.setRatio(cursor.getDouble(4));
                    // The value of column 5 is stored as text via its double form, e.g. 3 becomes
                    // "3.0".
                    item.setKeyword(String.valueOf(cursor.getDouble(5)));
                    item.setWidth(cursor.getDouble(6));
                    item.setAlias(cursor.getString(7));
                    item.setHeight(cursor.getDouble(8));
                    item.setName(cursor.getString(9));
                    item.setPrice(cursor.getDouble(10));
                    item.setText(cursor.getString(11));
                    item.setTag(cursor.getString(12));
                    orderItemList.add(item);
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
 * Runs on the caller's open database and does not close it; processStockItems closes it after the
 * whole loop. Any exception is printed and swallowed, so str may come back without an entry for a
 * failed product.
 */
public ArrayList<FailedEntry> applyStockChange(InvoiceItem product, ArrayList<FailedEntry> str, SQLiteDatabase db, Boolean equal) {
        Double afterDeductionQty;
        try {
            String date = new DateRangeHelper(MainActivity.context).currentDateSlashed();
            String getProductName = getShortNameForCode(product.getNote(), db);
            String product_name=product.getProductName();
            // Single quotes are doubled because these values are spliced into SQL text; null
            // becomes an empty string. The unescaped originals are used for ContentValues, which
            // bind their values.
            product_name=(product_name!=null)? product_name.replaceAll("'", "''") : "";
            String product_code=product.getNote();
            product_code=(product_code!=null)? product_code.replaceAll("'", "''") : "";
            Double productCode = product.getDiscount();
            Double qty = product.getTotal();
            String selectQuery = "SELECT product_code,product_name FROM osc_inventory WHERE ("
                    + "product_code= '" + product_code + "'COLLATE NOCASE) "+
                    "AND ("+ "product_name= '" + product_name
                    + "' COLLATE NOCASE)";
            // A code that maps to a differently named product is reported as a failed entry and
            // the row is left untouched; names compare case-insensitively after trimming.
            if (!getProductName.trim().toLowerCase().equals(product.getProductName().trim().toLowerCase())) {
                String MESSAGE  = MainActivity.context.getString(R.string.diff_product_code);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName(product.getProductName());
                failedEntry.setFailedEntry(MESSAGE);
                str.add(failedEntry);
                return str;
            }
            boolean product_already_exist = queryHasRowsOn(selectQuery, db);
            if (!product_already_exist) {
                ContentValues values = new ContentValues();
                values.put("product_name", product.getProductName());
                values.put("product_code", product.getNote());
                // The value from getDiscount is written to qty and the one from getTotal to
                // low_stock_qty; the movement rows below also use the getDiscount value as the
                // quantity.
                values.put("qty", productCode);
                values.put("low_stock_qty", qty);
                db.insert("osc_inventory", null, values);
                // Movement rows are written only when equal is true; the inventory insert or
                // update happens either way.
                if (equal) {
                    ContentValues stockIn = new ContentValues();
                    stockIn.put("message", "Stock Added Sucessfully");
                    stockIn.put("product_code", product.getNote());
                    stockIn.put("product_name", product.getProductName());
                    stockIn.put("qty", productCode);
                    stockIn.put("movement", "+" + productCode);
                    stockIn.put("date", date);
                    stockIn.put("transaction_type", "Stock In");
                    db.insert("osc_stock_movement", null, stockIn);
                }

            } else {
                if (equal) {
                    ContentValues stockmovement = new ContentValues();
                    stockmovement.put("message", "Stock Updated Sucessfully");
                    stockmovement.put("product_code", product.getNote());
                    stockmovement.put("product_name", product.getProductName());
                    Double getQty = getStockQuantity(product.getNote(), product.getProductName(), db);
                    afterDeductionQty = 0.0;
                    // record the difference between the stored and the new quantity
                    if ((getQty > productCode)) {
                        stockmovement.put("transaction_type", "Stock Out");
                        afterDeductionQty = getQty - productCode;
                        stockmovement.put("movement", "-" + afterDeductionQty);
                        stockmovement.put("qty", productCode);
                        stockmovement.put("date", date);
                        stockmovement.put("message", "Stock Updated Sucessfully");
                        db.insert("osc_stock_movement", null, stockmovement);
                    } else if (!getQty.equals(productCode)) {
                        stockmovement.put("transaction_type", "Stock In");
                        // Stored 4 and new 9 gives a Stock In movement of "+5.0".
                        afterDeductionQty = productCode - getQty;
                        stockmovement.put("movement", "+" + afterDeductionQty);
                        stockmovement.put("qty", productCode);
                        stockmovement.put("date", date);
                        stockmovement.put("message", "Stock Updated Sucessfully");
                        db.insert("osc_stock_movement", null, stockmovement);
                    }
                }
                // The escaped name and code are passed here, so the lookup matches the quoted
                // query rather than ContentValues input.
                Integer getQuantity = getInventoryQuantity(product_name, product_code, db);
                product.setQuantity(getQuantity);
                updateInventory(product, db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


public ArrayList<CatalogNode> getProductReport(String endDate, String startDate, String productName) {
            if (productName==null){productName="";}
            productName=productName.replaceAll("'","''");
            startDate=String.valueOf(startDate).replaceAll("'","''");
            endDate=String.valueOf(endDate).replaceAll("'","''");
           // "All Products" is a reserved value that drops the item filter; any other name is
           // matched exactly.
           if(productName.equals("All Products")){
             // The query is kept in the pendingMessage field, so concurrent calls on the same
             // instance can overwrite each other's SQL.
             pendingMessage = " SELECT " +
                "orders.orderId_series,orders.orderId_no,date,currency_symbol," +
                "order_item.order_id_series,order_item.order_id,qty,amount,item"
                + " FROM " + "order_item" +
                " LEFT JOIN " + "orders" + " ON " + "orders.orderId_series" + " = " + "order_item.order_id_series" +
                " AND " + "orders.orderId_no" + " = " + "order_item.order_id" +
                 " WHERE " + "(" + "date" + "> '" + startDate + "'" +" AND "+ "date" + "< '" + endDate + " 24:00:00 ') OR " +
                 "("+"date" + "= '" + startDate+"'" +" OR "+ "date" + "= '" + endDate + " 24:00:00 ')";           
            }else {    
             pendingMessage = " SELECT " +
                "orders.orderId_series,orders.orderId_no,date,currency_symbol," +
                "order_item.order_id_series,order_item.order_id,qty,amount,item"
                + " FROM " + "order_item" +
                " LEFT JOIN " + "orders" + " ON " + "orders.orderId_series" + " = " + "order_item.order_id_series" +
                " AND " + "orders.orderId_no" + " = " + "order_item.order_id" + " AND " + "item" + "= '"+productName+"'"+
                 " WHERE " + "(" + "date" + "> '" + startDate + "'" +" AND "+ "date" + "< '" + endDate + " 24:00:00 ') OR " +
                 "("+"date" + "= '" + startDate+"'" +" OR "+ "date" + "= '" + endDate + " 24:00:00 ')";
              }
        Log.d("productReportQuery", "" +pendingMessage );
              ArrayList<CatalogNode> productList = new ArrayList<>();
              SQLiteDatabase db = this.getWritableDatabase();
              Cursor cursor = db.rawQuery(pendingMessage, null);
              try {
                        if (cursor.moveToFirst()) {
                                do {
                                    CatalogNode product= new CatalogNode();
                                    product.setTag(cursor.getString(0));
                                    product.setRank(cursor.getInt(1));
                                    product.setUrl(cursor.getString(2));
                                    product.setSummary(cursor.getString(3));
                                    // Column 4 (order_item.order_id_series) is skipped; column
                                    // indexes follow the SELECT list above.
                                    product.setSortOrder(cursor.getInt(5));
                                    product.setScale(cursor.getDouble(6));
                                    product.setKeyword(String.valueOf(cursor.getDouble(7)));
                                    product.setLabel(cursor.getString(8));
                                    productList.add(product);
                                } while (cursor.moveToNext());
                        }
                  } catch (Exception e) {
                        Log.d("getPaymentDetails", "" +e);
                   } finally {
                        if (db != null) {
                            db.close();
                         }
                if (cursor != null) {
                    cursor.close();
                         }
              }
                return productList;
    }

public String getProductDefinedLanguage(String productName,String message,String Default_language) {
                String defined = "";
                SQLiteDatabase db = null;
                productName=(productName!=null)? productName.replaceAll("'", "''") : ""; 
                Default_language=(Default_language!=null)? Default_language.replaceAll("'", "''") : ""; 
                message=(message!=null)? message.replaceAll("'", "''") : ""; 
                db = this.getWritableDatabase();
                db.beginTransaction();
                String query = " SELECT "+"defined"+" FROM "+"osc_product_language"+" WHERE "
                            + "("+ "product_name"+ "= '"+ productName+ "' COLLATE NOCASE " + ") AND " + "("+ "language" + "= '"+
                                Default_language+ "' COLLATE NOCASE "
                            + " OR " + "language" + "= '"+message+ "' COLLATE NOCASE " + ")";
              Cursor cursor =  db.rawQuery( query, null);
        try {
                // If no row matches, getString throws, the exception is logged and the empty
                // default is returned. When both languages match, the first row returned wins.
                cursor.moveToFirst();
                cursor.getCount();
                defined = cursor.getString(0);
            } catch (Exception e) {
                Log.d("ExceptionLangProuctsize"," "+e);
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
            return defined;
    }

public int deleteOrder(String order_series, Integer order_no) {
        int row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Both values are bound as arguments, so no escaping is needed here, unlike the
            // rawQuery methods.
            row = db.delete("orders", "orderId_series" + " = ? AND " + "orderId_no" + " = ? ",
                    new String[]{order_series, String.valueOf(order_no)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return row;
    }

public ArrayList<MediaItem> getOrdersSortedBy(String sortedBy, String nameFilter,String query) {
        ArrayList<MediaItem> orderList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        if(nameFilter==null ){nameFilter="";}nameFilter=nameFilter.replaceAll("'","''");
        db.beginTransaction(); Log.d("ab_getOrderby",""+sortedBy);String name_date_query="";
        // Any sortedBy other than these two leaves the query empty, and rawQuery is then run on an
        // empty string. A null sortedBy throws before the cursor is opened.
        switch (sortedBy) {    
                case "only_frequency": name_date_query=buildOrderDateQuery(query); break;
                case "both_name_date": name_date_query=buildOrderQuery(nameFilter,query); break; 
            }  
        Cursor cursor = db.rawQuery(name_date_query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    MediaItem order = new MediaItem();
                    // Indexes are positional and depend on the column layout built by
                    // buildOrderDateQuery and buildOrderQuery; 21 and 22 are not read.
                    order.setSize(cursor.getInt(0));
                    order.setSource(cursor.getString(2));
                    order.setLevel(cursor.getInt(3));
                    order.setSlug(cursor.getString(1));
                    order.setHost(cursor.getString(4));
                    order.setRegion(cursor.getString(5));
                    order.setToken(cursor.getString(6));
                    order.setTag(cursor.getString(7));
                    order.setSubtitle(cursor.getString(8));
                    order.setNote(cursor.getString(10));
                    order.setPrefix(cursor.getString(9));
                    order.setComment(cursor.getString(11));
                    order.setHash(cursor.getString(12));
                    order.setCover(cursor.getString(13));
                    order.setThumbnail(cursor.getString(14));
                    order.setGenre(cursor.getString(15));
                    order.setTitle(cursor.getString(16));
                    order.setReason(cursor.getString(17));
                    order.setHeading(cursor.getString(18));
                    order.setSort(cursor.getInt(19));
                    order.setAlias(cursor.getString(20));
                    order.setKind(cursor.getString(23));
                    order.setAuthor(cursor.getString(24));
                    order.setCategory(cursor.getString(25));
                    order.setName(cursor.getString(26));
                    order.setKey(cursor.getString(27));
                    order.setContent(cursor.getString(28));
                    order.setIndex(cursor.getInt(29));
                    order.setCode(cursor.getString(30));
                    order.setSummary(cursor.getString(31));
                    order.setStatus(cursor.getString(32));
                    orderList.add(order);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("ab_NullPointerException", "getOrderbyName" + e);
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
        Log.d("ab_orderList", "" + orderList);
        return orderList;
    }



}
