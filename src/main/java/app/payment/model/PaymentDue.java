package app.payment.model;

/**
 * Amounts and the voucher number are boxed and may be null when set directly; unboxing them without a
 * check would throw.
 */
public class PaymentDue {

    /**
     * Package-private fields like this one can be assigned within the package without the setters.
     */
    Integer cashId;

    String transactionType;

    private Double paidAmount;

    String transactionFlag;

    private Double dueAmount;

    private String series;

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

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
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

    public Double getDueAmount() {
        return dueAmount;
    }

    public Double getPaidAmount() {
        return paidAmount;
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

    public void setDueAmount(Double dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setVoucherNumber(Integer voucherNumber) {
        this.voucherNumber = voucherNumber;
    }



    // cash_transaction keeps money in as the due amount and money out as the paid amount.
    public Double getMoneyIn() {
        return dueAmount;
    }

    public Double getMoneyOut() {
        return paidAmount;
    }
}
