package app.order.shipping;

/**
 * A prefix/suffix pair read by position, with the row index it came from.
 */
public class AffixPair {
    private String prefix;
    private String suffix;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    private Integer index;

    public void onIndexChange(Integer index) {
        this.index = index;
    }

}
