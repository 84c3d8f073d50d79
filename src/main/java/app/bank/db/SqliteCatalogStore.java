/*
 * Reads payment, bank book, bank transaction and cash transaction rows from SQLite tables and
 * turns them into model lists, most of them through one shared PaymentCursorMapper. Each query
 * method gets a database from the inherited LocalDataStore helper, runs a raw SELECT, maps the
 * rows, and closes the database and cursor in a finally block. When no rows match, the caller gets
 * an empty list. Mapping or cursor errors are logged rather than thrown, and the list keeps
 * whatever was built before the error. Only the date-filtered payment query takes input, and it
 * throws when the operator is outside its fixed set.
 */
package app.bank.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.payment.mapper.PaymentCursorMapper;
import app.payment.model.CustomerPayment;
import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;
import app.payment.model.PaymentSummary;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SqliteCatalogStore extends LocalDataStore {

    /**
     * Comparison tokens accepted for the payment date filter. The chosen token is pasted into the
     * SQL text, so anything outside this set is rejected, while the date itself is bound as a
     * parameter.
     */
    private static final Set<String> DATE_OPERATORS = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("=", "==", "!=", "<>", "<", "<=", ">", ">=")));

    /**
     * Row-to-model converter created once per store and used by the payment, bank book, bank
     * transaction and cash queries.
     */
    private PaymentCursorMapper cursorMapper;

    public SqliteCatalogStore(Context context) {
        super(context);
        cursorMapper = new PaymentCursorMapper();
    }

    /**
     * Returns payment_list rows with an empty paid_status whose payment_date compares to today's
     * date by the given operator. For example, "<" builds "WHERE payment_date < ? AND paid_status=
     * ''" with today's date string bound to the placeholder, so it yields rows whose stored date
     * is less than that string.
     */
    public ArrayList<CustomerPayment> getUnpaidPaymentsByDate(String dateOperator) {
        // Today's date comes from a helper built on the static MainActivity.instance, not on this
        // store's context.
        DateRangeHelper cdh = new DateRangeHelper(
                MainActivity.instance);
        String currentDate = cdh.getCurrentDbDate();
        Log.d("date", "" + currentDate);

        ArrayList<CustomerPayment> arrayList = new ArrayList<>();
        // The operator is validated before the database is opened, so a bad operator throws
        // IllegalArgumentException without touching the database.
        String operator = toDateOperator(dateOperator);
        // A row whose paid_status is NULL does not satisfy = '' in SQL, so only rows holding the
        // empty string are returned.
        String selectQuery = " SELECT * FROM payment_list"
                + " WHERE payment_date " + operator + " ?"
                + " AND paid_status= ''";
        Log.d("CDH", "selectQuery: " + selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{currentDate});

        try {
            // moveToFirst returns false on an empty result, which leaves the list empty.
            if (c.moveToFirst()) {
                do {
                    CustomerPayment payment = new CustomerPayment();
                    arrayList.add(cursorMapper.toCustomerPayment(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // A failure part-way through mapping is only logged, and rows already added stay in
            // the returned list.
            Log.d("CDH", "getPaymentDetails" + e);
        } finally {
            if (db != null) {
                db.close();
                c.close();
            }
        }
        return arrayList;
    }

    /**
     * Normalizes the caller's operator: it trims the text, drops one trailing single quote, trims
     * again, then requires an exact match in DATE_OPERATORS. For example, " >=' " becomes ">=".
     * Null becomes "" and throws, and "LIKE" throws an IllegalArgumentException that names the raw
     * input.
     */
    private static String toDateOperator(String dateOperator) {
        String operator = dateOperator == null ? "" : dateOperator.trim();
        if (operator.endsWith("'")) {
            operator = operator.substring(0, operator.length() - 1).trim();
        }
        if (!DATE_OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("Unsupported date operator: " + dateOperator);
        }
        return operator;
    }

    /**
     * Returns every table_bank_book row as a FollowUp object, or an empty list when the table has
     * no rows. The read runs inside a transaction that is marked successful and ended in finally,
     * whether or not mapping failed.
     */
    public ArrayList<FollowUp> queryBankBooks() {
        ArrayList<FollowUp> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        String selectQuery = " SELECT * FROM table_bank_book";
        Cursor res = db.rawQuery(selectQuery, null);

        try {
            if (res.moveToFirst()) {
                // The mapper receives the cursor already on the first row and builds the whole
                // list itself.
                array_list = cursorMapper.toFollowUps(res);
                Log.d("getAllBankList", "" + array_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
            if (res != null) {
                res.close();
            }
        }
        return array_list;
    }

    /**
     * Returns every table_bank_transaction row as a PaymentSummary object, using the same
     * transaction, mapping and close sequence as queryBankBooks.
     */
    public ArrayList<PaymentSummary> queryBankTransactions() {

        ArrayList<PaymentSummary> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        String selectQuery = "SELECT * FROM table_bank_transaction";
        Cursor res = db.rawQuery(selectQuery, null);

        try {
            if (res.moveToFirst()) {
                array_list = cursorMapper.toPaymentSummaries(res);
                Log.d("getAllBankList", "" + array_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
            if (res != null) {
                res.close();
            }
        }
        return array_list;
    }

    public ArrayList<String> queryAccountNames() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        // COLLATE NOCASE makes the selected column compare without regard to ASCII letter case, so
        // DISTINCT returns names that differ only in case once. Column 0 is the only column read
        // below.
        String selectQuery = "SELECT  DISTINCT account_name COLLATE NOCASE FROM  table_bank_transaction";
        Cursor res = db.rawQuery(selectQuery, null);

        try {
            if (res.moveToFirst()) {
                do {
                    // Skips empty names and the literal text "null". A SQL NULL name is skipped
                    // too, and the loop goes on with the next row.
                    if (res.getString(0) != null && !res.getString(0).equals("") && !res.getString(0).equals("null")) {
                        array_list.add(res.getString(0));
                    }
                } while (res.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
            if (res != null) {
                res.close();
            }
        }
        return array_list;
    }

    /**
     * Returns every cash_transaction row as a PaymentDue object through toPaymentDues, or an empty
     * list when the table has no rows, with the same transaction and close sequence as the other
     * whole-table reads.
     */
    public ArrayList<PaymentDue> queryCashTransactions() {
        ArrayList<PaymentDue> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String selectQuery = "SELECT  * FROM cash_transaction";
        Cursor res = db.rawQuery(selectQuery, null);

        try {
            if (res.moveToFirst()) {
                array_list = new ArrayList<>();
                array_list = cursorMapper.toPaymentDues(res);
                Log.d("cashTransaction", "" + array_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
            if (res != null) {
                res.close();
            }
        }
        return array_list;
    }

    /**
     * Returns all payment_list rows with an empty paid_status, with no date filter, converting
     * each row through toCustomerPayment one at a time.
     */
    public ArrayList<CustomerPayment> queryPayments() {
        DateRangeHelper cdh = new DateRangeHelper(
                MainActivity.instance);
        String currentDate = cdh.getCurrentDbDate();
        ArrayList<CustomerPayment> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String selectQuery = " SELECT * FROM payment_list WHERE paid_status= ''";
        Log.d("CDH", "selectQuery: " + selectQuery);
        Cursor c = db.rawQuery(selectQuery, null);

        try {
            if (c.moveToFirst()) {
                do {
                    CustomerPayment payment = new CustomerPayment();
                    arrayList.add(cursorMapper.toCustomerPayment(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CDH", "getPaymentDetails " + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return arrayList;
    }
}
