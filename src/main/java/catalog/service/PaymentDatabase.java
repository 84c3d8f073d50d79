/*
 * Routes payment, bank book, bank transaction and cash calls either to local SQLite storage or to
 * nothing, depending on the boolean resource isDataBringFromWeb, which every method reads on each
 * call. When the flag is true, methods skip storage and return a neutral value: an empty list, 0,
 * false, or a new blank model object. When it is false, whole-list reads go to SqliteCatalogStore,
 * while inserts, updates, deletes, existence checks and last-record lookups go to
 * TransactionDbHelper. Both helpers are built once from the constructor's context and reused for
 * the life of the object.
 */
package catalog.service;

import android.content.Context;

import app.bank.db.SqliteCatalogStore;
import app.bank.db.TransactionDbHelper;
import app.payment.model.CustomerPayment;
import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;
import app.payment.model.PaymentSummary;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class PaymentDatabase {
    /**
     * Kept so each call can read the isDataBringFromWeb flag.
     */
    private Context context;
    /**
     * Handles writes, deletes, existence checks and single-record lookups.
     */
    private TransactionDbHelper dao;
    /**
     * Handles the whole-list queries.
     */
    private SqliteCatalogStore database;

    public PaymentDatabase(Context context) {
        this.context = context;
        dao = new TransactionDbHelper(context);
        database = new SqliteCatalogStore(context);
    }

    /**
     * Returns 0 without inserting when the web flag is set; otherwise it returns the result of the
     * helper's insertRate.
     */
    public long insertPayment(CustomerPayment payment) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.insertRate(payment);
    }

    public ArrayList<PaymentSummary> getBankTransactions() {
        ArrayList<PaymentSummary> entities = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? entities : database.queryBankTransactions();
    }

    public ArrayList<String> getAccountNames() {
        ArrayList<String> entities = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? entities : database.queryAccountNames();
    }

    public ArrayList<PaymentDue> getCashTransactions() {
        ArrayList<PaymentDue> entities = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? entities : database.queryCashTransactions();
    }

    public ArrayList<CustomerPayment> getPayments() {
        ArrayList<CustomerPayment> collection = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? collection : database.queryPayments();
    }

    /**
     * The operator is checked only when the flag is false, because in web mode the store is never
     * called. An unsupported operator then throws IllegalArgumentException from
     * SqliteCatalogStore.
     */
    public ArrayList<CustomerPayment> getPaymentsByDate(String dateOperator) {
        ArrayList<CustomerPayment> entities = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? entities : database.getUnpaidPaymentsByDate(dateOperator);
    }

    /**
     * In web mode the blank FollowUp built first is returned; otherwise the helper's last bank
     * book replaces it.
     */
    public FollowUp getBankBookSummary() {
        FollowUp bankBookSummary = new FollowUp();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return bankBookSummary;
        } else {
            bankBookSummary = dao.getLastBankBook();
        }
        return bankBookSummary;
    }

    public PaymentDue getLastCashTransaction() {
        PaymentDue entity = new PaymentDue();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? entity : dao.getLastCashVoucher();
    }

    public long insertCashTransaction(PaymentDue cashTransaction) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.insertCash(cashTransaction);
    }

    /**
     * Returns false in web mode without querying; otherwise it returns the helper's answer for the
     * account code.
     */
    public Boolean hasBankBook(String accountCode) {
        Boolean isAvailable = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? isAvailable : dao.bankBookExists(accountCode);
    }

    public long deleteCashById(int cashId) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.deleteCashById(cashId);
    }

    public long updateCashTransaction(int cashTransactionId, PaymentDue cashTransaction) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.updateCash(cashTransactionId, cashTransaction);
    }

    /**
     * In web mode every series and number pair reports as unused; otherwise the helper checks the
     * pair.
     */
    public Boolean cashVoucherExists(String series, Integer voucherNumber) {
        Boolean isUsed = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? isUsed : dao.cashVoucherExists(series, voucherNumber);
    }

    public long insertBankTransaction(PaymentSummary bankTransaction) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.insertBankTransaction(bankTransaction);
    }

    public long updateBankTransaction(int bankTransactionId, PaymentSummary bankTransaction) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.updateBankTransaction(bankTransactionId, bankTransaction);
    }

    public long insertBankBook(FollowUp bankBook) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.insertBankBook(bankBook);
    }

    /**
     * Takes the number before the series, the reverse of bankBookSeriesNumberExists, and passes
     * both to the helper in this order.
     */
    public long deleteBankBookByNumberSeries(int number, String series) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.deleteBankBookByNumberSeries(number, series);
    }

    public long updateBankBook(int bankBookId, FollowUp bankBook) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.updateBankBook(bankBookId, bankBook);
    }

    public ArrayList<FollowUp> getBankBooks() {
        ArrayList<FollowUp> collection = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? collection : database.queryBankBooks();
    }

    /**
     * In web mode every account name reports as absent.
     */
    public Boolean hasAccount(String accountName) {
        Boolean isAvailable = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? isAvailable : dao.hasAccount(accountName);
    }

    public Boolean bankBookSeriesNumberExists(String series, Integer number) {
        Boolean isUsed = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? isUsed : dao.bankBookSeriesNumberExists(series, number);
    }

    public long deleteBankBookById(int bankBookId) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.deleteBankBookById(bankBookId);
    }

    public long updatePayment(int paymentId, CustomerPayment customerPayment) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.updatePayment(paymentId, customerPayment);
    }

    public long deleteBankTransactionByAccount(String accountName) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.deleteBankTransactionByAccount(accountName);
    }

    public long deleteBankBookByAccountCode(String accountCode) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.deleteBankBookByAccountCode(accountCode);
    }

    public long deleteCashByAccountCode(String accountCode) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : dao.deleteCashByAccountCode(accountCode);
    }
}
