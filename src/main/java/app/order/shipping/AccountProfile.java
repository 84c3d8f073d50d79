/*
 * Holds the values of one catalog product as a mutable serializable bean, with getters and
 * setters. Most accessors read or write a field of their own name. Several share storage instead:
 * some getters return another field, as getProductName and getShortName both return label, and
 * some setters write another field, as setCostPrice writes height. The value a getter returns
 * therefore depends on which of the setters sharing its field ran last. Fields start null except
 * active, offset and width, so boxed getters can return null, and quantity, amount and total also
 * take overloaded setters for other numeric types.
 */
package app.order.shipping;

import app.catalog.attribute.model.ProductAttribute;
import java.util.ArrayList;

/**
 * A product of the catalog as read from productList and shown, priced and ordered: names, code, units,
 * rates and prices, weight/volume, stock, tax and commission values, and its attribute entries.
 */
public class AccountProfile implements java.io.Serializable {
    /**
     * Starts as false rather than null, so getActive returns Boolean.FALSE until setActive is
     * called; the separate enabled flag further down has no such default and starts null.
     */
    private Boolean active = false;
    private String alias;
    private String alias2;
    private Double amount;
    private Float baseFee;
    private Float cartRate;
    private String category;
    private String categoryName;
    private String code;
    private String commissionType;
    private Float commissionValue;
    private String description;
    private Double discount;
    /**
     * setEntries stores the list it is given and getEntries hands back that same reference, so a
     * change made through either caller's copy is seen by the other.
     */
    private ArrayList<ProductAttribute> entries;
    private Float fee;
    private String footer;
    private Float height;
    private Integer id;
    private String identifier;
    private String imageUrl;
    private Integer index;
    private String label;
    private Integer level;
    private Integer limit;
    private Float margin;
    private String name;
    private String note;
    private Float offerRate;
    /**
     * Starts at zero, so getOffset returns 0.0 rather than null for a product whose offset was
     * never set.
     */
    private Float offset = 0.0f;
    private Boolean premium;
    private String productCode;
    private Integer productId;
    private String productName;
    private String productTaxClassId;
    private Float quantity;
    private Double rate;
    private Float rating;
    private String remark;
    private Float scale;
    private String shortName;
    private Double stock;
    private String suffix;
    private String summary;
    private String title;
    private String token;
    private Double total;
    private String unit;
    private String unitOfMeasurement;
    private Integer version;
    private Float volume;
    private Float weight;
    private Float weight2;
    private Float width = 0f; // a product without commission shows a blank value (ManualCommissionAdapter)
    private String available;
    private String barcode;
    private Integer companyId;
    private Float costPrice;
    private Integer count;
    private String dateAdded;
    private String dateModified;
    private Float defaultRate;
    private String enabledFlag;
    private Float floatColumn10;
    private Float storedCostPrice;
    private Float storedSpecialPrice;
    private Float floatColumn4;
    private Float floatColumn6;
    private String image;
    private Integer intColumn18;
    private Integer intColumn2;
    private Integer storedStatus;
    private String model;
    private Float netWeight;
    private String notes;
    private Float oldPrice;
    private Float price;
    private String productType;
    private String shortDescription;
    private Integer sortOrder;
    private Float specialPrice;
    private Integer status;
    private String subCategoryId;
    private String subtitle;
    private String taxClass;
    private Integer taxClassId;
    private String taxStatus;
    private String textColumn11;
    private String textColumn12;
    private String storedProductType;
    private String textColumn16;
    private String textColumn17;
    private String storedShortName;
    private String textColumn8;
    private String storedCode;
    private ArrayList<ItemRecord> tierList;
    private Float unitPrice;
    private String volumeUnit;
    private String weightUnit;

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Reads alias2, which only setVolumeUnit writes in this class, so this returns the last volume
     * unit passed there, or null before that.
     */
    public String getAlias2() {
        return alias2;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Float getBaseFee() {
        return baseFee;
    }

    public Float getCartRate() {
        return cartRate;
    }

    public void setCartRate(Float cartRate) {
        this.cartRate = cartRate;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the code field, so the result is whatever setCode stored last; after setCode("A1"),
     * both getCode and getCommissionType return "A1".
     */
    public String getCommissionType() {
        return code;
    }

    /**
     * Returns weight2, the field getWeight2 and setWeight2 use; after setWeight2(2.5f) this
     * returns 2.5.
     */
    public Float getCommissionValue() {
        return weight2;
    }

    /**
     * description is also written by setProductType, so this returns whichever of setDescription
     * or setProductType ran last.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public ArrayList<ProductAttribute> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<ProductAttribute> entries) {
        this.entries = entries;
    }

    public Float getFee() {
        return fee;
    }

    public void setFee(Float fee) {
        this.fee = fee;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * height is also written by setCostPrice; after setHeight(10f) then setCostPrice(4f), this
     * returns 4.0.
     */
    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * label backs getLabel, getProductName and getShortName, and setLabel is the only setter here
     * that writes it, so all three return the same value.
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * margin is also written by setDefaultRate, so the last of setMargin or setDefaultRate decides
     * the result.
     */
    public Float getMargin() {
        return margin;
    }

    public void setMargin(Float margin) {
        this.margin = margin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * note is also written by setTaxStatus, so the last of setNote or setTaxStatus decides the
     * result.
     */
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Float getOfferRate() {
        return offerRate;
    }

    public Float getOffset() {
        return offset;
    }

    public void setOffset(Float offset) {
        this.offset = offset;
    }

    public Boolean getPremium() {
        return premium;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    /**
     * Returns suffix, which setSuffix, setBuiltIn and setShortDescription all write, and the last
     * call wins; setSuffix("kg") followed by setShortDescription("Fresh") makes both
     * getProductCode and getSuffix return "Fresh".
     */
    public String getProductCode() {
        return suffix;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    /**
     * Returns label, the same value as getLabel and getShortName.
     */
    public String getProductName() {
        return label;
    }

    public String getProductTaxClassId() {
        return productTaxClassId;
    }

    public Float getQuantity() {
        return quantity;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    /**
     * rating is also written by setNetWeight, so the last of setRating or setNetWeight decides the
     * result.
     */
    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    /**
     * remark is also written by setTaxClass, so the last of setRemark or setTaxClass decides the
     * result.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Float getScale() {
        return scale;
    }

    public void setScale(Float scale) {
        this.scale = scale;
    }

    /**
     * Returns label, while setShortName writes the separate shortName field; calling
     * setShortName("Tea") therefore leaves this getter's result unchanged, and only setLabel
     * affects it.
     */
    public String getShortName() {
        return label;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Double getStock() {
        return stock;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * title is also written by setWeightUnit, so the last of setTitle or setWeightUnit decides the
     * result.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Returns the available field, which setAvailable writes; after setAvailable("yes") this
     * returns "yes".
     */
    public String getUnitOfMeasurement() {
        return available;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Float getVolume() {
        return volume;
    }

    public void setVolume(Float volume) {
        this.volume = volume;
    }

    /**
     * weight is also written by setSpecialPrice; after setWeight(2f) then setSpecialPrice(9f),
     * this returns 9.0.
     */
    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getWeight2() {
        return weight2;
    }

    public void setWeight2(Float weight2) {
        this.weight2 = weight2;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * Writes suffix, the same field as setSuffix and setShortDescription, so it replaces whatever
     * either of those stored.
     */
    public void setBuiltIn(String builtIn) {
        this.suffix = builtIn;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    /**
     * Writes height, so the value comes back from getHeight and replaces any earlier setHeight
     * value.
     */
    public void setCostPrice(Float costPrice) {
        this.height = costPrice;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    /**
     * Writes margin, so the value comes back from getMargin.
     */
    public void setDefaultRate(Float defaultRate) {
        this.margin = defaultRate;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public void setFloatColumn10(Float floatColumn10) {
        this.floatColumn10 = floatColumn10;
    }

    public void setStoredCostPrice(Float storedCostPrice) {
        this.storedCostPrice = storedCostPrice;
    }

    public void setStoredSpecialPrice(Float storedSpecialPrice) {
        this.storedSpecialPrice = storedSpecialPrice;
    }

    public void setFloatColumn4(Float floatColumn4) {
        this.floatColumn4 = floatColumn4;
    }

    public void setFloatColumn6(Float floatColumn6) {
        this.floatColumn6 = floatColumn6;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIntColumn18(Integer intColumn18) {
        this.intColumn18 = intColumn18;
    }

    public void setIntColumn2(Integer intColumn2) {
        this.intColumn2 = intColumn2;
    }

    public void setStoredStatus(Integer storedStatus) {
        this.storedStatus = storedStatus;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Writes rating, so the value comes back from getRating.
     */
    public void setNetWeight(Float netWeight) {
        this.rating = netWeight;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOldPrice(Float oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    /**
     * Writes description, so the value comes back from getDescription.
     */
    public void setProductType(String productType) {
        this.description = productType;
    }

    public void setShortDescription(String shortDescription) {
        this.suffix = shortDescription;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Writes weight, so the value comes back from getWeight.
     */
    public void setSpecialPrice(Float specialPrice) {
        this.weight = specialPrice;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Writes remark, so the value comes back from getRemark.
     */
    public void setTaxClass(String taxClass) {
        this.remark = taxClass;
    }

    public void setTaxClassId(Integer taxClassId) {
        this.taxClassId = taxClassId;
    }

    /**
     * Writes note, so the value comes back from getNote.
     */
    public void setTaxStatus(String taxStatus) {
        this.note = taxStatus;
    }

    public void setTextColumn11(String textColumn11) {
        this.textColumn11 = textColumn11;
    }

    public void setTextColumn12(String textColumn12) {
        this.textColumn12 = textColumn12;
    }

    public void setStoredProductType(String storedProductType) {
        this.storedProductType = storedProductType;
    }

    public void setTextColumn16(String textColumn16) {
        this.textColumn16 = textColumn16;
    }

    public void setTextColumn17(String textColumn17) {
        this.textColumn17 = textColumn17;
    }

    public void setStoredShortName(String storedShortName) {
        this.storedShortName = storedShortName;
    }

    public void setTextColumn8(String textColumn8) {
        this.textColumn8 = textColumn8;
    }

    public void setStoredCode(String storedCode) {
        this.storedCode = storedCode;
    }

    public void setTierList(ArrayList<ItemRecord> tierList) {
        this.tierList = tierList;
    }

    public void setUnitPrice(Float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setVolumeUnit(String volumeUnit) {
        // Stores into alias2, the field getAlias2 reads.
        this.alias2 = volumeUnit;
    }

    public void setWeightUnit(String weightUnit) {
        // Stores into title, the field getTitle reads.
        this.title = weightUnit;
    }

    private String language;

    private Boolean enabled;

    /**
     * Treats a null flag as false; the null check comes first because unboxing a null Boolean in
     * the second operand would throw NullPointerException.
     */
    public boolean isEnabled() {
        return enabled != null && enabled;
    }

    /**
     * Tests categoryName, the field setCategoryName writes, not category; an empty string still
     * counts as having a category, and only null gives false.
     */
    public boolean hasCategory() {
        return categoryName != null;
    }

    /**
     * Stores the argument in the language field; this method has no other effect on the object.
     */
    public void onRefresh(String language) {
        this.language = language;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Writes the same count field as setCount, so getCount returns whichever of the two ran last;
     * a null argument is stored as is.
     */
    public void validateCount(Integer count) {
        this.count = count;
    }

    /**
     * Narrows the Double to float through floatValue, so precision beyond float is lost, for
     * example 0.1 is kept as the nearest float value. A null argument throws NullPointerException
     * before anything is assigned. A call with a Float argument resolves to setQuantity(Float)
     * instead.
     */
    public void setQuantity(Double quantity) {
        this.quantity = quantity.floatValue();
    }

    /**
     * Primitive overload: the value is boxed into the same amount field setAmount(Double) writes,
     * so a double argument lands here and a Double object goes to the wrapper version, with the
     * same stored result.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Primitive overload of setTotal: the double is boxed into the same total field, so both
     * overloads leave getTotal returning the last value passed.
     */
    public void setTotal(double total) {
        this.total = total;
    }

}
