/*
 * Carries one order between the database layer and the screens: the sales-order columns go in
 * through setters and the purchase-order values come out through getters. Only currencySymbol and
 * orderStockStatus have both a setter and a getter here; every other field is either set-only or
 * get-only within this class. Sales-side amounts and quantities are Strings, while the purchase
 * side uses Double and Long, so any arithmetic on the sales values needs a parse first.
 */
package catalog.features.app.modules.orders.data.model.entity;

/**
 * A sales order row read from orders (getAllOrders), and the purchase order fields written to
 * purchase_order (insertPurchaseOrder).
 */
public class Order {

    /**
     * A boxed Integer that stays null if never set; unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer orderId;
    /**
     * Kept as one opaque string; nothing in this class parses or validates it.
     */
    private String orderData;
    private Integer orderState;
    private String cartReceivedAt;
    private String remark;
    /**
     * Amounts are stored as whatever text the caller passes, so "1,200.50" and "1200.5" are both
     * kept unchanged and compare as different strings.
     */
    private String totalAmount;
    private String grandTotalAmount;
    private String orderDate;
    private String partyName;
    private String partyCode;
    private String partyId;
    private String partyAddress;
    private String partyPhone;
    private String partyGst;
    private String partyPan;
    private String partyState;
    private String partyPincode;
    private String paymentMessage;
    private Integer mypIdentifier;
    private String paymentStatus;
    private String paymentType;
    private String paymentIdentifier;
    private String shippingMethod;
    private String shippingName;
    private String shippingCode;
    private String partyStateCode;
    private String discount;
    private String orderIdSeries;
    /**
     * orderIdNo is a String here but an int in CustomerReport, so copying it across needs
     * Integer.parseInt, which throws NumberFormatException on text such as "" or "A12".
     */
    private String orderIdNo;
    private Integer paymentId;
    private String currencySymbol;
    private String orderType;
    private String orderStockStatus;
    private Integer mypSendStatus;
    private String orderHide;
    /**
     * date is separate from orderDate: setOrderDate never touches it, and getDate returns only
     * this field. From date down to deliveryDate, the fields have getters but no setter, so
     * nothing in this class assigns them; unless they are filled from outside, they read as null.
     */
    private String date;
    private String vendorName;
    private String note;
    private String totalWeight;
    private String totalQty;
    private String formTemplate;
    /**
     * A Double that can be null, like rate and purchaseTotalAmount; check it before unboxing to a
     * double.
     */
    private Double totalVolume;
    /**
     * vendorId and brokerId are boxed and default to null, so comparing them with == against an
     * int unboxes them and throws when they are unset.
     */
    private Integer vendorId;
    private Integer brokerId;
    private String brokerName;
    private String vendorCity;
    private String vendorContact;
    private Double rate;
    /**
     * Stored as given, not derived: getPurchaseTotalAmount does not multiply rate by a quantity.
     */
    private Double purchaseTotalAmount;
    private String purchaseOrderSeries;
    /**
     * A Long, unlike the String orderIdNo of the sales side, so the purchase and sales numbers are
     * not directly comparable.
     */
    private Long purchaseOrderIdNo;
    private String deliveryDate;

    /**
     * Plain assignment with no check, so null is accepted and overwrites any earlier id.
     */
    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public void setOrderState(Integer orderState) {
        this.orderState = orderState;
    }

    public void setCartReceivedAt(String cartReceivedAt) {
        this.cartReceivedAt = cartReceivedAt;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setGrandTotalAmount(String grandTotalAmount) {
        this.grandTotalAmount = grandTotalAmount;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyAddress(String partyAddress) {
        this.partyAddress = partyAddress;
    }

    public void setPartyPhone(String partyPhone) {
        this.partyPhone = partyPhone;
    }

    public void setPartyGst(String partyGst) {
        this.partyGst = partyGst;
    }

    public void setPartyPan(String partyPan) {
        this.partyPan = partyPan;
    }

    public void setPartyState(String partyState) {
        this.partyState = partyState;
    }

    public void setPartyPincode(String partyPincode) {
        this.partyPincode = partyPincode;
    }

    public void setPaymentMessage(String paymentMessage) {
        this.paymentMessage = paymentMessage;
    }

    public void setMypIdentifier(Integer mypIdentifier) {
        this.mypIdentifier = mypIdentifier;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentIdentifier(String paymentIdentifier) {
        this.paymentIdentifier = paymentIdentifier;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public void setPartyStateCode(String partyStateCode) {
        this.partyStateCode = partyStateCode;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setOrderIdSeries(String orderIdSeries) {
        this.orderIdSeries = orderIdSeries;
    }

    /**
     * Stores the text as given, with no trimming or number check.
     */
    public void setOrderIdNo(String orderIdNo) {
        this.orderIdNo = orderIdNo;
    }

    public void setPaymentId(Integer paymentId) {
        this.paymentId = paymentId;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * One of the two fields that can be both written and read back through this class.
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderStockStatus() {
        return orderStockStatus;
    }

    public void setOrderStockStatus(String orderStockStatus) {
        this.orderStockStatus = orderStockStatus;
    }

    public void setMypSendStatus(Integer mypSendStatus) {
        this.mypSendStatus = mypSendStatus;
    }

    public void setOrderHide(String orderHide) {
        this.orderHide = orderHide;
    }

    /**
     * Returns date, not orderDate; an object filled only through setOrderDate returns null here.
     */
    public String getDate() {
        return date;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getNote() {
        return note;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public String getFormTemplate() {
        return formTemplate;
    }

    public Double getTotalVolume() {
        return totalVolume;
    }

    public Integer getVendorId() {
        return vendorId;
    }

    public Integer getBrokerId() {
        return brokerId;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public String getVendorCity() {
        return vendorCity;
    }

    public String getVendorContact() {
        return vendorContact;
    }

    public Double getRate() {
        return rate;
    }

    /**
     * Returns the stored value only; null if it was never filled.
     */
    public Double getPurchaseTotalAmount() {
        return purchaseTotalAmount;
    }

    public String getPurchaseOrderSeries() {
        return purchaseOrderSeries;
    }

    public Long getPurchaseOrderIdNo() {
        return purchaseOrderIdNo;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }
}
