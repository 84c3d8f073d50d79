package app.catalog.model3;

import java.util.ArrayList;

/**
 * Getters here never return null for strings, numbers or lists, except getRank(), getUrl() and
 * getLevel(), which pass the stored value through and may return null.
 */
public class CatalogNode {
    private String alias = "";
    private Integer count;
    private ArrayList<CatalogNode> children;
    private Integer level;
    String name;
    private String path;
    private String tag;
    private Integer rank;
    private String url;
    private String hint;
    private String code;
    private String label;
    private String prefix;
    private String suffix;
    private String text;
    private String summary;
    private String keyword;
    private String note;
    private Double ratio;
    private Double scale;
    Double margin;
    Double rating;
    private Double height;
    private Double width;
    private Double price;
    private String extra;
    private ArrayList<DisplayStyle> details;
    private ArrayList<DisplayStyle> items;

    /**
     * A null code is stored as "", so getCode() returns "" without writing the field back.
     */
    public void setCode(String code) {
        if (code == null) {
            this.code = "";
        } else {
            this.code = code;
        }
    }

    /**
     * Unlike the other getters, this one writes "" into the field when it is null, so the first
     * read after construction changes the object's state.
     */
    public String getCode() {
        if (code == null) {
            this.code = "";
        }
        return code;
    }

    public String getName() {
        return name != null ? name : "";
    }

    /**
     * Returns 0 for an unset count, while setCount() keeps null as given; callers can't tell
     * "unset" from a stored 0 through this getter.
     */
    public Integer getCount() {
        return count != null ? count : 0;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * Null numeric inputs become 0.0, so a later read can't distinguish "not supplied" from an
     * explicit zero.
     */
    public void setMargin(Double margin) {
        if (margin == null) {
            this.margin = 0.0;
        } else {
            this.margin = margin;
        }
    }

    public void setPrice(Double price) {
        if (price == null) {
            this.price = 0.0;
        } else {
            this.price = price;
        }
    }

    public void setScale(Double scale) {
        if (scale == null) {
            this.scale = 0.0;
        } else {
            this.scale = scale;
        }
    }

    public void setRatio(Double ratio) {
        if (ratio == null) {
            this.ratio = 0.0;
        } else {
            this.ratio = ratio;
        }
    }

    public void setHeight(Double height) {
        if (height == null) {
            this.height = 0.0;
        } else {
            this.height = height;
        }
    }

    public void setWidth(Double width) {
        if (width == null) {
            this.width = 0.0;
        } else {
            this.width = width;
        }
    }

    public String getLabel() {
        return label != null ? label : "";
    }

    public void setAlias(String alias) {
        if (alias == null) {
            this.alias = "";
        } else {
            this.alias = alias;
        }
    }

    public void setHint(String hint) {
        if (hint == null) {
            this.hint = "";
        } else {
            this.hint = hint;
        }
    }

    public String getHint() {
        return hint != null ? hint : "";
    }

    public String getTag() {
        return tag != null ? tag : "";
    }

    public void setSuffix(String suffix) {
        if (suffix == null) {
            this.suffix = "";
        } else {
            this.suffix = suffix;
        }
    }

    /**
     * The literal 0 is widened to a double and boxed, so the result is 0.0.
     */
    public Double getScale() {
        return scale != null ? scale : 0;
    }

    public void setLabel(String label) {
        if (label == null) {
            this.label = "";
        } else {
            this.label = label;
        }
    }

    public void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public Double getRatio() {
        return ratio != null ? ratio : 0;
    }

    public Double getPrice() {
        return price != null ? price : 0;
    }

    public String getText() {
        return text != null ? text : "";
    }

    /**
     * When no list is stored, each call returns a new empty list; adding to it does not change
     * this node. Lists that are stored are returned directly, and changes to them are shared.
     */
    public ArrayList<DisplayStyle> getItems() {
        return items != null ? items : new ArrayList<DisplayStyle>();
    }

    public Double getHeight() {
        return height != null ? height : 0;
    }

    public Double getWidth() {
        return width != null ? width : 0;
    }

    public String getKeyword() {
        return keyword != null ? keyword : "";
    }

    public String getPrefix() {
        return prefix != null ? prefix : "";
    }

    public String getAlias() {
        return alias != null ? alias : "";
    }

    /**
     * Like getCode(), this replaces a null field with "" on read instead of only returning "".
     */
    public String getExtra() {
        if (extra == null) {
            extra = "";
        }
        return extra;
    }

    public void setText(String text) {
        if (text == null) {
            this.text = "";
        } else {
            this.text = text;
        }
    }

    public void setPrefix(String prefix) {
        if (prefix == null) {
            this.prefix = "";
        } else {
            this.prefix = prefix;
        }
    }

    /**
     * The same rule as getItems(): an empty fallback list is new on each call and not kept, so
     * build the children list and pass it to setChildren().
     */
    public ArrayList<CatalogNode> getChildren() {
        return children != null ? children : new ArrayList<CatalogNode>();
    }

    public void setKeyword(String keyword) {
        if (keyword == null) {
            this.keyword = "";
        } else {
            this.keyword = keyword;
        }
    }

    public void setExtra(String extra) {
        if (extra == null) {
            this.extra = "";
        } else {
            this.extra = extra;
        }
    }

    public Double getRating() {
        return rating != null ? rating : 0;
    }

    public void setSummary(String summary) {
        if (summary == null) {
            this.summary = "";
        } else {
            this.summary = summary;
        }
    }

    public String getSummary() {
        return summary != null ? summary : "";
    }

    public String getSuffix() {
        return suffix != null ? suffix : "";
    }

    public String getPath() {
        return path != null ? path : "";
    }

    public Double getMargin() {
        return margin != null ? margin : 0;
    }

    public void setRating(Double rating) {
        if (rating == null) {
            this.rating = 0.0;
        } else {
            this.rating = rating;
        }
    }

    /**
     * These three getters can return null; unboxing them into int throws NullPointerException.
     */
    public Integer getRank() {
        return rank;
    }

    public String getUrl() {
        return url;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * The url is stored as given, null included, unlike the other string setters.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        if (path == null) {
            this.path = "";
        } else {
            this.path = path;
        }
    }

    public void setTag(String tag) {
        if (tag == null) {
            this.tag = "";
        } else {
            this.tag = tag;
        }
    }

    public String getNote() {
        return note != null ? note : "";
    }

    public ArrayList<DisplayStyle> getDetails() {
        return details != null ? details : new ArrayList<DisplayStyle>();
    }

    public void setDetails(ArrayList<DisplayStyle> details) {
        if (details == null) {
            this.details = new ArrayList<>();
        } else {
            this.details = details;
        }
    }

    public void setItems(ArrayList<DisplayStyle> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    /**
     * The enabled, sortOrder, revision and version setters ignore their argument; nothing is
     * stored.
     */
    public void setEnabled(Boolean enabled) {
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setSortOrder(Integer sortOrder) {
    }

    public void setRevision(Integer revision) {
    }

    public void setChildren(ArrayList<CatalogNode> children) {
        if (children == null) {
            this.children = new ArrayList<>();
        } else {
            this.children = children;
        }
    }

    public void setVersion(Integer version) {
    }
}
