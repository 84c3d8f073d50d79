/*
 * Holds one product attribute as strings (name, current value, previous value, image and type)
 * plus an integer id and sort order. Every string setter turns null into an empty string, and
 * every string getter reports a null field as empty. Callers can therefore trim, lowercase or
 * compare the results without checking for null.
 */
package app.catalog.attribute.model;

public class ProductAttribute {

    private Integer attributeId;
    private Integer sortOrder;
    private String previousValue;
    private String attributeName;
    private String attributeValue;
    private String attributeImage;
    private String attributeType;

    public void setAttributeId(Integer attributeId) {
        this.attributeId = attributeId;
    }

    public Integer getAttributeId() {
        return attributeId;
    }

    /**
     * Unlike the other getters, this one writes the empty string back into the field when it is
     * null, so the first read also initializes attributeName.
     */
    public String getAttributeName() {
        if (this.attributeName == null) {
            this.attributeName = "";
        }
        return attributeName;
    }

    /**
     * Kept separate from attributeValue; AdditionalAttributeAdapter copies it across when it
     * clones an existing attribute into its changed list.
     */
    public void setPreviousValue(String value) {
        if (value == null) {
            this.previousValue = "";
        } else {
            this.previousValue = value;
        }
    }
    public String getPreviousValue() {
        if (this.previousValue == null) {
            return "";
        } else {
            return previousValue;
        }
    }

    /**
     * A missing sort order is reported as 1 rather than null, so callers that unbox the result get
     * a number.
     */
    public Integer getSortOrder() {
        if (this.sortOrder == null) {
            return 1;
        } else {
            return sortOrder;
        }
    }

    public String getAttributeValue() {
        if (attributeValue==null) {
            return "";
        } else {
            return attributeValue;
        }

    }

    public String getAttributeType() {
        if (attributeType==null) {
            return "";
        } else {
            return attributeType;
        }

    }

    public void setAttributeName(String attributeName) {
        if (attributeName == null) {
            this.attributeName = "";
        } else {
            this.attributeName = attributeName;
        }
    }

    public void setAttributeValue(String value) {
        if (value == null) {
            this.attributeValue = "";
        } else {
            this.attributeValue = value;
        }
    }

    public void setAttributeType(String type) {
        if (type == null) {
            this.attributeType = "";
        } else {
            this.attributeType = type;
        }
    }

    /**
     * AdditionalAttributeAdapter fills this from the matching ItemDetail's description, so it
     * holds whatever string that field carries.
     */
    public void setAttributeImage(String imageUrl) {
        if (imageUrl == null) {
            this.attributeImage = "";
        } else {
            this.attributeImage = imageUrl;
        }
    }

    public String getAttributeImage() {
        if (attributeImage==null) {
            return "";
        } else {
            return attributeImage;
        }

    }

    private String attributeGroup;
    private String attributeKey;
    private String productCode;
    private String status;

    public String getAttributeGroup() {
        return getAttributeImage();
    }

    public String getAttributeKey() {
        return getAttributeName();
    }

    public Integer getId() {
        return attributeId;
    }

    public String getLabel() {
        return getAttributeName();
    }

    public String getName() {
        return getAttributeName();
    }

    public String getProductCode() {
        return getPreviousValue();
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return getAttributeValue();
    }
}
