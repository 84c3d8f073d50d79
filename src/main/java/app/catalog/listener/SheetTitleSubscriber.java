package app.catalog.listener;

import rx.Subscriber;

/**
 * Receives the result of CatalogRepository's sheet-title fetch task (set through its
 * setter by the screen that starts the task).
 */
public abstract class SheetTitleSubscriber extends Subscriber<String> {
}
