package app.stock.manager.model;

/**
 * One row of the stock report.
 */
public class StockReportRow {
    private InvoiceHeader movement;

    public StockReportRow(InvoiceHeader movement) {
        this.movement = movement;
    }
}
