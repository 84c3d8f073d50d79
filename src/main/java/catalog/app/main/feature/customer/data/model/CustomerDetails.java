package catalog.app.main.feature.customer.data.model;

/**
 * Customer shown on an order export; address is the customer's address text.
 */
public class CustomerDetails {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
