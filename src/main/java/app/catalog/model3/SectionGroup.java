/*
 * Holds one group of product items, with header, footer, prefix, code, model, label and other text
 * fields plus a count and a rank. Most setters store "" for null, and the getters return "" or 0
 * when a field is unset. A second set of accessors reuses these fields under product names: header
 * holds amount, prefix holds name and product name, footer holds quantity, and zone holds price
 * and rate. Those accessors read and write the fields as stored and skip the null handling.
 */
package app.catalog.model3;

import java.util.ArrayList;

public class SectionGroup {
    private String header;
    /**
     * code, model and label are package-private, so same-package code can set them directly
     * without the setters' null mapping; their getters still return "".
     */
    String code;
    private String prefix;
    String model;
    private Integer count;
    private Integer rank;
    private String path;
    private String unit;
    private String stamp;
    private String footer;
    String label;
    private String zone;
    private ArrayList<ProductItem> entries;

    public String getHeader() {
        return header != null ? header : "";
    }

    public String getModel() {
        return model != null ? model : "";
    }

    public void setPath(String path) {
        // Stores null as given; getPath below substitutes "".
        this.path = path;
    }

    public void setStamp(String stamp) {
        if (stamp == null) {
            this.stamp = "";
        } else {
            this.stamp = stamp;
        }
    }

    public void setFooter(String footer) {
        if (footer == null) {
            this.footer = "";
        } else {
            this.footer = footer;
        }
    }

    public String getFooter() {
        return footer != null ? footer : "";
    }

    public void setPrefix(String prefix) {
        if (prefix == null) {
            this.prefix = "";
        } else {
            this.prefix = prefix;
        }
    }

    public void setCode(String code) {
        if (code == null) {
            this.code = "";
        } else {
            this.code = code;
        }
    }

    public String getPrefix() {
        return prefix != null ? prefix : "";
    }

    public void setUnit(String unit) {
        if (unit == null) {
            this.unit = "";
        } else {
            this.unit = unit;
        }
    }

    public String getLabel() {
        return label != null ? label : "";
    }

    public String getUnit() {
        return unit != null ? unit : "";
    }

    public Integer getCount() {
        return count != null ? count : 0;
    }

    public void setHeader(String header) {
        if (header == null) {
            this.header = "";
        } else {
            this.header = header;
        }
    }

    public void setModel(String model) {
        if (model == null) {
            this.model = "";
        } else {
            this.model = model;
        }
    }

    public Integer getRank() {
        return rank != null ? rank : 0;
    }

    public void setZone(String zone) {
        if (zone == null) {
            this.zone = "";
        } else {
            this.zone = zone;
        }
    }

    public void setLabel(String label) {
        if (label == null) {
            this.label = "";
        } else {
            this.label = label;
        }
    }

    public String getPath() {
        // Returns path when it is non-null; an empty path and a null path both come back as "".
        return path != null && !path.equalsIgnoreCase("") ? path : "";
    }

    public String getStamp() {
        return stamp != null ? stamp : "";
    }

    public String getZone() {
        return zone != null ? zone : "";
    }

    public ArrayList<ProductItem> getEntries() {
        // When entries is unset, a new empty list is returned but not saved, so adding to it has
        // no lasting effect.
        return entries != null ? entries : new ArrayList<ProductItem>();
    }

    public void setEntries(ArrayList<ProductItem> entries) {
        if (entries == null) {
            this.entries = new ArrayList<>();
        } else {
            this.entries = entries;
        }
    }

    public String getCode() {
        return code != null ? code : "";
    }

    public void setDepth(int depth) {
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }


    private String amount;
    private String itemCode;
    private String name;
    private String price;
    private String productAmount;
    private String productCode;
    private String productName;
    private String productPrice;
    private String productQty;
    private String productUnit;
    private String qty;
    private String quantity;
    private String unitPrice;
    private String rate;

    public String getAdditionalValue() {
        // Additional value is the unit field read as stored, so it is null before setUnit runs
        // while getUnit gives "".
        return unit;
    }

    public String getAmount() {
        return header;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getName() {
        return prefix;
    }

    public String getPrice() {
        return zone;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public String getProductCode() {
        return model;
    }

    public String getProductName() {
        return prefix;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductQty() {
        return productQty;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public String getQty() {
        // getQty and getQuantity both read footer, so setQuantity("3") makes both return "3", and
        // getFooter returns "3" as well.
        return footer;
    }

    public String getQuantity() {
        return footer;
    }

    public String getUnitPrice() {
        return zone;
    }

    public String getUnitRate() {
        return zone;
    }

    public void setAmount(String value) {
        // Writes header without null mapping, so setAmount(null) leaves getAmount returning null
        // while getHeader reports "".
        this.header = value;
    }

    public void setProductName(String value) {
        this.prefix = value;
    }

    public void setQuantity(String value) {
        this.footer = value;
    }

    public void setRate(String value) {
        // setRate("9.5") makes getPrice, getUnitPrice, getUnitRate and getZone all return "9.5"; a
        // null argument is stored as given.
        this.zone = value;
    }
}
