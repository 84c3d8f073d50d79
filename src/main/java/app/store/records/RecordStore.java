/*
 * Gives screens one object for reading and writing stored settings and series pairs through
 * CacheManager, creating a new CacheManager from the kept Context inside each storage method.
 * Writing a single setting or a settings list takes two steps: setKey and setLabel, or setEntries,
 * stage values in fields that saveRecord, saveEntries and savePair later pass on, returning the
 * manager's long result. Staged values stay until they are replaced, and the alias methods at the
 * end only forward to these.
 */
package app.store.records;

import android.content.Context;

import app.catalog.cache.CacheManager;
import app.store.records.model.ConfigRecord;
import app.store.records.model.NamedValue;

import java.util.ArrayList;

public class RecordStore
{
	private String label;
	/**
	 * Holds the caller's list reference, not a copy, so edits made to that list before the next
	 * saveEntries or savePair are sent too.
	 */
	private ArrayList<ConfigRecord> entries;
	private Context context;
	private String key;
	
	public RecordStore(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Passes entries as currently staged, null if no setter has run, and returns the result of
	 * saveConfigs.
	 */
	public long saveEntries()
	{
		CacheManager cacheManager = new CacheManager(context);
		cacheManager.setSeriesList(entries);
		return cacheManager.saveConfigs();
	}
	
	public void setEntries(ArrayList<ConfigRecord> list)
	{
		entries = list;
	}
	
	/**
	 * key and label keep their values after the call, so repeating saveRecord without new setters
	 * sends the same name and value again.
	 */
	public long saveRecord()
	{
		CacheManager cacheManager = new CacheManager(context);
		cacheManager.setConfigName(key);
		cacheManager.setConfigValue(label);
		return cacheManager.updateConfigValue();
	}
	
	public void setKey(String key)
	{
		this.key = key;
	}
	
	public void setLabel(String label)
	{
		this.label = label;
	}

	public ConfigRecord readRecord()
	{
		CacheManager cacheManager = new CacheManager(context);
		return cacheManager.getConfig();
	}

	public long insertPairs(ArrayList<NamedValue> list)
	{
		CacheManager cacheManager = new CacheManager(context);
		return cacheManager.saveSeries(list);
	}

	public Boolean containsKey(String key)
	{
		CacheManager cacheManager = new CacheManager(context);
		return cacheManager.isConfigExists(key);
	}

	public ArrayList<String> queryNames(String query)
	{
		ArrayList<String> list = new ArrayList<String>();
		CacheManager cacheManager = new CacheManager(context);
		return cacheManager.getSeries(query);
	}

	public Boolean containsSeries(String args)
	{
		CacheManager cacheManager = new CacheManager(context);
		return cacheManager.isSeriesExists(args);
	}

	public long insertPair(String key, String value)
	{
		CacheManager cacheManager = new CacheManager(context);
		return cacheManager.saveSeriesPair(key, value);
	}

	/**
	 * Stages entries the way saveEntries does, but the returned value comes from deleteSeries(key,
	 * value).
	 */
	public long savePair(String key, String value)
	{
		CacheManager cacheManager = new CacheManager(context);
		cacheManager.setSeriesList(entries);
		return cacheManager.deleteSeries(key, value);
	}

	public long storeFlag(String key, Boolean value)
	{
		CacheManager cacheManager = new CacheManager(context);
		return cacheManager.setConfigFlag(key, value);
	}

	// Names the screens use for the operations above

	public Boolean hasSetting(String key)
	{
		return containsKey(key);
	}

	public Boolean contains(String key)
	{
		return containsKey(key);
	}

	public void setValue(String label)
	{
		setLabel(label);
	}

	public void setUpdateKey(String key)
	{
		setKey(key);
	}

	public void setUpdateValue(String label)
	{
		setLabel(label);
	}

	public long updateSetting()
	{
		return saveRecord();
	}

	public long updateRecord()
	{
		return saveRecord();
	}

	public void setSettings(ArrayList<ConfigRecord> list)
	{
		setEntries(list);
	}

	public void setRecords(ArrayList<ConfigRecord> list)
	{
		setEntries(list);
	}

	public void insertRecords(ArrayList<ConfigRecord> list)
	{
		// Only stages the list; the no-argument insertRecords overload is the one that saves it.
		setEntries(list);
	}

	public long insertSettings()
	{
		return saveEntries();
	}

	public long insertRecords()
	{
		return saveEntries();
	}

	public long saveRecords()
	{
		return saveEntries();
	}

	public ConfigRecord getCurrentSettings()
	{
		return readRecord();
	}

	public ConfigRecord getRecord()
	{
		return readRecord();
	}

	public ConfigRecord getSettings()
	{
		return readRecord();
	}
}
