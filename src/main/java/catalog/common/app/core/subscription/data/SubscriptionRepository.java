package catalog.common.app.core.subscription.data;

import android.content.Context;

import app.storage.manager.StorageManager;

/**
 * Stored in-app purchases (table inAppOrder), looked up by subscription type through
 * findRecordByKey; no stored purchase means an empty record, i.e. not paid.
 */
public class SubscriptionRepository extends StorageManager {

    public SubscriptionRepository(Context context) {
        super(context);
    }
}
