/*
 * Plain holder for an order's address lines, with a pincode where CustomerAddress has country and
 * type. Nothing here validates or formats values, and every field is null until its setter is
 * called.
 */
package app.catalog.core.feature.order.sales.data.model;

/**
 * A billing or shipping address of an order, printed line by line.
 */
public class AddressDetail {
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    /**
     * Kept as a String, so any leading zeros in the pincode are preserved.
     */
    private String pincode;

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

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
}
