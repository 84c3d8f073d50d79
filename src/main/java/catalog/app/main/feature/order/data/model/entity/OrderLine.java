/*
 * Three-field holder with a getter and a setter each; nothing is validated.
 */
package catalog.app.main.feature.order.data.model.entity;

/**
 * One line of a stored order: product code, short name and ordered quantity.
 */
public class OrderLine {
    private String productCode;
    private String productShortName;
    /**
     * A boxed Double, so it is null until set and can hold fractions such as 2.5. Unboxing a null
     * quantity to double throws NullPointerException.
     */
    private Double quantity;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductShortName() {
        return productShortName;
    }

    public void setProductShortName(String productShortName) {
        this.productShortName = productShortName;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
}
