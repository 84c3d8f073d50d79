/*
 * Holds one order or ledger entry as plain mutable fields, most of them text, so amounts and dates
 * keep whatever format the caller supplies. Several setters write to a field with a different
 * name. setCurrency fills currencySymbol, setDate fills orderDate and setOrderSheetId fills
 * orderIdSeries, so each of those values is read back through the getter of the field it landed
 * in.
 */
package app.order.shipping;

/**
 * An order summary or commission/ledger entry: order id and series, customer, amounts (as text),
 * currency, tag and subject.
 */
public class ContactCard {
    private String alias;
    private String body;
    private String calcType;
    private String currencySymbol;
    private String customerName;
    private String dateTime;
    private String header;
    /**
     * Amounts are stored as strings, so nothing here parses or rounds them, and callers must
     * convert them before doing arithmetic.
     */
    private String orderAmount;
    private String orderDate;
    /**
     * Boxed, so null stands for an id that was never set.
     */
    private Integer orderId;
    private String orderIdSeries;
    /**
     * Boxed like orderId, so null means no priority was set.
     */
    private Integer priority;
    private String signature;
    private String subject;
    private String tag;
    private String totalAmount;
    private String url;
    private String balance;
    private String entryType;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCalcType() {
        return calcType;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getOrderIdSeries() {
        return orderIdSeries;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Writes currencySymbol, which getCurrencySymbol returns.
     */
    public void setCurrency(String currency) {
        this.currencySymbol = currency;
    }

    /**
     * Writes orderDate, read back through getOrderDate. The separate dateTime field is left
     * unchanged.
     */
    public void setDate(String date) {
        this.orderDate = date;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    /**
     * The value becomes orderIdSeries, returned by getOrderIdSeries.
     */
    public void setOrderSheetId(String orderSheetId) {
        this.orderIdSeries = orderSheetId;
    }

    public void setCalcType(String calcType) {
        this.calcType = calcType;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    /**
     * This overload of setTag stores the decimal text of the Integer, so setTag(42) stores "42". A
     * null Integer resolves to String.valueOf(Object) and stores the four-letter text "null", not
     * a null reference.
     */
    public void setTag(Integer tag) {
        this.tag = String.valueOf(tag);
    }

}
