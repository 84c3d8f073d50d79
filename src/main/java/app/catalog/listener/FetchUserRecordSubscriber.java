package app.catalog.listener;

import androidx.core.util.Pair;

import rx.Subscriber;

/**
 * Receives the result of CatalogRepository's user-record fetch task (set through its
 * setter by the screen that starts the task).
 */
public abstract class FetchUserRecordSubscriber extends Subscriber<Pair<String, Integer>> {
}
