package app.store.records.model;

/**
 * A settings entry: the key/value pair to store, and the id series read back from the settings table (bank, cash and inward transaction series).
 */
public class SettingsRecord {
    private String key;
    private String value;
    private String bankTransactionSeries;
    private String cashTransactionSeries;
    private String inwardSeries;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getBankTransactionSeries() {
        return bankTransactionSeries;
    }

    public void setBankTransactionSeries(String bankTransactionSeries) {
        this.bankTransactionSeries = bankTransactionSeries;
    }

    public String getCashTransactionSeries() {
        return cashTransactionSeries;
    }

    public void setCashTransactionSeries(String cashTransactionSeries) {
        this.cashTransactionSeries = cashTransactionSeries;
    }

    public String getInwardSeries() {
        return inwardSeries;
    }

    public void setInwardSeries(String inwardSeries) {
        this.inwardSeries = inwardSeries;
    }
}
