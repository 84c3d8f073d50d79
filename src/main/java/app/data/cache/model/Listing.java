/*
 * Holds one catalog row as CursorMapper fills it, keeping every field as a string except the row
 * id and the selection flag. Setters clean input: null becomes "", and for several fields the
 * literal text "null", or an empty or "0" value, is also cleared, while getters repeat the null
 * check for fields never set. The vendor accessors read the same fields under vendor names, so a
 * vendor's name is code, its city is name and its phone is price. Address, city and contact number
 * come from an attached Profile when there is one.
 */
package app.data.cache.model;

public class Listing {

    private String name;
    private String description;
    private String price;
    private String code;
    private Profile profile;
    private int rowId;
    private String brand;
    private String note;
    private String unit;
    private String label;
    /**
     * Selection flag, false by default. VendorAdapter sets it from a row's checkbox and reads it
     * back to restore the box.
     */
    private boolean available;

    public void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setDescription(String description) {
        // The text "null" is also cleared here. setName clears only a real null, so callers such
        // as VendorAdapter check for "null" themselves.
        if (description == null || description.equals("null")) {
            this.description = "";
        } else {
            this.description = description;
        }
    }

    public void setPrice(String price) {
        // An empty value or "0" is stored as "", so a zero price shows as blank. getPrice repeats
        // the check because the field is null until this setter runs.
        if (price == null || price.equals("") || price.equals("0")) {
            this.price = "";
        } else {
            this.price = price;
        }
    }

    public void setCode(String code) {
        if (code == null) {
            this.code = "";
        } else {
            this.code = code;
        }
    }

    public int getRowId() {
        return rowId;
    }

    public Boolean getAvailable() {
        // The field is a primitive, so the Boolean returned here is never null.
        return available;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getNote() {
        if (note != null && !note.equals("null")) {
            return note;
        } else {
            return "";
        }
    }

    public String getLabel() {
        if (label != null && !label.equals("null")) {
            return label;
        } else {
            return "";
        }
    }

    public String getUnit() {
        if (unit != null && !unit.equals("") && !unit.equals("0")) {
            return unit;
        } else {
            return "";
        }
    }

    public void setBrand(String brand) {
        if (brand == null || brand.equals("null")) {
            this.brand = "";
        } else {
            this.brand = brand;
        }
    }

    public void setNote(String note) {
        if (note == null || note.equals("null")) {
            this.note = "";
        } else {
            this.note = note;
        }
    }

    public void setLabel(String label) {
        if (label == null || label.equals("null")) {
            // Unlike the other fields, a missing label becomes a single space. getLabel then
            // returns that space, because " " is neither null nor "null".
            this.label = " ";
        } else {
            this.label = label;
        }
    }

    public void setUnit(String unit) {
        if (unit == null || unit.equals("") || unit.equals("0")) {
            this.unit = "";
        } else {
            this.unit = unit;
        }
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getPrice() {
        if (price != null && !price.equals("") && !price.equals("0")) {
            return price;
        } else {
            return "";
        }
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getBrand() {
        return brand == null ? "" : brand;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public Profile getProfile() {
        // When no profile is set, a new empty Profile is returned without being stored, so changes
        // made to it are not kept on this listing.
        return profile == null ? new Profile() : profile;
    }

    public void setProfile(Profile profile) {
        if (profile == null) {
            this.profile = new Profile();
        } else {
            this.profile = profile;
        }
    }

    /**
     * Unlike the other strings, vendorId is not defaulted: it stays null until setVendorId is
     * called, and getVendorId returns it as is.
     */
    private String vendorId;

    public String getAddress() {
        // With no profile this returns "". Otherwise the value comes from Profile's getters, which
        // also turn a null into "".
        return profile == null ? "" : profile.getAddress();
    }

    public String getCity() {
        return profile == null ? "" : profile.getCity();
    }

    public String getContactNumber() {
        return profile == null ? "" : profile.getPhone();
    }

    public String getSupplierName() {
        return getCode();
    }

    // A vendor row keeps its name in code, its city in name and its contact number in price.
    public String getVendorAddress() {
        return getName();
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getVendorName() {
        return getCode();
    }

    public String getVendorPhone() {
        // Reads the stored phone through getPrice, so a stored "0" or "" comes back as "".
        return getPrice();
    }

    public void setVendorId(String value) {
        this.vendorId = value;
    }

    /**
     * The vendor as printed on a purchase-order receipt under its name and city: its contact number.
     */
    public String toDisplayString() {
        return getVendorPhone();
    }
}
