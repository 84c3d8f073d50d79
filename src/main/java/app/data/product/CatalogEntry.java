package app.data.product;

/**
 * Nearly every getter and setter turns null into "", so callers get an empty string rather than
 * null.
 */
public class CatalogEntry {
    /**
     * thumbnail is public and can be set to null directly, skipping the setter; getThumbnail still
     * returns "" in that case.
     */
    public String thumbnail ;
    private String title ;
    private String summary;
    private String price ;
    private String color;
    /**
     * Plain int, so an unset position reads as 0.
     */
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
     * null, "" and "0" all read back as "", so a zero price shows as blank. For example,
     * setPrice("0") makes getPrice() return "", but setPrice("0.0") returns "0.0".
     */
    public String getPrice() {
        return (price == null || price.equals("") || price.equals("0")) ? "" : price;
    }

    /**
     * Unlike the other setters this keeps null as given; the getter turns it into "" on the way
     * out.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    private String active;
    private String address;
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
    private String businessName;
    private String category;
    private String city;
    private String cityLine;
    private String companyAddress;
    private String companyName;
    private String contactName;
    private String contactNo;
    private String contactNumber;
    private String country;
    private String customerCode;
    private String customerId;
    private String customerName;
    private String email;
    private String emailAddress;
    private String extraFieldLabel;
    private String extraFieldValue;
    private String extraLabel;
    private String extraValue;
    private String fee;
    private String firmAddress;
    private String firmCity;
    private String firmContact;
    private String firmCountry;
    private String firmEmail;
    private String firmName;
    private String firmPhone;
    private String firmState;
    private String firmZip;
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
    private String gstLabel;
    private String gstNo;
    private String gstNumber;
    private String gstin;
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
    private String logoPath;
    private String mobile;
    private String mobileNumber;
    private String name;
    private String ownerLabel;
    private String ownerName;
    private String phone;
    private String phoneLine;
    private String phoneNumber;
    private String pinCode;
    private String pincode;
    private String postalCode;
    private String postcode;
    private String premium;
    private String primaryContact;
    private String registrationLabel;
    private String registrationNo;
    private String remark;
    private String rowId;
    private String secondInfoLine;
    private String shopName;
    private String signatureImage;
    private String signaturePath;
    private String state;
    private String street;
    private String streetLine2;
    private String suburb;
    private String symbol;
    private String taxId;
    private String taxLabel;
    private String taxNumber;
    private String taxValue;
    private String textI0;
    private String textJ0;
    private String total;
    private String unit;
    private String value;
    private String version;
    private String website;
    private String zipCode;
    private Boolean enabled;

    public String getActive() {
        return active;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress1() {
        return address1;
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

    public String getBusinessName() {
        return businessName;
    }

    public String getCategory() {
        return category;
    }

    public String getCity() {
        return city;
    }

    public String getCityLine() {
        return cityLine;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getCountry() {
        return country;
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

    public String getEmail() {
        return email;
    }

    public String getEmailAddress() {
        return emailAddress;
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

    public String getFirmAddress() {
        return firmAddress;
    }

    public String getFirmCity() {
        return firmCity;
    }

    public String getFirmContact() {
        return firmContact;
    }

    public String getFirmCountry() {
        return firmCountry;
    }

    public String getFirmEmail() {
        return firmEmail;
    }

    public String getFirmName() {
        return firmName;
    }

    public String getFirmPhone() {
        return firmPhone;
    }

    public String getFirmState() {
        return firmState;
    }

    public String getFirmZip() {
        return firmZip;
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

    public String getGstLabel() {
        return gstLabel;
    }

    public String getGstNo() {
        return gstNo;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public String getGstin() {
        return gstin;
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

    public String getLogoPath() {
        return logoPath;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public String getOwnerLabel() {
        return ownerLabel;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneLine() {
        return phoneLine;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getPincode() {
        return pincode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPremium() {
        return premium;
    }

    public String getPrimaryContact() {
        return primaryContact;
    }

    public String getRegistrationLabel() {
        return registrationLabel;
    }

    public String getRegistrationNo() {
        return registrationNo;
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
        return shopName;
    }

    public String getSignatureImage() {
        return signatureImage;
    }

    public String getSignaturePath() {
        return signaturePath;
    }

    public String getState() {
        return state;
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
        return taxId;
    }

    public String getTaxLabel() {
        return taxLabel;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getTaxValue() {
        return taxValue;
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
        return zipCode;
    }

    public Boolean isEnabled() {
        return enabled;
    }
}
