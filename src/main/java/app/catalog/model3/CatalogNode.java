/*
 * Holds one node of a catalogue tree: text fields, numeric measurements, child nodes and two lists
 * of display styles. In the first block, every Double setter stores 0.0 for null and every String
 * setter except setUrl stores "", while most matching getters apply the same fallbacks, so reads
 * stay non-null whether or not a setter ran. A second block of getters exposes these same fields
 * under order and product names; for example, getSku reads alias and getPurchaseQty reads scale,
 * so one setter call changes several of those reads. The name, margin and rating fields are
 * package-private, so other classes in the package can assign them without the setters' null
 * handling.
 */
package app.catalog.model3;

import java.util.ArrayList;

public class CatalogNode {
    /**
     * Starts as "" rather than null, so getAlias and the getters that read alias return "" even
     * before setAlias runs.
     */
    private String alias = "";
    private Integer count;
    private ArrayList<CatalogNode> children;
    private Integer level;
    /**
     * Same-package code can assign null here directly; getName then reports "", but getPurchaseUom
     * and getUnit pass the null on.
     */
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

    public void setCode(String code) {
        if (code == null) {
            this.code = "";
        } else {
            this.code = code;
        }
    }

    public String getCode() {
        // Normalises the stored field itself, not just the returned value, so after one call the
        // field holds "" for every later reader.
        if (code == null) {
            this.code = "";
        }
        return code;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public Integer getCount() {
        // A null count reads as 0, but setCount stores null as given, so the field itself can
        // still be null.
        return count != null ? count : 0;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setMargin(Double margin) {
        // A null margin is stored as 0.0, so after this call getMargin and direct package access
        // both see a number.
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

    public Double getScale() {
        // The int literal forces numeric promotion, so an unset scale returns a Double of 0.0,
        // never null; scale is unboxed only when it is non-null.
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

    public String getExtra() {
        // Same lazy write as getCode: the field becomes "" on the first read, so
        // getPurchaseOrderSeries, which reads the field directly, returns null before this has
        // been called and "" after.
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

    public ArrayList<CatalogNode> getChildren() {
        // An unset children list yields a new empty list that is not stored, so adding to it does
        // not attach children; use setChildren to keep them.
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

    public Integer getRank() {
        // Rank, url and level have no fallback in setter or getter, so these three can return
        // null.
        return rank;
    }

    public String getUrl() {
        return url;
    }

    public Integer getLevel() {
        return level;
    }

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
        // A null argument stores a fresh empty list; a non-null list is kept by reference, so the
        // caller and this node share it.
        if (children == null) {
            this.children = new ArrayList<>();
        } else {
            this.children = children;
        }
    }

    public void setVersion(Integer version) {
    }

    private String barcode;
    private String catalogId;
    private String currencySymbol;
    private String date;
    private String dateTime;
    private Integer draftId;
    private String idNumber;
    private String idPrefix;
    private String itemName;
    private Integer orderId;
    private String orderIdSeries;
    private String partyName;
    private String productCode;
    private String productDefined;
    private String productName;
    private Double productRate;
    private String purchaseItem;
    private String purchaseOrderId;
    private String purchaseOrderIdSeries;
    private String purchaseOrderSeries;
    private String purchaseQty;
    private String purchaseUom;
    private String purchaseVolume;
    private String purchaseWeight;
    private Double qty;
    private Double quantity;
    private String quantityChange;
    private String receivedAmount;
    private String rowTotal;
    private String shortName;
    private String size;
    private String sku;
    private String totalAmount;
    private String unit;
    private Double unitPrice;
    private Double unitRate;
    private String unitSymbol;
    private String currency;
    private String description;
    private Double discount;
    private String formattedTotal;
    private Integer holderId;
    private Integer id;
    private String image;
    private Integer productId;
    private String status;
    private Integer stockId;
    private Double tax;
    private Double total;
    private Double weight;

    public String getAmount() {
        // Reads summary and falls back to keyword only when summary is null; since both setters
        // store "" for null, this is null only when neither setter has run.
        return summary != null ? summary : keyword;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getDate() {
        return date;
    }

    public String getDateTime() {
        return dateTime;
    }

    public Integer getDraftId() {
        return draftId;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdPrefix() {
        return idPrefix;
    }

    public String getItemName() {
        return itemName;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getOrderIdSeries() {
        return orderIdSeries;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getProductCode() {
        // Product code is the alias field, which getSku also reads through getAlias; both return
        // "" until an alias is set.
        return alias;
    }

    public String getProductDefined() {
        return hint;
    }

    public String getProductName() {
        return label;
    }

    public Double getProductRate() {
        return productRate;
    }

    public String getPurchaseItem() {
        // Purchase item shares the label field with getProductName; both return it as stored, so
        // they give null until setLabel runs.
        return label;
    }

    public Integer getPurchaseOrderId() {
        // Purchase order id is the level field, so setLevel(7) makes this return 7.
        return level;
    }

    public String getPurchaseOrderIdSeries() {
        return purchaseOrderIdSeries;
    }

    public String getPurchaseOrderSeries() {
        return extra;
    }

    public Double getPurchaseQty() {
        // Reads scale directly, so it returns null while scale is unset, whereas getQty goes
        // through getScale and returns 0.0.
        return scale;
    }

    public String getPurchaseUom() {
        return name;
    }

    public Double getPurchaseVolume() {
        // Volume and weight read height and width as stored, so they are null until setHeight or
        // setWidth runs; after that, a null input has already become 0.0.
        return height;
    }

    public Double getPurchaseWeight() {
        return width;
    }

    public Double getQty() {
        return getScale();
    }

    public Double getQuantity() {
        // Prefers the value parsed by setQuantity; if that was never called, it falls back to the
        // scale field as stored, which may be null.
        return quantity != null ? quantity : scale;
    }

    public String getQuantityChange() {
        return quantityChange;
    }

    public String getRate() {
        // Formats the rating through getRating, so a rating of 4.5 gives "4.5" and an unset rating
        // gives "0.0".
        return String.valueOf(getRating());
    }

    public String getReceivedAmount() {
        return receivedAmount;
    }

    public String getRowTotal() {
        // Row total is the keyword text read through getKeyword, so it is "" rather than null when
        // no keyword is set.
        return getKeyword();
    }

    public String getShortName() {
        return shortName;
    }

    public String getSize() {
        return size;
    }

    public String getSku() {
        return getAlias();
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getUnit() {
        // An explicit unit takes priority; otherwise the name field is returned, so after
        // setName("kg") with no setUnit call this gives "kg".
        return unit != null ? unit : name;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public Double getUnitRate() {
        // Reads ratio as stored, so null is possible here even though getRatio returns 0.0 for the
        // same state.
        return ratio;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    /**
     * The setters from here on store their argument unchanged, null included.
     */
    public void setCurrency(String value) {
        this.currency = value;
    }

    public void setDate(String value) {
        this.date = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setDiscount(Double value) {
        this.discount = value;
    }

    public void setDraftId(Integer value) {
        this.draftId = value;
    }

    public void setFormattedTotal(String value) {
        this.formattedTotal = value;
    }

    public void setHolderId(Integer value) {
        this.holderId = value;
    }

    public void setId(Integer value) {
        this.id = value;
    }

    public void setImage(String value) {
        this.image = value;
    }

    public void setOrderId(Integer value) {
        this.orderId = value;
    }

    public void setProductId(Integer value) {
        this.productId = value;
    }

    public void setQuantity(String value) {
        // Parses the text into a Double, so "2.5" becomes 2.5; non-numeric text throws
        // NumberFormatException and null throws NullPointerException, leaving the old quantity in
        // place.
        this.quantity = Double.valueOf(value);
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public void setStockId(Integer value) {
        this.stockId = value;
    }

    public void setTax(Double value) {
        this.tax = value;
    }

    public void setTotal(Double value) {
        this.total = value;
    }

    public void setUnit(String value) {
        this.unit = value;
    }

    public void setWeight(Double value) {
        this.weight = value;
    }

    public void setNote(String value) {
        // Stores null as given; getNote still reads it as "".
        this.note = value;
    }
}
