/*
 * Plain mutable holder with a getter and a setter for each of its five text fields. Every field
 * starts as null and stays null until its setter runs, and no setter checks, trims or formats the
 * value it stores.
 */
package catalog.app.core.base.company.model;

/**
 * The firm printed at the head of exported orders: name, address, phone, e-mail and logo file.
 */
public class CompanyProfile {
    private String name;
    private String address;
    private String phone;
    private String email;
    /**
     * Only the path text is kept here; the image file is never opened or checked.
     */
    private String logoPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }
}
