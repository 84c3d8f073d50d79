package app.catalog.model;

/**
 * A purchase order header; orderId is null when no order has been saved yet.
 */
public class PurchaseOrder {
    private Integer orderId;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }
}
