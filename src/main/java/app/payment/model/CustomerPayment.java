/*
 * Holds one customer payment for display and editing. Most text setters and getters map null to an
 * empty string, so callers can call length() or equals() on the results. The amount is a boxed
 * Float but reads back as 0 when unset. The selected and received flags are primitives exposed as
 * Boolean, so those getters never return null.
 */
package app.payment.model;

public class CustomerPayment {

    /**
     * Set by the list adapter when a row's delete checkbox changes; defaults to false.
     */
    private boolean selected;

    String paymentMode;

    String comment;

    String customerName;

    String customerAddress;

    String paymentDate;

    Float amount;

    String followUpNote;

    String paymentStatus;

    int paymentId;

    private boolean received;

    private String city;

    private String phone;

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentStatus() {
        return paymentStatus != null ? paymentStatus : "";
    }

    /**
     * On the first read of a null, writes the empty string back into the field, while the other
     * getters only return a substitute.
     */
    public String getComment() {
        if (comment == null) comment = "";
        return comment;
    }

    public String getCustomerName() {
        return customerName != null ? customerName : "";
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public void setPaymentMode(String value) {
        paymentMode = (value == null) ? "" : value;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setPhone(String value) {
        phone = (value == null) ? "" : value;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentMode() {
        return paymentMode != null ? paymentMode : "";
    }

    public String getFollowUpNote() {
        return followUpNote != null ? followUpNote : "";
    }

    /**
     * Treats a stored "0" the same as no phone: null, "" and "0" all return "", so a caller
     * checking for an empty result covers all three.
     */
    public String getPhone() {
        return (phone != null && !phone.equals("") && !phone.equals("0")) ? phone : "";
    }

    public String getCity() {
        if (city == null) city = "";
        return city;
    }

    public void setPaymentStatus(String value) {
        paymentStatus = (value == null) ? "" : value;
    }

    public void setCustomerName(String value) {
        customerName = (value == null) ? "" : value;
    }

    public void setCustomerAddress(String value) {
        customerAddress = (value == null) ? "" : value;
    }

    /**
     * The only text setter that stores null as given, so getPaymentDate can return null.
     */
    public void setPaymentDate(String value) {
        paymentDate = value;
    }

    public void setFollowUpNote(String value) {
        followUpNote = (value == null) ? "" : value;
    }

    public void setComment(String value) {
        comment = (value == null) ? "" : value;
    }

    public Float getAmount() {
        return (amount == null) ? 0f : amount;
    }

    public void setCity(String value) {
        city = (value == null) ? "" : value;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    public Boolean getReceived() {
        return received;
    }

    public void setAmount(Float value) {
        amount = (value == null) ? 0f : value;
    }

    public void setReceived(boolean value) {
        received = value;
    }
}
