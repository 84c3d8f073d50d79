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

    String customerName;

    private Double paidAmount;

    String address;

    private Double dueAmount;

    private String dueDate;

    String notes;

    /**
     * Stored as given; nothing in this class derives it from dueDate.
     */
    private Integer voucherNumber;

    String phone;

    String status;

    public void setCashId(Integer cashId) {
        this.cashId = cashId;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public Integer getCashId() {
        return cashId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public Double getDueAmount() {
        return dueAmount;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getNotes() {
        return notes;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getVoucherNumber() {
        return voucherNumber;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
