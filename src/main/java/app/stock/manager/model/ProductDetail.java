/*
 * Holds one product-detail or stock-transaction row as named text and number slots, with a second
 * set of accessor names near the end that read and write the same slots. StockManager pairs
 * product rows with these by weight, parses model as a price and uses tax as the title and product
 * code. Every text setter except setUnit turns null into "", and the number setters turn null into
 * 0, so most getters return "" or 0. Some getters also write "" back into a null field, which
 * matters only when the field was never set.
 */
package app.stock.manager.model;

public class ProductDetail {
    private String productCode;
    private String description;
    private String category;
    private String weight;
    private String tax;
    private Integer quantity;
    private String model;
    private String supplier;
    private String brand;
    private String color;
    private String size;
    private String price;
    private Integer stock;
    private String unit;
    private String barcode;

    public void setProductCode(String productCode) {
        if (productCode == null) {
            this.productCode = "";
        } else {
            this.productCode = productCode;
        }
    }

    /**
     * null becomes 0; getQuantity also returns 0, as a plain int, for a field never set.
     */
    public void setQuantity(Integer quantity) {
        if (quantity == null) {
            this.quantity = 0;
        } else {
            this.quantity = quantity;
        }
    }


    public void setDescription(String description) {
        if (description == null) {
            this.description = "";
        } else {
            this.description = description;
        }
    }

    public void setWeight(String weight) {
        if (weight == null) {
            this.weight = "";
        } else {
            this.weight = weight;
        }
    }

    public void setPrice(String price) {
        if (price == null) {
            this.price = "";
        } else {
            this.price = price;
        }
    }

    public void setCategory(String category) {
        if (category == null) {
            this.category = "";
        } else {
            this.category = category;
        }
    }

    public void setColor(String color) {
        if (color == null) {
            this.color = "";
        } else {
            this.color = color;
        }
    }

    public void setSupplier(String supplier) {
        if (supplier == null) {
            this.supplier = "";
        } else {
            this.supplier = supplier;
        }
    }

    public void setTax(String tax) {
        if (tax == null) {
            this.tax = "";
        } else {
            this.tax = tax;
        }
    }

    public void setModel(String model) {
        if (model == null) {
            this.model = "";
        } else {
            this.model = model;
        }
    }

    public void setBarcode(String barcode) {
        if (barcode == null) {
            this.barcode = "";
        } else {
            this.barcode = barcode;
        }
    }

    public void setBrand(String brand) {
        if (brand == null) {
            this.brand = "";
        } else {
            this.brand = brand;
        }
    }


    public void setSize(String size) {
        if (size == null) {
            this.size = "";
        } else {
            this.size = size;
        }
    }

    public void setStock(Integer stock) {
        // The null test runs first so the unboxing in stock == 0 never sees null; 0 and null both
        // end as 0.
        if (stock == null || stock == 0) {
            this.stock = 0;
        } else {
            this.stock = stock;
        }
    }

    public String getProductCode() {

        if (productCode == null) {
            return "";
        }
        return productCode;
    }

    public int getQuantity() {
        if (quantity == null) {
            return 0;
        }
        return quantity;
    }

    public String getDescription() {
        if (description == null) {
            return "";
        }
        return description;
    }

    public String getCategory() {
        if (category == null) {
            return "";
        }
        return category;
    }

    /**
     * StockManager matches a product row's suffix against this value, so "" from a missing weight
     * matches only an empty suffix.
     */
    public String getWeight() {
        if (weight == null) {
            return "";
        }
        return weight;
    }

    /**
     * Doubles as title and product code in StockManager's price path.
     */
    public String getTax() {
        if (tax == null) {
            return "";
        }
        return tax;
    }

    /**
     * Returns "" for a null model and stores it; StockManager passes this text to Double.valueOf,
     * which throws NumberFormatException on "" or any other non-number.
     */
    public String getModel() {
        if (model == null) {
            this.model = "";
        }
        return model;
    }

    public String getSupplier() {
        if (supplier == null) {
            return "";
        }
        return supplier;
    }

    public String getBrand() {
        if (brand == null) {
            this.brand = "";
        }
        return brand;
    }

    public String getColor() {
        if (color == null) {
            this.color = "";
        }
        return color;
    }

    public String getSize() {
        if (size == null) {
            this.size = "";
        }
        return size;
    }

    public String getPrice() {
        if (price == null) {
            return "";
        }
        return price;
    }

    /**
     * Unchecked: null if setStock was never called, so getOrderId and getOrderIdNo can return
     * null.
     */
    public Integer getStock() {

        return stock;
    }

    /**
     * Unit is stored and returned as given, null included, so getPartyName and getCustomerName can
     * return null.
     */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBarcode() {
        if (barcode == null) {
            this.barcode = "";
        }
        return barcode;
    }

    // The stock screens' names for the same slots: a stock_transaction row keeps the number in
    // quantity, the prefix in productCode, the type in description, the party in unit/barcode,
    // the document in category/brand, the date in color, the comment in size and the purchase
    // order in supplier/stock; a stock_transaction_detail row keeps the product name in price.
    public void setNumber(int number) { setQuantity(number); }

    public void setPrefix(String prefix) { setProductCode(prefix); }

    /**
     * Writes the price slot, so getPrice and getProductName return the same text.
     */
    public void setProductName(String name) { setPrice(name); }

    public void setType(String type) { setDescription(type); }

    public void setVendorName(String name) { setUnit(name); }

    public void setVendorId(String id) { setBarcode(id); }

    public void setDocumentNumber(String number) { setCategory(number); }

    public void setDocumentType(String type) { setBrand(type); }

    public void setDate(String date) { setColor(date); }

    public void setComment(String comment) { setSize(comment); }

    public void setOrderSeries(String series) { setSupplier(series); }

    /**
     * Goes through setStock, so both null and 0 make getOrderId() return 0.
     */
    public void setOrderId(Integer id) { setStock(id); }

    public String getDocumentType() { return getBrand(); }

    public String getDocumentNumber() { return getCategory(); }

    public String getComment() { return getSize(); }

    /**
     * The date text lives in color, so setColor and setDate overwrite each other.
     */
    public String getDate() { return getColor(); }

    public String getPartyName() { return getUnit(); }

    public String getCustomerName() { return getUnit(); }

    public String getPurchaseOrderSeries() { return getSupplier(); }

    public String getOrderIdSeries() { return getSupplier(); }

    public Integer getOrderId() { return getStock(); }

    public Integer getOrderIdNo() { return getStock(); }

    public String getProductName() { return getPrice(); }

    /**
     * getProductSeries reads tax and getProductPrefix reads model, the same slots StockManager
     * uses for title and price.
     */
    public String getProductSeries() { return getTax(); }

    public String getProductPrefix() { return getModel(); }
}
