/*
 * Adds a layer over StorageFacade, which in turn calls OrderRepository; each method forwards its
 * arguments and returns the facade's result unchanged. The facade is built in the constructor, so
 * calls may follow construction directly. getSetting is another name for findRecordByKey, so a
 * setting is looked up as the record stored under that subscription key.
 */
package app.storage.manager;

import android.content.Context;

import app.storage.facade.StorageFacade;
import app.store.catalog.core.storage.facade.record.StorageRecord;

public class StorageManager
{
    private Context context;
    private StorageFacade facade;

    public StorageManager(Context context)
    {
        this.context = context;
        createFacade();
    }

    private void createFacade()
    {
        facade = new StorageFacade(context);
    }

    public long saveRecord(StorageRecord record)
    {
        return facade.saveRecord(record);
    }

    public StorageRecord findRecord(String id)
    {
        return facade.findRecord(id);
    }

    public Boolean exists(String key)
    {
        return facade.exists(key);
    }

    public int updateRecord(StorageRecord record)
    {
        return facade.updateRecord(record);
    }

    public void clearAll()
    {
        facade.clearAll();
    }

    public StorageRecord findRecordByKey(String key)
    {
        return facade.findRecordByKey(key);
    }

	public StorageRecord getSetting(String key)
	{
		return findRecordByKey(key);
	}
}
