package catalog.app.core.module.salesorder.main.model.entity;

/**
 * An address stored with an order; addressType is "billing", "shipping" or "billingShippingSame".
 */
public class OrderAddress {
    private String addressType;

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }
}
