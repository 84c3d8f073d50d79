/*
 * Holds one vendor record as plain mutable state. Each field is written only through its setter
 * and read back unchanged through its getter. Nothing here validates, defaults or derives a value,
 * so whatever a caller stores, null included, is what later readers get.
 */
package catalog.data.app.feature.vendor.model.entity;

/**
 * A vendor (supplier): code, name, company, contacts, city, comment and its address.
 */
public class Vendor {
    /**
     * Stays 0 until setId is called, so a freshly built Vendor cannot be told apart from one whose
     * id was set to 0.
     */
    private int id;
    private String code;
    private String name;
    private String company;
    private String email;
    private String contactNo;
    private String alternateContactNo;
    private String city;
    private String comment;
    /**
     * The setter keeps the very Address object passed in, so later changes made to it through
     * another reference show up here too.
     */
    private Address address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setAlternateContactNo(String alternateContactNo) {
        this.alternateContactNo = alternateContactNo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getAlternateContactNo() {
        return alternateContactNo;
    }

    public String getCity() {
        return city;
    }

    public String getComment() {
        return comment;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
