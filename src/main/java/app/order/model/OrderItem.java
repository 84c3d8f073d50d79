/*
 * Holds one product-language record in two groups of fields. The getters for name, code,
 * description, defined and languageInEnglish return "" when their field is null. getLanguage,
 * getPageId and getProductCode return the raw field, which may be null. Each setter in the second
 * group also writes a matching field from the first group: setProductCode fills name,
 * setProductName fills code, setLanguage fills defined, setDefinedName fills languageInEnglish,
 * and setId fills productId.
 */
package app.order.model;

public class OrderItem {
    Integer productId;
    String name;
    String code;
    String languageInEnglish;
    String description;
    String defined;



    /**
     * Unlike the string setters, this keeps a null as it is, so getProductId can return null.
     */
    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setName(String name) {
        if (name == null)
            this.name = "";
        else
            this.name = name;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getCode() {
        // The "" is also stored in the field, so the first read of an unset code replaces the null
        // for good.
        if (code == null)
            code = "";
        return code;
    }

    public String getDescription() {
        if (description == null)
            description = "";
        return description;
    }

    public void setLanguageInEnglish(String languageInEnglish){
        if (languageInEnglish  == null)
            this.languageInEnglish  = "";
        else
            this.languageInEnglish = languageInEnglish;
    }
    public void setDefined(String defined){
        if (defined  == null)
            this.defined  = "";
        else
            this.defined = defined;
    }
    public void setCode(String code){
        if (code  == null)
            this.code  = "";
        else
            this.code = code;
    }

    public String getDefined() {
        return defined != null ? defined : "";
    }
    public String getLanguageInEnglish(){
        return languageInEnglish != null ? languageInEnglish : "";
    }

    private String language;
    private String pageId;
    private String productCode;
    private String definedName;
    private Integer id;
    private String productName;

    public String getLanguage() {
        return language;
    }

    public String getPageId() {
        return pageId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setDefinedName(String value) {
        this.definedName = value;
        setLanguageInEnglish(value); // the stored columns read the fields the other way round (see addProductLanguage)
    }

    /**
     * id and productId get the same value, so setId(7) makes getProductId return 7, and
     * setId(null) leaves both null.
     */
    public void setId(Integer value) {
        this.id = value;
        this.productId = value;
    }

    public void setLanguage(String value) {
        this.language = value;
        setDefined(value);
    }

    public void setProductCode(String value) {
        this.productCode = value;
        setName(value);
    }

    public void setProductName(String value) {
        this.productName = value;
        setCode(value);
    }
}
