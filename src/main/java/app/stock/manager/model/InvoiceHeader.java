/*
 * Holds one stock or invoice header row as eight text fields plus an int sequence, with two sets
 * of accessor names over the same fields: the invoice names and the stock-movement names such as
 * getDate, getMovement and getQty. StockManager.loadLedgerEntries returns lists of these. The
 * invoice-named setters mostly turn null into "", while the stock-movement setters store whatever
 * they get, so the accessor a caller uses decides whether it can see null.
 */
package app.stock.manager.model;

public class InvoiceHeader {
    private String invoiceNumber;
    private String status;
    private String type;
    private String paymentMode;
    private String customerName;
    private String warehouse;
    private String reference;
    private String remarks;
    private int sequence;

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setStatus(String status) {
        if (status == null) {
            this.status = "";
        } else {
            this.status = status;
        }
    }

    public void setType(String type) {
        if (type == null) {
            this.type = "";
        } else {
            this.type = type;
        }
    }

    public void setPaymentMode(String paymentMode) {
        if (paymentMode == null) {
            this.paymentMode = "";
        } else {
            this.paymentMode = paymentMode;
        }
    }

    public void setCustomerName(String customerName) {
        if (customerName == null) {
            this.customerName = "";
        } else {
            this.customerName = customerName;
        }
    }

    public void setWarehouse(String warehouse) {
        // Stores null as given, so getWarehouse and getStockId can return null.
        this.warehouse = warehouse;
    }


    public void setReference(String reference) {
        if (reference == null) {
            this.reference = "";
        } else {
            this.reference = reference;
        }
    }

    public void setRemarks(String remarks) {
        if (remarks == null) {
            this.remarks = "";
        } else {
            this.remarks = remarks;
        }
    }


    public String getStatus() {
        // Replaces a null field with "" and keeps it, so getMessage also returns "" after this
        // call.
        if (status == null) {
            this.status = "";
        }
        return status;
    }

    public String getCustomerName() {
        // Returns "" without storing it, so getMovement still returns null afterwards.
        if (customerName == null) {
            return "";
        }
        return customerName;
    }

    public String getReference() {
        if (reference == null) {
            this.reference = "";
        }
        return reference;
    }

    /**
     * Primitive, so 0 until set.
     */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getRemarks() {
        if (remarks == null) {
            return "";
        }
        return remarks;
    }

    /**
     * Unchecked: null after construction or after setProductCode(null).
     */
    public String getType() {
        return type;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public String getPaymentMode() {
        if (paymentMode == null) {
            return "";
        }
        return paymentMode;
    }

    /**
     * The stock-movement names from here on reach the same fields: setQuantityChange("5") makes
     * getCustomerName() return "5", and getDate() returns whatever setInvoiceNumber stored.
     */
    public String getDate() {
        return invoiceNumber;
    }

    public String getMessage() {
        return status;
    }

    public String getMovement() {
        return customerName;
    }

    public String getProductCode() {
        return type;
    }

    public String getProductName() {
        return reference;
    }

    public String getQty() {
        return remarks;
    }

    public String getStockId() {
        return warehouse;
    }

    public String getTransactionType() {
        return paymentMode;
    }

    /**
     * These setters skip the null-to-"" step, so setDescription(null) leaves getMessage returning
     * null until getStatus is called.
     */
    public void setDescription(String value) {
        this.status = value;
    }

    public void setMovementType(String value) {
        this.paymentMode = value;
    }

    public void setOrderNumber(String value) {
        this.warehouse = value;
    }

    public void setProductCode(String value) {
        this.type = value;
    }

    public void setQuantityChange(String value) {
        this.customerName = value;
    }

    public void setStockBalance(String value) {
        this.remarks = value;
    }

    public void setDate(String value) {
        this.invoiceNumber = value;
    }

    public void setShortName(String value) {
        this.reference = value;
    }
}
