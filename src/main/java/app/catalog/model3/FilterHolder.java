package app.catalog.model3;

/**
 * One order row of a filtered order list: index and number of the order, customer, date and status.
 */
public class FilterHolder {
    private Integer orderIndex;
    private String orderNumber;
    private Integer customerId;
    private String customerName;
    private String date;
    private Integer status;

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
