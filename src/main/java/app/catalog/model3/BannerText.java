/*
 * Holds display text whose setters and getters turn null, and for most fields the literal string
 * "null", into an empty string, so reads through getSubhead, getCaption and the like never return
 * either. A second group of getters exposes the same stored text under address names: subhead is
 * read as street and address, trailer as postal, pin and zip code, caption as city, banner as
 * country and footer as state. Those address getters return the field as stored, so a field that
 * was never set comes back as null there while its own getter returns "". The remaining fields are
 * written by plain setters that store values unchanged.
 */
package app.catalog.model3;

public class BannerText {
    private String headline;
    private String subhead;
    private String banner;
    private String caption;
    private String footer;
    private String notes;
    private String trailer;
    private String badge;

    public void setSubhead(String subhead) {
        // The text "null" counts as a missing value, so setSubhead("null") followed by
        // getSubhead() returns "".
        if (subhead == null || subhead.equals("null")) {
            this.subhead = "";
        } else {
            this.subhead = subhead;
        }
    }

    public void setCaption(String caption) {
        if (caption == null || caption.equals("null")) {
            this.caption = "";
        } else {
            this.caption = caption;
        }
    }

    public void setBanner(String banner) {
        if (banner == null || banner.equals("null")) {
            this.banner = "";
        } else {
            this.banner = banner;
        }
    }

    public void setHeadline(String headline) {
        // Unlike subhead, only a real null is replaced, so setHeadline("null") keeps the
        // four-letter text.
        if (headline == null) {
            this.headline = "";
        } else {
            this.headline = headline;
        }
    }

    public String getNotes() {
        return notes != null ? notes : "";
    }

    /**
     * Stores "" for null but keeps the text "null", matching getNotes, which checks only for null.
     */
    public void setNotes(String notes) {
        if (notes == null) {
            this.notes = "";
        } else {
            this.notes = notes;
        }
    }

    public void setFooter(String footer) {
        if (footer == null || footer.equals("null")) {
            this.footer = "";
        } else {
            this.footer = footer;
        }
    }

    public String getTrailer() {
        // The getter filters again because the field is still null when setTrailer was never
        // called.
        return trailer != null && !trailer.equals("null") ? trailer : "";
    }

    public void setTrailer(String trailer) {
        if (trailer == null || trailer.equals("null")) {
            this.trailer = "";
        } else {
            this.trailer = trailer;
        }
    }

    public String getHeadline() {
        return headline != null ? headline : "";
    }

    public String getFooter() {
        return footer != null && !footer.equals("null") ? footer : "";
    }

    public void setBadge(String badge) {
        if (badge == null || badge.equals("null")) {
            this.badge = "";
        } else {
            this.badge = badge;
        }
    }

    public String getSubhead() {
        return subhead != null && !subhead.equals("null") ? subhead : "";
    }

    public String getCaption() {
        return caption != null && !caption.equals("null") ? caption : "";
    }

    public String getBanner() {
        return banner != null && !banner.equals("null") ? banner : "";
    }

    public String getBadge() {
        return badge != null && !badge.equals("null") ? badge : "";
    }

    public void setPriority(int priority) {
    }

    public void setWeight(Integer weight) {
    }

    public void setSpan(Integer span) {
    }

    public void setHighlight(String highlight) {
    }

    public void setFootnote(String footnote) {
    }

    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String addressLine4;
    private String addressLine5;
    private String area;
    private String code;
    private String line1;
    private String line2;
    private String orderIdSeries;
    private String text;
    private String title;
    private String type;
    private String color;
    private String createdAt;
    private String fontSize;
    private Integer groupId;
    private Integer id;
    private String imageUrl;
    private String linkUrl;
    private Integer parentId;

    /**
     * Returns the stored subhead and skips the filtering in getSubhead, so it is null until
     * setSubhead has run.
     */
    public String getAddress() {
        return subhead;
    }

    public String getAddress1() {
        return subhead;
    }

    public String getAddress2() {
        return trailer;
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

    public String getArea() {
        return area;
    }

    public String getCity() {
        return caption;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return banner;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getOrderIdSeries() {
        return orderIdSeries;
    }

    public String getPinCode() {
        // Reads trailer directly, so a value stored through setTrailer already has null and "null"
        // replaced by "", but an unset field returns null.
        return trailer;
    }

    public String getPostalCode() {
        return trailer;
    }

    public String getState() {
        // State is the footer field: after setFooter(null) this returns "", and before any setter
        // call it returns null.
        return footer;
    }

    public String getStreet() {
        return subhead;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getZipCode() {
        return trailer;
    }

    /**
     * Setters from here on store their argument unchanged, null included.
     */
    public void setColor(String value) {
        this.color = value;
    }

    public void setCreatedAt(String value) {
        this.createdAt = value;
    }

    public void setFontSize(String value) {
        this.fontSize = value;
    }

    public void setGroupId(Integer value) {
        this.groupId = value;
    }

    /**
     * The int argument is boxed into the Integer field, so id is null only while this setter has
     * not been called.
     */
    public void setId(int value) {
        this.id = value;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    public void setLinkUrl(String value) {
        this.linkUrl = value;
    }

    public void setParentId(Integer value) {
        this.parentId = value;
    }

    public void setText(String value) {
        this.text = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setType(String value) {
        this.type = value;
    }
}
