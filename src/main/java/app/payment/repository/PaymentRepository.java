/*
 * Gives screens one entry point to the payment database: each method passes its arguments straight
 * to a PaymentDatabase created from the context and returns that call's result unchanged. Several
 * names differ from the database calls they reach: payment summaries map to bank transactions,
 * payment dues to cash transactions, and follow-ups to bank-book rows. The database object is the
 * only state kept, and no result is cached or checked here.
 */
package app.payment.repository;

import android.content.Context;

import catalog.service.PaymentDatabase;
import app.payment.model.CustomerPayment;
import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;
import app.payment.model.PaymentSummary;

import java.util.ArrayList;

public class PaymentRepository {

    // ----- Fields -----
    private PaymentDatabase database;

    // ----- Init -----
    public PaymentRepository(Context ctx) {
        // Each repository builds its own PaymentDatabase, so two repositories made from the same
        // context hold separate instances.
        database = new PaymentDatabase(ctx);
    }

    // ----- Repository Methods -----

    public long updatePayment(Integer paymentId, CustomerPayment payment) {
        return database.updatePayment(paymentId, payment);
    }

    public ArrayList<PaymentSummary> getPaymentSummaries() {
        return database.getBankTransactions();
    }

    public ArrayList<String> getAccountNames() {
        return database.getAccountNames();
    }

    public ArrayList<PaymentDue> getPaymentDues() {
        return database.getCashTransactions();
    }

    public ArrayList<CustomerPayment> getCustomerPayments() {
        return database.getPayments();
    }

    /**
     * The operator string is passed on unchanged; PaymentDatabase.getPaymentsByDate decides what
     * it must look like.
     */
    public ArrayList<CustomerPayment> getUnpaidPaymentsByDate(String dateOperator) {
        return database.getPaymentsByDate(dateOperator);
    }

    public PaymentDue getLastCashTransaction() {
        return database.getLastCashTransaction();
    }

    public long insertPayment(CustomerPayment payment) {
        return database.insertPayment(payment);
    }

    public Boolean hasBankBook(String accountCode) {
        return database.hasBankBook(accountCode);
    }

    /**
     * Deletion comes in several forms: bank transactions by account name, bank-book rows by
     * account code, by id, or by number and series, and cash rows by account code or by id. Each
     * returns the database's long result as is.
     */
    public long deleteBankTransactionByAccount(String accountName) {
        return database.deleteBankTransactionByAccount(accountName);
    }

    public long deleteBankBookByAccountCode(String accountCode) {
        return database.deleteBankBookByAccountCode(accountCode);
    }

    public long deleteCashByAccountCode(String accountCode) {
        return database.deleteCashByAccountCode(accountCode);
    }

    /**
     * Calls getBankBookSummary, not a query named after the last row, and returns its FollowUp
     * unchanged.
     */
    public FollowUp getLastBankBook() {
        return database.getBankBookSummary();
    }

    public long insertPaymentDue(PaymentDue due) {
        // Inserts through insertCashTransaction without calling cashVoucherExists first, so any
        // duplicate check is left to the caller.
        return database.insertCashTransaction(due);
    }

    /**
     * True when a cash row already has this series and voucher number; nothing is written.
     */
    public Boolean cashVoucherExists(String series, Integer voucherNumber) {
        return database.cashVoucherExists(series, voucherNumber);
    }

    // ----- Payment Due CRUD -----
    public long updatePaymentDue(int dueId, PaymentDue due) {
        return database.updateCashTransaction(dueId, due);
    }

    public long deletePaymentDue(Integer dueId) {
        return database.deleteCashById(dueId);
    }


    // ----- Payment Summary CRUD -----
    public long insertPaymentSummary(PaymentSummary summary) {
        return database.insertBankTransaction(summary);
    }

    public long updatePaymentSummary(int summaryId, PaymentSummary summary) {
        return database.updateBankTransaction(summaryId, summary);
    }


    // ----- Bank Book CRUD -----
    public long insertBankBook(FollowUp bankBook) {
        return database.insertBankBook(bankBook);
    }

    public long updateBankBook(int bankBookId, FollowUp bankBook) {
        return database.updateBankBook(bankBookId, bankBook);
    }

    public long deleteBankBookById(int bankBookId) {
        return database.deleteBankBookById(bankBookId);
    }


    // ----- Bank Book Delete and Lookup -----
    public long deleteBankBookByNumberSeries(int number, String series) {
        return database.deleteBankBookByNumberSeries(number, series);
    }

    public ArrayList<FollowUp> getBankBooks() {
        return database.getBankBooks();
    }

    public Boolean hasAccount(String accountName) {
        return database.hasAccount(accountName);
    }

    /**
     * True when a bank-book row already has this series and number.
     */
    public Boolean bankBookSeriesNumberExists(String series, Integer number) {
        return database.bankBookSeriesNumberExists(series, number);
    }
}
