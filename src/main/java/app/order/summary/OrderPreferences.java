/*
 * Holds the running purchase totals of the current order as text. Each total is set and read on
 * its own.
 */
package app.order.summary;

/**
 * Purchase totals of the current order (amount, quantity, weight, volume), kept as text; "" or "0" means none.
 */
public class OrderPreferences {
    /**
     * Totals are kept as text, so callers parse them before comparing or adding. No setter here
     * validates or formats the value.
     */
    private String purchaseAmountTotal;
    private String purchaseQtyTotal;
    private String purchaseWeightTotal;
    /**
     * Set independently of the other totals. Changing one total leaves the rest unchanged.
     */
    private String purchaseVolumeTotal;

    public String getPurchaseAmountTotal() {
        return purchaseAmountTotal;
    }

    public void setPurchaseAmountTotal(String purchaseAmountTotal) {
        this.purchaseAmountTotal = purchaseAmountTotal;
    }

    public String getPurchaseQtyTotal() {
        return purchaseQtyTotal;
    }

    public void setPurchaseQtyTotal(String purchaseQtyTotal) {
        this.purchaseQtyTotal = purchaseQtyTotal;
    }

    public String getPurchaseWeightTotal() {
        return purchaseWeightTotal;
    }

    public void setPurchaseWeightTotal(String purchaseWeightTotal) {
        this.purchaseWeightTotal = purchaseWeightTotal;
    }

    public String getPurchaseVolumeTotal() {
        return purchaseVolumeTotal;
    }

    public void setPurchaseVolumeTotal(String purchaseVolumeTotal) {
        this.purchaseVolumeTotal = purchaseVolumeTotal;
    }
}
