/*
 * Turns rows of an Android database Cursor into payment model objects, reading every column by
 * fixed index, so each query feeding it must return its columns in exactly the order used here.
 * toCustomerPayment reads only the row the cursor is on and does not move it. The three list
 * methods read the current row first and then advance with moveToNext until it returns false, so
 * the caller must place the cursor on the first row beforehand, and the cursor ends past the last
 * row.
 */
package app.payment.mapper;

import android.database.Cursor;

import app.payment.model.CustomerPayment;
import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;
import app.payment.model.PaymentSummary;

import java.util.ArrayList;

public class PaymentCursorMapper {

    /**
     * Reads one row, with the amount read as a float. Every text column goes through a
     * CustomerPayment setter that turns null into an empty string, except the payment date, which
     * is kept as read.
     */
    public CustomerPayment toCustomerPayment(Cursor c) {
        CustomerPayment p = new CustomerPayment();
        p.setPaymentId(c.getInt(0));
        p.setCustomerName(c.getString(1));
        p.setPaymentDate(c.getString(2));
        p.setComment(c.getString(3));
        p.setAmount(c.getFloat(4));
        p.setPaymentStatus(c.getString(5));
        p.setPaymentMode(c.getString(6));
        p.setCity(c.getString(7));
        p.setPhone(c.getString(8));
        return p;
    }

    /**
     * The do-while reads before it advances, so a cursor on the first of three rows yields three
     * items; a cursor on the second row would skip the first.
     */
    public ArrayList<FollowUp> toFollowUps(Cursor c) {
        ArrayList<FollowUp> list = new ArrayList<>();
        do {
            FollowUp f = new FollowUp();
            // Column 0 is the bank-book row's own id.
            f.setFollowUpId(c.getInt(0));
            f.setFollowUpDate(c.getString(1));
            f.setBankAccountCode(c.getString(2));
            f.setTransactionType(c.getString(3));
            f.setAccountCode(c.getString(4));
            f.setSeries(c.getString(5));
            // Column 6 is the bank-book number.
            f.setBankBookNumber(c.getInt(6));
            f.setInOut(c.getString(7));
            f.setComment(c.getString(8));
            f.setBankName(c.getString(9));
            f.setMoneyIn(c.getDouble(10));
            f.setMoneyOut(c.getDouble(11));
            list.add(f);
        } while (c.moveToNext());
        return list;
    }

    public ArrayList<PaymentSummary> toPaymentSummaries(Cursor c) {
        ArrayList<PaymentSummary> list = new ArrayList<>();
        do {
            PaymentSummary s = new PaymentSummary();
            s.setSummaryId(c.getInt(0));
            s.setCategory(c.getString(1));
            s.setSubcategory(c.getString(2));
            // The total is read as a whole number with getLong, while the average is read with
            // getDouble.
            s.setTotalAmount(c.getLong(3));
            s.setAverageAmount(c.getDouble(4));
            s.setNote(c.getString(5));
            s.setPeriod(c.getString(6));
            list.add(s);
        } while (c.moveToNext());
        return list;
    }

    public ArrayList<PaymentDue> toPaymentDues(Cursor c) {
        ArrayList<PaymentDue> list = new ArrayList<>();
        do {
            PaymentDue d = new PaymentDue();
            d.setCashId(c.getInt(0));
            d.setDate(c.getString(1));
            d.setTransactionType(c.getString(2));
            d.setAccountCode(c.getString(3));
            d.setTransactionFlag(c.getString(4));
            d.setMoneyOut(c.getDouble(5));
            d.setMoneyIn(c.getDouble(6));
            d.setNotes(c.getString(7));
            d.setSeries(c.getString(8));
            d.setVoucherNumber(c.getInt(9));
            list.add(d);
        } while (c.moveToNext());
        return list;
    }
}
