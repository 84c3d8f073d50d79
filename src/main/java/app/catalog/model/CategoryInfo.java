/*
 * Holds one category record as plain fields, with every string setter and getter turning null into
 * an empty string so callers never see null text. Six extra setters named after customer and key
 * columns forward to the category setters, so one instance can carry a customer attribute row.
 * setCustomerCode fills name, setCustomerName fills slug, setKey fills imageUrl, setKeyGroup fills
 * description, setType fills color and setValue fills label.
 */
package app.catalog.model;

public class CategoryInfo {
    private String color;
    private String description;
    private int id;
    private String imageUrl;
    private String label;
    private String name;
    private String slug;

    /**
     * The id is a primitive int, so a record whose id was never set reads back as 0.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setSlug(String slug) {
        if (slug == null) {
            this.slug = "";
        } else {
            this.slug = slug;
        }
    }

    public void setColor(String color) {
        if (color == null) {
            this.color = "";
        } else {
            this.color = color;
        }
    }

    public int getId() {
        return this.id;
    }

    /**
     * Getters guard null as well because fields stay null until their setter runs; a fresh
     * instance returns "" here.
     */
    public String getImageUrl() {
        if (this.imageUrl == null) {
            return "";
        }
        return this.imageUrl;
    }

    public void setLabel(String label) {
        if (label == null) {
            this.label = "";
        } else {
            this.label = label;
        }
    }

    public String getLabel() {
        if (this.label == null) {
            return "";
        }
        return this.label;
    }

    public void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public void setImageUrl(String imageUrl) {
        if (imageUrl == null) {
            this.imageUrl = "";
        } else {
            this.imageUrl = imageUrl;
        }
    }

    public void setDescription(String description) {
        if (description == null) {
            this.description = "";
        } else {
            this.description = description;
        }
    }

    public String getSlug() {
        if (this.slug == null) {
            return "";
        }
        return this.slug;
    }

    public String getColor() {
        if (this.color == null) {
            return "";
        }
        return this.color;
    }

    public String getDescription() {
        if (this.description == null) {
            return "";
        }
        return this.description;
    }

    public String getName() {
        if (this.name == null) {
            return "";
        }
        return this.name;
    }

    public void setCustomerCode(String value) {
        setName(value);
    }

    public void setCustomerName(String value) {
        setSlug(value);
    }

    /**
     * These aliases pass through the normalizing setters, so a null key or type is stored as an
     * empty string, just as with a direct setter call.
     */
    public void setKey(String value) {
        setImageUrl(value);
    }

    public void setKeyGroup(String value) {
        setDescription(value);
    }

    public void setType(String value) {
        setColor(value);
    }

    public void setValue(String value) {
        setLabel(value);
    }
}
