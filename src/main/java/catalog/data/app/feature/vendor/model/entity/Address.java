/*
 * Mutable vendor address holder with a getter and a setter for each field. Values are stored
 * unchanged, and only the vendorCode string ties it to a vendor.
 */
package catalog.data.app.feature.vendor.model.entity;

/**
 * Postal address of a vendor, keyed by the vendor code.
 */
public class Address {
    /**
     * A primitive int, so an unset id reads as 0 rather than null.
     */
    private int id;
    private String vendorCode;
    /**
     * A single line holds the street text, and unlike OrderAddress this class has no city field.
     */
    private String addressLine;
    private String state;
    /**
     * Text, so a zip code with leading zeros keeps them.
     */
    private String zipCode;
    private String country;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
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
