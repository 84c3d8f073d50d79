/*
 * Holds a product's descriptive fields. Every getter and setter turns null into "" except those
 * for price, which is stored and returned exactly as given.
 */
package app.data.product;

public class ProductDetail {
    private String name ;
    private String price ;
    private String brand ;
    private String model;
    private String color;
    private String weight ;
    private String size ;
    private String material ;
    private String description;

    public String getDescription() {
        return (description == null) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = (description == null ) ? "" : description;
    }

    public String getWeight() {
        return (weight == null) ? "" : weight;
    }

    public void setWeight(String weight) {
        this.weight = (weight == null ) ? "" : weight;
    }

    public String getSize() {
        return (size == null) ? "" : size;
    }

    public void setSize(String size) {
        this.size = (size == null ) ? "" : size;
    }


    public String getName() {
        return (name == null) ? "" : name;
    }

    public void setName(String name) {
        this.name = (name == null ) ? "" : name;
    }
    public String getPrice() {
        // Can return null, unlike the other getters here, so callers must check before using the
        // value.
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getModel() {
        return (model == null) ? "" : model;
    }

    public void setModel(String model) {
        this.model = (model == null ) ? "" : model;
    }

    public String getColor() {
        return (color == null) ? "" : color;
    }

    public void setColor(String color) {
        this.color = (color == null ) ? "" : color;
    }

    public String getBrand() {
        return (brand == null) ? "" : brand;
    }

    public void setBrand(String brand) {
        this.brand = (brand == null ) ? "" : brand;
    }

    public String getMaterial() {
        return (material == null) ? "" : material;
    }

    public void setMaterial(String material) {
        this.material = (material == null ) ? "" : material;
    }

    /**
     * Has no body and no field behind it, so the count passed in is discarded.
     */
    public void setCount(Integer count) {
    }
}
