/*
 * Write-only record of one rate entry: each of its ten fields has a setter and none has a getter,
 * so this class offers no way to read an instance back. The setters store values unchanged.
 */
package catalog.core.app.feature.rate.history.model;

/**
 * One row of the rate table: the rate given to a customer for a product on a date.
 */
public class RateEntry {

    /**
     * A boxed Integer, null until set.
     */
    private Integer id;
    private String customerName;
    private String productName;
    private String productCode;
    /**
     * rate and quantity are text, so no arithmetic or rounding happens on them here; a value such
     * as "12.50" is kept exactly as written.
     */
    private String rate;
    private String unit;
    private String quantity;
    /**
     * rateDate and createdDate are separate, unparsed strings with no format enforced here.
     */
    private String rateDate;
    private String remark;
    private String createdDate;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
