package catalog.core.app.feature.master.setup.product.data.model;

/**
 * One row of the shipping_handling table: a shipping method and its charge as text.
 */
public class ShippingCharge {

    private int id;
    private String shippingKey;
    private String shippingValue;

    public void setId(int id) {
        this.id = id;
    }

    public void setShippingKey(String shippingKey) {
        this.shippingKey = shippingKey;
    }

    public void setShippingValue(String shippingValue) {
        this.shippingValue = shippingValue;
    }
}
