package app.catalog.listener;

import com.google.api.services.sheets.v4.model.Spreadsheet;

import rx.Subscriber;

/**
 * Receives the result of CatalogRepository's inventory-sheet creation task (set through its
 * setter by the screen that starts the task).
 */
public abstract class CreateInventorySheetSubscriber extends Subscriber<Spreadsheet> {
}
