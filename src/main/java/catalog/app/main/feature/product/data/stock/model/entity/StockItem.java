/*
 * Mutable holder with a getter and a setter for each of its four fields. It does no lookup or
 * stock arithmetic itself.
 */
package catalog.app.main.feature.product.data.stock.model.entity;

/**
 * Stock level of one product in an order's stock check: product id, code, short name and quantity.
 */
public class StockItem {
    /**
     * A boxed Integer that is null until set, while the product code names the same product as
     * text.
     */
    private Integer productId;
    private String productCode;
    private String productShortName;
    /**
     * A boxed Double, so null means unset, which is not the same as 0.0, and fractional stock such
     * as 1.5 is allowed. Check both values for null before comparing this with an OrderLine
     * quantity.
     */
    private Double stockQuantity;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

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

    public Double getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(Double stockQuantity) {
        this.stockQuantity = stockQuantity;
    }
}
