package app.subscription;

import android.content.Context;

import app.storage.manager.StorageManager;
import app.store.catalog.core.storage.facade.record.StorageRecord;

/**
 * The stored in-app purchase (table inAppOrder) of a subscription; a subscription with no stored
 * purchase comes back as an empty record, i.e. not paid.
 */
public class SubscriptionManager extends StorageManager {

    public SubscriptionManager(Context context) {
        super(context);
    }

    public StorageRecord getSubscription(String subscriptionType) {
        return findRecordByKey(subscriptionType);
    }
}
