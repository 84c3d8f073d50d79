/*
 * Passes storage calls straight to an OrderRepository: saving, looking up by id or subscription
 * key, checking existence, updating and clearing records. The repository is created in the
 * constructor through createStore, so it exists before any other method runs, and each value it
 * returns is passed back unchanged.
 */
package app.storage.facade;

import android.content.Context;

import app.store.catalog.core.storage.facade.record.StorageRecord;
import app.data.repository.OrderRepository;

public class StorageFacade
{
    private Context context;
    private OrderRepository store;

    public StorageFacade(Context context)
    {
        this.context = context;
        createStore();
    }

    private void createStore()
    {
        store = new OrderRepository(context);
    }

    public long saveRecord(StorageRecord record)
    {
        return store.insertOrder(record);
    }

    public StorageRecord findRecord(String id)
    {
        return store.getOrderById(id);
    }

    public Boolean exists(String key)
    {
        return store.hasOrder(key);
    }

    public int updateRecord(StorageRecord record)
    {
        return store.updateOrder(record);
    }

    public void clearAll()
    {
        store.clearOrders();
    }

    public StorageRecord findRecordByKey(String key)
    {
        return store.getOrderBySubscription(key);
    }
}
