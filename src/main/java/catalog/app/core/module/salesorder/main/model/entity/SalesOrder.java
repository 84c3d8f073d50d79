/*
 * Mutable header of one sales order that only collects values. Every field has a setter, but only
 * orderId and the address list have getters. Nothing is validated or derived: balanceAmount,
 * taxTotal and the other totals are stored as given and are never computed from paidAmount,
 * totalAmount or the charges.
 */
package catalog.app.core.module.salesorder.main.model.entity;

import java.util.ArrayList;

/**
 * Header of a sales order as saved: customer, dates, totals and charges (amounts kept as text), and its stored addresses.
 */
public class SalesOrder {
    /**
     * Boxed Integer, so it stays null until set, and unboxing a null result of getOrderId into an
     * int throws NullPointerException.
     */
    private Integer orderId;
    private String orderPrefix;
    private String orderNumber;
    private String orderType;
    /**
     * customerId, customerCode and customerName are set one by one, and nothing here keeps them in
     * step with each other.
     */
    private Integer customerId;
    private String customerCode;
    private String customerName;
    private String customerEmail;
    private String customerMobile;
    private String alternateContact;
    /**
     * The four dates are plain strings in whatever format the caller uses; nothing here parses,
     * orders or compares them.
     */
    private String createdDate;
    private String orderDate;
    private String deliveryDate;
    private String dueDate;
    /**
     * Quantities, amounts and charges are held as String, so no arithmetic, rounding or number
     * check happens here; any sum across them has to parse the text first.
     */
    private String totalQuantity;
    private String totalAmount;
    /**
     * taxDetails is one string kept apart from taxTotal, and nothing here makes the two agree.
     */
    private String taxDetails;
    private String taxTotal;
    private String discountTotal;
    private String shippingCharge;
    private String packingCharge;
    private String otherCharge;
    private String adjustment;
    private String roundOff;
    private String paidAmount;
    private String balanceAmount;
    private String remarks;
    private String notes;
    /**
     * status and stockStatus are free text with no set of allowed values enforced here.
     */
    private String status;
    private String stockStatus;
    /**
     * Boxed like orderId, so an unset sync status is null rather than 0.
     */
    private Integer syncStatus;
    private ArrayList<OrderAddress> addresses;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setOrderPrefix(String orderPrefix) {
        this.orderPrefix = orderPrefix;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public void setAlternateContact(String alternateContact) {
        this.alternateContact = alternateContact;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTaxDetails(String taxDetails) {
        this.taxDetails = taxDetails;
    }

    public void setTaxTotal(String taxTotal) {
        this.taxTotal = taxTotal;
    }

    public void setDiscountTotal(String discountTotal) {
        this.discountTotal = discountTotal;
    }

    public void setShippingCharge(String shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public void setPackingCharge(String packingCharge) {
        this.packingCharge = packingCharge;
    }

    public void setOtherCharge(String otherCharge) {
        this.otherCharge = otherCharge;
    }

    public void setAdjustment(String adjustment) {
        this.adjustment = adjustment;
    }

    public void setRoundOff(String roundOff) {
        this.roundOff = roundOff;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public ArrayList<OrderAddress> getAddresses() {
        return addresses;
    }

    /**
     * Stores the list passed in as the addresses field, so getAddresses returns that same list
     * object and later changes to it show through. A list from
     * SalesOrderRepository.getOrderDetails fits here, but that method returns null rather than an
     * empty list when no address is stored, so getAddresses can then return null.
     */
    public void setOrderDetails(ArrayList<OrderAddress> addresses) {
        this.addresses = addresses;
    }
}
