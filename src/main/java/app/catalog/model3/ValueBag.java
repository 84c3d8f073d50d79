/*
 * Holds a single text value with a count, a list of product items, an id and a name.
 */
package app.catalog.model3;

import java.util.ArrayList;

public class ValueBag {
    private String value;
    private Integer count;
    private ArrayList<ProductItem> items;

    public void setValue(String value) {
        // A null argument is ignored and the previous value stays, so setValue(null) after
        // setValue("a") still reads "a".
        if (value != null) {
            this.value = value;
        }
    }

    public String getValue() {
        return value;
    }

    public ArrayList<ProductItem> getItems() {
        // An unset list yields a fresh empty list that is not stored.
        return items != null ? items : new ArrayList<ProductItem>();
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setItems(ArrayList<ProductItem> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
