/*
 * Mutable holder for one stored order address: a type tag plus five text parts, each with a getter
 * and setter that store and return the value unchanged, so a null column stays null.
 */
package catalog.app.core.module.salesorder.main.model.entity;

/**
 * An address stored with an order; addressType is "billing", "shipping" or "billingShippingSame".
 */
public class OrderAddress {
    /**
     * No check limits this to the three values; any string, or null, is kept as given.
     */
    private String addressType;

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    private String address;
    private String city;
    private String state;
    /**
     * Kept as text, so a zip code with leading zeros keeps them.
     */
    private String zipCode;
    private String country;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
