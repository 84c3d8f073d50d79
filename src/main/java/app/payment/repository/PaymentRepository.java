package app.payment.repository;

import android.content.Context;

import catalog.service.PaymentDatabase;
import app.payment.model.CustomerPayment;
import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;
import app.payment.model.PaymentSummary;

import java.util.ArrayList;

/**
 * Thin facade over PaymentDatabase; every method forwards its arguments unchanged and returns the
 * database result as is, so return codes and nulls mean whatever PaymentDatabase gives them.
 */
public class PaymentRepository {

    // ----- Fields -----
    private PaymentDatabase database;

    // ----- Init -----
    public PaymentRepository(Context ctx) {
        // One PaymentDatabase per repository, built from the passed Context; callers that create
        // several repositories get several database objects.
        database = new PaymentDatabase(ctx);
    }

    // ----- Repository Methods -----

    public long updatePayment(Integer paymentId, CustomerPayment payment) {
        return database.updatePayment(paymentId, payment);
    }

    public ArrayList<PaymentSummary> getPaymentSummaries() {
        return database.getBankTransactions();
    }

    public ArrayList<String> getPaymentDates() {
        return database.getAccountNames();
    }

    public ArrayList<PaymentDue> getPaymentDues() {
        return database.getCashTransactions();
    }

    public ArrayList<CustomerPayment> getCustomerPayments() {
        return database.getPayments();
    }

    public ArrayList<CustomerPayment> getPaymentsByStatus(String status) {
        return database.getPaymentsByDate(status);
    }

    public PaymentDue getNextPaymentDue() {
        return database.getCashTransaction();
    }

    public long insertPayment(CustomerPayment payment) {
        return database.insertPayment(payment);
    }

    /**
     * Boxed Boolean is returned as received; unboxing it directly would throw if the database side
     * yields null.
     */
    public Boolean hasPaymentOn(String date) {
        return database.hasBankBook(date);
    }

    public long deleteBankTransactionByAccount(String accountName) {
        return database.deleteBankTransactionByAccount(accountName);
    }

    public long deleteBankBookByAccountCode(String accountCode) {
        return database.deleteBankBookByAccountCode(accountCode);
    }

    public long deleteCashByAccountCode(String accountCode) {
        return database.deleteAccount(accountCode);
    }

    public FollowUp getLastFollowUp() {
        return database.getBankBookSummary();
    }

    public long insertPaymentDue(PaymentDue due) {
        return database.insertCashTransaction(due);
    }

    /**
     * True when a cash row already has this series and voucher number; nothing is written.
     */
    public Boolean cashVoucherExists(String series, Integer voucherNumber) {
        return database.hasPaymentForAccount(series, voucherNumber);
    }

    // ----- Payment Due CRUD -----
    public long updatePaymentDue(int dueId, PaymentDue due) {
        return database.updateCashTransaction(dueId, due);
    }

    public long deletePaymentDue(Integer dueId) {
        return database.deletePayment(dueId);
    }


    // ----- Payment Summary CRUD -----
    public long insertPaymentSummary(PaymentSummary summary) {
        return database.insertBankTransaction(summary);
    }

    public long updatePaymentSummary(int summaryId, PaymentSummary summary) {
        return database.updateBankTransaction(summaryId, summary);
    }


    // ----- Follow Up CRUD -----
    public long insertFollowUp(FollowUp followUp) {
        return database.insertBankBook(followUp);
    }

    public long updateFollowUp(int followUpId, FollowUp followUp) {
        return database.updateBankBook(followUpId, followUp);
    }

    public long deleteFollowUp(int followUpId) {
        return database.deleteBankBookById(followUpId);
    }


    // ----- Payment Field Update -----
    public long updatePaymentField(int paymentId, String field) {
        return database.renameAccount(paymentId, field);
    }

    public ArrayList<FollowUp> getFollowUps() {
        return database.getBankBooks();
    }

    public Boolean hasFollowUpOn(String date) {
        return database.hasAccount(date);
    }

    /**
     * Keyed by both date and payment id, unlike hasFollowUpOn, which looks at the date alone.
     */
    public Boolean hasFollowUpFor(String date, Integer paymentId) {
        return database.isAccountUsed(date, paymentId);
    }
}
