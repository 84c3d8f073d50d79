package app.payment.model;

/**
 * A bank-book row (table_bank_book).
 */
public class FollowUp {

    /**
     * The bank-book row's own id (bank_book_id).
     */
    int followUpId;

    /**
     * The bank-book number (bank_book_number), paired with the series.
     */
    Integer bankBookNumber;

    /**
     * The transaction type (bank_book_transaction_type).
     */
    String remark;

    String followUpDate;

    String bankAccountCode;

    /**
     * The bank name (bank_book_bank_name).
     */
    String category;

    /**
     * "In" or "Out" (bank_amount_in_out).
     */
    String inOut;

    /**
     * The comment (bank_book_commnet).
     */
    String title;

    String accountCode;

    String series;

    /**
     * Amounts are primitives, so a row without an amount reads as 0.0 rather than null.
     */
    private double moneyOut;

    private double moneyIn;

    public String getAccountCode() {
        return accountCode;
    }

    public void setFollowUpId(Integer followUpId) {
        this.followUpId = followUpId;
    }

    public String getBankAccountCode() {
        return bankAccountCode;
    }

    public String getTitle() {
        return title;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getSeries() {
        return series;
    }

    public void setFollowUpDate(String followUpDate) {
        this.followUpDate = followUpDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCategory() {
        return category;
    }

    public String getFollowUpDate() {
        return followUpDate;
    }

    public Integer getFollowUpId() {
        return followUpId;
    }

    public String getRemark() {
        return remark;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public String getInOut() {
        return inOut;
    }

    public void setBankAccountCode(String bankAccountCode) {
        this.bankAccountCode = bankAccountCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getBankBookNumber() {
        return bankBookNumber;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getMoneyIn() {
        return moneyIn;
    }

    public double getMoneyOut() {
        return moneyOut;
    }

    public void setBankBookNumber(Integer bankBookNumber) {
        this.bankBookNumber = bankBookNumber;
    }

    public void setInOut(String inOut) {
        this.inOut = inOut;
    }

    public void setMoneyIn(double moneyIn) {
        this.moneyIn = moneyIn;
    }

    public void setMoneyOut(double moneyOut) {
        this.moneyOut = moneyOut;
    }


    private Integer sequenceNumber;
    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    // The bank-to-bank screen fills a transfer row under these names; they are the fields the
    // bank book is written from (table_bank_book), as the other bank-book screens fill them.
    public void setDate(String value) {
        setFollowUpDate(value);
    }

    public void setDescription(String value) {
        setTitle(value);
    }

    public void setReference(String value) {
        setCategory(value);
    }

    public void setType(String value) {
        setRemark(value);
    }
}
