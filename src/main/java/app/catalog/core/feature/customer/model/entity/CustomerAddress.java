/*
 * Plain holder for one address row, filled column by column by CustomerRepository.loadAddresses.
 * No setter checks its input, and every field is null until set.
 */
package app.catalog.core.feature.customer.model.entity;

/**
 * One postal address of a customer (billing or shipping), printed line by line on orders.
 */
public class CustomerAddress {
    private String addressLine1;
    /**
     * As loadAddresses fills it, this holds the zip_code column, not a second street line.
     */
    private String addressLine2;
    private String city;
    private String state;
    private String country;
    /**
     * Copied from the type column as stored, with no check against the expected values.
     */
    private String type;

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /** "billing", "shipping" or "billingShippingSame". */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
