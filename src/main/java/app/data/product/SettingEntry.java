/*
 * Holds a key/value setting plus language fields. Key and value turn null into "" on both read and
 * write. Label does so only on write, and the language fields not at all.
 */
package app.data.product;

public class SettingEntry {
    private String key;
    private String value;
    private String label;

    public String getKey() {
        return (key == null) ? "" : key;
    }

    public String getValue() {
        return (value == null) ? "" : value;
    }

    /**
     * Returns the raw field, so it is null until setLabel has been called once.
     */
    public String getLabel() { return label; }

    public void setKey(String key) {
        this.key = (key == null) ? "" : key;
    }

    public void setValue(String value) {
        this.value = (value == null) ? "" : value;
    }

    public void setLabel(String label) { this.label = (label == null) ? "" : label; }

    private String language;
    private String languageInEnglish;
    private String locale;

    public String getLanguage() {
        return language;
    }

    public String getLanguageInEnglish() {
        return languageInEnglish;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public void setLanguageInEnglish(String value) {
        this.languageInEnglish = value;
    }

    public void setLocale(String value) {
        // No getter for locale exists in this class, so the stored value can only be read by other
        // means.
        this.locale = value;
    }
}
