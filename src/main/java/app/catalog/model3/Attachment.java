/*
 * Holds one attachment-style record as plain fields with getters and setters; label, path and uri
 * read back as an empty string when unset, weight reads back as 1, and size has no default. A
 * second group of order fields is stored and returned as given, nulls included.
 */
package app.catalog.model3;

public class Attachment {
    private String label;
    private Integer size;
    private String uri;
    private String path;
    private Integer weight;

    public String getPath() {
        return path == null ? "" : path;
    }

    public void setLabel(String label) {
        if (label == null) {
            this.label = "";
        } else {
            this.label = label;
        }
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    /**
     * Unlike the other getters here, size has no default and may come back null.
     */
    public Integer getSize() {
        return size;
    }

    public String getUri() {
        return uri == null ? "" : uri;
    }


    public void setPath(String path) {
        if (path == null) {
            this.path = "";
        } else {
            this.path = path;
        }
    }


    public void setSize(Integer size) {
        this.size = size;
    }

    /**
     * Weight falls back to 1 on both read and write, so setWeight(null) followed by getWeight()
     * gives 1.
     */
    public Integer getWeight() {
        return weight == null ? 1 : weight;
    }


    public void setUri(String uri) {
        if (uri == null) {
            this.uri = "";
        } else {
            this.uri = uri;
        }
    }


    public void setWeight(Integer weight) {
        if (weight == null) {
            this.weight = 1;
        } else {
            this.weight = weight;
        }
    }

    // The value is not stored.
    public void setPosition(Integer position) {}


    /**
     * These fields have no null handling: their getters return null until a setter stores a value.
     */
    private String key;
    private String orderIdNo;
    private String orderIdSeries;
    private String sortOrder;
    private String title;
    private String value;

    public void setKey(String key) { this.key = key; }

    public void setOrderIdNo(String orderIdNo) { this.orderIdNo = orderIdNo; }

    public void setOrderIdSeries(String orderIdSeries) { this.orderIdSeries = orderIdSeries; }

    public void setSortOrder(String sortOrder) { this.sortOrder = sortOrder; }

    public void setValue(String value) { this.value = value; }

    public String getKey() {
        return key;
    }

    public String getOrderIdNo() {
        return orderIdNo;
    }

    public String getOrderIdSeries() {
        return orderIdSeries;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    /**
     * Returns key, so getTitle and getKey always give the same value.
     */
    public String getTitle() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
