package app.payment.model;

/**
 * Follow-up record; accessor names do not match field names, so always go through the getters and
 * setters.
 */
public class FollowUp {

    /**
     * Holds the follow-up's own id despite its name; set by setFollowUpId and read by
     * getFollowUpId.
     */
    int paymentId;

    /**
     * Holds the linked payment id; getPaymentId and setPaymentId read and write this field, not
     * paymentId.
     */
    Integer paymentRef;

    String remark;

    String followUpDate;

    String followUpType;

    String category;

    String time;

    String title;

    String status;

    String reminderDate;

    /**
     * Amounts are primitives, so a row without an amount reads as 0.0 rather than null.
     */
    private double moneyOut;

    private double moneyIn;

    public String getStatus() {
        return status;
    }

    public void setFollowUpId(Integer followUpId) {
        this.paymentId = followUpId;
    }

    public String getFollowUpType() {
        return followUpType;
    }

    public String getTitle() {
        return title;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public String getReminderDate() {
        return reminderDate;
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
        return paymentId;
    }

    public String getRemark() {
        return remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setFollowUpType(String followUpType) {
        this.followUpType = followUpType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPaymentId() {
        return paymentRef;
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

    public void setPaymentId(Integer paymentId) {
        this.paymentRef = paymentId;
    }

    public void setTime(String time) {
        this.time = time;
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
    public void setAccountCode(String value) {
        setStatus(value);
    }

    public void setBankAccountCode(String value) {
        setFollowUpType(value);
    }

    public void setBankSeries(String value) {
        setReminderDate(value);
    }

    public void setBankbookNo(Integer value) {
        setPaymentId(value);
    }

    public void setDate(String value) {
        setFollowUpDate(value);
    }

    public void setDescription(String value) {
        setTitle(value);
    }

    public void setFlow(String value) {
        setTime(value);
    }

    public void setReference(String value) {
        setCategory(value);
    }

    public void setType(String value) {
        setRemark(value);
    }
}
