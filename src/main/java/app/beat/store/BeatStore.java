package app.beat.store;

import android.content.Context;

import app.beat.model.BeatLocation;
import app.beat.model.BeatPlan;
import app.beat.repository.BeatRepository;
import app.catalog.model.Product;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * MODEL - passes beat data and filters between the callers and {@link BeatRepository}.
 */

public class BeatStore {
    private Context context;
    private ArrayList<BeatLocation> zones;
    private ArrayList<BeatPlan> records;
    private String filterType;
    private String filterValue;

    /**
     * Only the context is kept. Every operation builds a new repository, so filters and lists
     * stored here are copied across on each call.
     */
    public BeatStore(Context context) {
        this.context = context;
    }

    /**
     * Updates the internal list of beat records.
     *
     * @param records Updated list of beat records.
     */
    public void setRecords(ArrayList<BeatPlan> records) {
        this.records = records;
    }

    /**
        * Loads the beat rows of the given set, using the current filter type and value.
        *
        * @param zone      Name of the beat set to load.
        */
    public ArrayList<BeatPlan> loadBeatRecords(String zone) {
        // This is a fresh repository, so the filters set on this store are what count. If
        // setFilterType was never called, a locality read throws.
        BeatRepository repository = new BeatRepository(context);
        repository.setFilterType(filterType);
        repository.setFilterValue(filterValue);
        return repository.loadBeatRecords(zone);
    }

    /**
     * No filter is passed on. The customer query needs only the locality id.
     */
    public ArrayList<Product> loadCustomerBeats(int locality) {
        BeatRepository repository = new BeatRepository(context);
        return repository.loadCustomerBeats(locality);
    }

    /**
     * Sets the filter value for the beat records.
     *
     * @param filterValue Value to adjust the beat record filter.
     */
    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    /**
     * Updates the internal list of beat locations.
     *
     * @param zones Updated list of beat locations.
     */
    public void setZones(ArrayList<BeatLocation> zones) {
        this.zones = zones;
    }

    /**
     * This reads through the database helper path and is not affected by the filters.
     */
    public ArrayList<Product> loadBeatCustomers(int locality) {
        BeatRepository repository = new BeatRepository(context);
        return repository.loadBeatCustomers(locality);
    }

    /**
     * Sets the filter type for beat records based on the given type.
     *
     * @param filterType Type to adjust the beat record filter.
     */
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    /**
     * Hands the locations or the records to the repository, depending on the type.
     *
     * @param type Name of the beat set.
     */
    public long updateBeatRows(String type) {
        long result;
        BeatRepository repository = new BeatRepository(context);
        // Only the exact name "beat_location" sends the zones. Any other name sends the records.
        if (type.equals("beat_location")) {
            repository.setZones(zones);
            result = repository.updateBeatRows(type);
        } else {
            repository.setRecords(records);
            result = repository.updateBeatRows(type);
        }

        return result;
    }

    /**
     * Hands the locations or the records to the repository, depending on the set.
     *
     * @param set Name of the beat set.
     */
    public long insertBeatRows(String set) {
        long result;
        BeatRepository repository = new BeatRepository(context);
        if (set.equals("beat_location")) {
            repository.setZones(zones);
            result = repository.insertBeatRows(set);
        } else {
            repository.setRecords(records);
            result = repository.insertBeatRows(set);
        }

        return result;
    }

    /**
     * The web source check is repeated here, so no repository is created when it returns 0.
     */
    public int getLastBeatId() {
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        }
        // if data source is local database
        else {
            BeatRepository repository = new BeatRepository(context);
            return repository.getLastBeatId();
        }

    }

    /**
     * With the web source this returns false without creating a repository.
     */
    public boolean hasBeatValue(String set, String name) {
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return false;
        }
        // if data source is local database
        else {
            BeatRepository repository = new BeatRepository(context);
            return repository.hasBeatValue(set, name);
        }

    }

    /**
     * The repository runs deleteByTable on the given table and id.
     */
    public long deleteBeatRows(String table, int id) {
        BeatRepository repository = new BeatRepository(context);
        return repository.deleteBeatRows(table, id);
    }

    public BeatPlan getBeatRecord(int id) {
        BeatRepository repository = new BeatRepository(context);
        return repository.getBeatRecord(id);

    }

    /**
     * With the web source this gives an empty string, never null.
     */
    public String getBeatValue(int id, String set) {
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return "";
        }
        // if data source is local database
        else {
            BeatRepository repository = new BeatRepository(context);
            return repository.getBeatValue(id, set);
        }

    }

}
