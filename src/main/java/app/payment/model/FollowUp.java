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
     * Coordinates are primitives, so a follow-up without a location reads as 0.0 rather than null.
     */
    private double longitude;

    private double latitude;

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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setPaymentId(Integer paymentId) {
        this.paymentRef = paymentId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    private Integer sequenceNumber;
    private String accountCode;
    private String bankAccountCode;
    private String bankSeries;
    private Integer bankbookNo;
    private String date;
    private String description;
    private String flow;
    private Double moneyIn;
    private Double moneyOut;
    private String reference;
    private String type;

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setAccountCode(String value) {
        this.accountCode = value;
    }

    public void setBankAccountCode(String value) {
        this.bankAccountCode = value;
    }

    public void setBankSeries(String value) {
        this.bankSeries = value;
    }

    public void setBankbookNo(Integer value) {
        this.bankbookNo = value;
    }

    public void setDate(String value) {
        this.date = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setFlow(String value) {
        this.flow = value;
    }

    public void setMoneyIn(double value) {
        this.moneyIn = value;
    }

    public void setMoneyIn(Double value) {
        this.moneyIn = value;
    }

    public void setMoneyOut(Double value) {
        this.moneyOut = value;
    }

    public void setMoneyOut(double value) {
        this.moneyOut = value;
    }

    public void setReference(String value) {
        this.reference = value;
    }

    public void setType(String value) {
        this.type = value;
    }
}
