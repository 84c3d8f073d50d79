/*
 * Holds one row that can be filled either as a product commission row or as a key/value/weight row
 * read from a sheet. The product accessors reuse the generic fields: product code shares key and
 * product name shares value, so filling one view of the row overwrites the other.
 */
package app.order.shipping;

/**
 * A product commission row (value, calculation type, status) or a key/value/weight row read from a sheet.
 */
public class ScoreRecord {
    private String code;
    private Integer count;
    private String key;
    private String label;
    private String name;
    private Integer rank;
    private String value;
    /**
     * Boxed Float, so null means no weight was read.
     */
    private Float weight;
    private String calculationType;
    /**
     * Boxed Float like weight, so commission can stay null when unset. Float precision applies to
     * any amounts stored here.
     */
    private Float commission;
    private Float commissionValue;
    private Integer id;
    private String parentProduct;
    private Integer sortOrder;
    private Integer status;

    public String getCode() {
        return code;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads key. getProductCode and getKey always return the same value.
     */
    public String getProductCode() {
        return key;
    }

    /**
     * Writes key, so it replaces anything set through setKey, and the reverse is also true.
     */
    public void setProductCode(String productCode) {
        this.key = productCode;
    }

    /**
     * Reads value. getProductName and getValue always return the same string.
     */
    public String getProductName() {
        return value;
    }

    /**
     * Writes value, so it overwrites what setValue stored.
     */
    public void setProductName(String productName) {
        this.value = productName;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public void setCalculationType(String calculationType) {
        this.calculationType = calculationType;
    }

    public void setCommission(Float commission) {
        this.commission = commission;
    }

    public void setCommissionValue(Float commissionValue) {
        this.commissionValue = commissionValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setParentProduct(String parentProduct) {
        this.parentProduct = parentProduct;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
