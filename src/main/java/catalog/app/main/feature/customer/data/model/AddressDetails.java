/*
 * Mutable holder for one address-book address, with a getter and setter for each of its nine text
 * fields. Values are stored as given and any of them may be null.
 */
package catalog.app.main.feature.customer.data.model;

/**
 * A customer address from the address book: id, type, the address lines, city, state, country, and the saved full address text.
 */
public class AddressDetails {
    /**
     * The id is text, not a number, so it is stored and compared as a string and never parsed
     * here.
     */
    private String addressId;
    /**
     * A free string; nothing here limits it to the billing and shipping values that OrderAddress
     * documents.
     */
    private String addressType;
    /**
     * address, the two lines and fullAddress are kept as separate fields. Nothing here builds
     * fullAddress from the parts, so they can disagree when only some are set.
     */
    private String address;
    private String addressLine1;
    private String addressLine2;
    /**
     * Unlike OrderAddress, this class has no zip code field.
     */
    private String city;
    private String state;
    private String country;
    private String fullAddress;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }
}
