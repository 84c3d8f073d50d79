package app.order.model;

/**
 * One line of an order as exported: product short name, unit, quantity, rate and amount (as text).
 */
public class OrderLineItem {
    private String name;
    private String unit;
    private String quantity;
    private String rate;
    private String amount;

    public void setName(String name) {
        this.name = name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
