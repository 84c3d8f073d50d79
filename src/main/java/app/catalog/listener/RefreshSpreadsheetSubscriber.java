package app.catalog.listener;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * Receives the result of CatalogRepository's spreadsheet refresh (CSV rows) task (set through its
 * setter by the screen that starts the task).
 */
public abstract class RefreshSpreadsheetSubscriber extends Subscriber<ArrayList<String[]>> {
}
