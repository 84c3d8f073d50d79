/*
 * Plain holder of a key, value, label, group, position and count, with no null handling. The
 * settings-style getters are aliases over the same three strings. The base, sheet, site and store
 * URLs all return key, the consumer key returns value and the consumer secret returns label, so
 * these four URL getters always agree.
 */
package app.catalog.model;

public class ProductOption {
    /**
     * count is a primitive int and reads 0 when unset, while position is boxed and reads null.
     */
    private int count;
    private String group;
    private String key;
    private String label;
    private Integer position;
    private String value;

    public String getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getPosition() {
        return this.position;
    }

    public String getKey() {
        return this.key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return this.count;
    }

    public String getGroup() {
        return this.group;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBaseUrl() {
        return key;
    }

    public String getConsumerKey() {
        return value;
    }

    public String getConsumerSecret() {
        return label;
    }

    public String getSheetUrl() {
        return key;
    }

    public String getSiteUrl() {
        return key;
    }

    public String getStoreUrl() {
        return key;
    }
}
