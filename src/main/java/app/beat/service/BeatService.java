/*
 * Gives callers one entry point for customer payments, payment dues (called cash here), payment
 * summaries (called bank transactions here) and bank-book follow-ups. Each method returns what a
 * single call on one PaymentRepository gives back. That repository is built from the context in
 * the constructor and held for the object's life, so every call goes through the same instance. No
 * method adds checks, caching or conversion of its own; only the names change on the way.
 */
package app.beat.service;

import android.content.Context;

import app.payment.model.CustomerPayment;
import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;
import app.payment.model.PaymentSummary;
import app.payment.repository.PaymentRepository;

import java.util.ArrayList;

/**
 * Passes every call on to {@link PaymentRepository}.
 */
public class BeatService {

    /**
     * Set only in the constructor and read by every method.
     */
    private PaymentRepository catalog;

    public BeatService(Context ctx) {
        // Each service builds its own repository, so two services never share one.
        this.catalog = new PaymentRepository(ctx);
    }

    /**
     * Rewrites the payment row with this id. Callers wanting a new row use insertPayment.
     */
    public long updatePayment(Integer paymentId, CustomerPayment payment) {
        return catalog.updatePayment(paymentId, payment);
    }

    public ArrayList<PaymentSummary> getBankTransactions() {
        // Bank transactions are read as payment summaries, the same type that
        // insertBankTransaction and updateBankTransaction write.
        return catalog.getPaymentSummaries();
    }

    public ArrayList<String> getAccountNames() {
        return catalog.getAccountNames();
    }

    public ArrayList<PaymentDue> getCashTransactions() {
        // Cash transactions come back as payment dues, the type that insertCash, updateCash and
        // getLastCashTransaction also use.
        return catalog.getPaymentDues();
    }

    public ArrayList<CustomerPayment> getPayments() {
        return catalog.getCustomerPayments();
    }

    /**
     * The date operator is passed through unchecked; it compares payment_date with today's date.
     */
    public ArrayList<CustomerPayment> getUnpaidPaymentsByDate(String dateOperator) {
        return catalog.getUnpaidPaymentsByDate(dateOperator);
    }

    public PaymentDue getLastCashTransaction() {
        return catalog.getLastCashTransaction();
    }

    public long insertPayment(CustomerPayment payment) {
        return catalog.insertPayment(payment);
    }

    public Boolean hasBankBook(String accountCode) {
        return catalog.hasBankBook(accountCode);
    }

    public long deleteBankTransactionByAccount(String accountName) {
        return catalog.deleteBankTransactionByAccount(accountName);
    }

    public long deleteBankBookByAccountCode(String accountCode) {
        return catalog.deleteBankBookByAccountCode(accountCode);
    }

    public long deleteCashByAccountCode(String accountCode) {
        return catalog.deleteCashByAccountCode(accountCode);
    }

    public FollowUp getLastBankBook() {
        return catalog.getLastBankBook();
    }

    public long insertCash(PaymentDue payment) {
        // Stores the entry through insertPaymentDue; cashVoucherExists can check its series and
        // voucher number beforehand.
        return catalog.insertPaymentDue(payment);
    }

    /**
     * True when a cash row already has this series and voucher number; nothing is written.
     */
    public Boolean cashVoucherExists(String series, Integer voucherNumber) {
        return catalog.cashVoucherExists(series, voucherNumber);
    }

    /**
     * The id picks the row to update. insertCash inserts a new one instead.
     */
    public long updateCash(int id, PaymentDue payment) {
        return catalog.updatePaymentDue(id, payment);
    }

    public long deleteCashById(Integer id) {
        // Removes one due by its id, while deleteCashByAccountCode selects rows by account code
        // instead.
        return catalog.deletePaymentDue(id);
    }

    public long insertBankTransaction(PaymentSummary summary) {
        return catalog.insertPaymentSummary(summary);
    }

    public long updateBankTransaction(int id, PaymentSummary summary) {
        return catalog.updatePaymentSummary(id, summary);
    }

    public long insertBankBook(FollowUp record) {
        return catalog.insertBankBook(record);
    }

    public long updateBankBook(int id, FollowUp record) {
        return catalog.updateBankBook(id, record);
    }

    public long deleteBankBookById(int id) {
        return catalog.deleteBankBookById(id);
    }

    /**
     * Deletes the bank-book rows with this number and series.
     */
    public long deleteBankBookByNumberSeries(int number, String series) {
        return catalog.deleteBankBookByNumberSeries(number, series);
    }

    public ArrayList<FollowUp> getBankBooks() {
        return catalog.getBankBooks();
    }

    public Boolean hasAccount(String accountName) {
        return catalog.hasAccount(accountName);
    }

    public Boolean bankBookSeriesNumberExists(String series, Integer number) {
        // Takes the series before the number, like cashVoucherExists, while
        // deleteBankBookByNumberSeries takes the number first.
        return catalog.bankBookSeriesNumberExists(series, number);
    }
}
