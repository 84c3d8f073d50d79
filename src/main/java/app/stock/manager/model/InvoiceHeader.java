package app.stock.manager.model;

/**
 * Plain holder for invoice header fields. Most text setters turn null into "", but invoiceNumber
 * and warehouse keep null.
 */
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


    /**
     * Writes "" back into the field on null, while getCustomerName returns "" without storing it.
     */
    public String getStatus() {
        if (status == null) {
            this.status = "";
        }
        return status;
    }

    public String getCustomerName() {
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
     * May return null when the type was never set; setType would have stored "" instead.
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

    private String date;
    private String message;
    private String movement;
    private String productCode;
    private String productName;
    private String qty;
    private String stockId;
    private String transactionType;
    private String description;
    private String orderNumber;
    private String quantityChange;
    private String stockBalance;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getMovement() {
        return movement;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getQty() {
        return qty;
    }

    public String getStockId() {
        return stockId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setMovementType(String value) {
        this.movement = value;
    }

    public void setOrderNumber(String value) {
        this.orderNumber = value;
    }

    public void setProductCode(String value) {
        this.productCode = value;
    }

    public void setQuantityChange(String value) {
        this.quantityChange = value;
    }

    public void setStockBalance(String value) {
        this.stockBalance = value;
    }

    public void setDate(String value) {
        this.date = value;
    }

    private String shortName;

    public void setShortName(String value) {
        this.shortName = value;
    }
}
