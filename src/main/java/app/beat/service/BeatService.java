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
     * Every method forwards to this repository unchanged, so null, empty and error results are
     * whatever the repository returns.
     */
    private PaymentRepository catalog;

    /**
     * Each service owns one repository, built from the given context.
     */
    public BeatService(Context ctx) {
        this.catalog = new PaymentRepository(ctx);
    }

    /**
     * The beat id and detail go to updatePayment, not insertPayment. Callers wanting a new row use
     * saveBeatDetail.
     */
    public long insertBeatDetail(Integer beatId, CustomerPayment detail) {
        return catalog.updatePayment(beatId, detail);
    }

    public ArrayList<PaymentSummary> getBeatZones() {
        return catalog.getPaymentSummaries();
    }

    public ArrayList<String> getBeatNames() {
        return catalog.getPaymentDates();
    }

    public ArrayList<PaymentDue> getBeatCustomers() {
        return catalog.getPaymentDues();
    }

    public ArrayList<CustomerPayment> getBeatDetails() {
        return catalog.getCustomerPayments();
    }

    /**
     * The mode string is passed through as the status to filter on. No check is made here.
     */
    public ArrayList<CustomerPayment> getBeatDetailsByType(String mode) {
        return catalog.getPaymentsByStatus(mode);
    }

    public PaymentDue getBeatCustomer() {
        return catalog.getNextPaymentDue();
    }

    public long saveBeatDetail(CustomerPayment detail) {
        return catalog.insertPayment(detail);
    }

    public Boolean hasBeatData(String mode) {
        return catalog.hasPaymentOn(mode);
    }

    public long getBeatCount(String mode) {
        return catalog.countPaymentsOn(mode);
    }

    public long getBeatCountByZone(String mode) {
        return catalog.sumPaymentsOn(mode);
    }

    public long getBeatCountByLocality(String mode) {
        return catalog.countPendingOn(mode);
    }

    public FollowUp getBeatStore() {
        return catalog.getLastFollowUp();
    }

    public long saveBeatCustomer(PaymentDue payment) {
        return catalog.insertPaymentDue(payment);
    }

    /**
     * The returned Boolean is the result of updateFollowUpStatus, so this call changes data as
     * well as reporting.
     */
    public Boolean isBeatAssigned(String mode, Integer beatId) {
        return catalog.updateFollowUpStatus(mode, beatId);
    }

    /**
     * The id picks the row to update. saveBeatCustomer inserts a new one instead.
     */
    public long saveBeatCustomerAt(int id, PaymentDue payment) {
        return catalog.updatePaymentDue(id, payment);
    }

    public long deleteCashById(Integer id) {
        return catalog.deletePaymentDue(id);
    }

    public long saveBeatZone(PaymentSummary summary) {
        return catalog.insertPaymentSummary(summary);
    }

    public long saveBeatZoneAt(int id, PaymentSummary summary) {
        return catalog.updatePaymentSummary(id, summary);
    }

    public long saveBeatRecord(FollowUp record) {
        return catalog.insertFollowUp(record);
    }

    public long saveBeatRecordAt(int id, FollowUp record) {
        return catalog.updateFollowUp(id, record);
    }

    public long deleteBeatById(int id) {
        return catalog.deleteFollowUp(id);
    }

    /**
     * Only the status value is handed on; the repository decides which field it writes.
     */
    public long updateBeatStatus(int id, String status) {
        return catalog.updatePaymentField(id, status);
    }

    public ArrayList<FollowUp> getBeatRecords() {
        return catalog.getFollowUps();
    }

    public Boolean hasBeatTable(String set) {
        return catalog.hasFollowUpOn(set);
    }

    public Boolean hasBeatLink(String mode, Integer id) {
        return catalog.hasFollowUpFor(mode, id);
    }
}
