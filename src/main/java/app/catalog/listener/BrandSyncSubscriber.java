package app.catalog.listener;

import app.model.failed.FailedEntry;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * Receives the result of CatalogRepository's brand sync task (set through its
 * setter by the screen that starts the task).
 */
public abstract class BrandSyncSubscriber extends Subscriber<ArrayList<FailedEntry>> {
}
