package app.order.shipping;

/**
 * A key/value pair with a tag, for example an image of a product (tag "Image" or "Image URL").
 */
public class KeyValueEntry {
    private String key;
    private String tag;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void onUpdate(String key) {
        this.key = key;
    }

}
