package app.beat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.beat.cursor.BeatCursorMapper;
import app.beat.model.BeatPlan;
import app.catalog.model.Product;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.util.ArrayList;

/**
 * The filter type and value are kept on the instance and read by the next locality query. Set them
 * before each query.
 */
public class BeatSqlStore extends CatalogDatabaseHelper {

    private String filterType;
    private String filterValue;
    private BeatCursorMapper mapper;

    public BeatSqlStore(Context context){
        super(context);

        mapper= new BeatCursorMapper(context);
    }

    /**
    * Reads the rows of the beat table that belongs to the given set.
    *
    * @param set Name of the beat set; an unknown set gives an empty list.
    */
    public ArrayList<BeatPlan> getBeatPlans(String set) {

        ArrayList<BeatPlan> dataItems = new ArrayList<>();
        // A switch on a null set throws. A name not listed here returns an empty list without
        // touching the database.
        switch (set) {
            case "beat_zone": {
                // The second argument is the set name, which decides the mapping. It is not a
                // column.
                dataItems = queryTable("osc_beat_zone", "beat_zone");
            }
            break;

            case "beat_locality":
            {
                dataItems = queryTable("osc_beat_locality", "beat_locality");
            }
            break;

            case "beat_locality_to_zone": {
                dataItems = queryTable("osc_locality_to_zone", "beat_locality_to_zone");
            }
            break;

            case "beat_details": {
                dataItems = queryTable("osc_beat_details", "beat_details");
            }
            break;

            case "beat_to_customer": {
                dataItems = queryTable("osc_beat_to_customer", "beat_to_customer");
            }
            break;

        }
        return dataItems;
    }


    /**
    * Sets the filter type used for locality queries ("all" or "zone").
    *
    * @param with The filter type.
    */
    public void setFilterType(String with) {
        // Only "all" and "zone" produce a locality query. Any other value leaves the query text
        // empty.
        filterType = with;
    }

    /**
    * Sets the value for filtering the query results.
    *
    * @param value The value to apply as a filter.
    */
    public void setFilterValue(String value) {
        filterValue = value;
    }

    /**
    * Fetches the customers assigned to the given beat.
    *
    * @param localityId The beat ID whose customers are retrieved.
    */
    public ArrayList<Product> queryCustomersOfBeat(int localityId) {
        // Each call opens the database, runs one read inside a transaction and closes it again. No
        // connection is kept between calls.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Product> promotionData = new ArrayList<>();
        db.beginTransaction();
        Cursor cursor = null;

        try {
            // The id is put into the text between quotes, so SQLite compares beat_id against a text
            // value such as '7'.
            cursor = db.rawQuery(" SELECT * FROM osc_beat_to_customer WHERE beat_id= '" + localityId + "'", null);
            // An empty result skips mapping and returns the empty list.
            if (cursor.moveToFirst()) {
                promotionData = mapper.mapBeatToCustomers(cursor);
            }
        }  catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        Log.d("bcdh", "aa_getLocalityCustomers " + promotionData);
        return promotionData;

    }

    /**
    * Reads all rows of the given table; localities are read through their zone links,
    * filtered by the filter type and value.
    *
    * @param table The table to query.
    * @param  set  The beat set, which decides how the rows are mapped.
    */
    public ArrayList<BeatPlan> queryTable(String table, String set) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<BeatPlan> promotionData = new ArrayList<>();
        db.beginTransaction();
        String selectQuery = "";
        String[] selectionArgs = null;
        // Only localities are read through the zone link table. All other sets read every column
        // of their own table.
        if (set.equals("beat_locality")) {
            // A null filterType throws here. The filter must be set before a locality read.
            switch (filterType) {
                case "all": {
                    selectQuery = " SELECT osc_beat_locality.beat_locality_id,name,city,region_name,country,zipcode,osc_locality_to_zone.beat_locality_to_zone_id,zone_id" +
                            " FROM osc_locality_to_zone" +
                            " LEFT JOIN osc_beat_locality ON osc_beat_locality.beat_locality_id = osc_locality_to_zone.locality_id";
                }
                break;

                case "zone": {
                    selectQuery = " SELECT osc_beat_locality.beat_locality_id,name,city,region_name,country,zipcode,osc_locality_to_zone.beat_locality_to_zone_id,zone_id" +
                            " FROM osc_locality_to_zone" +
                            " LEFT JOIN osc_beat_locality ON osc_beat_locality.beat_locality_id = osc_locality_to_zone.locality_id" +
                            " WHERE osc_locality_to_zone.zone_id= ?";
                    // The zone value is bound as a parameter. A null filterValue becomes the text
                    // "null", which matches no numeric zone_id.
                    selectionArgs = new String[]{String.valueOf(filterValue)};
                }
                break;

            }


        } else {
            selectQuery = " SELECT * FROM " + table;
        }

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, selectionArgs);
            if (cursor.moveToFirst()) {
                // Mapping is chosen by the set name, so the column list above must match what the
                // mapper expects for "beat_locality".
                promotionData=mapper.mapByType(cursor,set);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is marked successful even after an exception. Only reads run inside
            // it.
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("bcdh", "aa_getbeatData " + promotionData);
        return promotionData;
    }

}
