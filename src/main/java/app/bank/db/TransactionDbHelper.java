/*
 * Reads and writes bank accounts, bank book entries, cash vouchers and payment list rows in a
 * local SQLite database. The existence checks and last-entry reads report whether an account name,
 * an account code or a series and number is already stored, and which bank book or voucher number
 * is highest. The other methods insert, update or delete single rows, or all rows for one account.
 * Writes turn a model object into ContentValues and pass row keys as bound ? arguments, while the
 * lookups build their SQL text by hand with single quotes doubled. Exceptions thrown inside a try
 * block are caught, so callers get false, 0 or an unfilled object instead.
 */
package app.bank.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.payment.model.CustomerPayment;
import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;
import app.payment.model.PaymentSummary;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

/**
 * Keeps no state of its own: each method opens a database handle, runs one statement and closes
 * the handle in finally, so calls do not depend on each other's order.
 */
public class TransactionDbHelper extends LocalDataStore
{


    /**
     * The context goes unchanged to LocalDataStore, and the handles below come from
     * this.getReadableDatabase() and this.getWritableDatabase().
     */
    public TransactionDbHelper(Context context)
    {
        super(context);
    }

    //-------------------------------------------------------------------------------Bank Transaction-------------------------------------------------------------------------------
    //  Bank Transaction Check exist or not (by account name)
    public Boolean hasAccount(String account_name)
    {
        // Returns true when at least one table_bank_transaction row has this account name, and
        // false when none does or reading the cursor fails. account_name must not be null, because
        // replaceAll runs outside the try and a null name throws straight to the caller.
        SQLiteDatabase db = this.getReadableDatabase();

        // Each single quote is doubled so the name stays inside the SQL literal, so A'B becomes
        // 'A''B'. COLLATE NOCASE lets "savings" match "SAVINGS".
        Cursor cursor = db.rawQuery("SELECT account_name FROM  table_bank_transaction WHERE account_name= '" + account_name.replaceAll("'", "''") + "' COLLATE NOCASE", null);
        Boolean result = false;

        try
        {
            // moveToFirst is false on an empty result, which leaves result false.
            if (cursor.moveToFirst())
            {
               result = true;
            }
        }
        catch (Exception ex)
        {
            Log.d("Exception","" +ex);
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
             cursor.close();
        }
        return result;
    }

    // Retrieve BankBook
    public FollowUp getLastBankBook()
    {
        // Reads the table_bank_book row with the highest bank_book_number. Columns are read by
        // position from 0 to 11, so the table's column order must match these setters. When the
        // table is empty, the new FollowUp comes back unfilled rather than null.
        SQLiteDatabase database = this.getReadableDatabase();
        FollowUp faqAnswer = new FollowUp();

        // DESC LIMIT 1 keeps only the top number, so with 3, 7 and 5 stored the row numbered 7 is
        // read. The query does not decide which row comes back when several rows share the top
        // number.
        Cursor cursor = database.rawQuery(" SELECT * FROM table_bank_book ORDER BY bank_book_number DESC LIMIT 1" , null);
        try
        {
            if (cursor.moveToFirst())
            {
                faqAnswer.setFollowUpId(cursor.getInt(0));
                faqAnswer.setFollowUpDate(cursor.getString(1));
                faqAnswer.setBankAccountCode(cursor.getString(2));
                faqAnswer.setTransactionType(cursor.getString(3));
                faqAnswer.setAccountCode(cursor.getString(4));
                faqAnswer.setSeries(cursor.getString(5));
                faqAnswer.setBankBookNumber(cursor.getInt(6));
                faqAnswer.setInOut(cursor.getString(7));
                faqAnswer.setComment(cursor.getString(8));
                faqAnswer.setBankName(cursor.getString(9));
                faqAnswer.setMoneyIn(cursor.getDouble(10));
                faqAnswer.setMoneyOut(cursor.getDouble(11));
            }
        }
        catch (Exception ex)
        {
            // The exception is only logged, and whatever fields were already set are still
            // returned.
            Log.d("OrderDbHandler","aa_getLastRowId "+ex.getMessage());
        }
        finally
        {
            if (database != null)
            {
                database.close();
            }
             cursor.close();
        }


        Log.d("orderDbHandler", "aa_order " + faqAnswer);
        return faqAnswer;
    }

    //  BankBook Check exist or not
    public Boolean bankBookExists(String account_code)
    {
        // Works like hasAccount but checks bank_book_account_code in table_bank_book. It ignores
        // case, and a null code throws before the try.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT bank_book_account_code FROM table_bank_book WHERE bank_book_account_code= '" + account_code.replaceAll("'", "''") + "' COLLATE NOCASE", null);
        Boolean result = false;

        try
        {
            if (cursor.moveToFirst())
            {
                result = true;
            }
        }
        catch (Exception ex)
        {
            Log.d("Exception","" +ex);
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
             cursor.close();
        }
        return result;
    }

    //--------------------------------------------------------------------------------Cash Transaction------------------------------------------------------------------------------
    //  Retrieve CashTransaction   CashTransaction
    public PaymentDue getLastCashVoucher()
    {
        // Reads the cash_transaction row with the highest cash_voucher_no and maps columns 0 to 9
        // by position into a PaymentDue. The query has no series filter, so the highest number is
        // taken across all series. An empty table gives an unfilled PaymentDue, never null.
        SQLiteDatabase database = this.getReadableDatabase();
        PaymentDue cashTransaction = new PaymentDue();

        Cursor cursor = database.rawQuery(" SELECT * FROM cash_transaction ORDER BY cash_voucher_no DESC LIMIT 1" , null);
        try
        {
            if (cursor.moveToFirst())
            {
                cashTransaction.setCashId(cursor.getInt(0));
                cashTransaction.setDate(cursor.getString(1));
                cashTransaction.setTransactionType(cursor.getString(2));
                cashTransaction.setAccountCode(cursor.getString(3));
                cashTransaction.setTransactionFlag(cursor.getString(4));
                cashTransaction.setMoneyOut(cursor.getDouble(5));
                cashTransaction.setMoneyIn(cursor.getDouble(6));
                cashTransaction.setNotes(cursor.getString(7));
                cashTransaction.setSeries(cursor.getString(8));
                cashTransaction.setVoucherNumber(cursor.getInt(9));
            }
        }
        catch (Exception ex)
        {
            Log.d("OrderDbHandler","aa_getLastRowId "+ex.getMessage());
        }
        finally
        {
            if (database != null)
            {
                database.close();
            }
             cursor.close();
        }


        Log.d("orderDbHandler", "aa_order " + cashTransaction);
        return cashTransaction;
    }

    //----------------------------------------------------------------------------------Delete--------------------------------------------------------------------------------

    //  Transaction Delete
    public long deleteBankTransactionByAccount(String account_name)
    {
        // Removes every table_bank_transaction row whose account_name equals the argument and
        // returns how many were removed. The result is 0 when nothing matched or an exception was
        // caught. Unlike hasAccount, this match has no COLLATE NOCASE.
        SQLiteDatabase db = null;
        int result = 0;

        try
        {
            db = this.getWritableDatabase();
            // String.valueOf turns a null name into the text "null", so a null argument deletes
            // only rows holding that text, never rows whose column is SQL NULL.
            result = db.delete(" table_bank_transaction", "account_name = ?", new String[]{String.valueOf(account_name)});
        }
        catch (Exception ex)
        {
            Log.d("DBHandler", "delete" + ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return result;
    }

    public long deleteBankBookByAccountCode(String account_code)
    {
        // Deletes all bank book rows for one account code and returns the count removed, so 0
        // means no match or a caught failure. db starts as null so that finally closes a handle
        // only if getWritableDatabase succeeded.
        SQLiteDatabase db = null;
        int result = 0;

        try
        {
            db = this.getWritableDatabase();
            result = db.delete("table_bank_book", "bank_book_account_code = ?", new String[]{String.valueOf(account_code)});
        }
        catch (Exception ex)
        {
            Log.d("DBHandler", "delete" + ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return result;
    }

    public long deleteCashByAccountCode(String account_code)
    {
        // Deletes by account_code in cash_transaction, so three vouchers stored for one code give
        // a result of 3.
        SQLiteDatabase db = null;
        int result = 0;

        try
        {
            db = this.getWritableDatabase();
            result = db.delete("cash_transaction", "account_code = ?", new String[]{String.valueOf(account_code)});
        }
        catch (Exception ex)
        {
            Log.d("DBHandler", "delete" + ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return result;
    }

    //  Payment List Update
    public int updatePayment(int id, CustomerPayment due)
    {
        // Overwrites the payment_list row whose payment_id equals id with the fields of due, and
        // returns the number of rows changed.
        SQLiteDatabase db = null;
        int result = 0;

        try
        {
            db = this.getWritableDatabase();

            ContentValues paymentCV = new ContentValues();

            // trim() on a null field throws here, so the exception is printed, no row changes and
            // 0 is returned.
            paymentCV.put("rate_currency_symbol", due.getPaymentStatus().trim());
            paymentCV.put("comment", due.getComment().trim());
            paymentCV.put("payment_amt", due.getAmount());
            paymentCV.put("payment_date", due.getPaymentDate().trim());
            paymentCV.put("customer_name", due.getCustomerName().trim());
            paymentCV.put("paid_status", due.getPaymentMode().trim());
            // payment_id is also written from due, so when due.getPaymentId() differs from id the
            // row ends up stored under the new key.
            paymentCV.put("payment_id", due.getPaymentId());

            result = db.update("payment_list", paymentCV, "payment_id = ?", new String[]{String.valueOf(id)});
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
        return result;
    }

    public long deleteBankBookByNumberSeries(int number,String series)
    {
        // Both conditions must hold: number 12 with series "A" deletes only rows where
        // bank_book_number is 12 and bank_book_series is "A". The return is the count removed.
        SQLiteDatabase db = null;
        int result = 0;

        try
        {
            db = this.getWritableDatabase();
            result = db.delete("table_bank_book", "bank_book_number = ? AND bank_book_series =?", new String[]{String.valueOf(number),series});
        }
        catch (Exception ex)
        {
            Log.d("DBHandler", "delete" + ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return result;
    }

    public long deleteCashById(int cashId)
    {
        // Deletes the cash_transaction rows with this cash_id and returns how many went, which is
        // 0 when the id is absent or an exception was caught.
        SQLiteDatabase db = null;
        int result = 0;

        try
        {
            db = this.getWritableDatabase();
            result = db.delete("cash_transaction", "cash_id = ?", new String[]{String.valueOf(cashId)});
        }
        catch (Exception ex)
        {
            Log.d("DBHandler", "delete" + ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return result;
    }

    //  BankBook Delete
    public long deleteBankBookById(int bankBookId)
    {
        // Deletes by bank_book_id and returns the row count, which is 0 when the id is absent or
        // on a caught failure.
        SQLiteDatabase db = null;
        int result = 0;

        try
        {
            db = this.getWritableDatabase();
            result = db.delete("table_bank_book", "bank_book_id = ?", new String[]{String.valueOf(bankBookId)});
        }
        catch (Exception ex)
        {
            Log.d("DBHandler", "delete" + ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return result;
    }

    public Boolean bankBookSeriesNumberExists(String series, Integer number)
    {
        // A null series becomes empty text, so it matches rows whose series is an empty string but
        // not rows where the column is NULL. Other series values have their quotes doubled as in
        // hasAccount.
        if (series == null)
            series = "";
        else
            series = series.replaceAll("'", "''");

        SQLiteDatabase db = this.getReadableDatabase();
        // number is joined into a quoted literal, so 42 becomes '42' and a null number becomes
        // 'null'. NOCASE lets series "a" match a stored "A".
        String query = " SELECT bank_book_series,bank_book_number FROM table_bank_book WHERE (bank_book_series= '"+series + "' COLLATE NOCASE  AND bank_book_number= '"+number  + "' COLLATE NOCASE )";
        Boolean result = false;
        Cursor cursor = db.rawQuery(query, null);
        try
        {
            // On a fresh cursor, moveToNext steps to the first row, so it acts like moveToFirst
            // here. An exception while reading is dropped silently and result stays false.
            if (cursor.moveToNext())
            {
                result = true;
            }
        }
        catch (Exception ex)
        {

        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
            cursor.close();
        }
        return result;
    }

    public Boolean cashVoucherExists(String series, Integer number)
    {
        // Runs the same check as bankBookSeriesNumberExists, against cash_series and
        // cash_voucher_no in cash_transaction.
        if (series == null)
        {
            series = "";
        }
        else
            series = series.replaceAll("'", "''");

        SQLiteDatabase db = this.getReadableDatabase();
        String query = " SELECT cash_series,cash_voucher_no FROM cash_transaction WHERE (cash_series= '"+series + "' COLLATE NOCASE  AND cash_voucher_no= '"+   number  + "' COLLATE NOCASE )";
        Boolean result = false;
        Cursor cursor = db.rawQuery(query, null);
        try
        {
            if (cursor.moveToNext())
            {
                result = true;
            }
        }
        catch (Exception ex)
        {

        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
            cursor.close();
        }
        return result;
    }
    //  Payment List Insert
    public long insertRate(CustomerPayment list)
    {
        // Adds one payment_list row built from list and returns its new row id.
        // getWritableDatabase is called only after the values are built, so a null field that
        // makes trim() throw leaves db null and returns 0 without opening the database.
        // SQLiteDatabase.insert itself returns -1 when SQLite rejects the row.
        SQLiteDatabase db = null;
        long id = 0;

        try
        {
            ContentValues cv = new ContentValues();

            cv.put("customer_name", list.getCustomerName().trim());
            cv.put("payment_date", list.getPaymentDate().trim());
            cv.put("comment", list.getComment().trim());
            cv.put("payment_amt", list.getAmount());
            cv.put("rate_currency_symbol", list.getPaymentStatus().trim());
            cv.put("paid_status", list.getPaymentMode().trim());
            cv.put("payment_city", list.getCity().trim());
            // The phone value is stored as given, without the trim applied to the text fields
            // above.
            cv.put("payment_contact_no",list.getPhone());
            db = this.getWritableDatabase();
            id = db.insert("payment_list", null, cv);
            Log.d("", "addPaymentListData: " + id);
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
        return id;
    }

    //  CashTransaction Insert
    public long insertCash(PaymentDue due)
    {
        // Adds a cash_transaction row, including its series and voucher number. It returns the new
        // row id, 0 if building the values threw, or -1 if SQLite rejected the row.
        SQLiteDatabase db = null;
        long id = 0;

        try
        {
            ContentValues cv = new ContentValues();
            // date, notes and series are stored untrimmed and may be null. The transaction type,
            // account code and flag are trimmed, so they must not be null.
            cv.put("date", due.getDate());
            cv.put("cash_transaction_type", due.getTransactionType().trim());
            cv.put("account_code", due.getAccountCode().trim());
            cv.put("transaction_flag", due.getTransactionFlag().trim());
            cv.put("money_out", due.getMoneyOut());
            cv.put("money_in", due.getMoneyIn());
            cv.put("cash_comment", due.getNotes());
            cv.put("cash_series", due.getSeries());
            cv.put("cash_voucher_no", due.getVoucherNumber());

            db = this.getWritableDatabase();

            id = db.insert("cash_transaction", null, cv);

            Log.d("CASHlISTDATA", "CASHlISTDATA: " + id);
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
        return id;
    }

    //  CashTransaction
    public int updateCash(int id, PaymentDue due)
    {
        // Updates the cash_transaction row whose cash_id equals id and returns the count changed.
        // That count is 0 if no row matched or a trimmed field was null.
        SQLiteDatabase db = null;
        int result = 0;

        try
        {
            db = this.getWritableDatabase();

            // The series and voucher number are not part of the update, so the stored values are
            // kept. cash_id is rewritten from the object's cashId.
            ContentValues paymentCV = new ContentValues();
            paymentCV.put("cash_id", due.getCashId());
            paymentCV.put("date", due.getDate());
            paymentCV.put("cash_transaction_type", due.getTransactionType().trim());
            paymentCV.put("account_code", due.getAccountCode().trim());
            paymentCV.put("transaction_flag", due.getTransactionFlag().trim());
            paymentCV.put("money_out", due.getMoneyOut());
            paymentCV.put("money_in", due.getMoneyIn());
            paymentCV.put("cash_comment", due.getNotes());

            result = db.update("cash_transaction", paymentCV, "cash_id = ?", new String[]{String.valueOf(id)});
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
        return result;
    }

    //  Bank Transaction Insert
    public long insertBankTransaction(PaymentSummary bankTransaction)
    {
        // Maps the PaymentSummary getters, in order, onto account_name, bank_name, account_number,
        // current_balance, date and bank_comment. It returns the new row id, -1 on rejection or 0
        // on a caught exception. Here the writable handle is opened before the values are built.
        SQLiteDatabase db = null;
        long id = 0;

        try
        {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("account_name", bankTransaction.getCategory());
            cv.put("bank_name", bankTransaction.getSubcategory());
            cv.put("account_number", bankTransaction.getTotalAmount());
            cv.put("current_balance", bankTransaction.getAverageAmount());
            cv.put("date", bankTransaction.getNote());
            cv.put("bank_comment", bankTransaction.getPeriod());
            id = db.insert(" table_bank_transaction", null, cv);
            Log.d("CASHlISTDATA", "CASHlISTDATA: " + id);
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
        return id;
    }

    //  Bank Transaction
    public int updateBankTransaction(int id, PaymentSummary bankTransaction)
    {
        // Rewrites the table_bank_transaction row whose bank_id equals id and returns the rows
        // changed. bank_comment is left out, so the stored comment is kept. bank_id is set from
        // getSummaryId, so the row moves to that key when it differs from id.
        SQLiteDatabase db = null;
        int result = 0;

        try
        {
            db = this.getWritableDatabase();

            ContentValues BankTransactionCV = new ContentValues();
            BankTransactionCV.put("bank_id", bankTransaction.getSummaryId());
            BankTransactionCV.put("account_name", bankTransaction.getCategory());
            BankTransactionCV.put("bank_name", bankTransaction.getSubcategory());
            BankTransactionCV.put("account_number", bankTransaction.getTotalAmount());
            BankTransactionCV.put("current_balance", bankTransaction.getAverageAmount());
            BankTransactionCV.put("date", bankTransaction.getNote());

            result = db.update(" table_bank_transaction", BankTransactionCV, "bank_id = ?", new String[]{String.valueOf(id)});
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
        return result;
    }

    //  Bank Book
    public long insertBankBook(FollowUp followUp)
    {
        // Inserts one table_bank_book row from followUp and returns the new id, -1 on rejection or
        // 0 if a trimmed field was null. Column names must match the table exactly, including
        // bank_book_commnet.
        SQLiteDatabase db = null;
        long id = 0;
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("bank_book_date", followUp.getFollowUpDate());
            cv.put("bank_account_code", followUp.getBankAccountCode().trim());
            cv.put("bank_book_transaction_type", followUp.getTransactionType().trim());
            cv.put("bank_book_account_code", followUp.getAccountCode().trim());
            cv.put("bank_book_series", followUp.getSeries());
            cv.put("bank_book_number", followUp.getBankBookNumber());
            cv.put("bank_amount_in_out", followUp.getInOut());
            cv.put("bank_book_commnet", followUp.getComment());
            cv.put("bank_book_bank_name", followUp.getBankName());
            cv.put("bank_money_in", followUp.getMoneyIn());
            cv.put("bank_money_out", followUp.getMoneyOut());

            db = this.getWritableDatabase();
            id = db.insert("table_bank_book", null, cv);
            Log.d("BANKBOOKDATA", "BANKBOOKDATA: " + id);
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
        return id;
    }

    //  BankBook
    public int updateBankBook(int id, FollowUp followUp)
    {
        // Overwrites every field of the bank book row whose bank_book_id equals id, series and
        // number included, while bank_book_id itself stays. The bank account code, transaction
        // type and account code are trimmed, so any null among them yields 0 with nothing changed.
        SQLiteDatabase db = null;
        int result = 0;

        try
        {
            db = this.getWritableDatabase();
            ContentValues faqDueCV = new ContentValues();

            faqDueCV.put("bank_book_date", followUp.getFollowUpDate());
            faqDueCV.put("bank_account_code", followUp.getBankAccountCode().trim());
            faqDueCV.put("bank_book_transaction_type", followUp.getTransactionType().trim());
            faqDueCV.put("bank_book_account_code", followUp.getAccountCode().trim());
            faqDueCV.put("bank_book_series", followUp.getSeries());
            faqDueCV.put("bank_book_number", followUp.getBankBookNumber());
            faqDueCV.put("bank_amount_in_out", followUp.getInOut());
            faqDueCV.put("bank_book_commnet", followUp.getComment());
            faqDueCV.put("bank_book_bank_name", followUp.getBankName());
            faqDueCV.put("bank_money_in", followUp.getMoneyIn());
            faqDueCV.put("bank_money_out", followUp.getMoneyOut());

            result = db.update("table_bank_book", faqDueCV, "bank_book_id = ?", new String[]{String.valueOf(id)});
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
        return result;
    }


}
