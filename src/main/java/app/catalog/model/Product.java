/*
 * Product model whose string setters mostly turn null into an empty string and whose getters
 * return an empty string for null; discount and imageUrl also treat "" and "0" as empty. The same
 * object doubles as a customer record. The customer accessors in the second half read and write
 * the product fields directly: customer name in name, city in code, email in color, zip code in
 * material and the address list in attributes. Those aliases bypass the normalizing setters, so a
 * null written through setCity stays null in code until getCode() maps it to "". Neither list is
 * ever returned as null.
 */
package app.catalog.model;

import java.util.ArrayList;

public class Product {
    private Boolean active;
    private String barcode;
    private ArrayList<CategoryInfo> categories;
    private String code;
    private String color;
    private String discount;
    private boolean featured;
    private Integer id;
    private String imageUrl;
    private String material;
    private String name;
    private String note;
    private String origin;
    private Integer rank;
    private String size;
    private int stock;
    private String summary;
    private String thumbnail;
    private ArrayList<ProductInfo> attributes;
    private String brand;
    String unit;
    String url;

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    /**
     * A null list is replaced by a new empty list, so getCategories() never returns null after
     * this call. A non-null list is kept by reference, so later changes made by the caller show up
     * here.
     */
    public void setCategories(ArrayList<CategoryInfo> categories) {
        if (categories == null) {
            this.categories = new ArrayList();
        } else {
            this.categories = categories;
        }
    }

    public void setCode(String code) {
        if (code == null) {
            this.code = "";
        } else {
            this.code = code;
        }
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * "0" is treated like a missing discount: setDiscount("0") stores "" and getDiscount() returns
     * "", while "15" is kept as given.
     */
    public void setDiscount(String discount) {
        if (discount == null || discount.equals("") || discount.equals("0")) {
            this.discount = "";
        } else {
            this.discount = discount;
        }
    }

    public String getDiscount() {
        // The value is rechecked on read because setContactNo writes this field raw, so a null or
        // "0" stored that way still comes back as "".
        if (this.discount == null || this.discount.equals("") || this.discount.equals("0")) {
            return "";
        }
        return this.discount;
    }

    public String getUrl() {
        if (this.url == null) {
            return "";
        }
        return this.url;
    }

    public void setBrand(String brand) {
        if (brand == null) {
            this.brand = "";
        } else {
            this.brand = brand;
        }
    }

    public void setNote(String note) {
        if (note == null) {
            this.note = "";
        } else {
            this.note = note;
        }
    }

    /**
     * When unset, this returns a fresh empty list that is not stored, so adding to it does not
     * change the product; call setCategories first to get a list that persists.
     */
    public ArrayList<CategoryInfo> getCategories() {
        if (this.categories == null) {
            return new ArrayList();
        }
        return this.categories;
    }

    public boolean isFeatured() {
        return this.featured;
    }

    /**
     * Also writes "" back into brand when it was null, so a later getCustomerCode() sees ""
     * instead of null.
     */
    public String getBrand() {
        if (this.brand == null) {
            this.brand = "";
            return "";
        }
        return this.brand;
    }

    public void setSize(String size) {
        if (size == null) {
            this.size = "";
        } else {
            this.size = size;
        }
    }

    public String getOrigin() {
        if (this.origin == null) {
            return "";
        }
        return this.origin;
    }

    public void setBarcode(String barcode) {
        if (barcode == null) {
            this.barcode = "";
        } else {
            this.barcode = barcode;
        }
    }

    public String getColor() {
        if (this.color == null) {
            return "";
        }
        return this.color;
    }

    public void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMaterial(String material) {
        if (material == null) {
            this.material = "";
        } else {
            this.material = material;
        }
    }

    public int getStock() {
        return this.stock;
    }

    public Boolean getActive() {
        return this.active;
    }

    public String getSize() {
        if (this.size == null) {
            return "";
        }
        return this.size;
    }

    public String getBarcode() {
        if (this.barcode == null) {
            return "";
        }
        return this.barcode;
    }

    public String getName() {
        if (this.name == null) {
            return "";
        }
        return this.name;
    }

    public String getMaterial() {
        if (this.material == null) {
            return "";
        }
        return this.material;
    }

    public void setAttributes(ArrayList<ProductInfo> attributes) {
        if (attributes == null) {
            this.attributes = new ArrayList();
        } else {
            this.attributes = attributes;
        }
    }

    public String getCode() {
        if (this.code == null) {
            return "";
        }
        return this.code;
    }

    public void setSummary(String summary) {
        if (summary == null) {
            this.summary = "";
        } else {
            this.summary = summary;
        }
    }

    public void setOrigin(String origin) {
        if (origin == null) {
            this.origin = "";
        } else {
            this.origin = origin;
        }
    }

    /**
     * Stores a boxed value, so getActive() returns null only until this is first called.
     */
    public void setActive(boolean active) {
        this.active = Boolean.valueOf(active);
    }

    public String getThumbnail() {
        if (this.thumbnail == null) {
            return "";
        }
        return this.thumbnail;
    }

    /**
     * Normalizes the parameter and then assigns it, with the same effect as the other setters:
     * null becomes "".
     */
    public void setUnit(String unit) {
        if (unit == null) {
            unit = "";
        }
        this.unit = unit;
    }

    public void setUrl(String url) {
        if (url == null) {
            this.url = "";
        } else {
            this.url = url;
        }
    }

    public String getSummary() {
        if (this.summary == null) {
            return "";
        }
        return this.summary;
    }

    public Integer getRank() {
        return this.rank;
    }

    public void setLabel(String label) {
    }

    public void setViewMode(int mode) {
    }

    public void setSortMode(int mode) {
    }

    public void setLayoutMode(int mode) {
    }

    public void setColor(String color) {
        if (color == null) {
            this.color = "";
        } else {
            this.color = color;
        }
    }

    public String getNote() {
        if (this.note == null) {
            return "";
        }
        return this.note;
    }

    public String getUnit() {
        if (this.unit == null) {
            return "";
        }
        return this.unit;
    }

    public void setTag(String tag) {
    }

    public ArrayList<ProductInfo> getAttributes() {
        if (this.attributes == null) {
            return new ArrayList();
        }
        return this.attributes;
    }

    public String getImageUrl() {
        // Same empty rule as discount: null, "" and "0" all read as "". This also covers values
        // written raw by setAltPhoneNumber.
        if (this.imageUrl == null || this.imageUrl.equals("") || this.imageUrl.equals("0")) {
            return "";
        }
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        if (imageUrl == null || imageUrl.equals("") || imageUrl.equals("0")) {
            this.imageUrl = "";
        } else {
            this.imageUrl = imageUrl;
        }
    }

    public void setThumbnail(String thumbnail) {
        if (thumbnail == null) {
            thumbnail = "";
        }
        this.thumbnail = thumbnail;
    }

    /**
     * A null rank is stored as 0, so getRank() returns null only before the first call.
     */
    public void setRank(Integer rank) {
        if (rank == null) {
            rank = Integer.valueOf(0);
        }
        this.rank = rank;
    }

    public void setRankIfNull(Integer rank) {
        if (rank == null) {
        }
    }

    private String address;
    private String altPhoneNo;
    private String alternativeContactNo;
    private String city;
    private String comment;
    private String companyName;
    private String contactName;
    private String contactNo;
    private String customerCode;
    private String customerGroup;
    private String customerName;
    private String description;
    private String email;
    private Integer groupId;
    private String groupName;
    private String jobTitle;
    private String label;
    private String locality;
    private String margin;
    private String mobile;
    private String partyName;
    private String phone;
    private String phoneNumber;
    private String productCode;
    private String state;
    private String weight;
    private String zipCode;
    private Integer groupNameId;

    // A customer read from partyName keeps its columns in the product fields (data/cursor/CursorMapper.appendCustomerRow).
    public String getAddress() {
        return url;
    }

    // A customer's addresses are kept in attributes (CustomerRepository.getCustomersWithAddresses).
    public ArrayList<ProductInfo> getAddresses() {
        return getAttributes();
    }

    /**
     * Both alternate-number getters read imageUrl raw, so they return the same value and can
     * return null, unlike getImageUrl(), which maps null and "0" to "".
     */
    public String getAltPhoneNo() {
        return imageUrl;
    }

    public String getAlternativeContactNo() {
        return imageUrl;
    }

    /**
     * Reads the raw code field: a city set with setCity(null) reads back as null here but as ""
     * through getCode().
     */
    public String getCity() {
        return code;
    }

    public String getComment() {
        return comment;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContactName() {
        return unit;
    }

    /**
     * getContactNo and getPhone both return discount raw, so contact number and phone share one
     * value. A "0" stored here is returned as "0", even though getDiscount() hides it.
     */
    public String getContactNo() {
        return discount;
    }

    public String getCustomerCode() {
        return brand;
    }

    public String getCustomerGroup() {
        return note;
    }

    /**
     * getCustomerName and getPartyName both return name, so the party name is whatever
     * setCustomerName or setName stored last.
     */
    public String getCustomerName() {
        return name;
    }

    public String getDescription() {
        return origin;
    }

    public String getEmail() {
        return color;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getJobTitle() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    public String getLocality() {
        return barcode;
    }

    public String getMargin() {
        return margin;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPartyName() {
        return name;
    }

    public String getPhone() {
        return discount;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getState() {
        return summary;
    }

    public String getWeight() {
        return weight;
    }

    public String getZipCode() {
        return material;
    }

    /**
     * Goes through setAttributes, so a null address list becomes an empty list. The other customer
     * setters below assign fields directly and keep null.
     */
    public void setAddresses(ArrayList<ProductInfo> value) {
        setAttributes(value);
    }

    public void setAltPhoneNumber(String value) {
        // Writes imageUrl raw; a "0" stored here stays "0" for getAltPhoneNo() but reads as ""
        // through getImageUrl().
        this.imageUrl = value;
    }

    public void setCity(String value) {
        this.code = value;
    }

    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * The contact name is stored in unit, the same field that getUnit() returns with null mapped
     * to "".
     */
    public void setContactName(String value) {
        this.unit = value;
    }

    public void setContactNo(String value) {
        this.discount = value;
    }

    public void setCustomerAddress(String value) {
        this.url = value;
    }

    /**
     * The customer code shares brand with the product, so a later setBrand call overwrites it.
     */
    public void setCustomerCode(String value) {
        this.brand = value;
    }

    public void setCustomerGroup(String value) {
        this.note = value;
    }

    public void setCustomerName(String value) {
        this.name = value;
    }

    /**
     * The state goes into summary, so it is read back with getState() and also appears as the
     * product summary.
     */
    public void setCustomerState(String value) {
        this.summary = value;
    }

    public void setEmail(String value) {
        this.color = value;
    }

    /**
     * The group name id is kept in id, so it replaces any product id set with setId and is read
     * back with getId().
     */
    public void setGroupNameId(Integer value) {
        this.id = value;
    }

    public void setJobTitle(String value) {
        this.size = value;
    }

    public void setLocality(String value) {
        this.barcode = value;
    }

    /**
     * Selection shares the featured flag, so isFeatured() reports whether the customer is
     * selected.
     */
    public void setSelected(boolean value) {
        this.featured = value;
    }

    /**
     * The zip code is stored in material; getZipCode() returns it raw, while getMaterial() maps
     * null to "".
     */
    public void setZipcode(String value) {
        this.material = value;
    }
}
