package app.catalog.core.feature.settings.firm;

import app.data.product.CatalogEntry;

/**
 * Firm settings of the order screen; currentUom is the firm's current settings row (firm name and the like).
 */
public class FirmSettings {
    private CatalogEntry currentUom;

    public CatalogEntry getCurrentUom() {
        return currentUom;
    }

    public void setCurrentUom(CatalogEntry currentUom) {
        this.currentUom = currentUom;
    }
}
