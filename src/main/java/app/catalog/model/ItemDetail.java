/*
 * Holds one detail entry: a title, sku, description, notes, priority, quantity and an enabled
 * flag. String fields default to an empty string and priority defaults to 1. The key-style
 * accessors reuse the same storage: keyGroup maps to description, keyName to sku and type to
 * title, so a value set under either name is visible under the other. getTitle and getSku also
 * write the empty string back into the field when it was null.
 */
package app.catalog.model;

public class ItemDetail {
    private Boolean enabled;
    private String description;
    private Integer priority;
    private String sku;
    private String title;
    private Integer quantity;
    String notes;

    public void setTitle(String title) {
        if (title == null) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    public String getTitle() {
        if (this.title == null) {
            this.title = "";
            return "";
        }
        return this.title;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public String getSku() {
        if (this.sku == null) {
            this.sku = "";
            return "";
        }
        return this.sku;
    }

    public String getDescription() {
        if (this.description == null) {
            return "";
        }
        return this.description;
    }

    /**
     * A missing priority reads as 1, the same default that setPriority stores for null, so
     * getPriority() is 1 both before any call and after setPriority(null).
     */
    public int getPriority() {
        if (this.priority == null) {
            return 1;
        }
        return this.priority;
    }

    public String getNotes() {
        if (this.notes == null) {
            return "";
        }
        return this.notes;
    }

    public void setDescription(String description) {
        if (description == null) {
            this.description = "";
        } else {
            this.description = description;
        }
    }

    /**
     * Unlike the other accessors, this returns the Boolean as stored, so it is null until
     * setEnabled is called.
     */
    public Boolean getEnabled() {
        return this.enabled;
    }

    public void setSku(String sku) {
        if (sku == null) {
            this.sku = "";
        } else {
            this.sku = sku;
        }
    }

    public void setNotes(String notes) {
        if (notes == null) {
            this.notes = "";
        } else {
            this.notes = notes;
        }
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPriority(Integer priority) {
        if (priority == null) {
            this.priority = 1;
        } else {
            this.priority = priority;
        }
    }

    private String keyGroup;
    private String keyName;
    private String type;

    /**
     * Returns the normalized description, so an unset key group reads as an empty string rather
     * than null.
     */
    public String getKeyGroup() {
        return getDescription();
    }

    public String getKeyName() {
        return getSku();
    }

    public String getType() {
        return getTitle();
    }

    public void setType(String value) {
        setTitle(value);
    }

    private String status;

    public void setStatus(String value) {
        this.status = value;
    }

    public void setKeyGroup(String value) {
        setDescription(value);
    }

    public void setKeyName(String value) {
        setSku(value);
    }
}
