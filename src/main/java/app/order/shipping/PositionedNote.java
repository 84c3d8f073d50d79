package app.order.shipping;

/**
 * A titled entry with a description and a position (for example a category or a unit), plus shipping key/amount.
 */
public class PositionedNote {
    private String description;
    private String note;
    private Integer position;
    private String shippingAmount;
    private String shippingKey;
    private String title;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getShippingAmount() {
        return shippingAmount;
    }

    public String getShippingKey() {
        return shippingKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
