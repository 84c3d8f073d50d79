/*
 * Holds a tax class's name, code, amount and rank. Name and code read back as "" when null. Many
 * alias getters return getCode(); getCurrencyName is the only one that returns getName().
 */
package app.data.product;

public class TaxClass {

    private String name;
    private int amount;
    private int rank;
    private String code;

    public TaxClass() {
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getRank() {
        return rank;
    }
    public String getName() {
        return (name == null) ? "" : name;
    }
    public int getAmount() {
        return amount;
    }

    /**
     * Stores name and code as given, including null. getName and getCode still return "" for a
     * null.
     */
    public TaxClass(String name, String code, int amount) {
        this.name = name;
        this.code = code;
        this.amount = amount;
    }

    public String getCode() {
        return (code == null) ? "" : code;
    }

    public void setCode(String code) {
        this.code = (code == null) ? "" : code;
    }

    public void setName(String name) {
        this.name = (name == null) ? "" : name;
    }

    /**
     * Nothing in this class assigns count, so getCount returns null on instances built here.
     */
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public String getCurrency() {
        return getCode();
    }

    public String getCurrencyCode() {
        return getCode();
    }

    public String getCurrencyName() {
        return getName();
    }

    public String getCurrencySymbol() {
        return getCode();
    }

    public String getDefaultCurrency() {
        return getCode();
    }

    public String getDefaultRate() {
        return getCode();
    }

    public String getDefaultStatus() {
        return getCode();
    }

    public String getKey() {
        return getCode();
    }

    public String getSignature() {
        return getCode();
    }

    public String getSymbol() {
        return getCode();
    }
}
