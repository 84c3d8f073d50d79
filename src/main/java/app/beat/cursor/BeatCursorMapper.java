/*
 * Turns database cursor rows into BeatPlan or Product objects, one mapper per query shape, each
 * reading columns by fixed index. mapByType picks a list mapper from a table or query key, while
 * mapBeatDetail and mapBeatToCustomers are called directly. Every list mapper reads the current
 * row before calling moveToNext, so the caller must put the cursor on a first row before the call,
 * and the loop ends when no rows remain.
 */
package app.beat.cursor;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.beat.model.BeatPlan;
import app.catalog.model.Product;

import java.util.ArrayList;

public class BeatCursorMapper {

    /**
     * The context argument is ignored; the mapper holds no state.
     */
    public BeatCursorMapper(Context context) {
    }


    /**
     * Column 0 goes to customer count and column 1 to note, which BeatPlan keeps in its zone id
     * and zone name fields.
     */
    private ArrayList<BeatPlan> mapZone(Cursor cursor) {
        ArrayList<BeatPlan> beats = new ArrayList<>();
        do {
            BeatPlan beat = new BeatPlan();

            beat.setCustomerCount(cursor.getInt(0));
            beat.setNote(cursor.getString(1));
            beats.add(beat);
        } while (cursor.moveToNext());
        Log.d("bm", "aa_mapZone " + beats);
        return beats;

    }

    /**
     * Eight columns in a fixed order; the zone code in column 1 lands in BeatPlan's locality name
     * field and the customer count in column 7 in its zone id field.
     */
    private ArrayList<BeatPlan> mapLocality(Cursor cursor) {
        ArrayList<BeatPlan> beats = new ArrayList<>();
        do {
            BeatPlan beat = new BeatPlan();

            beat.setLocalityId(cursor.getInt(0));
            beat.setZoneCode(cursor.getString(1));
            beat.setStatus(cursor.getString(2));
            beat.setLocalityCode(cursor.getString(3));
            beat.setAreaName(cursor.getString(4));
            beat.setAreaCode(cursor.getString(5));
            beat.setSequence(cursor.getInt(6));
            beat.setCustomerCount(cursor.getInt(7));
            beats.add(beat);
        } while (cursor.moveToNext());
        Log.d("bm", "aa_mapLocality " + beats);

        return beats;
    }

    private ArrayList<BeatPlan> mapLocalityToZone(Cursor cursor) {
        ArrayList<BeatPlan> beats = new ArrayList<>();
        do {
            BeatPlan beat = new BeatPlan();

            beat.setSequence(cursor.getInt(0));
            beat.setLocalityId(cursor.getInt(1));
            beat.setCustomerCount(cursor.getInt(2));
            beats.add(beat);

        } while (cursor.moveToNext());
        Log.d("bm", "aa_mapLocality2Zone " + beats);

        return beats;
    }

    private ArrayList<BeatPlan> mapBeatToCustomer(Cursor cursor) {
        ArrayList<BeatPlan> beats = new ArrayList<>();
        do {
            BeatPlan beat = new BeatPlan();

            // Column 0 is read and discarded, since noOp stores nothing.
            beat.noOp(cursor.getInt(0));
            beat.setId(cursor.getInt(1));
            beat.setCustomerName(cursor.getString(2));
            beat.setCustomerCode(cursor.getString(3));

            beats.add(beat);

        } while (cursor.moveToNext());
        Log.d("bm", "aa_mapBeat2Customer " + beats);
        return beats;
    }

    /**
     * Fills Product objects instead of BeatPlan: two int columns go to view and sort mode, then
     * thumbnail and name strings.
     */
    public ArrayList<Product> mapBeatToCustomers(Cursor cursor) {
        ArrayList<Product> keys = new ArrayList<>();
        do {
            Product key = new Product();

            key.setViewMode(cursor.getInt(0));
            key.setSortMode(cursor.getInt(1));
            key.setThumbnail(cursor.getString(2));
            key.setName(cursor.getString(3));
            keys.add(key);
        } while (cursor.moveToNext());
        Log.d("bm", "aa_mapBeat2Customers " + keys);
        return keys;
    }

    /**
     * Maps only the row the cursor is on and never moves it, so the caller picks the row.
     */
    public BeatPlan mapBeatDetail(Cursor cursor) {

        BeatPlan beat = new BeatPlan();

        beat.setId(cursor.getInt(0));
        beat.setDate(cursor.getString(1));
        beat.setName(cursor.getString(2));
        beat.setZoneId(cursor.getInt(3));
        beat.setZoneName(cursor.getString(4));
        beat.setLocalityName(cursor.getString(5));
        Log.d("bm", "aa_mapBeatDetails " + beat);

        return beat;
    }

    private ArrayList<BeatPlan> mapBeatDetails(Cursor cursor) {
        ArrayList<BeatPlan> beats = new ArrayList<>();
        do {
            BeatPlan beat = new BeatPlan();

            beat.setId(cursor.getInt(0));
            beat.setDate(cursor.getString(1));
            beat.setName(cursor.getString(2));
            beat.setZoneId(cursor.getInt(3));
            beat.setZoneName(cursor.getString(4));
            beat.setLocalityName(cursor.getString(5));
            beats.add(beat);

        } while (cursor.moveToNext());
        Log.d("bm", "aa_mapBeatDetails " + beats);

        return beats;
    }

    /**
     * An unrecognised type returns an empty list without touching the cursor; e.g. "beat_zone"
     * routes to mapZone.
     */
    public ArrayList<BeatPlan> mapByType(Cursor cursor, String type) {
        ArrayList<BeatPlan> beats = new ArrayList<>();

        switch (type) {
            case "beat_zone":
                beats = mapZone(cursor);
                break;

            case "beat_locality":
                beats = mapLocality(cursor);
                break;

            case "beat_locality_to_zone":
                beats = mapLocalityToZone(cursor);
                break;

            case "beat_details":

                beats = mapBeatDetails(cursor);

                break;

            case "beat_to_customer":
                beats = mapBeatToCustomer(cursor);
                break;

            default:
                return beats;
        }

        Log.d("bm", "aa_map " + beats);
        return beats;
    }


}
