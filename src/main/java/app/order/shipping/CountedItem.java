package app.order.shipping;

/**
 * A spinner entry (for example a customer group): label and quantity (the group id).
 */
public class CountedItem {
    private String label;
    private Integer quantity;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

}
