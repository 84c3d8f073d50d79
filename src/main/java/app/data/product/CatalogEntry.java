package app.data.product;

/**
 * Nearly every getter and setter turns null into "", so callers get an empty string rather than
 * null.
 */
public class CatalogEntry {
    /**
     * thumbnail is public and can be set to null directly, skipping the setter; getThumbnail still
     * returns "" in that case.
     */
    public String thumbnail ;
    private String title ;
    private String summary;
    private String price ;
    private String color;
    /**
     * Plain int, so an unset position reads as 0.
     */
    private int position ;
    private String note ;
    private String weight ;
    private String extra ;
    private String sku ;
    private String brand;
    private String code ;
    private String size ;
    public String getNote() {
        return (note == null) ? "" : note;
    }
    public void setNote(String note) {
        this.note = (note == null ) ? "" : note;
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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
  
    public String getExtra() {
        return (extra == null) ? "" : extra;
    }
    public void setExtra(String extra) {
        this.extra = (extra == null ) ? "" : extra;
    }
    public String getBrand() {
        return (brand == null) ? "" : brand;
    }
    public void setBrand(String brand) {
        this.brand = (brand == null ) ? "" : brand;
    }
    public String getCode() {
        return (code == null) ? "" : code;
    }
    public void setCode(String code) {
        this.code = (code == null ) ? "" : code;
    }
    public String getColor() {
        return (color == null) ? "" : color;
    }
    public void setColor(String color) {
        this.color = (color == null ) ? "" : color;
    }
 public String getSku() {
    return (sku == null) ? "" : sku;
}
    public void setSku(String sku) {
        this.sku = (sku == null ) ? "" : sku;
    }

    public String getThumbnail() {
        return (thumbnail == null) ? "" : thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = (thumbnail == null ) ? "" : thumbnail;
    }

    public String getSummary() {
        return (summary == null) ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = (summary == null ) ? "" : summary;
    }

    public String getTitle() {
        return (title == null) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = (title == null ) ? "" : title;
    }

    /**
     * null, "" and "0" all read back as "", so a zero price shows as blank. For example,
     * setPrice("0") makes getPrice() return "", but setPrice("0.0") returns "0.0".
     */
    public String getPrice() {
        return (price == null || price.equals("") || price.equals("0")) ? "" : price;
    }

    /**
     * Unlike the other setters this keeps null as given; the getter turns it into "" on the way
     * out.
     */
    public void setPrice(String price) {
        this.price = price;
    }
}
