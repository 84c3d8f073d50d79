/*
 * Holds one failed entry for display: a product name and the entry text, both turned from null
 * into the empty string on set and on get, plus a message and field name stored as given.
 */
package app.model.failed;

public class FailedEntry {
    private String productName;
    private String failedEntry;

    public String getFailedEntry() {
        return failedEntry == null ? "" : failedEntry;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public void setFailedEntry(String failedEntry) {
        if (failedEntry == null)
            this.failedEntry = "";
        else
            this.failedEntry = failedEntry;
    }

    public void setProductName(String productName) {
        if (productName == null)
            this.productName = "";
        else
            this.productName = productName;
    }

    private String message;
    private String fieldName;

    /**
     * Unlike the two fields above, message may be returned as null.
     */
    public String getMessage() {
        return message;
    }

    public void setFieldName(String value) {
        this.fieldName = value;
    }

    public void setMessage(String value) {
        this.message = value;
    }
}
