package app.beat.repository;

import android.content.Context;

import app.beat.db.BeatDbHelper;
import app.beat.db.BeatSqlStore;
import app.beat.model.BeatLocation;
import app.beat.model.BeatPlan;
import app.catalog.model.Product;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * ANDROID ARCHITECTURE COMPONENTS - Repository
 */
public class BeatRepository {

    private BeatDbHelper customerStore;
    private BeatSqlStore sqlStore;
    private Context context;
    private String filterType;
    private String filterValue;
    private ArrayList<BeatPlan> records;
    private ArrayList<BeatLocation> zones;

    /**
     * Both stores are created once here. Filters and lists are set later and must be set before
     * the calls that read them.
     */
    public BeatRepository(Context context) {
        this.context = context;
        sqlStore = new BeatSqlStore(context);
        customerStore = new BeatDbHelper(context);
    }

    public void setRecords(ArrayList<BeatPlan> records) {
        this.records = records;
    }

    public void setZones(ArrayList<BeatLocation> zones) {
        this.zones = zones;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    /**
     * The rows handed to the helper come from setZones or setRecords, so one of those must be
     * called first. Otherwise a null list is passed on.
     */
    public long updateBeatRows(String set) {
        long updatedRows = 0;
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            updatedRows = 0;
        }
        // if data source is local database
        else {
            // Only the exact set name "beat_location" sends the locations. Any other name,
            // including a typo, sends the records. A null set throws before any work.
            if (set.equals("beat_location")) {
                customerStore.setLocations(zones);
                // Both branches call the same helper method. They differ only in which list was
                // handed over just before.
                updatedRows = customerStore.updateByTable(set);
            } else {
                customerStore.setRecords(records);
                updatedRows = customerStore.updateByTable(set);
            }
        }
        return updatedRows;
    }

    /**
     * This follows the same location or record split as updateBeatRows, but the helper is called
     * through insertSet.
     */
    public long insertBeatRows(String set) {
        long rowId = 0;
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            rowId = 0;
        }
        // if data source is local database
        else {
            if (set.equals("beat_location")) {
                customerStore.setLocations(zones);
                rowId = customerStore.insertSet(set);
            } else {
                customerStore.setRecords(records);
                rowId = customerStore.insertSet(set);
            }
        }
        return rowId;
    }

    /**
     * The web source gives a new empty list, never null.
     */
    public ArrayList<BeatPlan> loadBeatRecords(String set) {
        ArrayList<BeatPlan> beatPlans = new ArrayList<>();
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            beatPlans = new ArrayList<>();
        }
        // if data source is local database
        else {
            // The filter type and value must be stored before getBeatPlans runs, because the
            // locality query reads them while it is built.
            sqlStore.setFilterType(filterType);
            sqlStore.setFilterValue(filterValue);
            beatPlans = sqlStore.getBeatPlans(set);
        }
        return beatPlans;
    }

    /**
     * The filters are copied across as in loadBeatRecords, though the customer query uses only the
     * id.
     */
    public ArrayList<Product> loadCustomerBeats(int id) {
        ArrayList<Product> customers = new ArrayList<>();
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            customers = new ArrayList<Product>();
        }
        // if data source is local database
        else {
            sqlStore.setFilterType(filterType);
            sqlStore.setFilterValue(filterValue);
            customers = sqlStore.queryCustomersOfBeat(id);
        }
        return customers;
    }

    /**
     * This goes through the database helper, not the SQL store, so no filter applies.
     */
    public ArrayList<Product> loadBeatCustomers(int id) {
        ArrayList<Product> customers = new ArrayList<>();
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            customers = new ArrayList<Product>();
        }
        // if data source is local database
        else {
            customers = customerStore.getBeatCustomers(id);
        }
        return customers;
    }

    /**
     * The helper method named deleteByTable is what runs here, on the given table and id.
     */
    public long deleteBeatRows(String table, int id) {
        long deletedRows = 0;
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            deletedRows = 0;
        }
        // if data source is local database
        else {
            deletedRows = customerStore.deleteByTable(table, id);
        }
        return deletedRows;
    }

    /**
     * The web source always answers false. The local answer is unboxed from a Boolean, so a null
     * from the helper would throw.
     */
    public boolean hasBeatValue(String set, String name) {
        boolean exists;
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            exists = false;
        }
        // if data source is local database
        else {
            exists = customerStore.nameExists(set, name).booleanValue();
        }
        return exists;
    }

    /**
     * The web source gives an empty string rather than null.
     */
    public String getBeatValue(int id, String set) {
        String name = "";
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            name = "";
        }
        // if data source is local database
        else {
            name = customerStore.getNameById(id, set);
        }
        return name;
    }

    /**
     * The local value comes from getLastBeatDetailId, so it is the last detail id as the helper
     * reports it.
     */
    public int getLastBeatId() {
        int lastBeatId;
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            lastBeatId = 0;
        }
        // if data source is local database
        else {
            lastBeatId = customerStore.getLastBeatDetailId();
        }
        return lastBeatId;
    }

    /**
     * With the web source a blank BeatPlan is returned, never null.
     */
    public BeatPlan getBeatRecord(int id) {
        BeatPlan beat = new BeatPlan();
        // if data source is web service
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            beat = new BeatPlan();
        }
        // if data source is local database
        else {
            beat = customerStore.getBeatDetail(id);
        }
        return beat;
    }
}
