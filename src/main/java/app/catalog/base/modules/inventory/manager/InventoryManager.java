package app.catalog.base.modules.inventory.manager;

import android.content.Context;

import app.stock.manager.StockManager;

/**
 * Inventory (stock ledger) operations of the order screens; see StockManager.
 */
public class InventoryManager extends StockManager {

    public InventoryManager(Context context) {
        super(context);
    }
}
