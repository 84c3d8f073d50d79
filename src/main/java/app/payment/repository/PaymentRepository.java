package app.payment.repository;

import android.content.Context;

import app.payment.database.PaymentDatabase;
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
        return database.getPaymentSummaries();
    }

    public ArrayList<String> getPaymentDates() {
        return database.getPaymentDates();
    }

    public ArrayList<PaymentDue> getPaymentDues() {
        return database.getPaymentDues();
    }

    public ArrayList<CustomerPayment> getCustomerPayments() {
        return database.getCustomerPayments();
    }

    public ArrayList<CustomerPayment> getPaymentsByStatus(String status) {
        return database.getPaymentsByStatus(status);
    }

    public PaymentDue getNextPaymentDue() {
        return database.getNextPaymentDue();
    }

    public long insertPayment(CustomerPayment payment) {
        return database.insertPayment(payment);
    }

    /**
     * Boxed Boolean is returned as received; unboxing it directly would throw if the database side
     * yields null.
     */
    public Boolean hasPaymentOn(String date) {
        return database.hasPaymentOn(date);
    }

    public long countPaymentsOn(String date) {
        return database.countPaymentsOn(date);
    }

    public long sumPaymentsOn(String date) {
        return database.sumPaymentsOn(date);
    }

    public long countPendingOn(String date) {
        return database.countPendingOn(date);
    }

    public FollowUp getLastFollowUp() {
        return database.getLastFollowUp();
    }

    public long insertPaymentDue(PaymentDue due) {
        return database.insertPaymentDue(due);
    }

    /**
     * Argument order is status first, then id, the reverse of the other update methods here.
     */
    public Boolean updateFollowUpStatus(String status, Integer followUpId) {
        return database.updateFollowUpStatus(status, followUpId);
    }

    // ----- Payment Due CRUD -----
    public long updatePaymentDue(int dueId, PaymentDue due) {
        return database.updatePaymentDue(dueId, due);
    }

    public long deletePaymentDue(Integer dueId) {
        return database.deletePaymentDue(dueId);
    }


    // ----- Payment Summary CRUD -----
    public long insertPaymentSummary(PaymentSummary summary) {
        return database.insertPaymentSummary(summary);
    }

    public long updatePaymentSummary(int summaryId, PaymentSummary summary) {
        return database.updatePaymentSummary(summaryId, summary);
    }


    // ----- Follow Up CRUD -----
    public long insertFollowUp(FollowUp followUp) {
        return database.insertFollowUp(followUp);
    }

    public long updateFollowUp(int followUpId, FollowUp followUp) {
        return database.updateFollowUp(followUpId, followUp);
    }

    public long deleteFollowUp(int followUpId) {
        return database.deleteFollowUp(followUpId);
    }


    // ----- Payment Field Update -----
    public long updatePaymentField(int paymentId, String field) {
        return database.updatePaymentField(paymentId, field);
    }

    public ArrayList<FollowUp> getFollowUps() {
        return database.getFollowUps();
    }

    public Boolean hasFollowUpOn(String date) {
        return database.hasFollowUpOn(date);
    }

    /**
     * Keyed by both date and payment id, unlike hasFollowUpOn, which looks at the date alone.
     */
    public Boolean hasFollowUpFor(String date, Integer paymentId) {
        return database.hasFollowUpFor(date, paymentId);
    }
}
