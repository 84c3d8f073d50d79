/*
 * Write-only product record: each of its eighteen fields has a setter and none has a getter, so
 * this class lets code fill an instance but offers no way to read it back. The setters store
 * values unchanged and never compute one field from another, such as a discounted price or a tax
 * amount.
 */
package catalog.core.app.feature.master.setup.product.data.model;

/**
 * A product read from productList by LocalDataStore.getProductItemsWithCode / getProductCodeByShortName.
 */
public class ProductItem {

    /**
     * A primitive int, so an unset id reads as 0. Every other numeric field is boxed and stays
     * null until set.
     */
    private int id;
    private String name;
    private Integer categoryId;
    /**
     * An Integer, so stock here holds whole units only, while minOrderQuantity is a Float and can
     * be fractional.
     */
    private Integer stock;
    /**
     * price is a Float but mrp is a Double, so copying one into the other needs a conversion, and
     * a float keeps only about seven significant digits.
     */
    private Float price;
    private String description;
    private Float weight;
    private Double mrp;
    private String imagePath;
    private String code;
    /**
     * taxRate and discount are plain numbers. This class neither states whether they are
     * percentages or amounts nor applies them to price.
     */
    private Float taxRate;
    private String unit;
    private String shortName;
    private Float discount;
    /**
     * A Float, so a fractional minimum such as 0.5 fits.
     */
    private Float minOrderQuantity;
    private String barcode;
    private String hsnCode;
    private String brand;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public void setMrp(Double mrp) {
        this.mrp = mrp;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTaxRate(Float taxRate) {
        this.taxRate = taxRate;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }

    public void setMinOrderQuantity(Float minOrderQuantity) {
        this.minOrderQuantity = minOrderQuantity;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
