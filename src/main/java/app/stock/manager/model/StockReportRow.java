package app.stock.manager.model;

/**
 * One row of the stock report.
 */
public class StockReportRow {

}
