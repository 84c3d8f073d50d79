/*
 * Describes one styled entry: image, target, title, key, style, mode, theme, kind and an int
 * order. Setters for these text fields, except target, store "" for null, and their getters return
 * "" for an unset field, so those reads never give null. Of the later fields, amount, keyType,
 * label and the product, order, rate, tax and value fields have only getters here, and the layout
 * settings such as colours, font, margin and padding have only setters; name has both, and all of
 * them store and return values unchanged.
 */
package app.catalog.model3;

public class DisplayStyle {
    private String image;
    private String target;
    private String title;
    private String key;
    private String style;
    private String mode;
    /**
     * A primitive int, so an unset order reads as 0 and can never be null.
     */
    private int order;
    private String theme;
    private String kind;

    public String getImage() {
        return image != null ? image : "";
    }

    public String getKey() {
        return key != null ? key : "";
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getStyle() {
        return style != null ? style : "";
    }

    public String getMode() {
        return mode != null ? mode : "";
    }

    public String getTarget() {
        // Target has no fallback: setTarget(null) stores null and this returns it, unlike getTitle
        // or getKey.
        return target;
    }

    public String getTheme() {
        return theme != null ? theme : "";
    }

    public String getKind() {
        return kind != null ? kind : "";
    }

    public void setImage(String image) {
        // setImage(null) stores "", so a later getImage() returns "" without needing its own
        // fallback.
        if (image == null) {
            this.image = "";
        } else {
            this.image = image;
        }
    }

    public void setKey(String key) {
        if (key == null) {
            this.key = "";
        } else {
            this.key = key;
        }
    }

    /**
     * Stores any int, negatives included, with no range check.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        if (title == null) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    public void setStyle(String style) {
        if (style == null) {
            this.style = "";
        } else {
            this.style = style;
        }
    }

    public void setMode(String mode) {
        if (mode == null) {
            this.mode = "";
        } else {
            this.mode = mode;
        }
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setAnchor(String anchor) {
    }

    public void setTheme(String theme) {
        if (theme == null) {
            this.theme = "";
        } else {
            this.theme = theme;
        }
    }

    public void setKind(String kind) {
        if (kind == null) {
            this.kind = "";
        } else {
            this.kind = kind;
        }
    }

    /**
     * None of the fields from here on is null-mapped; each accessor reads or writes the field as
     * given.
     */
    private String amount;
    private String keyAmount;
    private String keyType;
    private String keyValue;
    private String label;
    private String name;
    private String orderIdNo;
    private String orderIdSeries;
    private String productCode;
    private String productName;
    private String rate;
    private String taxClassId;
    private String value;
    private String alignment;
    private String backgroundColor;
    private String borderColor;
    private String fontFamily;
    private String fontSize;
    private Integer id;
    private String margin;
    private String padding;
    private String textColor;

    public String getAmount() {
        return amount;
    }

    public String getKeyAmount() {
        return keyAmount;
    }

    public String getKeyType() {
        return keyType;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        // Returned as stored, and setName stores null as given, so unlike getTitle this can return
        // null.
        return name;
    }

    public String getOrderIdNo() {
        return orderIdNo;
    }

    public String getOrderIdSeries() {
        return orderIdSeries;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getRate() {
        return rate;
    }

    public String getTaxClassId() {
        return taxClassId;
    }

    public String getValue() {
        return value;
    }

    public void setAlignment(String value) {
        this.alignment = value;
    }

    public void setBackgroundColor(String value) {
        this.backgroundColor = value;
    }

    public void setBorderColor(String value) {
        this.borderColor = value;
    }

    public void setFontFamily(String value) {
        this.fontFamily = value;
    }

    public void setFontSize(String value) {
        this.fontSize = value;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setMargin(String value) {
        this.margin = value;
    }

    /**
     * Writes the same name field that getName reads, with no "" substitution.
     */
    public void setName(String value) {
        this.name = value;
    }

    public void setPadding(String value) {
        this.padding = value;
    }

    public void setTextColor(String value) {
        this.textColor = value;
    }
}
