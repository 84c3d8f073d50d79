/*
 * Ten independent boolean flags, each with an is-getter and a setter. Java sets them all to false,
 * so a new instance hides every part until a setter turns it on. No flag depends on another, so
 * any combination is allowed, such as a total amount shown while product amounts are hidden.
 */
package catalog.app.core.module.settings.model.entity;

/**
 * Which parts of a sales order are shown when it is printed or shared.
 */
public class DisplaySettings {
    private boolean showSalesOrderId;
    /**
     * Holds only a yes or no; no firm data is stored in this class.
     */
    private boolean showFirmDetails;
    private boolean showCategory;
    private boolean showUnitOfMeasurement;
    private boolean showProductAmount;
    private boolean showIndividualAmount;
    /**
     * The four totals flags are separate, so a print can show the total quantity and hide the
     * total amount, or the reverse.
     */
    private boolean showTotalQty;
    private boolean showTotalWeight;
    private boolean showTotalVolume;
    private boolean showTotalAmount;

    /**
     * The getters use the is- prefix of JavaBeans boolean properties, so code that binds by
     * property name expects isShowSalesOrderId rather than getShowSalesOrderId.
     */
    public boolean isShowSalesOrderId() {
        return showSalesOrderId;
    }

    public void setShowSalesOrderId(boolean showSalesOrderId) {
        this.showSalesOrderId = showSalesOrderId;
    }

    public boolean isShowFirmDetails() {
        return showFirmDetails;
    }

    public void setShowFirmDetails(boolean showFirmDetails) {
        this.showFirmDetails = showFirmDetails;
    }

    public boolean isShowCategory() {
        return showCategory;
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    public boolean isShowUnitOfMeasurement() {
        return showUnitOfMeasurement;
    }

    public void setShowUnitOfMeasurement(boolean showUnitOfMeasurement) {
        this.showUnitOfMeasurement = showUnitOfMeasurement;
    }

    public boolean isShowProductAmount() {
        return showProductAmount;
    }

    public void setShowProductAmount(boolean showProductAmount) {
        this.showProductAmount = showProductAmount;
    }

    public boolean isShowIndividualAmount() {
        return showIndividualAmount;
    }

    public void setShowIndividualAmount(boolean showIndividualAmount) {
        this.showIndividualAmount = showIndividualAmount;
    }

    public boolean isShowTotalQty() {
        return showTotalQty;
    }

    public void setShowTotalQty(boolean showTotalQty) {
        this.showTotalQty = showTotalQty;
    }

    public boolean isShowTotalWeight() {
        return showTotalWeight;
    }

    public void setShowTotalWeight(boolean showTotalWeight) {
        this.showTotalWeight = showTotalWeight;
    }

    public boolean isShowTotalVolume() {
        return showTotalVolume;
    }

    public void setShowTotalVolume(boolean showTotalVolume) {
        this.showTotalVolume = showTotalVolume;
    }

    public boolean isShowTotalAmount() {
        return showTotalAmount;
    }

    /**
     * A setter only stores its flag; it does not change any other flag.
     */
    public void setShowTotalAmount(boolean showTotalAmount) {
        this.showTotalAmount = showTotalAmount;
    }
}
