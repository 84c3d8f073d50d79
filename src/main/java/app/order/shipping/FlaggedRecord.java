/*
 * Holds one wishlist entry as mutable fields set and read one by one, with boxed types so each
 * value can be left unset.
 */
package app.order.shipping;

/**
 * A wishlist entry: name, caption, remark, product code and id, priority and an active flag.
 */
public class FlaggedRecord {
    /**
     * A boxed Boolean has three states: true, false, or null when never set. Unboxing a null
     * getActive() into a boolean throws NullPointerException.
     */
    private Boolean active;
    private String caption;
    private String name;
    /**
     * Boxed, so null means no priority was given, as opposed to 0.
     */
    private Integer priority;
    private String productCode;
    private String remark;
    /**
     * Kept separate from productCode, so the numeric id and the text code can be set
     * independently.
     */
    private Integer productId;
    private Integer wishlistId;
    private String wishlistName;

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setWishlistId(Integer wishlistId) {
        this.wishlistId = wishlistId;
    }

    public void setWishlistName(String wishlistName) {
        this.wishlistName = wishlistName;
    }

}
