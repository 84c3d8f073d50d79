package app.catalog.listener;

import app.model.failed.FailedEntry;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * Receives the result of CatalogRepository's product sync task (set through its
 * setter by the screen that starts the task).
 */
public abstract class ProductSyncSubscriber extends Subscriber<ArrayList<FailedEntry>> {
}
