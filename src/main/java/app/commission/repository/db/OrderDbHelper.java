/*
 * Reads and writes commission and order data in the catalog SQLite database, building raw queries
 * from quote-escaped strings and mapping cursor columns by position. Importing commission products
 * runs in one transaction and reports failures per record. Each lookup opens a database, reads the
 * matching rows, and closes the cursor and database before returning.
 */
package app.commission.repository.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.commission.service.mapper.CommissionMapper;
import app.model.failed.FailedEntry;
import app.catalog.model3.CatalogNode;
import app.order.shipping.ContactCard;
import app.order.shipping.ScoreRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class OrderDbHelper extends CatalogDatabaseHelper {

    private CommissionMapper commissionMapper = new CommissionMapper();

    public OrderDbHelper(Context context) {
        super(context);
    }

    /**
     * Doubles single quotes so the text can sit inside a quoted SQL literal, e.g. O'Neil becomes
     * O''Neil; null becomes an empty string.
     */
    private String escapeQuotes(String text) {
        return text == null ? "" : text.replaceAll("'", "''");
    }


    @Override
    public ArrayList<FailedEntry> addCommissionProducts(ArrayList<ScoreRecord> list, ArrayList<FailedEntry> resultList) {
        SQLiteDatabase catalog_db = null;
        try {
            catalog_db = this.getWritableDatabase();
            catalog_db.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();
                boolean exists = productCodeExists(list.get(i).getKey(), catalog_db);

                if (!exists) {
                    String message = MainActivity.instance.getString(R.string.comm_products_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(list.get(i).getValue());
                    failedEntry.setFailedEntry(message);
                    resultList.add(failedEntry);
                } else { // product exist
                    addProductCommission(list.get(i), resultList, catalog_db);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (catalog_db != null) {
                catalog_db.setTransactionSuccessful();
                catalog_db.endTransaction();
                catalog_db.close();
            }
        }
        return resultList;
    }

    /**
     * get commissions of the order with the given series and number.
     */
    @Override
    public ArrayList<ContactCard> getCommissions(String series, int id_no) {
        ArrayList<ContactCard> commissionList = new ArrayList<>();

        String series_ = series == null ? "" : series.replaceAll("'", "''");
        // The series matches case-insensitively and is escaped first; the number is embedded as a
        // quoted literal.
        String query = " SELECT * FROM osc_order_commission WHERE comm_order_id_series= '" + series_ + "' COLLATE NOCASE" + " AND comm_order_id= '" + id_no + "'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Only two columns are kept: index 7 as subject and index 2 as tag.
                    ContactCard score = new ContactCard();
                    score.setSubject(cursor.getString(7));
                    score.setTag(cursor.getString(2));
                    commissionList.add(score);
                } while (cursor.moveToNext());
            }
        } catch (NullPointerException e) {
            Log.d("aa_NullPointerException", "" + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("commissionList ", "" + commissionList.size());
        return commissionList;
    }

    /**
     * get order items by order id.
     */
    @Override
    public ArrayList<CatalogNode> getOrderItemsByOrderId(Integer orderId) {
        ArrayList<CatalogNode> orderItemlist = new ArrayList<>();
        // A null orderId yields order_id= null, which in SQL matches no rows.
        String query = " SELECT * FROM order_item WHERE order_id= " + orderId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by index 0 to 10, so this mapping depends on the column
                    // order of order_item.
                    CatalogNode score = new CatalogNode();
                    score.setSortOrder(cursor.getInt(0));
                    score.setLevel(cursor.getInt(1));
                    score.setLabel(cursor.getString(2));
                    score.setScale(cursor.getDouble(3));
                    score.setRatio(cursor.getDouble(4));
                    // Column 5 is read as a double and stored as text, so a stored 3 becomes
                    // "3.0".
                    score.setKeyword(String.valueOf(cursor.getDouble(5)));
                    score.setWidth(cursor.getDouble(6));
                    score.setAlias(cursor.getString(7));
                    score.setHeight(cursor.getDouble(8));
                    score.setName(cursor.getString(9));
                    score.setPrice(cursor.getDouble(10));
                    orderItemlist.add(score);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("aa_NullPointerException", "" + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("aa_commItemList", "" + orderItemlist);
        return orderItemlist;
    }

    /**
     * Returns at most one record: the first row whose name and code match case-insensitively,
     * mapped by CommissionMapper. With no match, reading the empty cursor throws, the exception is
     * logged and the list comes back empty.
     */
    public ArrayList<ScoreRecord> findCommissions(String productName, String productCode) {
        ArrayList<ScoreRecord> language_list = new ArrayList<ScoreRecord>();
        Log.d("getCommissionValueFrom", "" + productName);
        SQLiteDatabase db_commission = null;
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        String productName_ = escapeQuotes(productName);
        String productCode_ = escapeQuotes(productCode);
        sb.append(" SELECT comm_product_value,comm_cal_type,status,id FROM osc_product_commission WHERE product_name = '" + productName_ + "' COLLATE NOCASE");
        sb.append(" AND product_code = '" + productCode_ + "' COLLATE NOCASE");
        db_commission = this.getReadableDatabase();
        // The read runs inside a transaction that the finally block marks successful and ends
        // before the database is closed.
        db_commission.beginTransaction();
        cursor = db_commission.rawQuery(sb.toString(), null);
        try {
            cursor.moveToFirst();
            language_list.add(commissionMapper.fromCursor(cursor));
        } catch (Exception ex) {
            Log.d("ExceptionLangProuctsize", " " + ex);
        } finally {
            if (null != db_commission) {
                db_commission.setTransactionSuccessful();
                db_commission.endTransaction();
                db_commission.close();
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return language_list;
    }
}
