/*
 * Holds descriptive metadata for a media item: description, region, category, source, language,
 * name and format. Five text setters store "" for null and their getters return "" when a field is
 * unset, while source and name pass null through. Several later getters are aliases that read
 * these fields through the null-safe getters, so they never return null.
 */
package app.catalog.model3;

public class MediaMetadata {
    private String description;
    private String region;
    private String category;
    private String source;
    private String language;
    private String name;
    private String format;

    public String getDescription() {
        return description != null ? description : "";
    }

    public String getRegion() {
        return region != null ? region : "";
    }

    public String getCategory() {
        return category != null ? category : "";
    }

    public String getSource() {
        // No fallback, so this returns null when the source was never set or was set to null.
        return source;
    }

    public String getLanguage() {
        return language != null ? language : "";
    }

    public String getName() {
        // Unlike getDescription, name is returned as stored, so setName(null) makes this return
        // null.
        return name;
    }

    public String getFormat() {
        return format != null ? format : "";
    }

    public void setDescription(String description) {
        if (description == null) {
            this.description = "";
        } else {
            this.description = description;
        }
    }

    public void setRegion(String region) {
        if (region == null) {
            this.region = "";
        } else {
            this.region = region;
        }
    }

    public void setCategory(String category) {
        if (category == null) {
            this.category = "";
        } else {
            this.category = category;
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLanguage(String language) {
        if (language == null) {
            this.language = "";
        } else {
            this.language = language;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFormat(String format) {
        // Format gets the same null-to-empty rule on both set and read, so a record built without
        // setFormat still reads as "".
        if (format == null) {
            this.format = "";
        } else {
            this.format = format;
        }
    }

    private String amount;
    private String discountType;
    private String displayValue;
    private String key;
    private String keyAmount;
    private String keyValue;
    private String label;
    private String orderIdNo;
    private String orderIdSeries;
    private String rate;
    private String sortOrder;
    private String title;
    private String type;
    private String value;
    private String address;
    private String city;
    private String country;
    private String phone;
    private String postalCode;
    private String state;

    public String getAmount() {
        // Amount is the region text read through getRegion, so an unset region gives "".
        return getRegion();
    }

    public String getDiscountType() {
        return discountType;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getKey() {
        return key;
    }

    public String getKeyAmount() {
        return keyAmount;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public String getLabel() {
        // Label and title both read the description, so setDescription("Cover art") makes getLabel
        // and getTitle both return "Cover art".
        return getDescription();
    }

    public String getOrderIdNo() {
        return orderIdNo;
    }

    public String getOrderIdSeries() {
        return orderIdSeries;
    }

    public String getRate() {
        return rate;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return getDescription();
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        // Value is the category read through getCategory, so after setCategory(null) it returns
        // "".
        return getCategory();
    }

    /**
     * These setters store their argument unchanged, null included.
     */
    public void setAddress(String value) {
        this.address = value;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public void setPostalCode(String value) {
        this.postalCode = value;
    }

    public void setState(String value) {
        this.state = value;
    }
}
