package app.facade;

import android.content.Context;

import app.catalog.cache.CacheManager;
import app.store.records.KeyValueTable;
import app.store.records.model.SettingsRecord;

/**
 * Id-series settings for the series lists: which series is active, and removal of a series.
 */
public class SeriesFacade {

    private final Context context;

    public SeriesFacade(Context context) {
        this.context = context;
    }

    /** The active bank, cash and inward series. */
    public SettingsRecord getSettings() {
        return new KeyValueTable(context).readRecord();
    }

    /** Deletes the series named seriesName of the given type ("Bank Book", "Cash Report", ...). */
    public long deleteSeries(String seriesName, String type) {
        return new CacheManager(context).deleteSeries(seriesName, type);
    }
}
