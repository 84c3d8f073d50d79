/*
 * Passes each call straight through to a DataRepository built from the given context and returns
 * its result unchanged. The only state kept here is selectedId, which countSelected hands to the
 * repository just before asking for the selected record count. Callers therefore use setSelectedId
 * first and then countSelected. Several method names here differ from the repository calls they
 * make, so each method's result is whatever that repository call returns.
 */
package app.data.cache;

import android.content.Context;

import app.catalog.model.JsonPayload;
import app.data.cache.model.Listing;
import app.data.cache.model.Profile;
import app.vendor.DataRepository;

import java.util.ArrayList;

public class CacheFacade {

    private DataRepository database;
    /**
     * Starts at 0 and is read only by countSelected. setSelectedId takes an Integer, so passing
     * null throws a NullPointerException when it is unboxed into this int.
     */
    private int selectedId;

    public CacheFacade(Context context) {
        database = new DataRepository(context);
    }

    public void setSelectedId(Integer id) {
        selectedId = id;
    }
    public Boolean exists(String name) {
        return database.vendorCodeExists(name);
    }

    public Profile findProfile(String mode) {
        return database.getUserDetails(mode);
    }

    public int countByName(String name) {
        return database.getLoginCount(name);
    }

    public String fetchValue(String key) {
        return database.getUserToken(key);
    }

    public ArrayList<String> listNames() {
        return database.getUserNames();
    }

    public ArrayList<Listing> listItems() {
        return database.getUserModels();
    }

    public int count() {
        return database.getTotalCount();
    }

    public int countSelected() {
        // The repository's count depends on its own selected id. setSelectedId alone leaves the
        // repository unchanged, so the id is pushed here on every call.
        database.setSelectedId(selectedId);
        return database.getSelectedRecordCount();
    }

    public long latestTimestamp() {
        return database.getLastLoginTime();
    }

    public long sumValues() {
        // Returns the value of the repository's getLatestTimestamp call; nothing is summed in this
        // class.
        return database.getLatestTimestamp();
    }

    public ArrayList<String> listCodes() {
        return database.getPasswordList();
    }

    public ArrayList<String> listTitles() {
        return database.getTokenList();
    }

    public ArrayList<String> listCategories() {
        return database.getRecentUserNames();
    }

    public ArrayList<String> listTags() {
        return database.getAllUserNames();
    }

    public long saveEntry(int id,Integer name) {
        return database.insertRecord(id,name);
    }
    public Listing findItem(int i) {
        return database.getRecordById(i);
    }

    public Boolean vendorNameExists(String name) {
        return database.vendorNameExists(name);
    }

    public ArrayList<Listing> filterItems(ArrayList<JsonPayload> data) {
        return database.filterRecords(data);
    }
}
