/*
 * Holds a name and one integer that serves as both the count and the sort order.
 */
package app.order.shipping;

/**
 * A unit of measurement: name, count and sort order.
 */
public class NamedCount {
    private Integer count;
    private String name;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns count, so setCount changes the sort order as well.
     */
    public Integer getSortOrder() {
        return count;
    }

}
