/*
 * Keeps the local beat tables (zones, localities, locality-to-zone links, beat details,
 * beat-to-customer links and locations) in step with in-memory lists of BeatPlan and BeatLocation
 * objects. Callers first hand over data with setRecords or setLocations, then call insertSet or
 * updateByTable with a table key. Each key leads to a private method that opens its own writable
 * handle, loops over the shared list and closes the handle in finally. The insert paths match
 * zones, localities and details by trimmed, case-insensitive name, and write the ids they find
 * back into the same BeatPlan objects, so a later call on the same list sees them. Reads map
 * cursor rows through BeatCursorMapper, and deleteByTable removes rows by id.
 */
package app.beat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.beat.cursor.BeatCursorMapper;
import app.beat.model.BeatLocation;
import app.beat.model.BeatPlan;
import app.catalog.model.Product;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.util.ArrayList;

/**
 * Operate with osc_beat... tables with the combination of BeatCursorMapper.java
 */
public class BeatDbHelper extends LocalDataStore {

    /**
     * Turns cursor rows into a BeatPlan for getBeatDetail and into a Product list for
     * getBeatCustomers.
     */
    private BeatCursorMapper mapper;
    /**
     * Input for insertLocations and updateLocations. It stays null until setLocations is called,
     * and holds the caller's own list.
     */
    private ArrayList<BeatLocation> locations;
    /**
     * Shared input for every other insert and update path. The insert paths write ids found by
     * name back into these objects, so this list is also how one call hands ids on to the next.
     */
    private ArrayList<BeatPlan> records;

    public BeatDbHelper(Context context) {
        super(context);
        // Neither list is set here, so insertSet and updateByTable need setRecords or setLocations
        // first. Otherwise the loop throws on the null list, the catch prints it, and 0 is
        // returned.
        mapper = new BeatCursorMapper(context);
    }

    //Inserting beat plan records in the database
    private long insertBeatDetails() {
        // Holds only the result of the last record: an update count, or a row id from insert (-1
        // if SQLite rejects the row). It stays 0 for an empty list.
        long new_row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String where = "beat_detail_id = ?";

            // Records are written one by one with no transaction. If one throws, for example a
            // null name reaching trim, the rows already written stay and the rest are skipped.
            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("name", records.get(i).getName().trim());
                values.put("date", records.get(i).getDate());
                values.put("sort_order", records.get(i).getSortOrder());
                values.put("zone_name", records.get(i).getZoneName());
                values.put("locality_name", records.get(i).getLocalityName());

                // The match ignores case on the trimmed name. A stored "Route A" matches a record
                // name " route a ", and the update below then stores "route a".
                boolean isexists = existsByName(records.get(i).getName().trim(), "beat_details", db);
                if (isexists) {
                    int beat_detail_id = findIdByName(records.get(i).getName().trim(), "beat_details", db);
                    // Only this branch writes the id back into the record. After an insert the
                    // record's beat id is left as it was, and getLastBeatDetailId reads the
                    // highest id afterwards.
                    records.get(i).setBeatId(beat_detail_id);
                    // The key comes from the name lookup just above, so the update hits the row
                    // that matched by name.
                    new_row = db.update("osc_beat_details", values, where,
                            new String[]{String.valueOf(records.get(i).getBeatId())});
                } else {
                    new_row = db.insert("osc_beat_details", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("BDH", "aa_addBeatDetails_row " + new_row);
        return new_row;
    }

    //Inserting beat to customers in database
    private long insertBeatCustomers() {
        // Returns the row id of the last insert, or 0 for an empty list.
        long new_row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            // No existence check is made here, so each call adds one row per record, even for
            // links written before.
            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                // The beat id is taken from the record as it stands, so it must already hold the
                // beat's id, for example from the update branch of insertBeatDetails or from the
                // caller.
                values.put("beat_id", records.get(i).getBeatId());
                values.put("customer_code", records.get(i).getCustomerCode());
                values.put("customer_name", records.get(i).getCustomerName());

                new_row = db.insert("osc_beat_to_customer", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("BDH", "aa_addBeat2Customer " + new_row);
        return new_row;
    }

    //Inserting locality in database
    private long insertLocalities() {
        // Same last-result rule as insertBeatDetails: an update count or an insert row id from the
        // final record.
        long new_row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String where = "beat_locality_id = ?";

            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                // All five fields are trimmed, so a null in any of them throws and ends the loop
                // at this record.
                values.put("name", records.get(i).getLocalityName().trim());
                values.put("city", records.get(i).getCity().trim());
                values.put("region_name", records.get(i).getRegionName().trim());
                values.put("country", records.get(i).getCountry().trim());
                values.put("zipcode", records.get(i).getZipcode().trim());

                // Matched case-insensitively, so " Old Town " and "old town" name the same
                // locality.
                boolean isexists = existsByName(records.get(i).getLocalityName().trim(), "beat_locality", db);
                if (isexists) {
                    int beat_lcoality_id = findIdByName(records.get(i).getLocalityName().trim(), "beat_locality", db);
                    // On this branch the id is stored on the record and the row is updated, but no
                    // zone link is added.
                    records.get(i).setLocalityId(beat_lcoality_id);
                    new_row = db.update("osc_beat_locality", values, where,
                            new String[]{String.valueOf(records.get(i).getLocalityId())});
                } else {
                    new_row = db.insert("osc_beat_locality", null, values);
                    // Looks the new locality up again by name rather than using the row id insert
                    // returned. The name is trimmed the same way as the stored name.
                    int insertedId = findIdByName(records.get(i).getLocalityName().trim(), "beat_locality", db);
                    BeatPlan bplan = new BeatPlan();
                    bplan.setZoneId(records.get(i).getZoneId());
                    bplan.setLocalityId(insertedId);
                    // Runs on the same open handle and before this method's finally closes it.
                    // updateInventory adds a single zone link for each new locality.
                    updateInventory(bplan, db);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("BDH", "aa_addLocality_row " + new_row);
        return new_row;
    }

    //Inserting locality to zone links in database
    private long insertLocalityZones() {
        // A plain insert per record, using ids already on the records. insertLocalities has
        // already added a link for each locality it newly inserts, so running both on the same new
        // localities leaves two links for each.
        long new_row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("zone_id", records.get(i).getZoneId());
                values.put("locality_id", records.get(i).getLocalityId());

                // Returns the last row id, -1 if SQLite rejects the row, or 0 for an empty list.
                new_row = db.insert("osc_locality_to_zone", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("BDH", "aa_addZone2Locality_row " + new_row);
        return new_row;
    }

    //Inserting locations in database
    private long insertLocations() {
        long new_row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            // Walks the locations list, not records, and inserts every entry with no existence
            // check.
            for (int i = 0; i < locations.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("type", locations.get(i).getType());
                values.put("code", locations.get(i).getCode());
                values.put("longitude", locations.get(i).getLongitude());
                values.put("latitude", locations.get(i).getLatitude());

                new_row = db.insert("osc_beat_location", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("BDH", "aa_addLocation_row " + new_row);
        return new_row;
    }

    //Inserting zone in database
    private long insertZones() {
        long new_row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String where = "beat_zone_id = ?";

            // Uses only the zone name; the other fields of the records are not read.
            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("name", records.get(i).getZoneName().trim());

                // A stored "north" matches the record name " North ", and the update then rewrites
                // the stored name as "North".
                boolean isexists = existsByName(records.get(i).getZoneName().trim(), "beat_zone", db);
                if (isexists) {
                    int beat_zone_id = findIdByName(records.get(i).getZoneName().trim(), "beat_zone", db);
                    // Zones should be handled before localities and details, since those read
                    // getZoneId from the same BeatPlan objects. A zone that was newly inserted
                    // is looked up again so the record gets its new id.
                    records.get(i).setZoneId(beat_zone_id);
                    new_row = db.update("osc_beat_zone", values, where,
                            new String[]{String.valueOf(records.get(i).getZoneId())});
                } else {
                    new_row = db.insert("osc_beat_zone", null, values);
                    records.get(i).setZoneId(findIdByName(records.get(i).getZoneName().trim(), "beat_zone", db));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("BDH", "aa_addZone " + new_row);
        return new_row;
    }

    //Update records in database by beat plan
    private long updateBeatDetails() {
        // Unlike insertBeatDetails, there is no name lookup and no trimming. Each record must
        // already carry its beat id, and an id that matches no row changes nothing.
        SQLiteDatabase db = null;
        int nrow = 0;
        try {
            db = this.getWritableDatabase();
            String where = "beat_detail_id = ?";

            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("name", records.get(i).getName());
                values.put("date", records.get(i).getDate());
                values.put("sort_order", records.get(i).getSortOrder());
                values.put("zone_name", records.get(i).getZoneName());
                values.put("locality_name", records.get(i).getLocalityName());
                // Returns the count from the last record only, so for a list of three where only
                // the first matches, the result is 0.
                nrow = db.update("osc_beat_details", values, where,
                        new String[]{String.valueOf(records.get(i).getBeatId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("BDH", "aa_UpdateBeatdetail " + nrow);
        return nrow;
    }

    //Update beat to customers in database
    private long updateBeatCustomers() {
        SQLiteDatabase db = null;
        int nrow = 0;
        try {
            db = this.getWritableDatabase();
            // Matches on beat_id and customer_code, so only this record's customer link of the
            // beat is updated.
            String where = "beat_id = ? AND customer_code = ?";

            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                // beat_id and customer_code are set to the same values they are matched on, so in
                // effect only customer_name changes.
                values.put("beat_id", records.get(i).getBeatId());
                values.put("customer_code", records.get(i).getCustomerCode());
                values.put("customer_name", records.get(i).getCustomerName());
                nrow = db.update("osc_beat_to_customer", values, where,
                        new String[]{String.valueOf(records.get(i).getBeatId()),
                                String.valueOf(records.get(i).getCustomerCode())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("BDH", "aa_UpdateBeat2Customer " + nrow);
        return nrow;
    }

    //Update locality in database
    private long updateLocalities() {
        SQLiteDatabase db = null;
        int nrow = 0;
        try {
            db = this.getWritableDatabase();
            // Keyed by the locality id already on the record, not by name.
            String where = "beat_locality_id = ?";

            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("name", records.get(i).getLocalityName().trim());
                values.put("city", records.get(i).getCity().trim());
                values.put("region_name", records.get(i).getRegionName().trim());
                values.put("country", records.get(i).getCountry().trim());
                values.put("zipcode", records.get(i).getZipcode().trim());
                nrow = db.update("osc_beat_locality", values, where,
                        new String[]{String.valueOf(records.get(i).getLocalityId())});
                // Then points every link row of this locality at the record's zone, on the same
                // open handle.
                BeatPlan bplan = new BeatPlan();
                bplan.setZoneId(records.get(i).getZoneId());
                bplan.setLocalityId(records.get(i).getLocalityId());
                updateZoneInLocality(bplan, db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("BDH", "aa_UpdateLocality_Row " + nrow);
        return nrow;
    }

    //Update localityzone in database
    private long updateLocalityZones() {
        SQLiteDatabase db = null;
        int nrow = 0;
        try {
            db = this.getWritableDatabase();
            // Keyed by the link's own id, so a record without it changes no row.
            String where = "beat_locality_to_zone_id = ?";

            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("zone_id", records.get(i).getZoneId());
                values.put("locality_id", records.get(i).getLocalityId());
                nrow = db.update("osc_locality_to_zone", values, where,
                        new String[]{String.valueOf(records.get(i).getLocalityToZoneId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("BDH", "aa_UpdateLocality2Zone " + nrow);
        return nrow;
    }

    //Update locations in database
    private long updateLocations() {
        SQLiteDatabase db = null;
        int nrow = 0;
        try {
            db = this.getWritableDatabase();
            // Keyed by each location's own id.
            String where = "beat_location_id = ?";

            for (int i = 0; i < locations.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("type", locations.get(i).getType());
                values.put("code", locations.get(i).getCode());
                values.put("longitude", locations.get(i).getLongitude());
                values.put("latitude", locations.get(i).getLatitude());
                nrow = db.update("osc_beat_location", values, where,
                        new String[]{String.valueOf(locations.get(i).getLocationId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
               db.close();
            }
        }
        Log.d("BDH", "aa_Updatelocation " + nrow);
        return nrow;
    }

    //Update zone in database
    private long updateZones() {
        SQLiteDatabase db = null;
        int nrow = 0;
        try {
            db = this.getWritableDatabase();
            // Keyed by the zone id already on the record, and the name is stored trimmed.
            String where = "beat_zone_id = ?";

            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("name", records.get(i).getZoneName().trim());
                nrow = db.update("osc_beat_zone", values, where,
                        new String[]{String.valueOf(records.get(i).getZoneId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("BDH", "aa_UpdateZone " + nrow);
        return nrow;
    }

    //Update zones in locality in database
    private long updateZoneInLocality(BeatPlan bplan, SQLiteDatabase db) {
        // Sets the zone on every link row with this locality id, not only one. It returns that
        // count, or 0 if the update throws. It uses the caller's handle and leaves closing it to
        // the caller.
        int new_row = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("zone_id", bplan.getZoneId());
            String where = "locality_id = ?";
            new_row = db.update("osc_locality_to_zone", values, where,
                    new String[]{String.valueOf(bplan.getLocalityId())});
        } catch (Exception e) {
             e.printStackTrace();
        }
        Log.d("BDH", "aa_UpdateZoneinLocality " + new_row);
        return new_row;
    }

    //Insert zones in locality in database
    private long updateInventory(BeatPlan bplan, SQLiteDatabase db) {
        // Returns the new row id, -1 if SQLite rejects the row, or 0 if the insert throws. The
        // handle stays open for the caller.
        long new_row = 0;
        try {
            // Inserts a single link row for the given zone and locality.
            ContentValues values = new ContentValues();
            values.put("zone_id", bplan.getZoneId());
            values.put("locality_id", bplan.getLocalityId());
            new_row = db.insert("osc_locality_to_zone", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("BDH", "aa_addZoneinLocality " + new_row);
        return new_row;
    }

    //Finding id by name in the given table, 0 when not found
    private int findIdByName(String namestring, String table, SQLiteDatabase db) {
        String query = "";
        // Doubling single quotes keeps the name inside the SQL string literal: "St. John's"
        // becomes "St. John''s". A null name is searched as an empty one.
        String escapedname = namestring == null ? "" : namestring.replaceAll("'", "''");
        int id = 0;
        // The keys are short forms that map to the osc_ tables. The beat_details key reads
        // osc_beat_details.
        switch (table) {
            case "beat_zone":
                query = " SELECT beat_zone_id FROM osc_beat_zone"
                        + " WHERE name= '" + escapedname + "' COLLATE NOCASE ";
                break;
            case "beat_locality":
                query = " SELECT beat_locality_id FROM osc_beat_locality"
                        + " WHERE name= '" + escapedname + "' COLLATE NOCASE ";
                break;
            case "beat_details":
                query = " SELECT beat_detail_id FROM osc_beat_details"
                        + " WHERE name= '" + escapedname + "' COLLATE NOCASE ";
                break;
        }
        Log.d("BDH", "aa_IdByName " + query);
        Cursor cursor = db.rawQuery(query, null);
        try {
            // If several rows match the name case-insensitively, the loop keeps the id of the last
            // one returned. No match leaves 0.
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("BDH", "aa_Exception " + e);
        } finally {
            // Closes only the cursor; the handle belongs to the caller and is still needed for its
            // update or insert.
            cursor.close();
        }
        return id;
    }

    //Checking name exist by table name and building the respective queries locally..
    private Boolean existsByName(String namestring, String table, SQLiteDatabase db) {
        // Same query form as findIdByName, but it only checks whether any row comes back. The
        // handle stays open for the caller.
        String query = "";
        Boolean isexist = false;
        String escapedname = namestring == null ? "" : namestring.replaceAll("'", "''");
        switch (table) {
            case "beat_zone":
                query = " SELECT name FROM osc_beat_zone"
                        + " WHERE name= '" + escapedname + "' COLLATE NOCASE ";
                break;
            case "beat_locality":
                query = " SELECT name FROM osc_beat_locality"
                        + " WHERE name= '" + escapedname + "' COLLATE NOCASE ";
                break;
            case "beat_details":
                query = " SELECT name FROM osc_beat_details"
                        + " WHERE name= '" + escapedname + "' COLLATE NOCASE ";
                break;
        }
        Log.d("aa_ifNameExist", "with_DB" + query);
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                isexist = true;
            }
        } catch (Exception e) {
            Log.d("BDH", "aa_Exception " + e);
        } finally {
            cursor.close();
        }
        return isexist;
    }


    //Adding records to local database by calling respective functions
    public long insertSet(String table) {
        // Returns what the chosen method returns: an insert row id or an update count from the
        // last record. An unknown key returns 0 at once, touching no table and skipping the log.
        long id = 0;
        switch (table) {
            case "beat_zone":
                id = insertZones();
                break;
            case "beat_locality":
                id = insertLocalities();
                break;
            case "beat_locality_to_zone":
                id = insertLocalityZones();
                break;
            case "beat_details":
                id = insertBeatDetails();
                break;
            case "beat_to_customer":
                id = insertBeatCustomers();
                break;
            case "beat_location":
                id = insertLocations();
                break;
            default:
                return 0;
        }
        Log.d("BDH", "aa_add() " + id);
        return id;
    }


    //Get id of beat after adding
    public int getLastBeatDetailId() {
        // Reads the first column of the row with the largest beat_detail_id. An empty table gives
        // 0.
        int beat_id = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        // Orders by id, so the result is the highest id, not by itself the row added by the latest
        // call.
        String query = " SELECT * FROM osc_beat_details ORDER BY beat_detail_id DESC LIMIT 1";
        Cursor cr = database.rawQuery(query, null);
        try {
            if (cr.moveToFirst()) {
                beat_id = cr.getInt(0);
            }
        } catch (Exception e) {
            Log.d("BDH", "aa_InsertedRow " + e);
        } finally {
            cr.close();
        }
        Log.d("BDH", "aa_beatId " + beat_id);
        return beat_id;
    }


    //Updating records to local database by calling respective functions
    public long updateByTable(String table) {
        // Uses the same keys as insertSet. Every path here keys on ids already present on the
        // records or locations and does no name lookup. An unknown key returns 0.
        long id = 0;
        switch (table) {
            case "beat_zone":
                id = updateZones();
                break;
            case "beat_locality":
                id = updateLocalities();
                break;
            case "beat_locality_to_zone":
                id = updateLocalityZones();
                break;
            case "beat_details":
                id = updateBeatDetails();
                break;
            case "beat_to_customer":
                id = updateBeatCustomers();
                break;
            case "beat_location":
                id = updateLocations();
                break;
            default:
                return 0;
        }
        Log.d("BDH", "aa_update " + id);
        return id;
    }

    //Function get name of the beat by id and table name passed as argument
    public String getNameById(int beat_id, String table) {
        // Returns "" when no row has this id. If several match, it returns the last name read.
        String name = "";
        String query = "";
        SQLiteDatabase database = this.getWritableDatabase();
        switch (table) {
            case "beat_zone":
                query = " SELECT name FROM osc_beat_zone"
                        + " WHERE beat_zone_id= '" + beat_id + "'";
                break;
            case "beat_locality":
                query = " SELECT name FROM osc_beat_locality"
                        + " WHERE beat_locality_id= '" + beat_id + "'";
                break;
            case "beat_details":
                query = " SELECT name FROM osc_beat_details"
                        + " WHERE beat_detail_id= '" + beat_id + "'";
                break;
        }
        Log.d("BDH", "aa_NamebyId " + query);
        Cursor cursor = database.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("BDH", "aa_Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Unlike the private lookups, this method opens its own handle and closes it here.
            if (database != null) {
                database.close();
            }
        }
        return name;
    }

    //set records used by the add and update functions
    public void setRecords(ArrayList<BeatPlan> records) {
        // Keeps the caller's list itself, so ids written back by the insert paths show up in the
        // caller's objects.
        this.records = records;
    }

    //set locations used by the add and update functions
    public void setLocations(ArrayList<BeatLocation> locations) {
        // Keeps the caller's list itself, read by the location insert and update paths.
        this.locations = locations;
    }

    //Functions taking individual records as argument when need to delete a records to the database for zone table.
    public long deleteZone(Integer beat_zone_id) {
        // Removes only the zone row. Link rows that point at it are left in place, unlike
        // deleteLocality, which also removes its links.
        SQLiteDatabase database = null;
        int nrow = 0;
        try {
            database = this.getWritableDatabase();
            nrow = database.delete("osc_beat_zone",
                    "beat_zone_id = ?",
                    new String[]{String.valueOf(beat_zone_id)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        Log.d("BDH", "aa_deleteZone " + nrow);
        return nrow;
    }

    //Functions taking individual records as argument when need to delete a records to the database for Locality table.
    public long deleteLocality(Integer beat_locality_id) {
        SQLiteDatabase database = null;
        int nrow = 0;
        try {
            database = this.getWritableDatabase();
            // Returns the locality rows removed; the link rows removed by the next call are not
            // counted.
            nrow = database.delete("osc_beat_locality",
                    "beat_locality_id = ?",
                    new String[]{String.valueOf(beat_locality_id)});
            // Runs on the same handle, before the finally below closes it.
            deleteZonesInLocality(beat_locality_id, database);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        Log.d("BDH", "aa_deleteLocality " + nrow);
        return nrow;
    }

    //Functions taking individual records as argument when need to delete a records to the database for LocalityToZone table.
    public long deleteLocalityZone(Integer beat_locality_to_zone_id) {
        SQLiteDatabase database = null;
        int nrow = 0;
        try {
            database = this.getWritableDatabase();
            // Removes a single link by its own id, not by zone or locality.
            nrow = database.delete("osc_locality_to_zone",
                    "beat_locality_to_zone_id = ?",
                    new String[]{String.valueOf(beat_locality_to_zone_id)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        Log.d("BDH", "aa_deleteLocality2Zone " + nrow);
        return nrow;
    }

    //Functions taking individual records as argument when need to delete a records to the database for BeatDetails table.
    public long deleteBeatDetail(Integer beat_detail_id) {
        SQLiteDatabase database = null;
        int nrow = 0;
        try {
            database = this.getWritableDatabase();
            nrow = database.delete("osc_beat_details",
                    "beat_detail_id = ?",
                    new String[]{String.valueOf(beat_detail_id)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        Log.d("BDH", "aa_deleteBeatDetail " + nrow);
        return nrow;
    }

    //Functions taking individual records as argument when need to delete a records to the database for BeatToCustomer table.
    public long deleteBeatCustomer(Integer beat_id) {
        SQLiteDatabase database = null;
        int nrow = 0;
        try {
            database = this.getWritableDatabase();
            // Matches on beat_id alone, so every customer link of the beat is removed. The count
            // of those rows is returned.
            nrow = database.delete("osc_beat_to_customer",
                    "beat_id = ?",
                    new String[]{String.valueOf(beat_id)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        Log.d("BDH", "aa_deleteBeat2Customer " + nrow);
        return nrow;
    }

    //Functions taking individual records as argument when need to delete a records to the database for Locations table.
    public long deleteLocation(Integer beat_location_id) {
        SQLiteDatabase database = null;
        int nrow = 0;
        try {
            database = this.getWritableDatabase();
            nrow = database.delete("osc_beat_location",
                    "beat_location_id = ?",
                    new String[]{String.valueOf(beat_location_id)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        Log.d("BDH", "aa_deleteLocation " + nrow);
        return nrow;
    }


    //Checking whether the name already exists in the given table.
    public Boolean nameExists(String namestring, String table) {
        // Same lookup as existsByName, but it opens and closes its own handle and so takes no
        // handle from the caller.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "";
        Boolean isexist = false;
        // The same quote doubling as in findIdByName, so a name like "St. John's" still forms a
        // valid literal.
        String escapedname = namestring == null ? "" : namestring.replaceAll("'", "''");
        switch (table) {
            case "beat_zone":
                query = " SELECT name FROM osc_beat_zone WHERE "
                        + "name= '" + escapedname + "' COLLATE NOCASE ";
                break;
            case "beat_locality":
                query = " SELECT name FROM osc_beat_locality WHERE "
                        + "name= '" + escapedname + "' COLLATE NOCASE ";
                break;
            case "beat_details":
                query = " SELECT name FROM osc_beat_details WHERE "
                        + "name= '" + escapedname + "' COLLATE NOCASE ";
                break;
        }
        Log.d("BDH", "aa_IfNameExist " + query);
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                isexist = true;
            }
        } catch (Exception e) {
            Log.d("BDH", "aa_Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return isexist;
    }


    //Get beat by id
    public BeatPlan getBeatDetail(int id) {
        // Returns a fresh, empty BeatPlan when no row has this id. Otherwise it returns the first
        // row as mapped by the mapper.
        BeatPlan records = new BeatPlan();
        SQLiteDatabase db = this.getReadableDatabase();
        // The read runs inside a transaction that finally marks as successful whether or not
        // mapping threw. Nothing is written in it.
        db.beginTransaction();
        String query = " SELECT * FROM osc_beat_details WHERE "
                + "beat_detail_id = " + "'" + id + " '";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                records = mapper.mapBeatDetail(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            // The handle is closed before the cursor, and both are closed on every path.
            db.close();
            cursor.close();
        }
        Log.d("BDH", "aa_getbeatDetails " + records);
        return records;
    }

    //Get customers of beat by beat id
    public ArrayList<Product> getBeatCustomers(int id) {
        // An empty list is returned when the beat has no customer rows. Otherwise the mapper's
        // list replaces it.
        ArrayList<Product> records = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        String query = " SELECT * FROM osc_beat_to_customer WHERE "
                + "beat_id = " + "'" + id + " '";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                records = new ArrayList<>();
                records = mapper.mapBeatToCustomers(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        Log.d("BDH", "aa_getbeat2customers " + records);
        return records;
    }

    //Delete zones in locality
    public long deleteZonesInLocality(Integer beat_locality_id, SQLiteDatabase db) {
        int status = 0;
        try {
            status = db.delete("osc_locality_to_zone",
                    "locality_id = ?",
                    new String[]{String.valueOf(beat_locality_id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("BDH", "aa_deleteZoneinLocality " + status);
        return status;
    }


    //Delete operations calling by switches
    public long deleteByTable(String table, int index) {
        // index is passed as the row id and boxed to Integer for the delete methods. For
        // beat_to_customer it is the beat id, so all of that beat's links go. An unknown key
        // returns 0 without touching the database.
        long id = 0;
        switch (table) {
            case "beat_zone":
                id = deleteZone(index);
                break;
            case "beat_locality":
                id = deleteLocality(index);
                break;
            case "beat_locality_to_zone":
                id = deleteLocalityZone(index);
                break;
            case "beat_details":
                id = deleteBeatDetail(index);
                break;
            case "beat_to_customer":
                id = deleteBeatCustomer(index);
                break;
            case "beat_location":
                id = deleteLocation(index);
                break;
            default:
                return 0;
        }
        Log.d("BDH", "aa_delete " + id);
        return id;
    }
}
