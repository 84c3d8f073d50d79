package app.catalog.core.modules.beat.database;

import android.content.Context;

import app.beat.db.BeatDbHelper;
import app.beat.db.BeatSqlStore;
import app.beat.model.BeatPlan;
import app.catalog.model.Product;

import java.util.ArrayList;

/**
 * The beat-plan tables (osc_beat_zone, osc_beat_locality, osc_locality_to_zone, osc_beat_details,
 * osc_beat_to_customer), addressed by set name ("beat_zone", "beat_locality", "beat_details",
 * "beat_to_customer", ...). Rows to write are staged first (setItems), then
 * inserted (insertItems) or updated (refreshTable). Locality
 * reads can be limited to one zone: setFilterMode("zone") + setZoneId(id), or "all".
 */
public class BeatDatabase {

    private final BeatDbHelper dbHelper;
    private final BeatSqlStore sqlStore;
    private String filterMode;
    private String zoneId;

    public BeatDatabase(Context context) {
        this.dbHelper = new BeatDbHelper(context);
        this.sqlStore = new BeatSqlStore(context);
    }

    // Staging the rows to write
    public void setItems(ArrayList<BeatPlan> items) {
        dbHelper.setRecords(items);
    }

    // Insert the staged rows into the set's table; returns the new row id (-1 on failure)
    public long insertItems(String set) {
        return dbHelper.insertSet(set);
    }

    // Update the staged rows in the set's table
    public long refreshTable(String set) {
        return dbHelper.updateByTable(set);
    }

    // Delete a row of the set by id (for beat_to_customer: every link of that beat)
    public long delete(String set, int id) {
        return dbHelper.deleteByTable(set, id);
    }

    // Name look-ups
    public boolean nameExists(String name, String set) {
        return dbHelper.nameExists(name, set);
    }

    public String getNameById(int id, String set) {
        return dbHelper.getNameById(id, set);
    }

    // Reads
    public void setFilterMode(String mode) {
        this.filterMode = mode;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public ArrayList<BeatPlan> getRecords(String set) {
        sqlStore.setFilterType(filterMode);
        sqlStore.setFilterValue(zoneId);
        return sqlStore.getBeatPlans(set);
    }

    /** Id of the most recently added beat. */
    public int getLastInsertId() {
        return dbHelper.getLastBeatDetailId();
    }

    public BeatPlan getBeatPlan(int beatId) {
        return dbHelper.getBeatDetail(beatId);
    }

    public ArrayList<Product> getCustomers(int beatId) {
        return dbHelper.getBeatCustomers(beatId);
    }
}
