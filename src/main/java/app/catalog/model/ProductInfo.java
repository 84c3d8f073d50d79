/*
 * Product attribute entry that is also used as a customer address. The product-side setters and
 * getters map null to "", and for brand, category, price, imageUrl and thumbUrl they also map the
 * literal text "null" to "". The address accessors share the same fields: address in brand, city
 * in category, country in price, state in imageUrl, zip code in thumbUrl, type in unit and
 * customer code in name. They read and write these fields raw, so an address value can be null or
 * "null" unless it is read through the product getter.
 */
package app.catalog.model;

public class ProductInfo {
    private String brand;
    /**
     * code and quantity are primitive ints, so an unset entry reports 0 for both.
     */
    private int code;
    private String category;
    private String imageUrl;
    private String name;
    private String price;
    private String unit;
    private int quantity;
    private String thumbUrl;

    public void setCode(int code) {
        this.code = code;
    }

    public void setCategory(String category) {
        // The string "null" is treated as missing, just like a null reference, so
        // setCategory("null") stores "".
        if (category == null || category.equals("null")) {
            this.category = "";
        } else {
            this.category = category;
        }
    }

    /**
     * name and unit only check for null; the string "null" is kept as given here.
     */
    public void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public void setPrice(String price) {
        if (price == null || price.equals("null")) {
            this.price = "";
        } else {
            this.price = price;
        }
    }

    public int getCode() {
        return this.code;
    }

    public void setUnit(String unit) {
        if (unit == null) {
            this.unit = "";
        } else {
            this.unit = unit;
        }
    }

    public String getImageUrl() {
        if (this.imageUrl == null || this.imageUrl.equals("null")) {
            return "";
        }
        return this.imageUrl;
    }

    public String getUnit() {
        if (this.unit == null) {
            return "";
        }
        return this.unit;
    }

    public String getThumbUrl() {
        if (this.thumbUrl == null || this.thumbUrl.equals("null")) {
            return "";
        }
        return this.thumbUrl;
    }

    public void setBrand(String brand) {
        if (brand == null || brand.equals("null")) {
            this.brand = "";
        } else {
            this.brand = brand;
        }
    }

    public void setImageUrl(String imageUrl) {
        if (imageUrl == null || imageUrl.equals("null")) {
            this.imageUrl = "";
        } else {
            this.imageUrl = imageUrl;
        }
    }

    public String getName() {
        if (this.name == null) {
            return "";
        }
        return this.name;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setThumbUrl(String thumbUrl) {
        if (thumbUrl == null || thumbUrl.equals("null")) {
            this.thumbUrl = "";
        } else {
            this.thumbUrl = thumbUrl;
        }
    }

    public String getCategory() {
        if (this.category == null || this.category.equals("null")) {
            return "";
        }
        return this.category;
    }

    public String getPrice() {
        if (this.price == null || this.price.equals("null")) {
            return "";
        }
        return this.price;
    }

    public String getBrand() {
        if (this.brand == null || this.brand.equals("null")) {
            return "";
        }
        return this.brand;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    private String area;
    private String defaultAddress;
    private String notes;
    private String postalCode;
    private String region;
    private String addressType;

    /**
     * Returns brand raw: setAddress(null) leaves null here, while getBrand() returns "" for the
     * same entry.
     */
    public String getAddress() {
        return brand;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return category;
    }

    public String getCountry() {
        return price;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public String getNotes() {
        return notes;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRegion() {
        return region;
    }

    /**
     * State shares imageUrl, so writing a state replaces any image URL, and getImageUrl() returns
     * the state text.
     */
    public String getState() {
        return imageUrl;
    }

    public String getType() {
        return unit;
    }

    public String getZipCode() {
        return thumbUrl;
    }

    /**
     * Both spellings return the same thumbUrl value.
     */
    public String getZipcode() {
        return getZipCode();
    }

    public void setAddress(String value) {
        this.brand = value;
    }

    public void setAddressType(String value) {
        this.unit = value; // the address type column (osc_customer_address.type) is read into unit
    }

    public void setCity(String value) {
        this.category = value;
    }

    /**
     * Country goes into price, so setPrice and setCountry overwrite each other.
     */
    public void setCountry(String value) {
        this.price = value;
    }

    public void setState(String value) {
        this.imageUrl = value;
    }

    /**
     * The zip code goes into thumbUrl raw; reading it through getThumbUrl() turns null or "null"
     * into "".
     */
    public void setZipcode(String value) {
        this.thumbUrl = value;
    }

    public void setCustomerCode(String value) {
        this.name = value; // the address writers store getName() as the customer code (osc_customer_address.code)
    }

    /**
     * Unlike getType(), which returns unit raw, this maps a null type to "" through getUnit().
     */
    public String getAddressType() {
        return getUnit();
    }
}
