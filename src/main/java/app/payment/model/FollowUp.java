/*
 * Carries one bank-book row between the cursor mapper, the repository and the screens that use it,
 * as plain fields with getters and setters and no validation. The id and the two amounts are
 * primitives. The bank-book number is a boxed Integer that stays null until it is set.
 */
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
    String transactionType;

    /**
     * Filled from cursor column 1 by the mapper and kept as text without parsing.
     */
    String followUpDate;

    /**
     * Filled from column 2; it is separate from accountCode, which comes from column 4.
     */
    String bankAccountCode;

    /**
     * The bank name (bank_book_bank_name).
     */
    String bankName;

    /**
     * "In" or "Out" (bank_amount_in_out).
     */
    String inOut;

    /**
     * The comment (bank_book_commnet).
     */
    String comment;

    String accountCode;

    /**
     * Together with the bank-book number, forms the pair that bankBookSeriesNumberExists in the
     * repository checks.
     */
    String series;

    /**
     * Amounts are primitives, so a row without an amount reads as 0.0 rather than null.
     */
    private double moneyOut;

    private double moneyIn;

    public String getAccountCode() {
        return accountCode;
    }

    /**
     * Takes an Integer but stores an int, so passing null throws a NullPointerException on
     * unboxing. getFollowUpId boxes the value again and never returns null.
     */
    public void setFollowUpId(Integer followUpId) {
        this.followUpId = followUpId;
    }

    public String getBankAccountCode() {
        return bankAccountCode;
    }

    public String getComment() {
        return comment;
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

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getBankName() {
        return bankName;
    }

    public String getFollowUpDate() {
        return followUpDate;
    }

    public Integer getFollowUpId() {
        return followUpId;
    }

    public String getTransactionType() {
        return transactionType;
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

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getBankBookNumber() {
        return bankBookNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public double getMoneyIn() {
        return moneyIn;
    }

    public double getMoneyOut() {
        return moneyOut;
    }

    /**
     * Accepts null, which getBankBookNumber then returns as is; the mapper always passes an int
     * read with getInt, never null.
     */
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
}
