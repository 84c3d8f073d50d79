/*
 * Holds one cash-book transaction, either read by the mapper or built for insertion, with boxed
 * fields that the setters store unchanged. The repository passes whole objects to its insert and
 * update calls, and it checks the series and voucher number as a pair in cashVoucherExists.
 */
package app.payment.model;

/**
 * Amounts and the voucher number are boxed and may be null when set directly; unboxing them without a
 * check would throw.
 */
public class PaymentDue {

    /**
     * Filled from cursor column 0 by the mapper; because it is boxed, it stays null on an object
     * built without it.
     */
    Integer cashId;

    String transactionType;

    private Double moneyOut;

    /**
     * Filled from column 4 of the mapper's row and stored as plain text; nothing here limits its
     * values.
     */
    String transactionFlag;

    private Double moneyIn;

    private String series;

    /**
     * Comes from column 7 and may be null; unlike CustomerPayment, no getter here maps null to an
     * empty string.
     */
    String notes;

    /**
     * Stored as given; nothing in this class derives it from series.
     */
    private Integer voucherNumber;

    String accountCode;

    String date;

    public void setCashId(Integer cashId) {
        this.cashId = cashId;
    }

    public void setMoneyOut(Double moneyOut) {
        this.moneyOut = moneyOut;
    }

    public Integer getCashId() {
        return cashId;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionFlag(String transactionFlag) {
        this.transactionFlag = transactionFlag;
    }

    public String getDate() {
        return date;
    }

    public Double getMoneyIn() {
        return moneyIn;
    }

    public Double getMoneyOut() {
        return moneyOut;
    }

    public String getTransactionFlag() {
        return transactionFlag;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public String getNotes() {
        return notes;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getSeries() {
        return series;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getVoucherNumber() {
        return voucherNumber;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setMoneyIn(Double moneyIn) {
        this.moneyIn = moneyIn;
    }

    public void setVoucherNumber(Integer voucherNumber) {
        this.voucherNumber = voucherNumber;
    }

}
