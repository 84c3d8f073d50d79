package catalog.app.core.base.customer.model.entity;

/**
 * A customer entry of the order screen's customer spinner: name and id (stock holds the customer id).
 */
public class CustomerRecord {
    private String name;
    private Integer stock;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }
}
