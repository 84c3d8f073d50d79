package app.stock.manager.entry;

/**
 * A stock entry added or updated when an order is saved.
 */
public class StockEntry {

}
