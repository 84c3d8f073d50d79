/*
 * Holds one line of the customer-wise report. Every field is filled through a plain setter, and
 * the class declares no getter.
 */
package catalog.features.app.modules.orders.data.model.entity;

/**
 * One order line of the customer-wise report: series and number, date, party and totals.
 */
public class CustomerReport {

    private String orderIdSeries;
    /**
     * orderIdNo is a primitive int, so a line whose number was never set holds 0 rather than null,
     * unlike the String fields.
     */
    private int orderIdNo;
    private String date;
    private String currencySymbol;
    private String partyName;
    /**
     * Both totals are kept as the text passed in; nothing here sums, rounds or checks them.
     */
    private String totalAmount;
    private String grandTotalAmount;

    public void setOrderIdSeries(String orderIdSeries) {
        this.orderIdSeries = orderIdSeries;
    }

    public void setOrderIdNo(int orderIdNo) {
        this.orderIdNo = orderIdNo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setGrandTotalAmount(String grandTotalAmount) {
        this.grandTotalAmount = grandTotalAmount;
    }
}
