/*
 * Holds one record whose thirteen setter-backed fields are read back under many names. Their own
 * getters and setters turn null into "", and getPrice also turns "0" into "". Most alias getters
 * return those same fields raw, bypassing both rules. For example, phone and contact names read
 * price, email names read extra, address names read sku, and GST and tax numbers read thumbnail.
 * The second block of fields has getters only and nothing in this class writes them, so on an
 * instance filled through the setters shown they stay null.
 */
package app.data.product;

public class CatalogEntry {
    /**
     * Public, so code can assign it directly without setThumbnail's null-to-"" step. getThumbnail
     * still normalises on read, but getGstNo, getTaxId and the other thumbnail aliases return
     * whatever the field holds.
     */
    public String thumbnail ;
    private String title ;
    private String summary;
    private String price ;
    private String color;
    private int position ;
    private String note ;
    private String weight ;
    private String extra ;
    private String sku ;
    private String brand;
    private String code ;
    private String size ;
    public String getNote() {
        return (note == null) ? "" : note;
    }
    public void setNote(String note) {
        this.note = (note == null ) ? "" : note;
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getWeight() {
        return (weight == null) ? "" : weight;
    }

    public void setWeight(String weight) {
        this.weight = (weight == null ) ? "" : weight;
    }
 
    public String getSize() {
        return (size == null) ? "" : size;
    }

    public void setSize(String size) {
        this.size = (size == null ) ? "" : size;
    }
  
    public String getExtra() {
        return (extra == null) ? "" : extra;
    }
    public void setExtra(String extra) {
        this.extra = (extra == null ) ? "" : extra;
    }
    public String getBrand() {
        return (brand == null) ? "" : brand;
    }
    public void setBrand(String brand) {
        this.brand = (brand == null ) ? "" : brand;
    }
    public String getCode() {
        return (code == null) ? "" : code;
    }
    public void setCode(String code) {
        this.code = (code == null ) ? "" : code;
    }
    public String getColor() {
        return (color == null) ? "" : color;
    }
    public void setColor(String color) {
        this.color = (color == null ) ? "" : color;
    }
 public String getSku() {
    return (sku == null) ? "" : sku;
}
    public void setSku(String sku) {
        this.sku = (sku == null ) ? "" : sku;
    }

    public String getThumbnail() {
        return (thumbnail == null) ? "" : thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = (thumbnail == null ) ? "" : thumbnail;
    }

    public String getSummary() {
        return (summary == null) ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = (summary == null ) ? "" : summary;
    }

    public String getTitle() {
        return (title == null) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = (title == null ) ? "" : title;
    }

    /**
     * Treats null, "" and "0" as no price. For example, a stored "0" reads back as "".
     */
    public String getPrice() {
        return (price == null || price.equals("") || price.equals("0")) ? "" : price;
    }

    public void setPrice(String price) {
        // Stores the argument as given, null included; only getPrice normalises.
        this.price = price;
    }

    /**
     * No setter or constructor in this class assigns these fields.
     */
    private String active;
    private String address1;
    private String address2;
    private String addressLine;
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String addressLine4;
    private String addressLine5;
    private String alias;
    private String area;
    private String available;
    private String businessId;
    private String category;
    private String contactName;
    private String customerCode;
    private String customerId;
    private String customerName;
    private String extraFieldLabel;
    private String extraFieldValue;
    private String extraLabel;
    private String extraValue;
    private String fee;
    private String firstInfoLine;
    private String flagA0;
    private String flagC0;
    private String flagLowerR0;
    private String flagLowerY0;
    private String flagN0;
    private String flagR0;
    private String flagU0;
    private String footerNote;
    private String format;
    private String headerText;
    private String heading;
    private String height;
    private String id;
    private String invoiceDetails;
    private String label;
    private String line1;
    private String line2;
    private String line3;
    private String line4;
    private String line5;
    private String locality;
    private String ownerLabel;
    private String ownerName;
    private String postalCode;
    private String premium;
    private String remark;
    private String rowId;
    private String secondInfoLine;
    private String street;
    private String streetLine2;
    private String suburb;
    private String symbol;
    private String textI0;
    private String textJ0;
    private String total;
    private String unit;
    private String value;
    private String version;
    private String website;
    private Boolean enabled;

    public String getActive() {
        return active;
    }

    /**
     * Both address getters return sku, not the address1 field, and return it raw.
     */
    public String getAddress() {
        return sku;
    }

    public String getAddress1() {
        return sku;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public String getAddressLine4() {
        return addressLine4;
    }

    public String getAddressLine5() {
        return addressLine5;
    }

    public String getAlias() {
        return alias;
    }

    public String getArea() {
        return area;
    }

    public String getAvailable() {
        return available;
    }

    public String getBusinessId() {
        return businessId;
    }

    /**
     * Returns brand raw, so a null brand comes back as null. getFirmName goes through getBrand and
     * would give "" instead.
     */
    public String getBusinessName() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns note raw, the same field that getNote reads with null turned into "".
     */
    public String getCity() {
        return note;
    }

    // The lines the purchase order receipt prints under the firm's address (which holds the city): contact number, e-mail.
    public String getCityLine() {
        return price;
    }

    public String getCompanyAddress() {
        return sku;
    }

    public String getCompanyName() {
        return brand;
    }

    public String getContactName() {
        return contactName;
    }

    /**
     * Contact and phone names return price raw. A stored "0" comes back as "0" here, while
     * getPrice gives "".
     */
    public String getContactNo() {
        return price;
    }

    public String getContactNumber() {
        return price;
    }

    /**
     * Returns size raw.
     */
    public String getCountry() {
        return size;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Both email getters return extra raw, and so does getPhoneLine.
     */
    public String getEmail() {
        return extra;
    }

    public String getEmailAddress() {
        return extra;
    }

    public String getExtraFieldLabel() {
        return extraFieldLabel;
    }

    public String getExtraFieldValue() {
        return extraFieldValue;
    }

    public String getExtraLabel() {
        return extraLabel;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public String getFee() {
        return fee;
    }

    /**
     * The firm getters map to address=sku, city=note, contact and phone=price, country=size,
     * email=extra, state=color and zip=weight. All of them return the raw field except
     * getFirmName.
     */
    public String getFirmAddress() {
        return sku;
    }

    public String getFirmCity() {
        return note;
    }

    public String getFirmContact() {
        return price;
    }

    public String getFirmCountry() {
        return size;
    }

    public String getFirmEmail() {
        return extra;
    }

    public String getFirmName() {
        return getBrand();
    }

    public String getFirmPhone() {
        return price;
    }

    public String getFirmState() {
        return color;
    }

    public String getFirmZip() {
        return weight;
    }

    public String getFirstInfoLine() {
        return firstInfoLine;
    }

    public String getFlagA0() {
        return flagA0;
    }

    public String getFlagC0() {
        return flagC0;
    }

    public String getFlagLowerR0() {
        return flagLowerR0;
    }

    public String getFlagLowerY0() {
        return flagLowerY0;
    }

    public String getFlagN0() {
        return flagN0;
    }

    public String getFlagR0() {
        return flagR0;
    }

    public String getFlagU0() {
        return flagU0;
    }

    public String getFooterNote() {
        return footerNote;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Label-style getters such as the GST, registration and tax labels return summary. The
     * matching numbers return thumbnail.
     */
    public String getGstLabel() {
        return summary;
    }

    public String getGstNo() {
        return thumbnail;
    }

    public String getGstNumber() {
        return thumbnail;
    }

    public String getGstin() {
        return thumbnail;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getHeading() {
        return heading;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getInvoiceDetails() {
        return invoiceDetails;
    }

    public String getLabel() {
        return label;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getLine3() {
        return line3;
    }

    public String getLine4() {
        return line4;
    }

    public String getLine5() {
        return line5;
    }

    public String getLocality() {
        return locality;
    }

    /**
     * Returns code raw.
     */
    public String getLogoPath() {
        return code;
    }

    public String getMobile() {
        return price;
    }

    public String getMobileNumber() {
        return price;
    }

    public String getName() {
        return brand;
    }

    public String getOwnerLabel() {
        return ownerLabel;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPhone() {
        return price;
    }

    public String getPhoneLine() {
        return extra;
    }

    public String getPhoneNumber() {
        return price;
    }

    /**
     * The pin, post and zip code getters all return weight raw. getPostalCode is the exception and
     * reads its own postalCode field.
     */
    public String getPinCode() {
        return weight;
    }

    public String getPincode() {
        return getPinCode();
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPostcode() {
        return weight;
    }

    public String getPremium() {
        return premium;
    }

    public String getPrimaryContact() {
        return price;
    }

    public String getRegistrationLabel() {
        return summary;
    }

    public String getRegistrationNo() {
        return thumbnail;
    }

    public String getRemark() {
        return remark;
    }

    public String getRowId() {
        return rowId;
    }

    public String getSecondInfoLine() {
        return secondInfoLine;
    }

    public String getShopName() {
        return brand;
    }

    /**
     * Both signature getters return title raw.
     */
    public String getSignatureImage() {
        return title;
    }

    public String getSignaturePath() {
        return title;
    }

    public String getState() {
        return color;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetLine2() {
        return streetLine2;
    }

    public String getSuburb() {
        return suburb;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTaxId() {
        return thumbnail;
    }

    public String getTaxLabel() {
        return summary;
    }

    public String getTaxNumber() {
        return thumbnail;
    }

    /**
     * Returns thumbnail, the same value as getTaxNumber and getTaxId.
     */
    public String getTaxValue() {
        return thumbnail;
    }

    public String getTextI0() {
        return textI0;
    }

    public String getTextJ0() {
        return textJ0;
    }

    public String getTotal() {
        return total;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public String getVersion() {
        return version;
    }

    public String getWebsite() {
        return website;
    }

    public String getZipCode() {
        return weight;
    }

    /**
     * Returns a Boolean that is null unless the field was set. Unboxing it into a boolean would
     * throw a NullPointerException.
     */
    public Boolean isEnabled() {
        return enabled;
    }
}
