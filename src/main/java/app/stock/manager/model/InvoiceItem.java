/*
 * Carries one product line for the inward and delivery lists, where StockManager puts the row
 * label in productName, the suffix in note, the price or reduced value text in description, the
 * row's amount in discount and its discount in total. Most getters return "" or 0.0 in place of
 * null, some of them storing the replacement in the field. The accessors near the end are other
 * names over the same fields, so a stock screen reading getStock() or getQty() sees the value held
 * in discount.
 */
package app.stock.manager.model;

public class InvoiceItem {
    private String productName;
    private String note;
    private Double discount;
    private Double total;
    private Double quantity;
    private String description;
    private String productCode;
    private String location;
    private String batchNumber;
    private Boolean taxable;
    private String unit;
    private String barcode;
    private String category;
    private Boolean active;
    private int id;

    /**
     * Discount starts at 0.0 and taxable at false, so both getters are non-null until set
     * otherwise; quantity, total and active start null.
     */
    public InvoiceItem() {
        this.taxable = false;
        this.discount = 0.0;

    }


    public void doNothing(String message) {
    }

    /*
     * ----------------------------------------------------------------------------------------------
     *                                      MUTATORS AND ACCESSORS
     * ----------------------------------------------------------------------------------------------
     */


    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * null is stored as 0.0, keeping getDiscount and its aliases numeric.
     */
    public void setDiscount(Double discount) {
        if (discount != null) {
            this.discount = discount;
        } else {
            this.discount = 0.0;
        }
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setLocation(String location) {
        if (location == null) {
            this.location = "";
        } else {
            this.location = location;
        }
    }


    public void setTotal(Double total) {
        if (total == null) {
            this.total = 0.0;
        } else {
            this.total = total;
        }
    }

    /**
     * Not defaulted: null until setQuantity is called.
     */
    public Double getQuantity() {
        return quantity;
    }

    public Double getTotal() {
        // Writes 0.0 back into a null total, so later reads of the field see 0.0.
        if (total == null) {
            this.total = 0.0;
        }
        return total;
    }

    public void setProductCode(String productCode) {
        if (productCode == null) {
            this.productCode = "";
        } else {
            this.productCode = productCode;
        }
    }

    public String getLocation() {
        if (location == null) {
            return "";
        }
        return location;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDescription() {
        if (description == null) {
            return "";
        }
        return description;
    }

    public String getNote() {
        if (note == null) {
            return "";
        }
        return note;
    }

    public Double getDiscount() {
        if (discount == null) return 0D;
        return discount;
    }

    public void setDescription(String description) {
        if (description == null) {
            this.description = "";
        } else {
            this.description = description;
        }
    }

    public void setNote(String note) {
        if (note == null) {
            this.note = "";
        } else {
            this.note = note;
        }
    }

    public String getProductName() {
        if (productName == null) {
            return "";
        }
        return productName;
    }

    public String getCategory() {
        if (category == null) {
            return "";
        }
        return category;
    }

    public String getProductCode() {
        if (productCode == null) {
            this.productCode = "";
        }
        return productCode;
    }

    public String getBatchNumber() {

        return batchNumber;
    }

    public Boolean getTaxable() {
        return taxable;
    }

    public void setTaxable(Boolean taxable) {
        this.taxable = taxable;
    }


    public String getBarcode() {
        if (barcode == null) {
            this.barcode = "";
        }
        return barcode;
    }

    public void setBarcode(String barcode) {
        if (barcode == null) {
            this.barcode = "";
        } else {
            this.barcode = barcode;
        }
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Stores null as given; getProductName and its aliases still return "" for it.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    // Row id in osc_inventory.
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String categoryName;
    private String code;
    private String name;
    private Integer productId;
    private Boolean header;

    public String getCategoryName() {
        // Reads the barcode, not categoryName; a null barcode becomes "" and is stored.
        return getBarcode();
    }

    public String getCode() {
        return getNote();
    }

    // Stock rows keep the low-stock level in total and the stock held in discount.
    public Double getDefaultStockValue() {
        return getTotal();
    }

    public String getLowStockQty() {
        // Text of the total: 5.0 gives "5.0", and an unset total gives "0.0".
        return String.valueOf(getTotal());
    }

    public String getName() {
        return getProductName();
    }

    public Integer getProductId() {
        return productId;
    }

    public String getProductShortName() {
        return getProductName();
    }

    public Double getQty() {
        // getQty, getStock, getStockQuantity and getStockValue all return the discount field, so
        // setStockQuantity(3) makes each of them 3.0.
        return getDiscount();
    }

    public String getShortName() {
        return getProductName();
    }

    public Double getStock() {
        return getDiscount();
    }

    public Double getStockQuantity() {
        return getDiscount();
    }

    public Double getStockValue() {
        return getDiscount();
    }

    /**
     * Reads active, so setActive decides it and it is null until then.
     */
    public Boolean isHeader() {
        return active;
    }

    /**
     * Goes through setDiscount, so the value becomes what the stock getters return.
     */
    public void setStockQuantity(double value) {
        setDiscount(value);
    }

    public void setProductId(Integer value) {
        this.productId = value;
    }

    public void setProductShortName(String value) {
        setProductName(value);
    }
}
